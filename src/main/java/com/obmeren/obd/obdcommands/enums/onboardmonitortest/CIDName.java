/*
 * Gives the single component-ID category a display label, which getName reads from the Android
 * string resource through the supplied Context.
 */
package com.obmeren.obd.obdcommands.enums.onboardmonitortest;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum CIDName {
    MANUFACTURER_DEFINED(R.string.vehicle_manufacturer_defined_component_id);

    private final int nameRes;

    CIDName(int nameRes) {
        this.nameRes = nameRes;
    }

    public String getName(Context context) {
        return context.getString(nameRes);
    }

}
