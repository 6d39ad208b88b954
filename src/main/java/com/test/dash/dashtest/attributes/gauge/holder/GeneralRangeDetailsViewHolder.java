/*
 * Binds a range attribute object to two slider-plus-text-field pairs, range margin and range
 * width. showDetails stores the model and connects each SeekBar with its EditText. Edits come back
 * through setProgressFromTextChanged, which picks the value by SeekBar id and writes it to both
 * the shared GaugeAttributes and the bound model.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeGeneralRangeAttr;

public class GeneralRangeDetailsViewHolder extends BaseGaugeDetailsViewHolder {
    private GaugeGeneralRangeAttr rangeAttr;

    private SeekBar sbRangeMargin;
    private SeekBar sbRangeWidth;

    private EditText etRangeMargin;
    private EditText etRangeWidth;

    public GeneralRangeDetailsViewHolder(Context context, View view, GaugeAttributes gaugeAttributes) {
        super(context, view, gaugeAttributes);

        sbRangeMargin = view.findViewById(R.id.sb_range_margin);
        sbRangeWidth = view.findViewById(R.id.sb_range_width);

        etRangeMargin = view.findViewById(R.id.et_range_margin);
        etRangeWidth = view.findViewById(R.id.et_range_width);
    }

    public GaugeGeneralRangeAttr getRange() {
        return rangeAttr;
    }

    @Override
    public void setProgressFromTextChanged(float progress, RecyclerView.ViewHolder holder, SeekBar seekBar) {
        // The holder argument is cast, so it must be a GeneralRangeDetailsViewHolder, and its
        // model is null until showDetails has run on it.
        GaugeGeneralRangeAttr rangeAttr = ((GeneralRangeDetailsViewHolder) holder).getRange();

        int seekBarId = seekBar.getId();
        // Only the two range SeekBar ids are handled; any other id leaves both objects unchanged.
        if (seekBarId == R.id.sb_range_margin) {
            mGaugeAttributes.setRangeMargin(progress);
            rangeAttr.setRangeMargin(progress);
        } else if (seekBarId == R.id.sb_range_width) {
            mGaugeAttributes.setRangeWidth(progress);
            rangeAttr.setRangeWidth(progress);
        }

    }

    @Override
    public void showDetails(Object object) {
        rangeAttr = (GaugeGeneralRangeAttr) object;
        // Cleared before the fields are filled, since setText would otherwise fire watchers from a
        // previous bind and write the values straight back.
        removeTextWatchers();

        // Each returned float goes to both the SeekBar listener and the text watcher of the same
        // pair, so both directions of editing share it.
        final float rangeMarginProgress = setSeekBarValues(sbRangeMargin,
                rangeAttr.getMaxRangeMargin(), rangeAttr.getRangeMargin());
        final float rangeWidthProgress = setSeekBarValues(sbRangeWidth,
                rangeAttr.getMaxRangeWidth(), rangeAttr.getRangeWidth());

        etRangeMargin.setText(getFormatDecimalSize(rangeAttr.getRangeMargin()));
        etRangeWidth.setText(getFormatDecimalSize(rangeAttr.getRangeWidth()));

        sbRangeMargin.setOnSeekBarChangeListener(new DetailsSeekBarListener(etRangeMargin, rangeMarginProgress));
        sbRangeWidth.setOnSeekBarChangeListener(new DetailsSeekBarListener(etRangeWidth, rangeWidthProgress));

        // Attached after the setText calls above, so filling the fields cannot reach these
        // watchers.
        addTextWatcher(etRangeMargin,
                new SizeTextWatcher(sbRangeMargin, rangeMarginProgress, this));
        addTextWatcher(etRangeWidth,
                new SizeTextWatcher(sbRangeWidth, rangeWidthProgress, this));
    }
}
