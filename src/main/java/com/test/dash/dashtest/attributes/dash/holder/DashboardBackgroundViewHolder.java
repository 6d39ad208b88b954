/*
 * Card for the dashboard background colour. showDetails takes a DashboardBackgroundAttr, paints
 * the swatch, writes the colour as text, then attaches a colour picker click listener and a text
 * watcher.
 */
package com.test.dash.dashtest.attributes.dash.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.BaseDetailsViewHolder;
import com.test.dash.dashtest.attributes.dash.DashboardAttributes;
import com.test.dash.dashtest.attributes.dash.model.DashboardBackgroundAttr;

public class DashboardBackgroundViewHolder extends BaseDashboardDetailsViewHolder {

    /**
     * Model from the last showDetails call; the base class's setColorForView reads it through
     * getDashboardBackground.
     */
    private DashboardBackgroundAttr dashBackground;

    // views of dashboard background
    private View vDashBackgroundColor;
    private EditText etDashBackgroundColor;

    public DashboardBackgroundViewHolder(Context context, View view, DashboardAttributes dashboardAttributes) {
        super(context, view, dashboardAttributes);
        this.vDashBackgroundColor = view.findViewById(R.id.view_dash_background_color);
        this.etDashBackgroundColor = view.findViewById(R.id.et_dash_background_color);
    }

    public DashboardBackgroundAttr getDashboardBackground() {
        return dashBackground;
    }


    @Override
    public void showDetails(Object model) {
        // Any other model type throws ClassCastException.
        this.dashBackground = (DashboardBackgroundAttr) model;
        vDashBackgroundColor.setBackgroundColor(this.dashBackground.getBackgroundColor());
        // The text is set before this call adds its watcher below, so this setText is not seen by
        // that new watcher.
        etDashBackgroundColor.setText(getFormatColor(this.dashBackground.getBackgroundColor()));

        // The listener receives the colour value as it is at bind time, not a link to the model.
        vDashBackgroundColor.setOnClickListener(
                new BaseDetailsViewHolder.ColorListener(this.dashBackground.getBackgroundColor(), etDashBackgroundColor));
        etDashBackgroundColor.addTextChangedListener(new BaseDetailsViewHolder.ColorTextWatcher(vDashBackgroundColor, this));
    }
}
