/*
 * Shows a read-only description line in the gauge style list. showDetails turns the model's value
 * into text with String.valueOf and sets it on the single TextView.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.model.DescriptionAttr;

public class DescriptionViewHolder extends RecyclerView.ViewHolder {
    private TextView mDescription;

    public DescriptionViewHolder(View v) {
        super(v);
        mDescription = v.findViewById(R.id.tv_description);
    }

    public void showDetails(DescriptionAttr descriptionAttr) {
        String description = String.valueOf(descriptionAttr.getDescription());
        mDescription.setText(description);
    }
}
