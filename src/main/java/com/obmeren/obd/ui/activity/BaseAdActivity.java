/*
 * Picks which in-app promo banner, if any, goes into a subclass's ad container, using flags and
 * counters kept in Settings, and also sets up the action bar and its title. initAdBanner first
 * rules out paid, rated or unconnected states. It then bumps a show counter and chooses a full-app
 * offer, a rate prompt, a questionnaire prompt or a star bar. The chosen view is added to the
 * container after a posted 2-second delay, and the view is returned to the caller along with that
 * Runnable. Each banner's buttons update Settings counters that steer later choices, log an event
 * to Firebase and hide the banner.
 */
package com.obmeren.obd.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.renbetix.dialog.IntentHelper;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.ui.dialog.QuestionnaireDialog;
import com.obmeren.obd.util.analytics.Firebase;

public abstract class BaseAdActivity extends BaseLocaleActivity {
    private static final String TAG = BaseAdActivity.class.getSimpleName();

    private final int MAX_QUESTION_BANNER_NEGATIVE_CLICKS = 2;
    private final int MAX_QUESTION_BANNER_NEGATIVE_CLICKS_AFTER_POSITIVE_RATE = 1;
    private final int MAX_RATE_BANNER_NEGATIVE_CLICKS = 2;
    /**
     * A stored rating above this (5) or not above zero lets the banner flow go on; ratings 1 to 4
     * end it with null.
     */
    public static final int POSITIVE_RATE_THRESHOLD = 4;

    /**
     * True between onResume and onPause; subclasses read it, e.g. to skip showing dialogs while
     * not resumed.
     */
    protected boolean isActive;
    /**
     * Set only in initAdBanner; the banner builders and their click handlers read it, so they
     * depend on initAdBanner having run first.
     */
    protected Settings settings;

