/*
 * Mutable settings for a gauge background made of four layers: a solid display color, a
 * three-color radial gradient, a two-color linear gradient with an angle, and a two-color sweep
 * gradient with an angle. Each layer has its own visibility flag, and the flags are independent,
 * so any number of layers can be on at once. The constructor sets all fourteen values in that
 * layer order. After that, each value can change through a setter or through an isVisible overload
 * that takes a boolean. The fixed angle bounds 0 and 360 are exposed to callers, but the angle
 * setters store values unchecked.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeBackgroundAttr {

    /**
     * These are instance fields rather than static ones, so each object carries its own copy;
     * getMaxAngle and getMinAngle return them as 360 and 0.
     */
    private final int MAX_ANGLE = 360;
    private final int MIN_ANGLE = 0;

    private boolean mDisplayBackgroundVisibility;
    private int mDisplayBackgroundColor;

    /**
     * The radial layer uses three colors while the linear and sweep layers use two, so only the
     * radial layer has a third-color field and accessor pair.
     */
    private boolean mRadialGradientBackgroundVisibility;
    private int mRadialGradientBackgroundFirstColor;
    private int mRadialGradientBackgroundSecondColor;
    private int mRadialGradientBackgroundThirdColor;

    private boolean mLinearGradientBackgroundVisibility;
    private int mLinearGradientBackgroundFirstColor;
    private int mLinearGradientBackgroundSecondColor;
    /**
     * The angle is kept as a float so fractional degrees survive; nothing clamps it to the 0 to
     * 360 range returned by getMinAngle and getMaxAngle, so a value of 450 stays 450.
     */
    private float mLinearGradientBackgroundAngle;

    private boolean mSweepGradientBackgroundVisibility;
    private int mSweepGradientBackgroundFirstColor;
    private int mSweepGradientBackgroundSecondColor;
    private float mSweepGradientBackgroundAngle;

    /**
     * Arguments come grouped by layer, with visibility first, then colors, then angle. Swapping
     * two int color arguments still compiles but puts a color in the wrong layer.
     */
    public GaugeBackgroundAttr(boolean dispBgVis, int dispBgColor,
                               boolean radBgVis, int radBgfirstColor, int radBgSecondColor, int radBgThirdColor,
                               boolean linBgVis, int linBgfirstColor, int linBgSecondColor, float linBgGradientAngle,
                               boolean sweepBgVis, int sweepBgfirstColor, int sweepBgSecondColor, float sweepBgGradientAngle) {
        this.mDisplayBackgroundVisibility = dispBgVis;
        this.mDisplayBackgroundColor = dispBgColor;
        this.mRadialGradientBackgroundVisibility = radBgVis;
        this.mRadialGradientBackgroundFirstColor = radBgfirstColor;
        this.mRadialGradientBackgroundSecondColor = radBgSecondColor;
        this.mRadialGradientBackgroundThirdColor = radBgThirdColor;
        this.mLinearGradientBackgroundVisibility = linBgVis;
        this.mLinearGradientBackgroundFirstColor = linBgfirstColor;
        this.mLinearGradientBackgroundSecondColor = linBgSecondColor;
        this.mLinearGradientBackgroundAngle = linBgGradientAngle;
        this.mSweepGradientBackgroundVisibility = sweepBgVis;
        this.mSweepGradientBackgroundFirstColor = sweepBgfirstColor;
        this.mSweepGradientBackgroundSecondColor = sweepBgSecondColor;
        this.mSweepGradientBackgroundAngle = sweepBgGradientAngle;
    }

    public int getDisplayBackgroundColor() {
        return mDisplayBackgroundColor;
    }

    public float getLinearGradientBackgroundAngle() {
        return mLinearGradientBackgroundAngle;
    }

    public int getLinearGradientBackgroundFirstColor() {
        return mLinearGradientBackgroundFirstColor;
    }

    public int getLinearGradientBackgroundSecondColor() {
        return mLinearGradientBackgroundSecondColor;
    }

    /**
     * Returns the fixed bound 360 for angle controls, the same value for every instance.
     */
    public int getMaxAngle() {
        return MAX_ANGLE;
    }

    public int getMinAngle() {
        return MIN_ANGLE;
    }

    public int getRadialGradientBackgroundFirstColor() {
        return mRadialGradientBackgroundFirstColor;
    }

    public int getRadialGradientBackgroundSecondColor() {
        return mRadialGradientBackgroundSecondColor;
    }

    public int getRadialGradientBackgroundThirdColor() {
        return mRadialGradientBackgroundThirdColor;
    }

    public float getSweepGradientBackgroundAngle() {
        return mSweepGradientBackgroundAngle;
    }

    public int getSweepGradientBackgroundFirstColor() {
        return mSweepGradientBackgroundFirstColor;
    }

    public int getSweepGradientBackgroundSecondColor() {
        return mSweepGradientBackgroundSecondColor;
    }

    /**
     * This overload writes the display layer flag, and the no-argument form reads it back; the
     * other three layers follow the same pair pattern.
     */
    public void isVisibleDisplayBackground(boolean dispBgVis) {
        this.mDisplayBackgroundVisibility = dispBgVis;
    }

    public boolean isVisibleDisplayBackground() {
        return mDisplayBackgroundVisibility;
    }

    public void isVisibleLinearGradientBackground(boolean linBgVis) {
        this.mLinearGradientBackgroundVisibility = linBgVis;
    }

    public boolean isVisibleLinearGradientBackground() {
        return mLinearGradientBackgroundVisibility;
    }

    public void isVisibleRadialGradientBackground(boolean radBgVis) {
        this.mRadialGradientBackgroundVisibility = radBgVis;
    }

    public boolean isVisibleRadialGradientBackground() {
        return mRadialGradientBackgroundVisibility;
    }

    public void isVisibleSweepGradientBackground(boolean sweepBgVis) {
        this.mSweepGradientBackgroundVisibility = sweepBgVis;
    }

    public boolean isVisibleSweepGradientBackground() {
        return mSweepGradientBackgroundVisibility;
    }

    public void setDisplayBackgroundColor(int dispBgColor) {
        this.mDisplayBackgroundColor = dispBgColor;
    }

    /**
     * Stores the linear angle as given, so a value such as -30 or 720 is kept rather than wrapped
     * into 0 to 360.
     */
    public void setLinearGradientBackgroundAngle(float angle) {
        this.mLinearGradientBackgroundAngle = angle;
    }

    public void setLinearGradientBackgroundFirstColor(int firstColor) {
        this.mLinearGradientBackgroundFirstColor = firstColor;
    }

    public void setLinearGradientBackgroundSecondColor(int secondColor) {
        this.mLinearGradientBackgroundSecondColor = secondColor;
    }

    public void setRadialGradientBackgroundFirstColor(int firstColor) {
        this.mRadialGradientBackgroundFirstColor = firstColor;
    }

    public void setRadialGradientBackgroundSecondColor(int secondColor) {
        this.mRadialGradientBackgroundSecondColor = secondColor;
    }

    public void setRadialGradientBackgroundThirdColor(int thirdColor) {
        this.mRadialGradientBackgroundThirdColor = thirdColor;
    }

    /**
     * Works like the linear angle setter: the sweep angle is neither wrapped nor clamped.
     */
    public void setSweepGradientBackgroundAngle(float gradientAngle) {
        this.mSweepGradientBackgroundAngle = gradientAngle;
    }

    public void setSweepGradientBackgroundFirstColor(int firstColor) {
        this.mSweepGradientBackgroundFirstColor = firstColor;
    }

    public void setSweepGradientBackgroundSecondColor(int secondColor) {
        this.mSweepGradientBackgroundSecondColor = secondColor;
    }

}
