/*
 * Pairs a title description, fixed after construction, with a title value that setTitleValue can
 * replace. Neither is checked, so null passes through to the getters unchanged.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.model;

public class AutoProfileTitle {

    private String mTitleDescription;

    private String mTitleValue;

    public AutoProfileTitle(String titleDescription, String titleValue) {
        this.mTitleDescription = titleDescription;
        this.mTitleValue = titleValue;
    }

    public void setTitleValue(String titleValue){
        this.mTitleValue = titleValue;
    }

    public String getTitleDescription(){
        return mTitleDescription;
    }

    public String getTitleValue() {
        return mTitleValue;
    }
}
