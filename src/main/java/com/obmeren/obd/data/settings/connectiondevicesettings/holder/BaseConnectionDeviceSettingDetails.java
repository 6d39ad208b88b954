/*
 * Turns a click on an answer view into a callback: viewOnClick reads the Integer tag stored under
 * R.integer.view_btn and passes it with the view to sendViewTag, which subclasses implement.
 */
package com.obmeren.obd.data.settings.connectiondevicesettings.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.connectiondevicesettings.BaseDetailsViewHolder;

public abstract class BaseConnectionDeviceSettingDetails extends BaseDetailsViewHolder {

    public BaseConnectionDeviceSettingDetails(Context context, View view) {
        super(context, view);
    }

    protected abstract void sendViewTag(View view, int valueTag);

    @Override
    public void viewOnClick(RecyclerView.ViewHolder holder, View view) {

        Integer valueTag = null;

        try {
            // A view with no tag gives null and is skipped; a tag that is not an Integer throws
            // ClassCastException, which the empty catch swallows along with anything sendViewTag
            // throws.
            valueTag = (Integer) view.getTag(R.integer.view_btn);

            if (valueTag != null) {
                sendViewTag(view, valueTag);
            }
        } catch (Exception ignore) {
        }

    }

}
