/*
 * Holds the fuel and cost settings of a vehicle profile as description and value pairs: fuel type
 * position within a supplied AutoFuelType array, fuel price, currency and correction factor.
 * Descriptions and the fuel type array are fixed at construction, while the values change through
 * setters. The fuel price ending is the one field the constructor leaves out, so it stays null
 * until setFuelPriceValueEnding is called.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.model;

public class AutoProfileCurrency {

    private String mFuelTypeDescription;
    private String mFuelPriceDescription;
    private float mFuelPriceValue;
    private String mFuelPriceValueEnding;
    private String mCurrencyDescription;
    private String mCurrencyValue;
    /**
     * Index into mAutoFuelTypeArray, not an AutoFuelType id. Nothing here checks it against the
     * array length.
     */
    private int mFuelTypePosition;
    private String mCorrectionFactorDescription;
    private float mCorrectionFactorValue;

    /**
     * Stored and returned by reference without copying, so element changes made through
     * getAutoFuelTypeArray affect this object.
     */
    private AutoFuelType[] mAutoFuelTypeArray;

    public AutoProfileCurrency(int fuelTypePosition, String fuelTypeDescription, AutoFuelType[] autoFuelTypeArray, String fuelPriceDescription, float fuelPriceValue, String currencyDescription, String currencyValue, String correctionFactorDescription, float correctionFactorValue) {
        this.mFuelTypePosition = fuelTypePosition;
        this.mFuelTypeDescription = fuelTypeDescription;
        this.mFuelPriceDescription = fuelPriceDescription;
        this.mFuelPriceValue = fuelPriceValue;
        this.mCurrencyDescription = currencyDescription;
        this.mCurrencyValue = currencyValue;
        this.mCorrectionFactorDescription = correctionFactorDescription;
        this.mCorrectionFactorValue = correctionFactorValue;
        this.mAutoFuelTypeArray = autoFuelTypeArray;

    }

    public void setCorrectionFactorValue(float correctionFactorValue) {
        this.mCorrectionFactorValue = correctionFactorValue;
    }

    public void setFuelPriceValue(float fuelPriceValue) {
        this.mFuelPriceValue = fuelPriceValue;
    }

    public void setCurrencyValue(String currencyValue) {
        this.mCurrencyValue = currencyValue;
    }

    public void setFuelPriceValueEnding(String fuelPriceValueEnding) {
        this.mFuelPriceValueEnding = fuelPriceValueEnding;
    }

    public String getFuelTypeDescription() {
        return mFuelTypeDescription;
    }

    public String getFuelPriceDescription() {
        return mFuelPriceDescription;
    }

    public float getFuelPriceValue() {
        return mFuelPriceValue;
    }

    public String getFuelPriceValueEnding() {
        return mFuelPriceValueEnding;
    }

    public String getCurrencyDescription() {
        return mCurrencyDescription;
    }

    public String getCurrencyValue() {
        return mCurrencyValue;
    }

    public AutoFuelType[] getAutoFuelTypeArray() {
        return mAutoFuelTypeArray;
    }

    public int getFuelTypePosition() {
        return mFuelTypePosition;
    }

    /**
     * Despite its name, this stores an array position into mFuelTypePosition, the same index read
     * by getFuelTypePosition.
     */
    public void setFuelType(int fuelTypePosition) {
        this.mFuelTypePosition = fuelTypePosition;
    }

    public String getCorrectionFactorDescription() {
        return mCorrectionFactorDescription;
    }

    public float getCorrectionFactorValue() {
        return mCorrectionFactorValue;
    }
}
