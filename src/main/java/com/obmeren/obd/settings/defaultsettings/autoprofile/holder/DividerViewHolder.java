/*
 * Wraps a divider row's view as a RecyclerView holder, adding no behaviour.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerViewHolder extends RecyclerView.ViewHolder {

    public DividerViewHolder(View itemView) {
        super(itemView);
    }

}
