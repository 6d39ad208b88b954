/*
 * Holds the trip settings of a profile as two description and value pairs: a boolean trip flag and
 * an integer maximum trip idle value. Values are stored as given with no range check, so zero or
 * negative idle values are kept.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.model;

/**
 * Only the trip flag and the max idle value have setters. The descriptions stay as constructed.
 */
public class AutoProfileTripFlag {

    private String mTripFlagDescription;

    private String mMaxTripIdleDescription;

    private boolean mTripFlagValue;

    /**
     * No unit or conversion is applied here; the number is only stored and returned.
     */
    private int mMaxTripIdleValue;

    public AutoProfileTripFlag(String tripFlagDescription, boolean tripFlagValue, String maxTripIdleDescription, int maxTripIdleValue) {
        this.mTripFlagDescription = tripFlagDescription;
        this.mTripFlagValue = tripFlagValue;
        this.mMaxTripIdleDescription = maxTripIdleDescription;
        this.mMaxTripIdleValue = maxTripIdleValue;
    }

    public String getTripFlagDescription(){
        return mTripFlagDescription;
    }

    public boolean getTripFlagValue() {
        return mTripFlagValue;
    }

    public void setTripFlagValue(boolean tripFlagValue) {
        this.mTripFlagValue = tripFlagValue;
    }

    public void setMaxTripIdleValue(int maxTripIdleValue) {
        this.mMaxTripIdleValue = maxTripIdleValue;
    }

    public String getMaxTripIdleDescription() {
        return mMaxTripIdleDescription;
    }

    public int getMaxTripIdleValue() {
        return mMaxTripIdleValue;
    }
}
