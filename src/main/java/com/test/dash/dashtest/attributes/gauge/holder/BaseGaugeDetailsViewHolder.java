/*
 * Abstract base for gauge detail rows. It keeps the GaugeAttributes shared across rows and gives
 * every input callback an empty body, so a subclass overrides only the callbacks its widgets use.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.attributes.BaseDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;

public abstract class BaseGaugeDetailsViewHolder extends BaseDetailsViewHolder {

    /**
     * Shared gauge settings; final and set once by the constructor.
     */
    final GaugeAttributes mGaugeAttributes;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    BaseGaugeDetailsViewHolder(Context context, View view, GaugeAttributes attributes) {
        super(context, view);
        this.mGaugeAttributes = attributes;
    }

    /**
     * Stays empty for BackgroundDetailsViewHolder, which does not override it.
     */
    @Override
    public void setValueFromTextWatcher(int s, RecyclerView.ViewHolder holder, EditText editText) {

    }

    @Override
    public void setItemSelected(int selectedItem, RecyclerView.ViewHolder holder, AdapterView<?> adapterView) {

    }

    @Override
    public void setCheckedChange(boolean isChecked, RecyclerView.ViewHolder holder, View buttonView) {

    }

    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder holder, View view) {

    }

    @Override
    public void setProgressFromTextChanged(float s, RecyclerView.ViewHolder holder, SeekBar seekBar) {

    }
}
