/*
 * Gives every unit lookup in the package one global source for the user's chosen units. A single
 * static delegate, installed with setDelegate, answers each getter. While it is null, each getter
 * returns the default unit of its quantity, which is the same unit the conversions treat as their
 * base. Because the delegate is static, installing one changes the results of all later
 * conversions at once.
 */
package com.obmeren.obd.obdcommands.utils.units;

public final class UnitSettings {

    public interface UnitSettingsDelegate {
        Distance getDistanceUnit();
        FlowRateUnit getFlowRateUnit();
        FuelConsumption getFuelConsumptionUnit();
        MAF getMAFUnit();
        MassFlowRate getMassFlowRateUnit();
        PressureUnits getPressureUnit();
        Speed getSpeedUnit();
        Temperature getTemperatureUnit();
        TorqueUnit getTorqueUnit();
        VolumeUnits getTripFuelConsumptionUnit();
    }

    /**
     * Shared by all callers; it is null until setDelegate is called, and passing null restores the
     * defaults.
     */
    private static UnitSettingsDelegate delegate;

    public static void setDelegate(UnitSettingsDelegate delegate) {
        UnitSettings.delegate = delegate;
    }

    public static Distance getDistanceUnit() {
        // The delegate's answer is returned as is, so a delegate that returns null passes null on
        // to callers.
        return delegate == null ? Distance.KM : delegate.getDistanceUnit();
    }

    public static FlowRateUnit getFlowRateUnit() {
        return delegate == null ? FlowRateUnit.lh : delegate.getFlowRateUnit();
    }

    public static FuelConsumption getFuelConsumptionUnit() {
        return delegate == null ? FuelConsumption.L_PER_KM : delegate.getFuelConsumptionUnit();
    }

    public static MAF getMAFUnit() {
        return delegate == null ? MAF.GS : delegate.getMAFUnit();
    }

    public static MassFlowRate getMassFlowRateUnit() {
        return delegate == null ? MassFlowRate.gsecond : delegate.getMassFlowRateUnit();
    }

    public static PressureUnits getPressureUnit() {
        return delegate == null ? PressureUnits.Pa : delegate.getPressureUnit();
    }

    public static Speed getSpeedUnit() {
        return delegate == null ? Speed.KMH : delegate.getSpeedUnit();
    }

    public static Temperature getTemperatureUnit() {
        return delegate == null ? Temperature.CELSIUS : delegate.getTemperatureUnit();
    }

    public static TorqueUnit getTorqueUnit() {
        return delegate == null ? TorqueUnit.NM : delegate.getTorqueUnit();
    }

    public static VolumeUnits getTripFuelConsumptionUnit() {
        return delegate == null ? VolumeUnits.L : delegate.getTripFuelConsumptionUnit();
    }
}
