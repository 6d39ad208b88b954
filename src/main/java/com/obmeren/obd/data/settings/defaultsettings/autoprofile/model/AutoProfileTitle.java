/*
 * Pairs a fixed title label with an editable title value; neither is checked for null.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.model;

public class AutoProfileTitle {

    private String mTitleDescription;
    private String mTitleValue;

    public AutoProfileTitle(String titleDescription, String titleValue) {
        mTitleDescription = titleDescription;
        mTitleValue = titleValue;
    }

    public String getTitleDescription() {
        return mTitleDescription;
    }

    public String getTitleValue() {
        return mTitleValue;
    }

    public void setTitleValue(String titleValue) {
        this.mTitleValue = titleValue;
    }

}
