/*
 * The one-argument form targets the calling app's own package; both forms return an ACTION_VIEW
 * intent that has not been started.
 */
package com.renbetix.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open an app's page in the store.
 */
public class IntentHelper {

    public static Intent createIntentForGooglePlay(Context context) {
        return createIntentForGooglePlay(context, context.getPackageName());
    }

    public static Intent createIntentForGooglePlay(Context context, String packageName) {
        // The package name is appended as it is, without encoding.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
