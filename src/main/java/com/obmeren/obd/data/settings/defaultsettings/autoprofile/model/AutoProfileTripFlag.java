package com.obmeren.obd.data.settings.defaultsettings.autoprofile.model;

/**
 * Both descriptions are fixed at construction; the trip flag and the maximum idle value have
 * setters. No range check is made, so zero or negative values are kept.
 */
public class AutoProfileTripFlag {

    private String mTripFlagDescription;
    private boolean mTripFlagValue;
    private String mMaxTripIdleDescription;
    private int mMaxTripIdleValue;

    public AutoProfileTripFlag(String tripFlagDescription, boolean tripFlagValue,
                               String maxTripIdleDescription, int maxTripIdleValue) {
        mTripFlagDescription = tripFlagDescription;
        mTripFlagValue = tripFlagValue;
        mMaxTripIdleDescription = maxTripIdleDescription;
        mMaxTripIdleValue = maxTripIdleValue;
    }

    public String getMaxTripIdleDescription() {
        return mMaxTripIdleDescription;
    }

    public int getMaxTripIdleValue() {
        return mMaxTripIdleValue;
    }

    public String getTripFlagDescription() {
        return mTripFlagDescription;
    }

    public boolean getTripFlagValue() {
        return mTripFlagValue;
    }

    public void setMaxTripIdleValue(int maxTripIdleValue) {
        this.mMaxTripIdleValue = maxTripIdleValue;
    }

    public void setTripFlagValue(boolean tripFlagValue) {
        this.mTripFlagValue = tripFlagValue;
    }

}
