/*
 * Called only from the feedback dialog's positive button, with the rating that opened that dialog.
 */
package com.renbetix.dialog;

/**
 * Told the feedback text that the user submitted after a rating below the threshold.
 */
public interface FeedbackWithRatingReceivedListener {
    void onFeedbackReceived(float rating, String feedback);
}
