/*
 * Binds a progress-arc attribute object to a visibility checkbox, stroke-width and margin slider
 * pairs, and two color swatches with hex fields. One color is for the progress and one for its
 * background. showDetails stores the model, fills every control, then attaches listeners and
 * watchers built around this holder. Their callbacks land in setCheckedChange, setColorForView and
 * setProgressFromTextChanged. Each callback writes the change to both the shared GaugeAttributes
 * and the bound model. Unticking the checkbox disables the width and margin controls through
 * setAttrEnabled but leaves both color controls usable.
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
import com.test.dash.dashtest.attributes.gauge.model.GaugeProgressAttr;

public class ProgressDetailsViewHolder extends BaseGaugeDetailsViewHolder {
    private GaugeProgressAttr progressAttr;

    private CheckBox chProgressVisibility;

    private SeekBar sbStrokeWidth;
    private SeekBar sbProgressMargin;

    /**
     * The background and progress swatches; their distinct ids let setColorForView tell which
     * color a callback is for.
     */
    private final View vProgressBackgroundColor;
    private final View vProgressColor;

    private EditText etStrokeWidth;
    private EditText etProgressBackgroundColor;
    private EditText etProgressColor;
    private EditText etProgressMargin;

    public ProgressDetailsViewHolder(Context context, View view, GaugeAttributes gaugeAttributes) {
        super(context, view, gaugeAttributes);

        sbStrokeWidth = view.findViewById(R.id.sb_progress_width);
        sbProgressMargin = view.findViewById(R.id.sb_progress_margin);

        vProgressBackgroundColor = view.findViewById(R.id.view_progress_background_color);
        vProgressColor = view.findViewById(R.id.view_progress_color);

        etStrokeWidth = view.findViewById(R.id.et_progress_width);
        etProgressBackgroundColor = view.findViewById(R.id.et_progress_background_color);
        etProgressColor = view.findViewById(R.id.et_progress_color);
        etProgressMargin = view.findViewById(R.id.et_progress_margin);

        chProgressVisibility = view.findViewById(R.id.cb_progress_visibility);
    }

    public GaugeProgressAttr getProgress() {
        return progressAttr;
    }

    /**
     * The color swatches and color fields are left out, so colors can still be changed while the
     * arc is hidden.
     */
    public void setAttrEnabled(boolean enabled) {
        etStrokeWidth.setEnabled(enabled);
        sbStrokeWidth.setEnabled(enabled);
        etProgressMargin.setEnabled(enabled);
        sbProgressMargin.setEnabled(enabled);
    }

    @Override
    public void setCheckedChange(boolean isChecked, RecyclerView.ViewHolder holder, View view) {
        final ProgressDetailsViewHolder progressHolder = (ProgressDetailsViewHolder) holder;
        final GaugeProgressAttr progressAttr = progressHolder.getProgress();

        // isChecked is written to both objects before the width and margin controls are enabled or
        // disabled to match.
        mGaugeAttributes.isVisibleProgress(isChecked);
        progressAttr.isVisibleArcProgress(isChecked);

        progressHolder.setAttrEnabled(isChecked);
    }

    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder holder, View view) {
        GaugeProgressAttr progressAttr = ((ProgressDetailsViewHolder) holder).getProgress();

        int viewId = view.getId();
        // The view id picks the color. A color from the background swatch goes to both
        // setProgressBackgroundColor calls, and any other id is ignored.
        if (viewId == R.id.view_progress_background_color) {
            mGaugeAttributes.setProgressBackgroundColor(color);
            progressAttr.setProgressBackgroundColor(color);
        } else if (viewId == R.id.view_progress_color) {
            mGaugeAttributes.setProgressColor(color);
            progressAttr.setProgressColor(color);
        }
    }

    @Override
    public void setProgressFromTextChanged(float progress, RecyclerView.ViewHolder holder, SeekBar seekBar) {
        GaugeProgressAttr progressAttr = ((ProgressDetailsViewHolder) holder).getProgress();

        int seekBarId = seekBar.getId();
        // An unmatched SeekBar id writes nothing.
        if (seekBarId == R.id.sb_progress_width) {
            mGaugeAttributes.setProgressWidth(progress);
            progressAttr.setProgressWidth(progress);
        } else if (seekBarId == R.id.sb_progress_margin) {
            mGaugeAttributes.setProgressMargin(progress);
            progressAttr.setProgressMargin(progress);
        }
    }

    @Override
    public void showDetails(Object object) {
        progressAttr = (GaugeProgressAttr) object;
        // Cleared before any setText below, since setText fires attached watchers and old ones
        // would write the new display values back.
        removeTextWatchers();

        // Done before this bind attaches its OnCheckedChangeListener, so setAttrEnabled at the end
        // is what brings the controls in line with the stored flag.
        chProgressVisibility.setChecked(progressAttr.isVisibleArcProgress());

        final float progressWidthProgress = setSeekBarValues(sbStrokeWidth,
                progressAttr.getMaxProgressWidth(), progressAttr.getProgressWidth());
        final float progressMarginProgress = setSeekBarValues(sbProgressMargin,
                progressAttr.getMaxProgressMargin(), progressAttr.getProgressMargin());

        // Each swatch and its hex field are filled from the same model color, so they start out
        // matching.
        vProgressColor.setBackgroundColor(progressAttr.getProgressColor());
        vProgressBackgroundColor.setBackgroundColor(progressAttr.getProgressBackgroundColor());

        etStrokeWidth.setText(getFormatDecimalSize(progressAttr.getProgressWidth()));
        etProgressBackgroundColor.setText(getFormatColor(progressAttr.getProgressBackgroundColor()));
        etProgressColor.setText(getFormatColor(progressAttr.getProgressColor()));
        etProgressMargin.setText(getFormatDecimalSize(progressAttr.getProgressMargin()));

        sbStrokeWidth.setOnSeekBarChangeListener(
                new DetailsSeekBarListener(etStrokeWidth, progressWidthProgress));
        sbProgressMargin.setOnSeekBarChangeListener(
                new DetailsSeekBarListener(etProgressMargin, progressMarginProgress));

        // Each ColorListener gets the current color and the hex field of its own swatch. Each
        // ColorTextWatcher below gets that swatch back, so every color has its own pair.
        vProgressBackgroundColor.setOnClickListener(
                new ColorListener(
                        progressAttr.getProgressBackgroundColor(), etProgressBackgroundColor));
        vProgressColor.setOnClickListener(
                new ColorListener(progressAttr.getProgressColor(), etProgressColor));

        // Watchers attach after the fields hold their values, so the setText calls above cannot
        // trigger them.
        addTextWatcher(etStrokeWidth,
                new SizeTextWatcher(sbStrokeWidth, progressWidthProgress, this));
        addTextWatcher(etProgressBackgroundColor,
                new ColorTextWatcher(vProgressBackgroundColor, this));
        addTextWatcher(etProgressColor, new ColorTextWatcher(vProgressColor, this));
        addTextWatcher(etProgressMargin,
                new SizeTextWatcher(sbProgressMargin, progressMarginProgress, this));

        chProgressVisibility.setOnCheckedChangeListener(new OnVisibleCheckedChangeListener(this));

        // Runs last so the width and margin controls follow the visibility flag restored above.
        setAttrEnabled(progressAttr.isVisibleArcProgress());
    }
}
