/*
 * Holds a profile's capacity and weight settings, each a float value paired with a fixed
 * description label. No range check is made, so zero or negative values are stored as given.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.model;

public class AutoProfileWeight {

    private String mCapacityDescription;
    private float mCapacityValue;
    private String mWeightDescription;
    private float mWeightValue;

    public AutoProfileWeight(String capacityDescription, float capacityValue,
                             String weightDescription, float weightValue) {
        mCapacityDescription = capacityDescription;
        mCapacityValue = capacityValue;
        mWeightDescription = weightDescription;
        mWeightValue = weightValue;
    }

    public String getCapacityDescription() {
        return mCapacityDescription;
    }

    public float getCapacityValue() {
        return mCapacityValue;
    }

    public String getWeightDescription() {
        return mWeightDescription;
    }

    public float getWeightValue() {
        return mWeightValue;
    }

    /**
     * Setters replace only the value; the matching description stays as constructed.
     */
    public void setCapacityValue(float capacityValue) {
        this.mCapacityValue = capacityValue;
    }

    public void setWeightValue(float weightValue) {
        this.mWeightValue = weightValue;
    }

}
