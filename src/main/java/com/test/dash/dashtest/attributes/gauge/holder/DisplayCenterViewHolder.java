/*
 * Binds the display center settings card. Two sliders with numeric fields set the sizes of the
 * center circle and the inner center circle, and two swatches with hex fields set their colors.
 * showDetails stores the GaugeDisplayCanterAttr it receives, fills every control from it, and
 * attaches new listeners and text watchers that refer back to this holder. Changes return through
 * setColorForView and setProgressFromTextChanged, which cast the given holder to this type and
 * write each value to both the shared GaugeAttributes and that holder's model. There is no
 * spinner, so no selection callback is overridden.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeDisplayCanterAttr;

public class DisplayCenterViewHolder extends BaseGaugeDetailsViewHolder {

    /**
     * Model shown by this card, null until showDetails runs. Callbacks read it through
     * getDisplayCenterCircle, so they need a prior bind.
     */
    private GaugeDisplayCanterAttr centerCircleAttr;

    private SeekBar sbDisplayCenterCircleSize;
    private SeekBar sbDisplayInnerCenterCircleSize;
    private View vDisplayCenterCircleColor;
    private View vDisplayInnerCenterCircleColor;

    /**
     * Text counterparts of the sliders and swatches above, linked to them in showDetails.
     */
    private EditText etDisplayCenterCircleSize;
    private EditText etDisplayInnerCenterCircleSize;
    private EditText etDisplayCenterCircleColor;
    private EditText etDisplayInnerCenterCircleColor;

    public DisplayCenterViewHolder(Context context, View itemView, GaugeAttributes gaugeAttributes) {
        super(context, itemView, gaugeAttributes);
        sbDisplayCenterCircleSize = itemView.findViewById(R.id.sb_display_center_circle_size);
        sbDisplayInnerCenterCircleSize = itemView.findViewById(R.id.sb_display_inner_center_circle_size);
        vDisplayCenterCircleColor = itemView.findViewById(R.id.view_display_center_circle_color);
        vDisplayInnerCenterCircleColor = itemView.findViewById(R.id.view_display_inner_center_circle_color);
        etDisplayCenterCircleSize = itemView.findViewById(R.id.et_display_center_circle_size);
        etDisplayInnerCenterCircleSize = itemView.findViewById(R.id.et_display_inner_center_circle_size);
        etDisplayCenterCircleColor = itemView.findViewById(R.id.et_display_center_circle_color);
        etDisplayInnerCenterCircleColor = itemView.findViewById(R.id.et_display_inner_center_circle_color);
    }

    /**
     * Gives callbacks typed only as RecyclerView.ViewHolder access to the model of the holder they
     * were given.
     */
    public GaugeDisplayCanterAttr getDisplayCenterCircle() {
        return centerCircleAttr;
    }

    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder holder, View view) {
        DisplayCenterViewHolder viewHolder = (DisplayCenterViewHolder) holder;
        GaugeDisplayCanterAttr displayCanterAttr = viewHolder.getDisplayCenterCircle();
        // Unknown view ids fall through with no change. A pick on the outer swatch, for example,
        // updates only the outer circle color, in both places.
        switch (view.getId()) {
            case R.id.view_display_center_circle_color:
                mGaugeAttributes.setDisplayCenterCircleColor(color);
                displayCanterAttr.setDisplayCenterCircleColor(color);
                break;
            case R.id.view_display_inner_center_circle_color:
                mGaugeAttributes.setDisplayInnerCenterCircleColor(color);
                displayCanterAttr.setDisplayInnerCenterCircleColor(color);
                break;
        }
    }

    @Override
    public void setProgressFromTextChanged(float progress, RecyclerView.ViewHolder holder, SeekBar seekBar) {
        DisplayCenterViewHolder viewHolder = (DisplayCenterViewHolder) holder;
        GaugeDisplayCanterAttr displayCanterAttr = viewHolder.getDisplayCenterCircle();
        // Matched by slider id, and any other id is ignored. The progress is stored unclamped in
        // both the shared attributes and the model.
        switch (seekBar.getId()) {
            case R.id.sb_display_center_circle_size: {
                mGaugeAttributes.setDisplayCenterCircleSize(progress);
                displayCanterAttr.setDisplayCenterCircleSize(progress);
                break;
            }
            case R.id.sb_display_inner_center_circle_size: {
                mGaugeAttributes.setDisplayInnerCenterCircleSize(progress);
                displayCanterAttr.setDisplayInnerCenterCircleSize(progress);
                break;
            }
        }

    }

    @Override
    public void showDetails(Object centerCircleAttrObj) {
        centerCircleAttr = (GaugeDisplayCanterAttr) centerCircleAttrObj;

        int maxDisplayCenterCircleSize = centerCircleAttr.getMaxDisplayCenterCircleSize();
        // The maximum comes from the model. The float returned here is reused below for the slider
        // listener and the size watcher of this same control.
        float mDisplayCenterCircleSizeProgress = setSeekBarValues(sbDisplayCenterCircleSize,
                maxDisplayCenterCircleSize, centerCircleAttr.getDisplayCenterCircleSize());


        int maxDisplayInnerCenterCircleSize = centerCircleAttr.getMaxDisplayInnerCenterCircleSize();
        float mDisplayInnerCenterCircleSizeProgress = setSeekBarValues(sbDisplayInnerCenterCircleSize,
                maxDisplayInnerCenterCircleSize, centerCircleAttr.getDisplayInnerCenterCircleSize());

        // Runs before any field is filled, so the setText calls below come ahead of the new
        // watchers added at the end.
        removeTextWatchers();
        vDisplayCenterCircleColor.setBackgroundColor(centerCircleAttr.getDisplayCenterCircleColor());
        vDisplayInnerCenterCircleColor.setBackgroundColor(centerCircleAttr.getDisplayInnerCenterCircleColor());

        etDisplayCenterCircleColor.setText(getFormatColor(centerCircleAttr.getDisplayCenterCircleColor()));
        etDisplayInnerCenterCircleColor.setText(getFormatColor(centerCircleAttr.getDisplayInnerCenterCircleColor()));

        etDisplayCenterCircleSize.setText(getFormatDecimalSize(centerCircleAttr.getDisplayCenterCircleSize()));
        etDisplayInnerCenterCircleSize.setText(getFormatDecimalSize(centerCircleAttr.getDisplayInnerCenterCircleSize()));

        // setOnSeekBarChangeListener replaces the slider's listener, while the
        // text watchers added below replace those of the previous showDetails call.
        sbDisplayCenterCircleSize.setOnSeekBarChangeListener(new DetailsSeekBarListener(etDisplayCenterCircleSize,
                mDisplayCenterCircleSizeProgress));
        sbDisplayInnerCenterCircleSize.setOnSeekBarChangeListener(new DetailsSeekBarListener(
                etDisplayInnerCenterCircleSize, mDisplayInnerCenterCircleSizeProgress));

        // Each ColorListener captures the color current at bind time together with the hex field
        // of the same swatch.
        vDisplayCenterCircleColor.setOnClickListener(new ColorListener(centerCircleAttr.getDisplayCenterCircleColor(), etDisplayCenterCircleColor));
        vDisplayInnerCenterCircleColor.setOnClickListener(new ColorListener(centerCircleAttr.getDisplayInnerCenterCircleColor(), etDisplayInnerCenterCircleColor));

        // Color watchers are tied to the swatch view and this holder. Size watchers also take the
        // progress float computed above.
        addTextWatcher(etDisplayCenterCircleColor, new ColorTextWatcher(vDisplayCenterCircleColor, this));
        addTextWatcher(etDisplayInnerCenterCircleColor, new ColorTextWatcher(vDisplayInnerCenterCircleColor, this));

        addTextWatcher(etDisplayCenterCircleSize, new SizeTextWatcher(sbDisplayCenterCircleSize,
                mDisplayCenterCircleSizeProgress, this));
        addTextWatcher(etDisplayInnerCenterCircleSize, new SizeTextWatcher(sbDisplayInnerCenterCircleSize,
                mDisplayInnerCenterCircleSizeProgress, this));
    }

}
