/*
 * Binds one gauge arrow's settings to an editing row and writes each edit back to the gauge.
 * showDetails takes a GaugeArrowAttr, fills the checkbox, the four size seek bars and text fields,
 * and the two colour swatches and text fields. It then attaches listeners and text watchers built
 * by BaseDetailsViewHolder, passing this holder to the watchers and the checkbox listener. The
 * callback methods copy each new value into both the shared mGaugeAttributes and the holder's
 * arrowAttr, so the two stay in step. They read arrowAttr from the holder they are given, so
 * showDetails must have run on that holder first.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.BaseDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeArrowAttr;

public class ArrowDetailsViewHolder extends BaseGaugeDetailsViewHolder {

    private final View vArrowLeftColor;
    private final View vArrowRightColor;
    private EditText etArrowFrontWidth;
    private EditText etArrowBehindWidth;
    private EditText etArrowPointerLength;
    private EditText etArrowWidth;
    private EditText etArrowLeftColor;
    private EditText etArrowRightColor;
    private SeekBar sbArrowFrontSize;
    private SeekBar sbArrowBehindSize;
    private SeekBar sbArrowPointerLength;
    private SeekBar sbArrowWidth;

    private CheckBox chArrowVisibility;

    /**
     * Arrow model currently bound to this row. It is null until showDetails runs, and it is
     * replaced on each bind.
     */
    private GaugeArrowAttr arrowAttr;


    /**
     * Only looks up the child views of itemView. Values and listeners are attached later, in
     * showDetails.
     */
    public ArrowDetailsViewHolder(Context context, View itemView, GaugeAttributes gaugeAttributes) {
        super(context, itemView, gaugeAttributes);

        sbArrowFrontSize = itemView.findViewById(R.id.sb_arrow_front_size);
        sbArrowBehindSize = itemView.findViewById(R.id.sb_arrow_behind_size);
        sbArrowPointerLength = itemView.findViewById(R.id.sb_arrow_pointer_length);
        sbArrowWidth = itemView.findViewById(R.id.sb_arrow_width);

        vArrowLeftColor = itemView.findViewById(R.id.view_arrow_left_color);
        vArrowRightColor = itemView.findViewById(R.id.view_arrow_right_color);

        etArrowFrontWidth = itemView.findViewById(R.id.et_arrow_front_size);
        etArrowBehindWidth = itemView.findViewById(R.id.et_arrow_behind_size);
        etArrowPointerLength = itemView.findViewById(R.id.et_arrow_pointer_length);
        etArrowWidth = itemView.findViewById(R.id.et_arrow_width);
        etArrowLeftColor = itemView.findViewById(R.id.et_arrow_left_color);
        etArrowRightColor = itemView.findViewById(R.id.et_arrow_right_color);

        chArrowVisibility = itemView.findViewById(R.id.cb_arrow_visibility);

    }

    /**
     * Gives the callbacks the model bound to a particular holder. This lets them act on the holder
     * they are passed rather than on this instance.
     */
    public GaugeArrowAttr getArrow() {
        return arrowAttr;
    }

    @Override
    public void setCheckedChange(boolean isChecked, RecyclerView.ViewHolder viewHolder, View view) {
        // The passed holder is cast, so it must be an ArrowDetailsViewHolder, and it must already
        // have been bound by showDetails.
        GaugeArrowAttr arrowAttr = ((ArrowDetailsViewHolder) viewHolder).getArrow();
        // The same visibility flag is written to the gauge-wide attributes and to the arrow model,
        // keeping the rendered gauge and the bound data consistent.
        mGaugeAttributes.isVisibleArrow(isChecked);
        arrowAttr.isVisibleArrow(isChecked);
    }

    /**
     * The id of the clicked swatch decides which side changes. The left swatch returns early, and
     * any id other than the two swatches changes nothing.
     */
    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder viewHolder, View view) {
        GaugeArrowAttr arrowAttr = ((ArrowDetailsViewHolder) viewHolder).getArrow();
        int id = view.getId();
        if (id == R.id.view_arrow_left_color) {
            mGaugeAttributes.setColorArrowLeft(color);
            arrowAttr.setArrowLeftColor(color);
            return;
        }
        if (id == R.id.view_arrow_right_color) {
            mGaugeAttributes.setColorArrowRight(color);
            arrowAttr.setArrowRightColor(color);
        }
    }

    /**
     * The target setting is chosen by the seek bar's id, not by the text field that changed. For
     * example, a size of 3.5 with sb_arrow_width is stored through setArrowWidth on both objects.
     * An unknown id is ignored.
     */
    @Override
    public void setProgressFromTextChanged(float size, RecyclerView.ViewHolder viewHolder, SeekBar seekBar) {
        GaugeArrowAttr arrowAttr = ((ArrowDetailsViewHolder) viewHolder).getArrow();
        int id = seekBar.getId();
        if (id == R.id.sb_arrow_front_size) {
            mGaugeAttributes.setArrowFrontSize(size);
            arrowAttr.setArrowFrontSize(size);
            return;
        }
        if (id == R.id.sb_arrow_behind_size) {
            mGaugeAttributes.setArrowBehindSize(size);
            arrowAttr.setArrowBehindSize(size);
            return;
        }
        if (id == R.id.sb_arrow_pointer_length) {
            mGaugeAttributes.setArrowPointerLength(size);
            arrowAttr.setArrowPointerLength(size);
            return;
        }
        if (id == R.id.sb_arrow_width) {
            mGaugeAttributes.setArrowWidth(size);
            arrowAttr.setArrowWidth(size);
        }
    }

    @Override
    public void showDetails(final Object object) {
        // Stored in the field so that getArrow returns this model to the callbacks for later edits
        // in this row.
        arrowAttr = (GaugeArrowAttr) object;


        chArrowVisibility.setChecked(arrowAttr.isVisibleArrow());

        // Each seek bar is given the model's maximum and current value. The float returned is
        // reused by both the seek bar listener and the text watcher of the same setting, so both
        // convert values from the same starting point.
        float startPointAttrFrontWidth = setSeekBarValues(sbArrowFrontSize, arrowAttr.getMaxArrowFrontSize(), arrowAttr.getArrowFrontSize());
        float startPointAttrBehindWidth = setSeekBarValues(sbArrowBehindSize,
                arrowAttr.getMaxArrowBehindSize(), arrowAttr.getArrowBehindSize());
        float startPointAttrPoinerLength = setSeekBarValues(sbArrowPointerLength,
                arrowAttr.getMaxArrowPointerLength(), arrowAttr.getArrowPointerLength());
        float startPointAttrWidth = setSeekBarValues(sbArrowWidth,
                arrowAttr.getMaxArrowWidth(), arrowAttr.getArrowWidth());

        // The swatches show the stored colours directly. The matching text fields receive the
        // formatted form of the same colours below.
        vArrowLeftColor.setBackgroundColor(arrowAttr.getArrowLeftColor());
        vArrowRightColor.setBackgroundColor(arrowAttr.getArrowRightColor());

        // Texts are filled after the previous bind's watchers are removed and before this bind's
        // watchers are added, so these initial values do not reach them.
        removeTextWatchers();
        etArrowFrontWidth.setText(getFormatDecimalSize(arrowAttr.getArrowFrontSize()));
        etArrowBehindWidth.setText(getFormatDecimalSize(arrowAttr.getArrowBehindSize()));
        etArrowPointerLength.setText(getFormatDecimalSize(arrowAttr.getArrowPointerLength()));
        etArrowWidth.setText(getFormatDecimalSize(arrowAttr.getArrowWidth()));
        etArrowLeftColor.setText(getFormatColor(arrowAttr.getArrowLeftColor()));
        etArrowRightColor.setText(getFormatColor(arrowAttr.getArrowRightColor()));


        // Each seek bar listener is given the text field of the same setting, and the start value
        // from setSeekBarValues, so the field and the bar stay paired.
        sbArrowFrontSize.setOnSeekBarChangeListener
                (new BaseDetailsViewHolder.DetailsSeekBarListener(etArrowFrontWidth, startPointAttrFrontWidth));
        sbArrowBehindSize.setOnSeekBarChangeListener
                (new BaseDetailsViewHolder.DetailsSeekBarListener(etArrowBehindWidth, startPointAttrBehindWidth));
        sbArrowPointerLength.setOnSeekBarChangeListener
                (new BaseDetailsViewHolder.DetailsSeekBarListener(etArrowPointerLength, startPointAttrPoinerLength));
        sbArrowWidth.setOnSeekBarChangeListener
                (new BaseDetailsViewHolder.DetailsSeekBarListener(etArrowWidth, startPointAttrWidth));


        // Each colour listener captures the colour at bind time and the text field it belongs to.
        // Rebinding creates new listeners with the new colours.
        vArrowLeftColor.setOnClickListener(new BaseDetailsViewHolder.ColorListener(arrowAttr.getArrowLeftColor(), etArrowLeftColor));
        vArrowRightColor.setOnClickListener(new BaseDetailsViewHolder.ColorListener(arrowAttr.getArrowRightColor(), etArrowRightColor));


        // Watchers are kept so the next call to showDetails removes them before adding its own.
        addTextWatcher(etArrowFrontWidth, new BaseDetailsViewHolder.SizeTextWatcher(sbArrowFrontSize, startPointAttrFrontWidth, this));
        addTextWatcher(etArrowBehindWidth, new BaseDetailsViewHolder.SizeTextWatcher(sbArrowBehindSize, startPointAttrBehindWidth, this));
        addTextWatcher(etArrowPointerLength, new BaseDetailsViewHolder.SizeTextWatcher(sbArrowPointerLength, startPointAttrPoinerLength, this));
        addTextWatcher(etArrowWidth, new BaseDetailsViewHolder.SizeTextWatcher(sbArrowWidth, startPointAttrWidth, this));


        // Colour watchers pair each colour text field with its swatch view and this holder.
        addTextWatcher(etArrowLeftColor, new BaseDetailsViewHolder.ColorTextWatcher(vArrowLeftColor, this));
        addTextWatcher(etArrowRightColor, new BaseDetailsViewHolder.ColorTextWatcher(vArrowRightColor, this));


        // Attached last, after the checkbox state was set from the model near the start of this
        // method.
        chArrowVisibility.setOnCheckedChangeListener(new BaseDetailsViewHolder.OnVisibleCheckedChangeListener(this));
    }


}
