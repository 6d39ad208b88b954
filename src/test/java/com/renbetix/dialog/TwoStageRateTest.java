/*
 * Exercises the two-stage rating prompt against a bare activity. setUp configures the shared
 * instance to show after two events and to restart its count when dismissed. It also records every
 * rating, feedback text and store choice in received, and tearDown releases the instance so each
 * test starts fresh. showAfterEvents reports one event per with() call and returns the dialog
 * shown during those calls, or null. rate() fires the rating bar's listener as a user change. The
 * tests follow a low rating to the feedback dialog and a high one to the store intent. They also
 * check what a cancel or a declined store does to the count and to later prompts.
 */
package com.renbetix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoStageRateTest {

    private Activity activity;
    private TwoStageRate twoStageRate;
    /**
     * Callbacks are collected in order: ratings as Float, feedback as "rating:text" strings, and
     * the store choice as "store" or "declined".
     */
    private final List<Object> received = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // configured as the app's home screen does
        twoStageRate = TwoStageRate.with(activity, 4);
        twoStageRate.setEventsTimes(2);
        twoStageRate.resetOnDismiss(true);
        twoStageRate.setRatingReceivedListener(received::add);
        twoStageRate.setFeedbackWithRatingReceivedListener((rating, feedback) -> received.add(rating + ":" + feedback));
        twoStageRate.setConfirmRateListeners(v -> received.add("store"), v -> received.add("declined"));
    }

    @After
    public void tearDown() {
        TwoStageRate.release();
    }

    private Dialog showAfterEvents(int events) {
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the recorded dialogs makes getLatestDialog return null unless this call showed
        // one. Idling first lets earlier posted work run.
        ShadowDialog.reset();
        for (int i = 0; i < events; i++) {
            // with() returns the same instance until it is released, as the forced prompt at the
            // end checks, so every call adds to one counter.
            TwoStageRate.with(activity, 4).showRatePromptDialog(false);
        }
        return ShadowDialog.getLatestDialog();
    }

    private static void rate(Dialog prompt, float stars) {
        RatingBar bar = prompt.findViewById(R.id.rbRateBar);
        // Passing true as fromUser makes the listener treat this as a user's rating.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void promptShowsOnTheSecondEventWithItsMessage() {
        assertNull(showAfterEvents(1));
        Dialog prompt = showAfterEvents(1);
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.rate_prompt_title),
                ((TextView) prompt.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void lowRatingLeadsToFeedbackDialog() {
        Dialog prompt = showAfterEvents(2);
        rate(prompt, 2f);
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(prompt.isShowing());
        assertEquals(activity.getString(R.string.feedback_title), shadowOf(feedback).getTitle().toString());
        ((EditText) shadowOf(feedback).getView()).setText("no Wi-Fi adapters");
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The float rating 2 joins the text as "2.0", which gives the second entry.
        assertEquals(List.of(2f, "2.0:no Wi-Fi adapters"), received);
    }

    @Test
    public void highRatingOpensTheStorePage() {
        rate(showAfterEvents(2), 4f);
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView submit = confirm.findViewById(R.id.tvSubmit);
        assertEquals(activity.getString(android.R.string.ok), submit.getText().toString());
        submit.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals(List.of(4f, "store"), received);
        assertFalse(confirm.isShowing());
    }

    @Test
    public void cancelRestartsTheCountAndRatingEndsThePrompts() {
        showAfterEvents(2).cancel();
        // After the cancel the count starts over, so one event is again not enough and the second
        // event shows the prompt.
        assertNull(showAfterEvents(1));
        Dialog prompt = showAfterEvents(1);
        assertTrue(prompt.isShowing());
        rate(prompt, 5f);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((View) confirm.findViewById(R.id.tvCancel)).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Once a rating was given and the store declined, even three events show nothing.
        assertNull(showAfterEvents(3));
        // a forced prompt (settings, retry dialog) still shows
        TwoStageRate.with(activity, 4).showRatePromptDialog(true);
        assertSame(twoStageRate, TwoStageRate.with(activity, 4));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(5f, "declined"), received);
    }
}
