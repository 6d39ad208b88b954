/*
 * Picks and shows one promotional banner (full-app offer, rate-app prompt, star rating or
 * questionnaire invitation) in the activity's ad container, driven by counters kept in Settings.
 * initAdBanner loads Settings, returns null when any disqualifying condition holds, bumps the show
 * counter, then chooses a banner in priority order and posts it to the container after two
 * seconds. Each banner's buttons update Settings counters, log an event to Firebase and hide the
 * banner, which changes what later calls choose. The class also tracks whether the activity is in
 * the foreground and sets up the action bar's title and up navigation.
 */
package com.obmeren.obd.activity;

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
import com.obmeren.obd.analytics.Firebase;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.dialog.QuestionnaireDialog;

public abstract class BaseAdActivity extends BaseLocaleActivity {

    private static final String TAG = BaseAdActivity.class.getSimpleName();

    /**
     * Each limit is compared with a persisted counter using "<", so a banner stops appearing once
     * its counter reaches the value, for example after the second dismissal when the limit is 2.
     */
    private final int MAX_QUESTION_BANNER_NEGATIVE_CLICKS = 2;
    private final int MAX_QUESTION_BANNER_NEGATIVE_CLICKS_AFTER_POSITIVE_RATE = 1;
    private final int MAX_RATE_BANNER_NEGATIVE_CLICKS = 2;
    /**
     * Stored internal ratings from 1 up to this value block all banners in initAdBanner; only 0
     * (unrated) or a higher rating lets them through.
     */
    public final static int POSITIVE_RATE_THRESHOLD = 4;

    /**
     * True between onResume and onPause; subclasses read it to tell whether the activity is in the
     * foreground.
     */
    protected boolean isActive;
    /**
     * Assigned only in initAdBanner, so the banner click handlers, which read it, must be created
     * after that call.
     */
    protected Settings settings;

    public abstract String getActivityTitle();

