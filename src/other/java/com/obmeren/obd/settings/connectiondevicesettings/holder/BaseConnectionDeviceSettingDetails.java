/*
 * Turns a click on an answer button into a call to sendViewTag with the integer key stored on the
 * button, for subclasses to handle.
 */
package com.obmeren.obd.settings.connectiondevicesettings.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.settings.connectiondevicesettings.BaseDetailsViewHolder;

public abstract class BaseConnectionDeviceSettingDetails extends BaseDetailsViewHolder {
    public BaseConnectionDeviceSettingDetails(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder viewHolder, View v) {
        try {
            // The tag under R.integer.view_btn holds the answer key set when the button was built.
            // If it is missing, unboxing null throws, the catch swallows it, and the click is
            // ignored.
            int position = (int) v.getTag(R.integer.view_btn);
            sendViewTag(v, position);
        } catch (Exception ignore) {
        }
    }

    protected abstract void sendViewTag(View v, int position);
}
