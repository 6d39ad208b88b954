/*
 * Shows the trouble-code menu: a list of cards for choosing default or extended read mode, plus
 * read instructions, and two buttons that open the code reader and the code history. The mode card
 * takes its starting state from dtcCommandListViewModel and writes the user's choice back to it.
 * Some free users see a prompt in place of the banner slot, which loads a rewarded ad. Earning the
 * reward and closing that ad opens the reader with the Rewarded extra true, while the plain read
 * button always passes false.
 */
package com.obmeren.obd.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.obmeren.obd.R;
import com.obmeren.obd.ads.RewardedAdHelper;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInstructionModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardModeModel;
import com.obmeren.obd.service.UiObdCommandWrapper;

import java.util.ArrayList;
import java.util.List;

public class ModeDtcActivity extends BaseDtcActivity implements View.OnClickListener {
    private AppCompatButton btnDtcRead;
    private AppCompatButton btnDtcHistory;
    /**
     * One listener serves both loading and showing: initRewardedAd builds it, and the prompt's
     * confirm button passes the same instance to maybeShowRewardedAd, so reward and dismissal
     * events reach it.
     */
    private RewardedAdHelper.RewardedAdCallBackListener rewardedAdCallBackListener;
    /**
     * Replaced by a new helper on every initRewardedAd call, including after each failure or
     * dismissal.
     */
    private RewardedAdHelper rewardedAdHelper;


    @Override
    protected int getLayout() {
        return R.layout.activity_list_dtc;
    }

    @Override
    public List<BaseCategoryModel> initCategoryList() {
        List<BaseCategoryModel> listModel = new ArrayList<>();

        CardModeModel cardModeModel = new CardModeModel("",
                getResources().getString(R.string.dtc_mode_default),
                getResources().getString(R.string.dtc_mode_extended),
                getResources().getString(R.string.text_dtc_instruction_default_mode),
                getResources().getString(R.string.text_dtc_instruction_extended_mode));
        // Seeds the card's checked mode from the view model's current flag.
        cardModeModel.isExtendedMode(dtcCommandListViewModel.isExtendedMode());

        cardModeModel.setOnCallBackListener(getChangeModeListener());
        listModel.add(cardModeModel);
        // Places whatever addAdBanner adds after the mode card and before both instruction cards.
        addAdBanner(listModel);
        listModel.add(new CardInstructionModel("",
                getResources().getString(R.string.text_dtc_instruction_read_base)));

        listModel.add(new CardInstructionModel("",
                getResources().getString(R.string.text_dtc_instruction_read_type)));
        return listModel;
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection stateConnection) {

    }

