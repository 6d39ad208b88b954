/*
 * Holds the capacity and weight settings of a profile as two description and float value pairs.
 * Descriptions are fixed at construction, while setCapacityValue and setWeightValue replace values
 * without any range check or unit conversion, so zero or negative numbers are kept as given.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.model;

public class AutoProfileWeight {

    private String mCapacityDescription;

    private String mWeightDescription;

    private float mCapacityValue;

    private float mWeightValue;

    public AutoProfileWeight(String capacityDescription, float capacityValue, String weightDescription, float weightValue) {
        this.mCapacityDescription = capacityDescription;
        this.mCapacityValue = capacityValue;
        this.mWeightDescription = weightDescription;
        this.mWeightValue = weightValue;
    }

    public void setCapacityValue(float capacityValue) {
        this.mCapacityValue = capacityValue;
    }

    public void setWeightValue(float weightValue) {
        this.mWeightValue = weightValue;
    }

    public String getCapacityDescription(){
        return mCapacityDescription;
    }

    public float getCapacityValue() {
        return mCapacityValue;
    }

    public String getWeightDescription(){
        return mWeightDescription;
    }

    public float getWeightValue() {
        return mWeightValue;
    }
}
