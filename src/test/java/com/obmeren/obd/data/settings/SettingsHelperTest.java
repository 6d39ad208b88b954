/*
 * Writes settings through SettingsHelper and straight into the default shared preferences, then
 * reads them back through the code that uses them. It covers the connection type and auto-connect
 * flags, the Wi-Fi address and port, the units UnitSettings reports to the command library, and
 * the date format. The defaults are asserted first, so the test needs fresh preferences: Bluetooth
 * is the default connection type and km/h the default speed.
 */
package com.obmeren.obd.data.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.obmeren.obd.obdcommands.utils.units.FlowRateUnit;
import com.obmeren.obd.obdcommands.utils.units.FuelConsumption;
import com.obmeren.obd.obdcommands.utils.units.Speed;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.obdcommands.utils.units.VolumeUnits;
import com.obmeren.obd.util.format.DateFormatterKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelperTest {

    @Test
    public void settingsAreReadBackByTheirUsers() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SettingsHelper.isSelectBluetoothConnectionType(context));
        assertEquals(Speed.KMH, UnitSettings.getSpeedUnit());

        SettingsHelper.setConnectionType(context, SettingsHelper.CONNECTION_TYPE_WIFI);
        SettingsHelper.setAutoConnection(context, true);
        // Unit choices are stored as the string form of the enum ordinal, and the date format
        // choice as the string "4". commit writes synchronously, so every read below sees the new
        // values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SettingsHelper.PREF_WIFI_IP_KEY, "127.0.0.1")
                .putString(SettingsHelper.PREF_WIFI_PORT_KEY, "35001")
                .putString(SettingsHelper.PREF_UNIT_SPEED, String.valueOf(Speed.MPH.ordinal()))
                .putString(SettingsHelper.PREF_UNIT_FUEL_CONSUMPTION, String.valueOf(FuelConsumption.MPG_EN.ordinal()))
                .putString(SettingsHelper.PREF_DATE_FORMAT, "4")
                .commit();

        assertFalse(SettingsHelper.isSelectBluetoothConnectionType(context));
        assertTrue(SettingsHelper.isAutoConnection(context));
        assertEquals("127.0.0.1:35001", SettingsHelper.getWifiIp(context) + ":" + SettingsHelper.getWifiPort(context));
        // The command library reads the chosen units through the application's delegate.
        assertEquals(Speed.MPH, UnitSettings.getSpeedUnit());
        // The single fuel-consumption choice MPG_EN also sets the trip fuel volume to GAL_EN and
        // the flow rate to gph_EN.
        assertEquals(VolumeUnits.GAL_EN, UnitSettings.getTripFuelConsumptionUnit());
        assertEquals(FlowRateUnit.gph_EN, UnitSettings.getFlowRateUnit());
        // GregorianCalendar months count from 0, so (2024, 2, 5) is 5 March and date format "4"
        // prints it as 2024-03-05.
        assertEquals("2024-03-05", DateFormatterKt.formatDate(new GregorianCalendar(2024, 2, 5).getTimeInMillis()));
    }
}