    @Override
    public void initViews() {
        super.initViews();
        this.btnDtcRead = findViewById(R.id.btn_dtc);
        this.btnDtcHistory = findViewById(R.id.btn_dtc_history);

        this.btnDtcRead.setText(getResources().getString(R.string.txt_btn_read_dtc));
        this.btnDtcHistory.setText(getResources().getString(R.string.txt_btn_dtc_history));

        this.btnDtcRead.setOnClickListener(this);
        this.btnDtcHistory.setOnClickListener(this);

        this.btnDtcRead.setVisibility(View.VISIBLE);
        this.btnDtcHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {
        return null;
    }


    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_read_dtc);
    }

    /**
     * Each button id is tested on its own, and the plain read button starts the reader with
     * Rewarded false.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dtc) {
           showDtc(false);
        }
        if(v.getId() == R.id.btn_dtc_history) {
            showDtcHistory();
        }
    }

    /**
     * Builds a fresh listener and helper and starts loading an ad for the given prompt view.
     * Failure and dismissal both call this method again, so a new ad is requested after each
     * attempt. onAdLoaded makes the prompt visible even after Cancel has hidden it.
     */
    private void initRewardedAd(View view){
        rewardedAdCallBackListener = new RewardedAdHelper.RewardedAdCallBackListener() {
            // Set by onUserEarned and read on dismissal, so only an ad watched to its reward opens
            // the reader as rewarded; closing early leaves it false and opens nothing.
            boolean isRewarded = false;
            @Override
            public void onAdShowed() {

            }

            @Override
            public void onAdLoaded() {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdFailed(AdError adError) {

                initRewardedAd(view);
            }

            @Override
            public void onAdDismissed() {
                // Cleared before opening, so a second dismissal on this listener cannot open the
                // reader again.
                if (isRewarded){
                    isRewarded = false;
                    showDtc(true);
                }
                initRewardedAd(view);
            }

            @Override
            public void onUserEarned() {
                isRewarded = true;
            }
        };
        rewardedAdHelper = new RewardedAdHelper(this);
        rewardedAdHelper.loadRewardedAd(rewardedAdCallBackListener);
    }

    private void showDtc(boolean rewarded){
        Intent intent = new Intent(this, DtcActivity.class);
        intent.putExtra("Rewarded", rewarded);
        startActivity(intent);
    }

    private void showDtcHistory(){
        startActivity(new Intent(this, DtcHistoryActivity.class));
    }

    /**
     * Maps the card's two mode checkboxes to the view model's extended flag: the default id sets
     * false, the extended id sets true, and any other view id is ignored.
     */
    private OnCallBackListener getChangeModeListener() {
        return new OnCallBackListener() {
            @Override
            public void onCallBack(RecyclerView.ViewHolder viewHolder, View view) {
                if (view.getId() == R.id.chb_mode_default) {
                    dtcCommandListViewModel.setIsExtendedModeLiveData(false);
                } else if (view.getId() == R.id.chb_mode_extended) {
                    dtcCommandListViewModel.setIsExtendedModeLiveData(true);
                }
            }
        };
    }

    /**
     * The listener is offered only to free users who have not rated, not filled the questionnaire,
     * not subscribed and not bought the diagnostics edition; everyone else gets null.
     */
    @Override
    public OnCallBackListener getAdBannerListener() {
        // Stores the instance in the inherited settings field before testing the five conditions.
        settings = Settings.getInstance(this);
        if (!settings.isAppRated() &&
                !settings.isQuestionnaireFilled()&&
                !settings.isFullAppSubsPurchased() &&
                settings.isFree() &&
                !settings.isDiagnosticsEditionOwned()) {
            return new OnCallBackListener() {
                @Override
                public void onCallBack(RecyclerView.ViewHolder viewHolder, View view) {
                    // Inflated without a parent; it is attached below only when the callback's
                    // view is a ViewGroup.
                    View viewAds = View.inflate(ModeDtcActivity.this, R.layout.view_rate_prompt, null);
                    ((TextView)viewAds.findViewById(R.id.tvMessage)).setText(R.string.rewarded_message_full_trouble);

                    TextView tvSubmit = viewAds.findViewById(R.id.tvSubmit);
                    tvSubmit.setText(R.string.confirm_btn_positive_ads);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the listener built by initRewardedAd, which runs at the end of
                            // this callback before any tap can be handled.
                            rewardedAdHelper.maybeShowRewardedAd(ModeDtcActivity.this, rewardedAdCallBackListener);
                        }
                    });

                    TextView tvCancel = viewAds.findViewById(R.id.tvCancel);
                    tvCancel.setText(R.string.confirm_btn_negative);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Hides only the prompt; a later onAdLoaded, such as after a dismissal
                            // reload, shows it again.
                            viewAds.setVisibility(View.GONE);
                        }
                    });

                    if (view instanceof ViewGroup){
                        ViewGroup group = (ViewGroup) view;
                        // Clears whatever the banner slot held, so the prompt replaces it instead
                        // of stacking; the margins are 8 pixels above and below.
                        group.removeAllViews();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 8, 0, 8);
                        group.addView(viewAds, params);
                    }

                    // Loading starts last, with the prompt as the view to reveal once an ad is
                    // loaded.
                    initRewardedAd(viewAds);
                }
            };
        }
        return null;
    }
}
