/*
 * Call with() first, then the setters, then showRatePromptDialog. The setters change the one
 * shared instance, so settings from an earlier with() stay until they are replaced or release() is
 * called. A rating flows from the stars dialog, which marks the user as rated before calling the
 * listener and opening the follow-up dialog. All three dialogs are AlertDialogs built on the given
 * context.
 */
package com.renbetix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obmeren.obd.databinding.ViewRatePromptBinding;
import com.obmeren.obd.databinding.ViewRateStarsBinding;
import com.renbetix.dialog.dialog.ConfirmRateDialog;
import com.renbetix.dialog.dialog.FeedbackDialog;

/**
 * The two-stage rate prompt. First the user gives stars; a rating at or above the threshold leads
 * to the confirm dialog that opens the app's store page, a lower one to the feedback dialog.
 * One instance is kept until release(); with() hands it the current context. Events are counted in
 * SharedPreferences: an unforced showRatePromptDialog counts one and shows the prompt once the count
 * reaches the events times, until the user has rated. Cancelling the prompt restarts the count when
 * resetOnDismiss is set.
 */
public class TwoStageRate {

    private static final String PREFS_NAME = "two_stage_rate";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_RATED = "rated";

    /**
     * Static, so it holds the last context passed to with() until release() clears it.
     */
    private static TwoStageRate instance;

    private Context context;
    private int thresholdRating;
    /**
     * Stays 0 unless set, in which case the first counted event already shows the prompt, since 1
     * >= 0.
     */
    private int eventsTimes;
    private boolean resetOnDismiss;
    private RatingReceivedListener ratingReceivedListener;
    private FeedbackWithRatingReceivedListener feedbackWithRatingReceivedListener;
    private View.OnClickListener confirmPositiveListener;
    private View.OnClickListener confirmNegativeListener;

    /**
     * Only the context and threshold are replaced; listeners and counts set earlier are kept.
     */
    public static TwoStageRate with(Context context, int thresholdRating) {
        if (instance == null) {
            instance = new TwoStageRate();
        }
        instance.context = context;
        instance.thresholdRating = thresholdRating;
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public void setEventsTimes(int eventsTimes) {
        this.eventsTimes = eventsTimes;
    }

    public void resetOnDismiss(boolean resetOnDismiss) {
        this.resetOnDismiss = resetOnDismiss;
    }

    public void setRatingReceivedListener(RatingReceivedListener ratingReceivedListener) {
        this.ratingReceivedListener = ratingReceivedListener;
    }

    public void setFeedbackWithRatingReceivedListener(FeedbackWithRatingReceivedListener listener) {
        this.feedbackWithRatingReceivedListener = listener;
    }

    /**
     * Called after the store page is opened (positive) or when the user declines it (negative).
     */
    public void setConfirmRateListeners(View.OnClickListener positive, View.OnClickListener negative) {
        this.confirmPositiveListener = positive;
        this.confirmNegativeListener = negative;
    }

    /**
     * A forced prompt shows at once; otherwise one event is counted first.
     */
    public void showRatePromptDialog(boolean isForced) {
        // A forced prompt skips countEvent, so it neither counts an event nor checks the rated
        // flag.
        if (isForced || countEvent()) {
            getRatePromptDialog(context, true).show();
        }
    }

    private boolean countEvent() {
        SharedPreferences prefs = getPreferences(context);
        // With eventsTimes 3 and a stored count of 1, this call stores 2 and returns false. The
        // next call stores 3 and returns true, as does every later call until rated is set.
        int events = prefs.getInt(KEY_EVENTS, 0) + 1;
        prefs.edit().putInt(KEY_EVENTS, events).apply();
        return events >= eventsTimes && !prefs.getBoolean(KEY_RATED, false);
    }

    /**
     * isDismissible sets whether this prompt can be cancelled and is passed on to both follow-up
     * dialogs; showRatePromptDialog always passes true.
     */
    public Dialog getRatePromptDialog(final Context context, final boolean isDismissible) {
        ViewRateStarsBinding binding = ViewRateStarsBinding.inflate(LayoutInflater.from(context));
        binding.tvMessage.setText(R.string.rate_prompt_title);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(isDismissible)
                .create();
        binding.rbRateBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // Changes made from code are ignored, so only a user's touch counts as a rating.
            if (!fromUser) {
                return;
            }
            // Rated is stored whatever the rating, so no counted event shows the prompt again.
            getPreferences(context).edit().putBoolean(KEY_RATED, true).apply();
            dialog.dismiss();
            if (ratingReceivedListener != null) {
                ratingReceivedListener.onRatingReceived(rating);
            }
            // The float rating is compared with the int threshold; with a threshold of 4, a rating
            // of 4.0 goes to the store confirm and 3.5 goes to feedback.
            if (rating >= thresholdRating) {
                getConfirmRateDialog(context, isDismissible).show();
            } else {
                getFeedbackDialog(context, rating, isDismissible).show();
            }
        });
        // Runs only on cancel, by back or by touching outside; the dismiss after a rating does not
        // reset the count.
        dialog.setOnCancelListener(d -> {
            if (resetOnDismiss) {
                getPreferences(context).edit().putInt(KEY_EVENTS, 0).apply();
            }
        });
        return dialog;
    }

    /**
     * Texts and dismissibility come from ConfirmRateDialog, while the layout's own views act as
     * the buttons.
     */
    private Dialog getConfirmRateDialog(final Context context, boolean isDismissible) {
        ConfirmRateDialog confirmRateDialog = new ConfirmRateDialog(context);
        confirmRateDialog.setDismissible(isDismissible);
        ViewRatePromptBinding binding = ViewRatePromptBinding.inflate(LayoutInflater.from(context));
        binding.tvMessage.setText(confirmRateDialog.getDescription());
        binding.tvSubmit.setText(confirmRateDialog.getPositiveText());
        binding.tvCancel.setText(confirmRateDialog.getNegativeText());
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(confirmRateDialog.getTitle())
                .setView(binding.getRoot())
                .setCancelable(confirmRateDialog.isDismissible())
                .create();
        // The dialog closes first, then the store page opens, then the positive listener runs.
        binding.tvSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            context.startActivity(IntentHelper.createIntentForGooglePlay(context));
            if (confirmPositiveListener != null) {
                confirmPositiveListener.onClick(v);
            }
        });
        binding.tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (confirmNegativeListener != null) {
                confirmNegativeListener.onClick(v);
            }
        });
        return dialog;
    }

    private Dialog getFeedbackDialog(Context context, final float rating, boolean isDismissible) {
        FeedbackDialog feedbackDialog = new FeedbackDialog(context);
        feedbackDialog.setDismissible(isDismissible);
        // A plain EditText made in code with the description as its hint; its text is read only
        // when the positive button is pressed.
        final EditText etFeedback = new EditText(context);
        etFeedback.setHint(feedbackDialog.getDescription());
        return new AlertDialog.Builder(context)
                .setTitle(feedbackDialog.getTitle())
                .setView(etFeedback)
                .setCancelable(feedbackDialog.isDismissible())
                .setPositiveButton(feedbackDialog.getPositiveText(), (d, which) -> {
                    if (feedbackWithRatingReceivedListener != null) {
                        // An empty box sends an empty string.
                        feedbackWithRatingReceivedListener.onFeedbackReceived(rating, etFeedback.getText().toString());
                    }
                })
                .setNegativeButton(feedbackDialog.getNegativeText(), null)
                .create();
    }

    /**
     * Uses a preferences file of its own in private mode, separate from the app's default
     * preferences.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
