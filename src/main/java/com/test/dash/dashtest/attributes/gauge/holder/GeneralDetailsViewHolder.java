/*
 * Binds a general gauge attribute object to three slider-plus-text-field pairs: progress margin,
 * start angle and end angle. showDetails must run first. It stores the model that getGeneral
 * returns and links each SeekBar with its EditText through listeners and watchers built with this
 * holder. When an edit comes back through setProgressFromTextChanged, the SeekBar id picks which
 * value changes. The new value is written both to the shared GaugeAttributes given at construction
 * and to the bound model, so the two stay in step.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeGeneralAttr;

public class GeneralDetailsViewHolder extends BaseGaugeDetailsViewHolder {
    /**
     * Set only by showDetails, so it is null until the first bind and the callbacks below depend
     * on showDetails having run.
     */
    private GaugeGeneralAttr generalAttr;

    private SeekBar sbProgressMargin;
    private SeekBar sbStartAngle;
    private SeekBar sbEndAngle;

    private EditText etProgressMargin;
    private EditText etStartAngle;
    private EditText etEndAngle;

    public GeneralDetailsViewHolder(Context context, View view, GaugeAttributes gaugeAttributes) {
        super(context, view, gaugeAttributes);

        sbProgressMargin = view.findViewById(R.id.sb_progress_margin);
        sbStartAngle = view.findViewById(R.id.sb_start_angle);
        sbEndAngle = view.findViewById(R.id.sb_end_angle);

        etProgressMargin = view.findViewById(R.id.et_progress_margin);
        etStartAngle = view.findViewById(R.id.et_start_angle);
        etEndAngle = view.findViewById(R.id.et_end_angle);
    }

    public GaugeGeneralAttr getGeneral() {
        return generalAttr;
    }

    @Override
    public void setProgressFromTextChanged(float progress, RecyclerView.ViewHolder holder, SeekBar seekBar) {
        // Reads the model from the holder argument, which must be a GeneralDetailsViewHolder or
        // the cast throws ClassCastException.
        GaugeGeneralAttr generalAttr = ((GeneralDetailsViewHolder) holder).getGeneral();

        int seekBarId = seekBar.getId();
        // A SeekBar whose id matches none of the three branches is ignored, and nothing is
        // written.
        if (seekBarId == R.id.sb_progress_margin) {
            mGaugeAttributes.setProgressPadding(progress);
            generalAttr.setProgressPadding(progress);
        } else if (seekBarId == R.id.sb_start_angle) {
            mGaugeAttributes.setStartAngle(progress);
            generalAttr.setStartAngle(progress);
        } else if (seekBarId == R.id.sb_end_angle) {
            mGaugeAttributes.setEndAngle(progress);
            generalAttr.setEndAngle(progress);
        }

    }

    @Override
    public void showDetails(Object object) {
        generalAttr = (GaugeGeneralAttr) object;
        // Runs before the setText calls below because setText fires any attached TextWatcher.
        // Watchers left from an earlier bind would otherwise write the new display values back
        // into the attributes.
        removeTextWatchers();

        final float progressMarginProgress = setSeekBarValues(sbProgressMargin,
                generalAttr.getMaxBorderPadding(), generalAttr.getProgressPadding());
        // Unlike the margin, both angles also pass the minimum angle, and the same minimum is
        // passed on to their listeners and watchers below.
        final float startAngleProgress = setSeekBarValues(sbStartAngle,
                generalAttr.getMaxAngle(), generalAttr.getMinAngle(), generalAttr.getStartAngle());
        final float endAngleProgress = setSeekBarValues(sbEndAngle,
                generalAttr.getMaxAngle(), generalAttr.getMinAngle(), generalAttr.getEndAngle());

        etProgressMargin.setText(getFormatDecimalSize(generalAttr.getProgressPadding()));
        etStartAngle.setText(getFormatDecimalSize(generalAttr.getStartAngle()));
        etEndAngle.setText(getFormatDecimalSize(generalAttr.getEndAngle()));

        sbProgressMargin.setOnSeekBarChangeListener(
                new DetailsSeekBarListener(etProgressMargin, progressMarginProgress));
        sbStartAngle.setOnSeekBarChangeListener(
                new DetailsSeekBarListener(etStartAngle, startAngleProgress, generalAttr.getMinAngle()));
        sbEndAngle.setOnSeekBarChangeListener(
                new DetailsSeekBarListener(etEndAngle, endAngleProgress, generalAttr.getMinAngle()));

        // Watchers are attached only after the fields are filled, so the setText calls above
        // cannot trigger them. Each watcher gets the same float that its SeekBar's listener
        // received.
        addTextWatcher(etProgressMargin,
                new SizeTextWatcher(sbProgressMargin, progressMarginProgress, this));
        addTextWatcher(etStartAngle,
                new SizeTextWatcher(sbStartAngle, startAngleProgress, generalAttr.getMinAngle(), this));
        addTextWatcher(etEndAngle,
                new SizeTextWatcher(sbEndAngle, endAngleProgress, generalAttr.getMinAngle(), this));
    }
}