    /**
     * Builds the rate-app prompt from the shared two-button layout; the show event is logged when
     * the view is built, which happens before it is actually posted to the container.
     */
    private View getRateView() {
        final View ratePrompt = View.inflate(this, R.layout.view_rate_prompt,
                null);
        ((TextView) ratePrompt.findViewById(R.id.tvMessage)).setText(R.string.confirm_message);
        TextView tvSubmit = ratePrompt.findViewById(R.id.tvSubmit);
        tvSubmit.setText(R.string.confirm_btn_positive);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = IntentHelper.createIntentForGooglePlay(BaseAdActivity.this);
                startActivity(intent);
                // Marking the app rated makes every later initAdBanner call return null.
                settings.setThatAppRated();
                Firebase.getInstance().log("promo", "rate_app_banner", "GO_TO_GOOGLE_PLAY");
                ratePrompt.setVisibility(View.GONE);
            }
        });
        TextView tvCancel = ratePrompt.findViewById(R.id.tvCancel);
        tvCancel.setText(R.string.confirm_btn_negative);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance().log("promo", "rate_app_banner", "CANCEL_BANNER");
                // initAdBanner stops choosing this prompt once the count reaches
                // MAX_RATE_BANNER_NEGATIVE_CLICKS.
                settings.setRateAppBannerNegativeBtnClickedCount(settings.getRateAppBannerNegativeBtnClickedCount() + 1);
                ratePrompt.setVisibility(View.GONE);
            }
        });
        Firebase.getInstance().log("promo", "rate_app_banner", "SHOW_BANNER");
        return ratePrompt;
    }

    private View getStarView() {
        final View ratePrompt = View.inflate(this, R.layout.view_rate_stars,
                null);
        RatingBar ratingBar = ratePrompt.findViewById(R.id.rbRateBar);
        ratingBar
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // Ignores rating changes made in code and reacts only to the user's touch.
                        if (!fromUser) {
                            return;
                        }
                        // Math.round rounds halves up, so a 4.5-star touch is stored as 5, above
                        // POSITIVE_RATE_THRESHOLD, while 4 or lower disables all future banners.
                        int roundedRating = Math.round(rating);
                        settings.setInternalAppRating(roundedRating);
                        // Records the connection count at rating time; initAdBanner shows the rate
                        // prompt only when this value is no greater than the current count.
                        settings.setStepWhenAppRatedInternally(settings.getAppConnectedCount());
                        // Resetting the dismiss count lets the questionnaire banner be offered
                        // again after a rating.
                        settings.setQuestionBannerNegativeBtnClickedCount(0);
                        Firebase.getInstance().log("promo", "stars_banner", String.valueOf(roundedRating));
                        ratePrompt.setVisibility(View.GONE);
                    }
                });
        Firebase.getInstance().log("promo", "stars_banner", "SHOW_BANNER");
        return ratePrompt;
    }

    private View getShowQuestionnaireView() {
        final View questionnairePrompt = View.inflate(this, R.layout.view_rate_prompt,
                null);
        ((TextView) questionnairePrompt.findViewById(R.id.tvMessage)).setText(R.string.questionnaire_prompt_view);
        TextView tvSubmit = (TextView) questionnairePrompt.findViewById(R.id.tvSubmit);
        tvSubmit.setText(R.string.confirm_btn_positive);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new QuestionnaireDialog(BaseAdActivity.this).show();
                Firebase.getInstance().log("promo", "show_questionnaire_banner", "SHOW_QUESTIONNAIRE");
                questionnairePrompt.setVisibility(View.GONE);
            }
        });
        TextView tvCancel = (TextView) questionnairePrompt.findViewById(R.id.tvCancel);
        tvCancel.setText(R.string.confirm_btn_negative);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance().log("promo", "show_questionnaire_banner", "CANCEL_BANNER");
                // Once this reaches 1, a user with a nonzero rating moves on to the rate-app
                // prompt in initAdBanner.
                settings.setQuestionBannerNegativeBtnClickedCount(settings.getQuestionBannerNegativeBtnClickedCount() + 1);
                questionnairePrompt.setVisibility(View.GONE);
            }
        });
        Firebase.getInstance().log("promo", "show_questionnaire_banner", "SHOW_BANNER");
        return questionnairePrompt;
    }

    /**
     * Returns the questionnaire invitation, the star rating bar, or null when neither applies.
     */
    private View getFirstBannerView() {
        // Example: show count 3 (odd), rating 0 and one dismissal passes the first clause, since 1
        // < 2. With rating 5 and zero dismissals the second clause passes. An even count such as 4
        // skips the questionnaire entirely.
        boolean recruitNotPremiumUsersToQuestionnaire =
                (settings.getShowBannerCount() % 2 == 1) && //only on every second banner show
                        //triggers to show if user didn't rate the app and dismissed the questionnaire banner fewer than twice
                        ((settings.getInternalAppRating() == 0
                                && settings.getQuestionBannerNegativeBtnClickedCount() < MAX_QUESTION_BANNER_NEGATIVE_CLICKS)
                                //triggers to show if questionnaire isn't filled and its banner was never dismissed
                                || (!settings.isQuestionnaireFilled()
                                && settings.getQuestionBannerNegativeBtnClickedCount() < MAX_QUESTION_BANNER_NEGATIVE_CLICKS_AFTER_POSITIVE_RATE));
        if (recruitNotPremiumUsersToQuestionnaire) {
            return getShowQuestionnaireView();
        }
        // When the questionnaire is not chosen, unrated users get the star bar; rated users get
        // nothing.
        if (settings.getInternalAppRating() == 0) {
            return getStarView();
        }
        return null;
    }

    protected FrameLayout getAdContainer() {
        return findViewById(R.id.ad_container);
    }

    //returns the banner view and the task that shows it
    protected Pair<View, Runnable> initAdBanner() {
        // Returns the chosen banner view and the task that adds it to the container, or null when
        // no banner applies. The task is already posted with a two-second delay by the time the
        // pair is returned.
        settings = Settings.getInstance(this);
        if (settings.isAppRated() // no banners once the app was rated
                || settings.isQuestionnaireFilled() // or the questionnaire was filled
                || settings.isFullAppSubsPurchased() // or the full app subscription was bought
                || !settings.isFree() // if premium do not show ad banners
                || settings.isDiagnosticsEditionOwned()// not show ads in case diagnostic set found
                || settings.getAppConnectedCount() < 1 //not shows until user connect to vehicle at least once
                || (settings.getInternalAppRating() <= POSITIVE_RATE_THRESHOLD
                && settings.getInternalAppRating() > 0)) { //only unrated or top rated users see banners
            return null;
        }
        final FrameLayout adContainer = getAdContainer();
        // No banner without a container in the current layout; this check happens before the show
        // counter is touched, so such calls are not counted.
        if (adContainer == null) {
            return null;
        }
        // The counter grows on every call that gets this far, even when no banner ends up being
        // shown; its parity drives the questionnaire choice in getFirstBannerView.
        settings.incrementShowBannerCount();
        //no banners on the first two shows
        if (settings.getShowBannerCount() <= 2) {
            // Suppresses a banner whenever the incremented count is 2 or less.
            return null;
        }

        //full app offer only after more than five connections
        if (settings.getAppConnectedCount() > 5) {
            // Example: on the sixth connection the full-app offer appears until it has been
            // dismissed twice. Accepting it stores 10, which also stops it. Past five connections
            // no other banner is considered.
            if (settings.getFullAppBannerNegativeBtnClickedCount() < MAX_QUESTION_BANNER_NEGATIVE_CLICKS) {
                final View customAdBanner = getFullAppForFreeBanner();
                Runnable showBannerTask = new Runnable() {
                    @Override
                    public void run() {
                        // Clears any earlier banner first so the container holds only one.
                        adContainer.removeAllViews();
                        adContainer.addView(customAdBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }
                };
                adContainer.postDelayed(showBannerTask, 2000);
                return new Pair<>(customAdBanner, showBannerTask);
            }
            return null;
        }

        // Reaching here with a nonzero rating means it is above POSITIVE_RATE_THRESHOLD. Such
        // users move on to the rate prompt once they have dismissed the questionnaire banner or
        // filled it in.
        if (settings.getInternalAppRating() != 0
                && (settings.isQuestionnaireFilled()
                || settings.getQuestionBannerNegativeBtnClickedCount() >= MAX_QUESTION_BANNER_NEGATIVE_CLICKS_AFTER_POSITIVE_RATE)) {
            if (settings.getRateAppBannerNegativeBtnClickedCount() < MAX_RATE_BANNER_NEGATIVE_CLICKS
                    && (settings.getStepWhenAppRatedInternally() <= settings.getAppConnectedCount())) {
                final View customAdBanner = getRateView();
                Runnable showBannerTask = new Runnable() {
                    @Override
                    public void run() {
                        adContainer.removeAllViews();
                        adContainer.addView(customAdBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }
                };
                adContainer.postDelayed(showBannerTask, 2000);
                return new Pair<>(customAdBanner, showBannerTask);
            }
            return null;
        }

        // May be null; the pair then carries a null view and the posted task does nothing.
        final View customAdBanner = getFirstBannerView();
        Runnable showBannerTask = new Runnable() {
            @Override
            public void run() {
                if (customAdBanner == null) {
                    return;
                }
                adContainer.removeAllViews();
                adContainer.addView(customAdBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        };
        adContainer.postDelayed(showBannerTask, 2000);
        return new Pair<>(customAdBanner, showBannerTask);
    }

    private View getFullAppForFreeBanner() {
        final View rewardFullAppForFreePrompt = View.inflate(this, R.layout.view_rate_prompt,
                null);
        ((TextView) rewardFullAppForFreePrompt.findViewById(R.id.tvMessage)).setText(R.string.banner_get_full_app);
        TextView tvSubmit = rewardFullAppForFreePrompt.findViewById(R.id.tvSubmit);
        tvSubmit.setText(R.string.confirm_btn_positive);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmailToGetFullVersion();
                // Storing 10 puts the count above the limit checked in initAdBanner, so the offer
                // is not shown again.
                settings.setFullAppBannerNegativeBtnClickedCount(10);
                Firebase.getInstance().log("promo", "app_for_free_banner", "SEND_EMAIL");
                rewardFullAppForFreePrompt.setVisibility(View.GONE);
            }
        });
        TextView tvCancel = rewardFullAppForFreePrompt.findViewById(R.id.tvCancel);
        tvCancel.setText(R.string.confirm_btn_negative);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance().log("promo", "app_for_free_banner", "CANCEL_BANNER");
                settings.setFullAppBannerNegativeBtnClickedCount(settings.getFullAppBannerNegativeBtnClickedCount() + 1);
                rewardFullAppForFreePrompt.setVisibility(View.GONE);
            }
        });
        Firebase.getInstance().log("promo", "app_for_free_banner", "SHOW_BANNER");
        return rewardFullAppForFreePrompt;
    }

    /**
     * Builds an email prefilled with the reward address, subject and two body lines. The
     * ACTION_SENDTO selector with a mailto: URI narrows the chooser to apps that handle email.
     */
    public void sendEmailToGetFullVersion() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.reward_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + ": [" + getString(R.string.reward_email_subject) + "]");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reward_email_text_line1) + "\n" + getString(R.string.reward_email_text_line2));
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        selectorIntent.setData(Uri.parse("mailto:"));
        intent.setSelector(selectorIntent);
        startActivity(Intent.createChooser(intent, getString(R.string.share_logs)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Up navigation is enabled only when the theme supplies an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button instead of navigating to a parent
        // activity.
        onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the flag is already false while the rest of the pause
        // runs.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isActive = true;
        super.onResume();
        // Refreshes the title on every resume, so a subclass can return a different title over
        // time.
        setActionBarTitle(getActivityTitle());
    }

    protected void setActionBarTitle(String activityTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(activityTitle);
        }
    }
}
