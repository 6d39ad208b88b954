/*
 * Binds a labels attribute object to these controls: a visibility checkbox, scale and margin
 * slider pairs, a color swatch with a hex field, and an integer count field. showDetails stores
 * the model, fills every control, then attaches listeners that call back into the set methods
 * here. Each of those methods writes the change both to the shared GaugeAttributes and to the
 * bound model. The checkbox drives setAttrEnabled, which turns the scale, margin and count
 * controls on or off. The count has a floor from getMinLabelsCount: lower values are not stored,
 * and the focus listener corrects the text when the field is left.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeLabelsAttr;

public class LabelsDetailsViewHolder extends BaseGaugeDetailsViewHolder {
    private GaugeLabelsAttr labelsAttr;

    private CheckBox chLabelsVisibility;

    private SeekBar sbLabelsScale;
    private SeekBar sbLabelsMargin;

    /**
     * Color swatch whose background shows the labels color; clicks go to the ColorListener
     * attached in showDetails.
     */
    private final View vLabelsColor;

    private EditText etLabelsScale;
    private EditText etLabelsColor;
    private EditText etLabelsCount;
    private EditText etLabelsMargin;

    public LabelsDetailsViewHolder(Context context, View view, GaugeAttributes gaugeAttributes) {
        super(context, view, gaugeAttributes);

        sbLabelsScale = view.findViewById(R.id.sb_labels_scale);
        sbLabelsMargin = view.findViewById(R.id.sb_labels_margin);

        vLabelsColor = view.findViewById(R.id.view_labels_color);

        etLabelsScale = view.findViewById(R.id.et_labels_scale);
        etLabelsColor = view.findViewById(R.id.et_labels_color);
        etLabelsCount = view.findViewById(R.id.et_labels_count);
        etLabelsMargin = view.findViewById(R.id.et_labels_margin);

        chLabelsVisibility = view.findViewById(R.id.cb_labels_visibility);
    }

    public GaugeLabelsAttr getLabels() {
        return labelsAttr;
    }

    /**
     * Leaves the color swatch and color field enabled, so the color stays editable while labels
     * are hidden.
     */
    public void setAttrEnabled(boolean enabled) {
        etLabelsScale.setEnabled(enabled);
        sbLabelsScale.setEnabled(enabled);
        etLabelsMargin.setEnabled(enabled);
        sbLabelsMargin.setEnabled(enabled);
        etLabelsCount.setEnabled(enabled);
    }

    /**
     * Resets the count field to the stored count; used when the field is left empty or holds no
     * whole number.
     */
    public void setAttrValue() {
        etLabelsCount.setText(String.valueOf(labelsAttr.getLabelsCount()));
    }

    @Override
    public void setCheckedChange(boolean isChecked, RecyclerView.ViewHolder holder, View view) {
        final LabelsDetailsViewHolder labelsHolder = (LabelsDetailsViewHolder) holder;
        final GaugeLabelsAttr labelsAttr = labelsHolder.getLabels();

        // Both the shared attributes and the model get the new visibility before the controls are
        // enabled or disabled to match it.
        mGaugeAttributes.isVisibleLabels(isChecked);
        labelsAttr.isVisibleLabels(isChecked);
        labelsHolder.setAttrEnabled(isChecked);
    }

    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder holder, View view) {
        // Only one color view exists in this holder, so the view argument is not checked.
        GaugeLabelsAttr labelsAttr = ((LabelsDetailsViewHolder) holder).getLabels();

        mGaugeAttributes.setLabelsColor(color);
        labelsAttr.setLabelsColor(color);
    }

    @Override
    public void setProgressFromTextChanged(float progress, RecyclerView.ViewHolder holder, SeekBar seekBar) {
        GaugeLabelsAttr labelsAttr = ((LabelsDetailsViewHolder) holder).getLabels();

        int seekBarId = seekBar.getId();
        if (seekBarId == R.id.sb_labels_scale) {
            mGaugeAttributes.setLabelsScale(progress);
            labelsAttr.setLabelsScale(progress);
        } else if (seekBarId == R.id.sb_labels_margin) {
            mGaugeAttributes.setLabelsMargin(progress);
            labelsAttr.setLabelsMargin(progress);
        }
    }

    @Override
    public void setValueFromTextWatcher(int progress, RecyclerView.ViewHolder holder, EditText editText) {
        final GaugeLabelsAttr labelsAttr = ((LabelsDetailsViewHolder) holder).getLabels();

        if (editText.getId() == R.id.et_labels_count) {
            // Counts below the minimum are dropped. With a minimum of 2, typing 1 leaves the
            // stored count at its old value until the focus listener rewrites the text.
            if (progress >= labelsAttr.getMinLabelsCount()) {
                mGaugeAttributes.setLabelsCount(progress);
                labelsAttr.setLabelsCount(progress);
            }
        }
    }

    @Override
    public void showDetails(Object object) {
        labelsAttr = (GaugeLabelsAttr) object;
        removeTextWatchers();

        final int minLabelsCount = labelsAttr.getMinLabelsCount();
        // The hint shows the floor while the field is empty.
        etLabelsCount.setHint("min " + minLabelsCount);

        // Set before this bind's OnCheckedChangeListener is attached further down, so restoring
        // the saved state does not go through it.
        chLabelsVisibility.setChecked(labelsAttr.isVisibleLabels());

        final float labelsScaleProgress = setSeekBarValues(sbLabelsScale,
                labelsAttr.getMaxLabelsScale(), labelsAttr.getLabelsScale());
        final float labelsMarginProgress = setSeekBarValues(sbLabelsMargin,
                labelsAttr.getMaxLabelsLine(), labelsAttr.getLabelsMargin());

        vLabelsColor.setBackgroundColor(labelsAttr.getLabelsColor());

        etLabelsScale.setText(getFormatDecimalSize(labelsAttr.getLabelsScale()));
        etLabelsColor.setText(getFormatColor(labelsAttr.getLabelsColor()));
        etLabelsCount.setText(String.valueOf(labelsAttr.getLabelsCount()));
        etLabelsMargin.setText(getFormatDecimalSize(labelsAttr.getLabelsMargin()));

        sbLabelsScale.setOnSeekBarChangeListener(new DetailsSeekBarListener(etLabelsScale, labelsScaleProgress));
        sbLabelsMargin.setOnSeekBarChangeListener(new DetailsSeekBarListener(etLabelsMargin, labelsMarginProgress));

        // The listener gets the color as it is now, taken once at bind time.
        vLabelsColor.setOnClickListener(new ColorListener(labelsAttr.getLabelsColor(), etLabelsColor));

        addTextWatcher(etLabelsScale, new SizeTextWatcher(sbLabelsScale, labelsScaleProgress, this));
        addTextWatcher(etLabelsColor, new ColorTextWatcher(vLabelsColor, this));
        addTextWatcher(etLabelsCount, new ValueTextWatcher(etLabelsCount, this));
        // On losing focus, restore the stored count if empty or not a whole number, or clamp it
        // to the minimum
        etLabelsCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String val = etLabelsCount.getText().toString();
                if (!hasFocus && val.isEmpty()) {
                    setAttrValue();
                } else {
                    try {
                        // Short-circuit evaluation means Integer.valueOf runs only when focus is
                        // lost, so the catch also applies only then. For example, with minimum 3,
                        // text 1 becomes 3, while text abc falls back to the stored count.
                        if (!hasFocus && Integer.valueOf(val) < minLabelsCount) {
                            etLabelsCount.setText(String.valueOf(minLabelsCount));
                        }
                    } catch (NumberFormatException e) {
                        setAttrValue();
                    }
                }

            }
        });
        addTextWatcher(etLabelsMargin, new SizeTextWatcher(sbLabelsMargin, labelsMarginProgress, this));

        chLabelsVisibility.setOnCheckedChangeListener(new OnVisibleCheckedChangeListener(this));

        // Runs last so that the enabled state matches the visibility just shown, since setChecked
        // above ran before this bind's listener existed.
        setAttrEnabled(labelsAttr.isVisibleLabels());
    }
}
