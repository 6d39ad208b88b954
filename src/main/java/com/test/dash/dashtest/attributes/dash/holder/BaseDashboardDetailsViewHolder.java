/*
 * Base for dashboard detail holders: it keeps the DashboardAttributes handed over by the adapter
 * and answers the input callbacks declared by BaseDetailsViewHolder. Of those callbacks, only the
 * colour one does anything here.
 */
package com.test.dash.dashtest.attributes.dash.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.BaseDetailsViewHolder;
import com.test.dash.dashtest.attributes.dash.DashboardAttributes;
import com.test.dash.dashtest.attributes.dash.model.DashboardBackgroundAttr;

public abstract class BaseDashboardDetailsViewHolder extends BaseDetailsViewHolder {

    final DashboardAttributes mDashboardAttributes;
    BaseDashboardDetailsViewHolder(Context context, View view, DashboardAttributes dashboardAttributes) {
        super(context, view);
        this.mDashboardAttributes = dashboardAttributes;
    }

    /**
     * The text, seek bar, checkbox and spinner callbacks are no-ops for dashboard cards.
     */
    @Override
    public void setValueFromTextWatcher(int value, RecyclerView.ViewHolder viewHolder, EditText editText) {

    }

    @Override
    public void setProgressFromTextChanged(float value, RecyclerView.ViewHolder viewHolder, SeekBar seekBar) {

    }

    @Override
    public void setCheckedChange(boolean isChecked, RecyclerView.ViewHolder viewHolder, View view) {

    }

    @Override
    public void setItemSelected(int index, RecyclerView.ViewHolder viewHolder, AdapterView<?> parent) {

    }

    /**
     * Acts only when given a DashboardBackgroundViewHolder and the background swatch view. The
     * colour is saved to Settings through mDashboardAttributes and also stored in the bound model,
     * so a later rebind shows it.
     */
    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder viewHolder, View view) {
        if (viewHolder instanceof DashboardBackgroundViewHolder) {
            DashboardBackgroundViewHolder backgroundViewHolder = (DashboardBackgroundViewHolder) viewHolder;
            // Null until that holder's showDetails has run, so the holder must be bound before a
            // colour arrives.
            DashboardBackgroundAttr dashBackground = backgroundViewHolder.getDashboardBackground();
            int id = view.getId();
            if (id == R.id.view_dash_background_color) {
                mDashboardAttributes.setBackgroundColor(color);
                dashBackground.setBackgroundColor(color);
            }
        }
    }
}
