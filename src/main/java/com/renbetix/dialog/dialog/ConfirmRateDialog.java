package com.renbetix.dialog.dialog;

import android.content.Context;

import com.renbetix.dialog.R;

/**
 * Class for getting title, description and text of the positive and negative buttons of ConfirmDialog.
 */
public class ConfirmRateDialog {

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

    public ConfirmRateDialog(Context context) {
        this.context = context;
    }

    /**
     * Get the title of the dialog
     *
     * @return confirm_title defined in the strings.xml
     */
    public String getTitle() {
        return this.context.getString(R.string.confirm_title);
    }

    /**
     * Get the description of the dialog
     *
     * @return confirm_message defined in the strings.xml
     */
    public String getDescription() {
        return this.context.getString(R.string.confirm_message);
    }

    /**
     * Get the text of positive button
     *
     * @return OK button default text
     */
    public String getPositiveText() { return this.context.getString(android.R.string.ok);}

    /**
     * Get the text of negative button
     *
     * @return confirm_btn_negative defined in the strings.xml
     */
    public String getNegativeText() {
        return this.context.getString(R.string.confirm_btn_negative);
    }

    /**
     * Returns true if dismissible is allowed
     */
    public boolean isDismissible(){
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
