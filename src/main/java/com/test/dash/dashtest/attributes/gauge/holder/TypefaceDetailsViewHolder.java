/*
 * Extends the font details row with a spinner for the progress value's font style. showDetails
 * lets the parent class bind its part first, then fills the spinner from the model's style list
 * and selects the stored position; a pick writes the chosen string to both GaugeAttributes and the
 * GaugeTypefaceAttr.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeTypefaceAttr;

public class TypefaceDetailsViewHolder extends FontDetailsViewHolder {
    private Spinner spProgressValueFontStyle;
    private GaugeTypefaceAttr typefaceAttr;

    public TypefaceDetailsViewHolder(Context context, View itemView, GaugeAttributes gaugeAttributes) {
        super(context, itemView, gaugeAttributes);
        spProgressValueFontStyle = itemView.findViewById(R.id.sp_progress_value_font_style);
    }

    public GaugeTypefaceAttr getTypeface() {
        return typefaceAttr;
    }

    /**
     * Reads the chosen text from the spinner's own adapter at position, so it matches whatever
     * list showDetails installed.
     */
    @Override
    public void setItemSelected(int position, RecyclerView.ViewHolder viewHolder, AdapterView<?> parent) {
        String selectedText = (String) parent.getItemAtPosition(position);
        GaugeTypefaceAttr typefaceAttr = ((TypefaceDetailsViewHolder) viewHolder).getTypeface();
        mGaugeAttributes.setProgressValueFontStyle(selectedText);
        typefaceAttr.setProgressValueFontStyle(selectedText);
    }

    @Override
    public void showDetails(Object item) {
        super.showDetails(item);
        typefaceAttr = (GaugeTypefaceAttr) item;
        ArrayAdapter<String> spinnerStyleAdapter = new ArrayAdapter<>(mContext, R.layout.item_spinner, typefaceAttr.getFontStyleList());
        spinnerStyleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spProgressValueFontStyle.setAdapter(spinnerStyleAdapter);
        spProgressValueFontStyle.setSelection(typefaceAttr.getProgressFontStylePosition());
        // Attached after setSelection, so it is not registered while the stored style position is
        // being applied.
        spProgressValueFontStyle.setOnItemSelectedListener(new DetailsSpinnerSelectedListener(this));
    }
}
