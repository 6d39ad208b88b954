package com.renbetix.dialog.dialog;

import android.content.Context;

import com.renbetix.dialog.R;

/**
 * Getting title, description and text of Submit and Cancel text buttons of FeedbackDialog.
 */
public class FeedbackDialog {
    /**
     * Strings are looked up on each getter call, so they follow this context's current
     * configuration. A null context fails only when a getter is called.
     */
    private Context context;
    /**
     * Starts as true. The public field and setDismissible both change it, and isDismissible reads
     * it.
     */
    public boolean dismissible=true;

    public FeedbackDialog(Context context) {
        this.context = context;
    }

    /**
     * Get the title of the dialog
     *
     * @return feedback_title defined in the strings.xml
     */
    public String getTitle() {
        return this.context.getString(R.string.feedback_title);
    }

    /**
     * Get the description of the dialog
     *
     * @return feedback_hint defined in the strings.xml
     */
    public  String getDescription(){
        return this.context.getString(R.string.feedback_hint);
    }

    /**
     * Get the text of positive button
     *
     * @return feedback_btn_submit defined in the strings.xml
     */
    public String getPositiveText() {
        return this.context.getString(R.string.feedback_btn_submit);
    }

    /**
     * Get the text of negative button
     *
     * @return feedback_btn_cancel defined in the strings.xml
     */
    public String getNegativeText() {
        return this.context.getString(R.string.feedback_btn_cancel);
    }

    /**
     * Returns true if dismissible is allowed
     */
    public boolean isDismissible() {
        // This class only stores the flag; whatever builds the dialog decides what it does.
        return dismissible;
    }

    /**
     * Set dialog to allow or disallow dismiss on outside touch
     *
     * @param dismissible is reference of boolean value
     */
    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }
}
