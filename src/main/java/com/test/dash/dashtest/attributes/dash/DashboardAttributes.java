/*
 * Gives dashboard style code read and write access to the dashboard background colour. The colour
 * lives only in the Settings singleton, looked up again with mContext on every call, and this
 * object holds no colour itself.
 */
package com.test.dash.dashtest.attributes.dash;

import android.content.Context;

import com.test.dash.dashtest.Settings;

public class DashboardAttributes {

    private final Context mContext;

    public DashboardAttributes(Context context) {
        this.mContext = context;
    }

    public int getBackgroundColor() {
        return Settings.getInstance(mContext).getDashboardStyleAttrBackground();
    }

    public void setBackgroundColor(int backgroundColor) {
        Settings.getInstance(mContext).setDashboardStyleAttrBackground(backgroundColor);
    }

}
