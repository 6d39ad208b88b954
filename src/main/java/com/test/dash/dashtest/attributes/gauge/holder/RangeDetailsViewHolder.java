/*
 * Binds one gauge color range to a list row and writes edits back. showDetails fills the angle
 * seek bars and text fields from a GaugeRangeAttr, then attaches listeners that report through
 * setProgressFromTextChanged and setColorForView, which update the shared GaugeAttributes at the
 * range's position and the model together.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeRangeAttr;

public class RangeDetailsViewHolder extends BaseGaugeDetailsViewHolder {
    private SeekBar sbStartAngle;
    private SeekBar sbEndAngle;

    private EditText etStartAngle;
    private EditText etEndAngle;
    private EditText etRangeColor;

    private View vRangeColor;
    public View btnDeleteRange;
    /**
     * The item last bound by showDetails; null until the first bind, and read through getRange by
     * the callbacks.
     */
    private GaugeRangeAttr rangeAttr;

    public RangeDetailsViewHolder(Context context, View itemView, GaugeAttributes gaugeAttributes) {
        super(context, itemView, gaugeAttributes);
        sbStartAngle = itemView.findViewById(R.id.sb_start_angle);
        sbEndAngle = itemView.findViewById(R.id.sb_end_angle);
        vRangeColor = itemView.findViewById(R.id.view_range_color);
        etStartAngle = itemView.findViewById(R.id.et_start_angle);
        etEndAngle = itemView.findViewById(R.id.et_end_angle);
        etRangeColor = itemView.findViewById(R.id.et_range_color);
        btnDeleteRange = itemView.findViewById(R.id.btn_delete_range);
    }

    public GaugeRangeAttr getRange() {
        return rangeAttr;
    }

    /**
     * Uses the range of the holder passed in, not this one, and writes the color twice: into
     * GaugeAttributes at that range's position and into the GaugeRangeAttr, so a later rebind
     * shows the new color.
     */
    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder viewHolder, View view) {
        RangeDetailsViewHolder rangeDetailsViewHolder = (RangeDetailsViewHolder) viewHolder;
        GaugeRangeAttr rangeAttr = rangeDetailsViewHolder.getRange();
        mGaugeAttributes.setRangeColor(rangeAttr.getPosition(), color);
        rangeAttr.setRangeColor(color);
    }

    /**
     * Chooses the field by the seek bar's id: start or end angle each go to GaugeAttributes at the
     * range position and to the model; any other id changes nothing.
     */
    @Override
    public void setProgressFromTextChanged(float progress, RecyclerView.ViewHolder viewHolder, SeekBar seekBar) {
        RangeDetailsViewHolder rangeDetailsViewHolder = (RangeDetailsViewHolder) viewHolder;
        GaugeRangeAttr rangeAttr = rangeDetailsViewHolder.getRange();
        int id = seekBar.getId();
        if (id == R.id.sb_start_angle) {
            mGaugeAttributes.setRangeStartAngle(rangeAttr.getPosition(), progress);
            rangeAttr.setRangeStartAngle(progress);
        } else if (id == R.id.sb_end_angle) {
            mGaugeAttributes.setRangeEndAngle(rangeAttr.getPosition(), progress);
            rangeAttr.setRangeEndAngle(progress);
        }
    }

    @Override
    public void showDetails(Object item) {
        rangeAttr = (GaugeRangeAttr) item;
        // Runs before the setText calls below, and the new watchers are added only at the end, so
        // filling the fields from rangeAttr happens with none of this call's watchers attached.
        removeTextWatchers();
        // Both angle bars share the range's max and min bounds; the float returned here is passed
        // on to the seek bar listener and the text watcher for the same field.
        float startAngle = setSeekBarValues(sbStartAngle, rangeAttr.getRangeMaxAngle(), rangeAttr.getRangeMinAngle(), rangeAttr.getRangeStartAngle());
        float endAngle = setSeekBarValues(sbEndAngle, rangeAttr.getRangeMaxAngle(), rangeAttr.getRangeMinAngle(), rangeAttr.getRangeEndAngle());

        vRangeColor.setBackgroundColor(rangeAttr.getColor());
        etStartAngle.setText(getFormatDecimalSize(rangeAttr.getRangeStartAngle()));
        etEndAngle.setText(getFormatDecimalSize(rangeAttr.getRangeEndAngle()));
        etRangeColor.setText(getFormatColor(rangeAttr.getColor()));

        sbStartAngle.setOnSeekBarChangeListener(new DetailsSeekBarListener(etStartAngle, startAngle, rangeAttr.getRangeMinAngle()));
        sbEndAngle.setOnSeekBarChangeListener(new DetailsSeekBarListener(etEndAngle, endAngle, rangeAttr.getRangeMinAngle()));
        vRangeColor.setOnClickListener(new ColorListener(rangeAttr.getColor(), etRangeColor));

        addTextWatcher(etRangeColor, new ColorTextWatcher(vRangeColor, this));
        addTextWatcher(etStartAngle, new SizeTextWatcher(sbStartAngle, startAngle, rangeAttr.getRangeMinAngle(), this));
        addTextWatcher(etEndAngle, new SizeTextWatcher(sbEndAngle, endAngle, rangeAttr.getRangeMinAngle(), this));
    }
}
