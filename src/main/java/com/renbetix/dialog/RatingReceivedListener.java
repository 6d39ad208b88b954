/*
 * Called for every user rating, before the confirm or feedback dialog opens.
 */
package com.renbetix.dialog;

/**
 * Told the star rating that the user gave in the rate prompt.
 */
public interface RatingReceivedListener {
    void onRatingReceived(float rating);
}
