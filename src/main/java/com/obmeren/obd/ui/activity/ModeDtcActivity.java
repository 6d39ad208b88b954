/*
 * Hosts the screen for choosing the trouble-code reading mode and builds its card list: a mode
 * card, an ad slot, and two instruction cards. Toggling the mode card writes the choice into the
 * shared view model. The two buttons open the code reader or the code history. For free users who
 * have not rated the app, filled the questionnaire or bought either full edition, the ad slot
 * shows a prompt offering a rewarded ad. Earning the reward and then dismissing the ad opens the
 * reader with its "Rewarded" extra set to true.
 */
package com.obmeren.obd.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInstructionModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardModeModel;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.util.ads.google.RewardedAdHelper;

import java.util.ArrayList;
import java.util.List;

public class ModeDtcActivity extends BaseDtcActivity implements View.OnClickListener {

    private AppCompatButton btnDtcRead;
    private AppCompatButton btnDtcHistory;
    private RewardedAdHelper rewardedAdHelper;
    /**
     * Held in a field so the prompt's submit button can pass the same listener that tracks the
     * reward to maybeShowRewardedAd.
     */
    private RewardedAdHelper.RewardedAdCallBackListener rewardedAdCallBackListener;


    /**
     * Maps the two mode checkboxes to the view model's extended-mode flag; clicks from any other
     * view are ignored.
     */
    private OnCallBackListener getChangeModeListener(){
        return new OnCallBackListener() {
            @Override
            public void onCallBack(RecyclerView.ViewHolder holder, View view) {
                if(view.getId() == R.id.chb_mode_default){
                    dtcCommandListViewModel.setIsExtendedModeLiveData(false);
                } else if (view.getId() == R.id.chb_mode_extended){
                    dtcCommandListViewModel.setIsExtendedModeLiveData(true);
                }
            }
        };
    }

