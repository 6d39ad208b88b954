/*
 * Makes each constant a key by putting the calling app's package name and a dot before the
 * constant's name.
 */
package com.fentevia.simplelist;

import android.content.Context;

/**
 * Keys of the extras and arguments that the simple list reads.
 */
public enum C {
    EXTRA_CHILD_ACTION_BAR_TITLE;

    public String getName(Context context) {
        return context.getPackageName() + "." + name();
    }
}
