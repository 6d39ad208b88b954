// Stand-in for Google's User Messaging Platform (UMP) SDK, which no registry here serves: the error
// told to a listener when a form can't be shown.
package com.google.android.ump;

/**
 * Has no getErrorCode, which UMP's FormError has.
 */
public final class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