    /**
     * Each call creates a new helper and starts loading; the prompt stays as it is until a load
     * succeeds, when onAdLoaded makes it visible.
     */
    private void initRewardedAd(final View contentView) {
        rewardedAdCallBackListener = new RewardedAdHelper.RewardedAdCallBackListener() {
            // Set by onUserEarned and read on dismissal, so the reader opens only when the ad was
            // watched far enough to grant the reward.
            boolean isRewarded = false;
            @Override
            public void onAdLoaded() {
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(AdError adError) {
                // A failed load starts another load with a new listener and helper instead of
                // leaving the prompt without an ad.
                initRewardedAd(contentView);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdShowed() {

            }

            @Override
            public void onAdDismissed() {
                // The flag is cleared before navigating, so a later dismissal without a reward
                // does not open the reader again.
                if (isRewarded) {
                    isRewarded = false;
                    showDtc(true);
                }
                // A new ad is loaded after every dismissal so the prompt can offer another one.
                initRewardedAd(contentView);
            }

            @Override
            public void onUserEarned() {
                isRewarded = true;
            }
        };
        rewardedAdHelper = new RewardedAdHelper(this);
        rewardedAdHelper.loadRewardedAd(rewardedAdCallBackListener);
    }

    /**
     * The "Rewarded" extra tells DtcActivity whether it was reached through a rewarded ad (true)
     * or through the plain read button (false).
     */
    private void showDtc(boolean isRewarded) {
        Intent intent = new Intent(this, DtcActivity.class);
        intent.putExtra("Rewarded", isRewarded);
        startActivity(intent);
    }

    private void showDtcHistory() {
        Intent intent = new Intent(this, DtcHistoryActivity.class);
        startActivity(intent);

    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_read_dtc);
    }

    /**
     * Returns null for any user who fails one of the five conditions, meaning no prompt is
     * installed into the ad slot.
     */
    @Override
    public OnCallBackListener getAdBannerListener() {
        settings = Settings.getInstance(this);
        if (!settings.isAppRated() && !settings.isQuestionnaireFilled() && !settings.isFullAppSubsPurchased() && settings.isFree() && !settings.isDiagnosticsEditionOwned()) {
            return new OnCallBackListener() {
                @Override
                public void onCallBack(final RecyclerView.ViewHolder holder, final View adCardView) {
                    // The prompt is inflated without a parent and added to the ad card below, so
                    // it takes the place of whatever the card held.
                    final View rootView = View.inflate(ModeDtcActivity.this, R.layout.view_rate_prompt, null);
                    TextView messageView = rootView.findViewById(R.id.tvMessage);
                    messageView.setText(R.string.rewarded_message_full_trouble);
                    TextView tvSubmit = rootView.findViewById(R.id.tvSubmit);
                    tvSubmit.setText(R.string.confirm_btn_positive_ads);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rewardedAdHelper.maybeShowRewardedAd(ModeDtcActivity.this, rewardedAdCallBackListener);
                        }
                    });
                    TextView tvCancel = rootView.findViewById(R.id.tvCancel);
                    tvCancel.setText(R.string.confirm_btn_negative);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootView.setVisibility(View.GONE);
                        }
                    });
                    // The prompt is inserted only when the card is a ViewGroup; the cast to
                    // FrameLayout.LayoutParams is safe because the params are created as that type
                    // on the line below.
                    if (adCardView instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) adCardView;
                        parent.removeAllViews();
                        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((FrameLayout.LayoutParams) params).setMargins(0, 8, 0, 8);
                        parent.addView(rootView, params);
                    }
                    // Loading starts only after the prompt is built, and the prompt view is the
                    // one that onAdLoaded later makes visible.
                    initRewardedAd(rootView);
                }
            };
        } else {
            return null;
        }
    }

    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {
        return null;
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection newState) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_list_dtc;
    }

    @Override
    public List<BaseCategoryModel> initCategoryList() {
        List<BaseCategoryModel> dtcModelList = new ArrayList<>();
        // The mode card holds both mode labels and their instructions, and the view model's
        // current flag is copied into it so the card opens with the saved choice.
        CardModeModel cardModeModel = new CardModeModel(
                "",
                getResources().getString(R.string.dtc_mode_default),
                getResources().getString(R.string.dtc_mode_extended),
                getResources().getString(R.string.text_dtc_instruction_default_mode),
                getResources().getString(R.string.text_dtc_instruction_extended_mode)
        );
        cardModeModel.isExtendedMode(dtcCommandListViewModel.isExtendedMode());
        cardModeModel.setOnCallBackListener(getChangeModeListener());
        dtcModelList.add(cardModeModel);
        // The ad slot is placed directly after the mode card and before the instruction cards, so
        // the list order is fixed here.
        addAdBanner(dtcModelList);
        CardInstructionModel cardInstructionBaseModel = new CardInstructionModel(
                "",
                getResources().getString(R.string.text_dtc_instruction_read_base)
        );
        dtcModelList.add(cardInstructionBaseModel);
        CardInstructionModel cardInstructionTypeModel = new CardInstructionModel(
                "",
                getResources().getString(R.string.text_dtc_instruction_read_type)
        );
        dtcModelList.add(cardInstructionTypeModel);
        return dtcModelList;
    }

    @Override
    public void initViews() {
        super.initViews();
        btnDtcRead = findViewById(R.id.btn_dtc);
        btnDtcHistory = findViewById(R.id.btn_dtc_history);
        btnDtcRead.setText(getResources().getString(R.string.txt_btn_read_dtc));
        btnDtcHistory.setText(getResources().getString(R.string.txt_btn_dtc_history));
        btnDtcRead.setOnClickListener(this);
        btnDtcHistory.setOnClickListener(this);
        btnDtcRead.setVisibility(View.VISIBLE);
        btnDtcHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Two separate checks, so the click runs at most one navigation, chosen by which button
        // was pressed.
        if (v.getId() == R.id.btn_dtc) {
            showDtc(false);
        }
        if (v.getId() == R.id.btn_dtc_history) {
            showDtcHistory();
        }
    }
}