    /**
     * Returns null when no banner applies; otherwise the banner view and the posted Runnable. The
     * view can be null in the first-banner branch.
     */
    protected Pair<View,Runnable> initAdBanner(){
        settings = Settings.getInstance(this);

        // Any one of these states turns the promo off entirely.
        if (settings.isAppRated() ||
                settings.isQuestionnaireFilled() ||
                settings.isFullAppSubsPurchased() ||
                !settings.isFree() ||
                settings.isDiagnosticsEditionOwned()) {
            return null;
        }
        if(settings.getAppConnectedCount() < 1){
            return null;
        }
        // Example: a stored rating of 3 skips this block and returns null; 5 or 0 continues.
        if (settings.getInternalAppRating() > POSITIVE_RATE_THRESHOLD
                || settings.getInternalAppRating() <= 0) {
            final FrameLayout adContainer = getAdContainer();
            // Without a container nothing is shown, and the show counter is left unchanged.
            if (adContainer == null) {
                return null;
            }
            // Incremented before the check, so the first two qualifying calls (counts 1 and 2)
            // return null and the third shows a banner.
            settings.incrementShowBannerCount();

            if(settings.getShowBannerCount() <= 2){
                return null;
            }

            // Past five connections only the full-app offer is considered. Once it has been
            // declined twice, the chain falls through to null.
            if (settings.getAppConnectedCount() > 5) {
                if (settings.getFullAppBannerNegativeBtnClickedCount() < 2) {
                    final View customAdBanner = getFullAppForFreeBanner();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            adContainer.removeAllViews();
                            adContainer.addView(customAdBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        }
                    };
                    // The banner replaces whatever the container holds, 2000 ms after this call.
                    adContainer.postDelayed(runnable, 2000);
                    return new Pair<>(customAdBanner, runnable);
                }
            } else if (settings.getInternalAppRating() != 0 &&
                    (settings.isQuestionnaireFilled() ||
                            settings.getQuestionBannerNegativeBtnClickedCount() >= 1)) {
                // Shown only while it has been declined fewer than two times and the connection
                // count has reached the step recorded when stars were given.
                if (settings.getRateAppBannerNegativeBtnClickedCount() < 2 &&
                        settings.getStepWhenAppRatedInternally()
                                <= settings.getAppConnectedCount()) {
                    final View customAdBanner = getRateView();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            adContainer.removeAllViews();
                            adContainer.addView(customAdBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        }
                    };
                    adContainer.postDelayed(runnable, 2000);
                    return new Pair<>(customAdBanner, runnable);
                }
            } else {
                // Reached with no rating yet, or with a rating but no questionnaire filled and no
                // decline. A null view still yields a pair whose Runnable does nothing.
                final View customAdBanner = getFirstBannerView();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (customAdBanner == null) return;
                        adContainer.removeAllViews();
                        adContainer.addView(customAdBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }
                };
                adContainer.postDelayed(runnable, 2000);
                return new Pair<>(customAdBanner, runnable);
            }
        }
        // Reached when the chosen branch's inner limit is already used up.
        return null;
    }

    /**
     * On odd show counts the questionnaire prompt is offered if unrated with under two declines,
     * or if the questionnaire is unfilled with no decline since rating; otherwise an unrated user
     * gets the star bar. Example: count 3, rating 0, 0 declines gives the questionnaire; count 4,
     * rating 0 gives the stars; count 4, rating 5 gives null.
     */
    private View getFirstBannerView() {
        if (settings.getShowBannerCount() % 2 == 1 &&
                ((settings.getInternalAppRating() == 0 &&
                        settings.getQuestionBannerNegativeBtnClickedCount()
                                < MAX_QUESTION_BANNER_NEGATIVE_CLICKS) ||
                        (!settings.isQuestionnaireFilled() &&
                                settings.getQuestionBannerNegativeBtnClickedCount()
                                        < MAX_QUESTION_BANNER_NEGATIVE_CLICKS_AFTER_POSITIVE_RATE)) ) {

             return getShowQuestionnaireView();

        } else if (settings.getInternalAppRating() == 0) {
            return getStarView();
        }
        return null;
    }

    /**
     * Subclasses may override this to point at another container; returning null disables banners.
     */
    protected FrameLayout getAdContainer(){
        return findViewById(R.id.ad_container);
    };

    /**
     * The view is built and SHOW_BANNER is logged here, when the banner is created rather than
     * when it is attached after the delay.
     */
    private View getFullAppForFreeBanner() {
        @SuppressLint("InflateParams") final View rootView = View.inflate(this, R.layout.view_rate_prompt, null);
        ((TextView) rootView.findViewById(R.id.tvMessage)).setText(R.string.banner_get_full_app);
        TextView submitBtn = rootView.findViewById(R.id.tvSubmit);
        submitBtn.setText(R.string.confirm_btn_positive);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailToGetFullVersion();
                // 10 is well above the limit of 2 checked in initAdBanner, so after sending, the
                // offer is not chosen again.
                settings.setFullAppBannerNegativeBtnClickedCount(10);
                Firebase.getInstance().log("promo", "app_for_free_banner", "SEND_EMAIL");
                rootView.setVisibility(View.GONE);
            }
        });
        TextView closeBtn = rootView.findViewById(R.id.tvCancel);
        closeBtn.setText(R.string.confirm_btn_negative);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance().log("promo", "app_for_free_banner", "CANCEL_BANNER");
                // Each decline adds one; after two, initAdBanner stops offering this banner.
                settings.setFullAppBannerNegativeBtnClickedCount(
                        settings.getFullAppBannerNegativeBtnClickedCount() + 1);
                rootView.setVisibility(View.GONE);
            }
        });
        Firebase.getInstance().log("promo", "app_for_free_banner", "SHOW_BANNER");
        return rootView;
    }

    private View getRateView() {
        @SuppressLint("InflateParams") final View rootView = View.inflate(this, R.layout.view_rate_prompt, null);
        TextView textView = rootView.findViewById(R.id.tvMessage);
        textView.setText(R.string.confirm_message);

        TextView tvSubmit = rootView.findViewById(R.id.tvSubmit);
        tvSubmit.setText(R.string.confirm_btn_positive);
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent rateIntent = IntentHelper.createIntentForGooglePlay(BaseAdActivity.this);
                startActivity(rateIntent);
                // Marks the app as rated, which makes initAdBanner return null from then on.
                settings.setThatAppRated();
                Firebase.getInstance().log("promo", "rate_app_banner", "GO_TO_GOOGLE_PLAY");
                rootView.setVisibility(View.GONE);
            }

        });

        TextView tvCancel = rootView.findViewById(R.id.tvCancel);
        tvCancel.setText(R.string.confirm_btn_negative);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Firebase.getInstance().log("promo", "rate_app_banner", "CANCEL_BANNER");
                // Two declines stop the rate prompt via the limit in initAdBanner.
                settings.setRateAppBannerNegativeBtnClickedCount(
                        settings.getRateAppBannerNegativeBtnClickedCount() + 1);
                rootView.setVisibility(View.GONE);
            }

        });

        Firebase.getInstance().log("promo", "rate_app_banner", "SHOW_BANNER");
        return rootView;
    }

    private View getShowQuestionnaireView() {
        @SuppressLint("InflateParams") final View rootView = View.inflate(this, R.layout.view_rate_prompt, null);
        ((TextView) rootView.findViewById(R.id.tvMessage)).setText(R.string.questionnaire_prompt_view);
        TextView submitBtn = rootView.findViewById(R.id.tvSubmit);
        submitBtn.setText(R.string.confirm_btn_positive);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the dialog changes no Settings counter here.
                new QuestionnaireDialog(BaseAdActivity.this).show();
                Firebase.getInstance().log("promo", "show_questionnaire_banner", "SHOW_QUESTIONNAIRE");
                rootView.setVisibility(View.GONE);
            }
        });
        TextView closeBtn = rootView.findViewById(R.id.tvCancel);
        closeBtn.setText(R.string.confirm_btn_negative);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance().log("promo", "show_questionnaire_banner", "CANCEL_BANNER");
                // This count drives both getFirstBannerView's limits and, once at least one,
                // initAdBanner's switch to the rate branch.
                settings.setQuestionBannerNegativeBtnClickedCount(
                        settings.getQuestionBannerNegativeBtnClickedCount() + 1);
                rootView.setVisibility(View.GONE);
            }
        });
        Firebase.getInstance().log("promo", "show_questionnaire_banner", "SHOW_BANNER");
        return rootView;
    }

    private View getStarView() {
        @SuppressLint("InflateParams") final View rootView = View.inflate(this, R.layout.view_rate_stars, null);
        RatingBar rateBar = rootView.findViewById(R.id.rbRateBar);
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                // Ignores rating changes set from code, so only a user's touch is recorded.
                if (!fromUser) return;
                // Math.round rounds halves up: 4.5 becomes 5, which passes the threshold, while
                // 3.5 becomes 4 and blocks all later banners.
                int ratingInt = Math.round(rating);
                settings.setInternalAppRating(ratingInt);
                // The rate banner waits until the connection count is at least this recorded
                // value.
                settings.setStepWhenAppRatedInternally(
                        settings.getAppConnectedCount());
                // Resetting lets the questionnaire prompt come back once more under the
                // after-rating limit of one decline.
                settings.setQuestionBannerNegativeBtnClickedCount(0);
                Firebase.getInstance().log("promo", "stars_banner", String.valueOf(ratingInt));
                rootView.setVisibility(View.GONE);
            }
        });
        Firebase.getInstance().log("promo", "stars_banner", "SHOW_BANNER");
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //enable back button on action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so subclass checks see the activity as inactive during
        // teardown.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isActive = true;
        super.onResume();
        // The title is fetched from the subclass again on every resume.
        setActionBarTitle(getActivityTitle());
    }

    public abstract String getActivityTitle();

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow acts exactly like the back button.
        onBackPressed();
        return true;
    }

    protected void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Opens a chooser for an email with preset recipient, subject and body lines taken from string
     * resources.
     */
    public void sendEmailToGetFullVersion() {
        Intent msg = new Intent(Intent.ACTION_SEND);
        msg.putExtra(Intent.EXTRA_EMAIL,
                new String[]{getString(R.string.reward_email)});
        msg.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + ": ["
                + getString(R.string.reward_email_subject) + "]");
        msg.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.reward_email_text_line1) + "\n"
                        + getString(R.string.reward_email_text_line2));
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:"));
        // The mailto ACTION_SENDTO selector limits the apps offered to email handlers, while the
        // ACTION_SEND intent keeps the extras.
        msg.setSelector(sendIntent);
        startActivity(Intent.createChooser(msg, getString(R.string.share_logs)));
    }
}
