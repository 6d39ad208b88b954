/*
 * Holds a profile's fuel-cost settings. These are a fuel-type position with the available
 * AutoFuelType array, a fuel price, a currency and a correction factor, each paired with a
 * description label. The labels and the array are fixed at construction. The position, price,
 * currency, correction factor and price ending can be changed through setters. The price ending is
 * not a constructor argument, so it stays null until setFuelPriceValueEnding is called. No value
 * is range-checked.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.model;

public class AutoProfileCurrency {

    /**
     * Stored as given, with no check against the length of mAutoFuelTypeArray.
     */
    private int mFuelTypePosition;
    private String mFuelTypeDescription;

    private String mFuelPriceDescription;
    private float mFuelPriceValue;
    /**
     * Null until setFuelPriceValueEnding is called, since the constructor never sets it.
     */
    private String mFuelPriceValueEnding;
    private String mCurrencyDescription;
    private String mCurrencyValue;
    private String mCorrectionFactorDescription;
    private float mCorrectionFactorValue;
    /**
     * The array reference is stored and returned without copying, so changes made through either
     * reference are seen by both.
     */
    private AutoFuelType[] mAutoFuelTypeArray;

    public AutoProfileCurrency(int fuelTypePosition,
                               String fuelTypeDescription,
                               AutoFuelType[] autoFuelTypeArray,
                               String fuelPriceDescription,
                               float fuelPriceValue,
                               String currencyDescription,
                               String currencyValue,
                               String correctionFactorDescription,
                               float correctionFactorValue) {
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

    public AutoFuelType[] getAutoFuelTypeArray() {
        return mAutoFuelTypeArray;
    }

    public String getCorrectionFactorDescription() {
        return mCorrectionFactorDescription;
    }

    public float getCorrectionFactorValue() {
        return mCorrectionFactorValue;
    }

    public String getCurrencyDescription() {
        return mCurrencyDescription;
    }

    public String getCurrencyValue() {
        return mCurrencyValue;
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

    public String getFuelTypeDescription() {
        return mFuelTypeDescription;
    }

    public int getFuelTypePosition() {
        return mFuelTypePosition;
    }

    public void setCorrectionFactorValue(float correctionFactorValue) {
        mCorrectionFactorValue = correctionFactorValue;
    }

    public void setCurrencyValue(String currencyValue) {
        this.mCurrencyValue = currencyValue;
    }

    public void setFuelPriceValue(float fuelPriceValue) {
        this.mFuelPriceValue = fuelPriceValue;
    }

    public void setFuelPriceValueEnding(String fuelPriceValueEnding) {
        this.mFuelPriceValueEnding = fuelPriceValueEnding;
    }

    /**
     * Replaces only the stored position, which getFuelTypePosition returns. The fuel type array is
     * left unchanged.
     */
    public void setFuelType(int fuelType) {
        this.mFuelTypePosition = fuelType;
    }

}
