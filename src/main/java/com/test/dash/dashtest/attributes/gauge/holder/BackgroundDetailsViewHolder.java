/*
 * Binds a GaugeBackgroundAttr to an editor row of color swatches, hex color fields, visibility
 * checkboxes and two angle seek bars with matching text fields, and writes each edit back.
 * showDetails must run first. It stores the model, fills every widget from it, then attaches the
 * listeners and watchers. Those route user input into the three overridden callbacks. Each
 * callback branches on the widget id and applies the same value twice: to the shared
 * GaugeAttributes from the base class, and to the GaugeBackgroundAttr held by the holder it is
 * passed, so the two stay in step.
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
import com.test.dash.dashtest.attributes.gauge.model.GaugeBackgroundAttr;

/**
 * Covers four background layers, each with its own visibility checkbox: a flat display color, a
 * radial gradient with three colors, and linear and sweep gradients with two colors and an angle
 * each.
 */
public class BackgroundDetailsViewHolder extends BaseGaugeDetailsViewHolder {

    /**
     * Swatch views whose background shows the current color; their ids choose the branch taken in
     * setColorForView.
     */
    private View vDisplayBackgroundColor;
    private View vRadialGradientBackgroundFirstColor, vRadialGradientBackgroundSecondColor, vRadialGradientBackgroundThirdColor;
    private View vLinearGradientBackgroundFirstColor, vLinearGradientBackgroundSecondColor;
    private View vSweepGradientBackgroundFirstColor, vSweepGradientBackgroundSecondColor;

    /**
     * Hex text for each swatch color, plus the two angle fields that sit beside the seek bars.
     */
    private EditText etDisplayBackgroundColor;
    private EditText etRadialGradientBackgroundFirstColor, etRadialGradientBackgroundSecondColor, etRadialGradientBackgroundThirdColor;
    private EditText etLinearGradientBackgroundFirstColor, etLinearGradientBackgroundSecondColor, etLinearGradientBackgroundAngle;
    private EditText etSweepGradientBackgroundFirstColor, etSweepGradientBackgroundSecondColor, etSweepGradientBackgroundAngle;

    /**
     * Their ids choose the branch taken in setCheckedChange.
     */
    private CheckBox cbDisplayBackgroundVisibility;
    private CheckBox cbRadialGradientBackgroundVisibility;
    private CheckBox cbLinearGradientBackgroundVisibility;
    private CheckBox cbSweepGradientBackgroundVisibility;

    /**
     * Angle seek bars; their ids choose the branch taken in setProgressFromTextChanged.
     */
    private SeekBar sbLinearGradientBackgroundAngle, sbSweepGradientBackgroundAngle;

    /**
     * Model bound by the last showDetails call and null until then. The callbacks below read it
     * through getBackground, so they throw NullPointerException if they run before any bind.
     */
    private GaugeBackgroundAttr backgroundAttr;

    /**
     * Only looks up widgets in the inflated row view; no values or listeners are set until
     * showDetails. Every id must exist in the layout. Otherwise findViewById returns null and
     * showDetails fails when it reaches that widget.
     */
    public BackgroundDetailsViewHolder(Context context, View view, GaugeAttributes gaugeAttributes) {
        super(context, view, gaugeAttributes);

        sbLinearGradientBackgroundAngle = view.findViewById(R.id.sb_linear_gradient_background_angle);
        sbSweepGradientBackgroundAngle = view.findViewById(R.id.sb_sweep_gradient_background_angle);

        vDisplayBackgroundColor = view.findViewById(R.id.view_display_background_color);
        vRadialGradientBackgroundFirstColor = view.findViewById(R.id.view_radial_gradient_background_first_color);
        vRadialGradientBackgroundSecondColor = view.findViewById(R.id.view_radial_gradient_background_second_color);
        vRadialGradientBackgroundThirdColor = view.findViewById(R.id.view_radial_gradient_background_third_color);
        vLinearGradientBackgroundFirstColor = view.findViewById(R.id.view_linear_gradient_background_first_color);
        vLinearGradientBackgroundSecondColor = view.findViewById(R.id.view_linear_gradient_background_second_color);
        vSweepGradientBackgroundFirstColor = view.findViewById(R.id.view_sweep_gradient_background_first_color);
        vSweepGradientBackgroundSecondColor = view.findViewById(R.id.view_sweep_gradient_background_second_color);

        etLinearGradientBackgroundAngle = view.findViewById(R.id.et_linear_gradient_background_angle);
        etSweepGradientBackgroundAngle = view.findViewById(R.id.et_sweep_gradient_background_angle);

        etDisplayBackgroundColor = view.findViewById(R.id.et_display_background_color);
        etRadialGradientBackgroundFirstColor = view.findViewById(R.id.et_radial_gradient_background_first_color);
        etRadialGradientBackgroundSecondColor = view.findViewById(R.id.et_radial_gradient_background_second_color);
        etRadialGradientBackgroundThirdColor = view.findViewById(R.id.et_radial_gradient_background_third_color);
        etLinearGradientBackgroundFirstColor = view.findViewById(R.id.et_linear_gradient_background_first_color);
        etLinearGradientBackgroundSecondColor = view.findViewById(R.id.et_linear_gradient_background_second_color);
        etSweepGradientBackgroundFirstColor = view.findViewById(R.id.et_sweep_gradient_background_first_color);
        etSweepGradientBackgroundSecondColor = view.findViewById(R.id.et_sweep_gradient_background_second_color);

        cbDisplayBackgroundVisibility = view.findViewById(R.id.cb_display_background_visibility);
        cbRadialGradientBackgroundVisibility = view.findViewById(R.id.cb_radial_gradient_background_visibility);
        cbLinearGradientBackgroundVisibility = view.findViewById(R.id.cb_linear_gradient_background_visibility);
        cbSweepGradientBackgroundVisibility = view.findViewById(R.id.cb_sweep_gradient_background_visibility);
    }

    /**
     * The callbacks call this on the holder they receive rather than on this instance, so the
     * model they edit is the one bound to that holder.
     */
    public GaugeBackgroundAttr getBackground() {
        return backgroundAttr;
    }

    @Override
    public void setCheckedChange(boolean isChecked, RecyclerView.ViewHolder holder, View buttonView) {
        // The cast throws ClassCastException if the holder passed in is not a
        // BackgroundDetailsViewHolder.
        GaugeBackgroundAttr gaugeBackgroundAttr = ((BackgroundDetailsViewHolder) holder).getBackground();
        // The checkbox id picks which of the four layers is toggled; an id outside these four
        // changes nothing.
        int id = buttonView.getId();
        if (id == R.id.cb_display_background_visibility) {
            // The flag goes both to the shared GaugeAttributes and to this row's model; updating
            // only one would leave them disagreeing.
            mGaugeAttributes.isVisibleDisplayBackground(isChecked);
            gaugeBackgroundAttr.isVisibleDisplayBackground(isChecked);
        } else if (id == R.id.cb_radial_gradient_background_visibility) {
            mGaugeAttributes.isVisibleRadialGradientBackground(isChecked);
            gaugeBackgroundAttr.isVisibleRadialGradientBackground(isChecked);
        } else if (id == R.id.cb_linear_gradient_background_visibility) {
            mGaugeAttributes.isVisibleLinearGradientBackground(isChecked);
            gaugeBackgroundAttr.isVisibleLinearGradientBackground(isChecked);
        } else if (id == R.id.cb_sweep_gradient_background_visibility) {
            mGaugeAttributes.isVisibleSweepGradientBackground(isChecked);
            gaugeBackgroundAttr.isVisibleSweepGradientBackground(isChecked);
        }
    }

    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder holder, View view) {
        // Same cast rule as in setCheckedChange: the holder must be a BackgroundDetailsViewHolder
        // that has already been bound.
        GaugeBackgroundAttr gaugeBackgroundAttr = ((BackgroundDetailsViewHolder) holder).getBackground();
        int id = view.getId();
        // Eight swatch ids, one per color slot. For example, a color picked on the radial third
        // swatch is stored as the radial third color in both objects, while an unknown id is
        // ignored.
        if (id == R.id.view_display_background_color) {
            mGaugeAttributes.setDisplayBackgroundColor(color);
            gaugeBackgroundAttr.setDisplayBackgroundColor(color);
        } else if (id == R.id.view_radial_gradient_background_first_color) {
            mGaugeAttributes.setRadialGradientBackgroundFirstColor(color);
            gaugeBackgroundAttr.setRadialGradientBackgroundFirstColor(color);
        } else if (id == R.id.view_radial_gradient_background_second_color) {
            mGaugeAttributes.setRadialGradientBackgroundSecondColor(color);
            gaugeBackgroundAttr.setRadialGradientBackgroundSecondColor(color);
        } else if (id == R.id.view_radial_gradient_background_third_color) {
            mGaugeAttributes.setRadialGradientBackgroundThirdColor(color);
            gaugeBackgroundAttr.setRadialGradientBackgroundThirdColor(color);
        } else if (id == R.id.view_linear_gradient_background_first_color) {
            mGaugeAttributes.setLinearGradientBackgroundFirstColor(color);
            gaugeBackgroundAttr.setLinearGradientBackgroundFirstColor(color);
        } else if (id == R.id.view_linear_gradient_background_second_color) {
            mGaugeAttributes.setLinearGradientBackgroundSecondColor(color);
            gaugeBackgroundAttr.setLinearGradientBackgroundSecondColor(color);
        } else if (id == R.id.view_sweep_gradient_background_first_color) {
            mGaugeAttributes.setSweepGradientBackgroundFirstColor(color);
            gaugeBackgroundAttr.setSweepGradientBackgroundFirstColor(color);
        } else if (id == R.id.view_sweep_gradient_background_second_color) {
            mGaugeAttributes.setSweepGradientBackgroundSecondColor(color);
            gaugeBackgroundAttr.setSweepGradientBackgroundSecondColor(color);
        }
    }

    @Override
    public void setProgressFromTextChanged(float s, RecyclerView.ViewHolder holder, SeekBar seekBar) {
        // Same cast and binding rule as the other two callbacks.
        GaugeBackgroundAttr gaugeBackgroundAttr = ((BackgroundDetailsViewHolder) holder).getBackground();
        int id = seekBar.getId();
        // Only the linear and sweep seek bars match. The float is stored as given, with no
        // clamping to the model's min and max angle at this point.
        if (id == R.id.sb_linear_gradient_background_angle) {
            mGaugeAttributes.setLinearGradientBackgroundAngle(s);
            gaugeBackgroundAttr.setLinearGradientBackgroundAngle(s);
        } else if (id == R.id.sb_sweep_gradient_background_angle) {
            mGaugeAttributes.setSweepGradientBackgroundAngle(s);
            gaugeBackgroundAttr.setSweepGradientBackgroundAngle(s);
        }
    }

    @Override
    public void showDetails(Object object) {

        // Kept so that later callbacks edit this model. It is replaced on every bind, so a holder
        // reused for another item follows its newest model.
        backgroundAttr = (GaugeBackgroundAttr) object;

        // The checkboxes are set before their listeners are attached below, so filling them does
        // not trigger the handlers created in this call.
        cbDisplayBackgroundVisibility.setChecked(backgroundAttr.isVisibleDisplayBackground());
        cbRadialGradientBackgroundVisibility.setChecked(backgroundAttr.isVisibleRadialGradientBackground());
        cbLinearGradientBackgroundVisibility.setChecked(backgroundAttr.isVisibleLinearGradientBackground());
        cbSweepGradientBackgroundVisibility.setChecked(backgroundAttr.isVisibleSweepGradientBackground());

        // Both seek bars use the same min and max angle range from the model. The float each call
        // returns is handed to that bar's listener and to its angle text watcher below, so the
        // bar, the listener and the watcher share one value.
        float linearAngleProgress = setSeekBarValues(sbLinearGradientBackgroundAngle, backgroundAttr.getMaxAngle(), backgroundAttr.getMinAngle(), backgroundAttr.getLinearGradientBackgroundAngle());
        float sweepAngleProgress = setSeekBarValues(sbSweepGradientBackgroundAngle, backgroundAttr.getMaxAngle(), backgroundAttr.getMinAngle(), backgroundAttr.getSweepGradientBackgroundAngle());

        // Swatches show the raw color int; the hex fields below show the same value formatted by
        // getFormatColor.
        vDisplayBackgroundColor.setBackgroundColor(backgroundAttr.getDisplayBackgroundColor());
        vRadialGradientBackgroundFirstColor.setBackgroundColor(backgroundAttr.getRadialGradientBackgroundFirstColor());
        vRadialGradientBackgroundSecondColor.setBackgroundColor(backgroundAttr.getRadialGradientBackgroundSecondColor());
        vRadialGradientBackgroundThirdColor.setBackgroundColor(backgroundAttr.getRadialGradientBackgroundThirdColor());
        vLinearGradientBackgroundFirstColor.setBackgroundColor(backgroundAttr.getLinearGradientBackgroundFirstColor());
        vLinearGradientBackgroundSecondColor.setBackgroundColor(backgroundAttr.getLinearGradientBackgroundSecondColor());
        vSweepGradientBackgroundFirstColor.setBackgroundColor(backgroundAttr.getSweepGradientBackgroundFirstColor());
        vSweepGradientBackgroundSecondColor.setBackgroundColor(backgroundAttr.getSweepGradientBackgroundSecondColor());

        etDisplayBackgroundColor.setText(getFormatColor(backgroundAttr.getDisplayBackgroundColor()));
        etRadialGradientBackgroundFirstColor.setText(getFormatColor(backgroundAttr.getRadialGradientBackgroundFirstColor()));
        etRadialGradientBackgroundSecondColor.setText(getFormatColor(backgroundAttr.getRadialGradientBackgroundSecondColor()));
        etRadialGradientBackgroundThirdColor.setText(getFormatColor(backgroundAttr.getRadialGradientBackgroundThirdColor()));
        etLinearGradientBackgroundFirstColor.setText(getFormatColor(backgroundAttr.getLinearGradientBackgroundFirstColor()));
        etLinearGradientBackgroundSecondColor.setText(getFormatColor(backgroundAttr.getLinearGradientBackgroundSecondColor()));
        etSweepGradientBackgroundFirstColor.setText(getFormatColor(backgroundAttr.getSweepGradientBackgroundFirstColor()));
        etSweepGradientBackgroundSecondColor.setText(getFormatColor(backgroundAttr.getSweepGradientBackgroundSecondColor()));

        // The angles are written as text before any watcher from this call is added.
        etLinearGradientBackgroundAngle.setText(getFormatDecimalSize(backgroundAttr.getLinearGradientBackgroundAngle()));
        etSweepGradientBackgroundAngle.setText(getFormatDecimalSize(backgroundAttr.getSweepGradientBackgroundAngle()));

        // Each seek bar listener gets the angle field it writes to, the value from
        // setSeekBarValues and the min angle.
        sbLinearGradientBackgroundAngle.setOnSeekBarChangeListener(new DetailsSeekBarListener(etLinearGradientBackgroundAngle, linearAngleProgress, backgroundAttr.getMinAngle()));
        sbSweepGradientBackgroundAngle.setOnSeekBarChangeListener(new DetailsSeekBarListener(etSweepGradientBackgroundAngle, sweepAngleProgress, backgroundAttr.getMinAngle()));

        // Each ColorListener captures the color as it was at bind time, together with the hex
        // field of the same slot.
        vDisplayBackgroundColor.setOnClickListener(new ColorListener(backgroundAttr.getDisplayBackgroundColor(), etDisplayBackgroundColor));
        vRadialGradientBackgroundFirstColor.setOnClickListener(new ColorListener(backgroundAttr.getRadialGradientBackgroundFirstColor(), etRadialGradientBackgroundFirstColor));
        vRadialGradientBackgroundSecondColor.setOnClickListener(new ColorListener(backgroundAttr.getRadialGradientBackgroundSecondColor(), etRadialGradientBackgroundSecondColor));
        vRadialGradientBackgroundThirdColor.setOnClickListener(new ColorListener(backgroundAttr.getRadialGradientBackgroundThirdColor(), etRadialGradientBackgroundThirdColor));
        vLinearGradientBackgroundFirstColor.setOnClickListener(new ColorListener(backgroundAttr.getLinearGradientBackgroundFirstColor(), etLinearGradientBackgroundFirstColor));
        vLinearGradientBackgroundSecondColor.setOnClickListener(new ColorListener(backgroundAttr.getLinearGradientBackgroundSecondColor(), etLinearGradientBackgroundSecondColor));
        vSweepGradientBackgroundFirstColor.setOnClickListener(new ColorListener(backgroundAttr.getSweepGradientBackgroundFirstColor(), etSweepGradientBackgroundFirstColor));
        vSweepGradientBackgroundSecondColor.setOnClickListener(new ColorListener(backgroundAttr.getSweepGradientBackgroundSecondColor(), etSweepGradientBackgroundSecondColor));

        // Each color field gets a watcher tied to its own swatch and to this holder, which
        // supplies setColorForView.
        addTextWatcher(etDisplayBackgroundColor, new ColorTextWatcher(vDisplayBackgroundColor, this));
        addTextWatcher(etRadialGradientBackgroundFirstColor, new ColorTextWatcher(vRadialGradientBackgroundFirstColor, this));
        addTextWatcher(etRadialGradientBackgroundSecondColor, new ColorTextWatcher(vRadialGradientBackgroundSecondColor, this));
        addTextWatcher(etRadialGradientBackgroundThirdColor, new ColorTextWatcher(vRadialGradientBackgroundThirdColor, this));
        addTextWatcher(etLinearGradientBackgroundFirstColor, new ColorTextWatcher(vLinearGradientBackgroundFirstColor, this));
        addTextWatcher(etLinearGradientBackgroundSecondColor, new ColorTextWatcher(vLinearGradientBackgroundSecondColor, this));
        addTextWatcher(etSweepGradientBackgroundFirstColor, new ColorTextWatcher(vSweepGradientBackgroundFirstColor, this));
        addTextWatcher(etSweepGradientBackgroundSecondColor, new ColorTextWatcher(vSweepGradientBackgroundSecondColor, this));

        // The angle watchers mirror the seek bar listeners: same progress value and min angle, but
        // each is tied from the text field to its seek bar.
        addTextWatcher(etLinearGradientBackgroundAngle, new SizeTextWatcher(sbLinearGradientBackgroundAngle, linearAngleProgress, backgroundAttr.getMinAngle(), this));
        addTextWatcher(etSweepGradientBackgroundAngle, new SizeTextWatcher(sbSweepGradientBackgroundAngle, sweepAngleProgress, backgroundAttr.getMinAngle(), this));

        // Attached last, after the setChecked calls above, with this holder passed along because
        // it supplies setCheckedChange.
        cbDisplayBackgroundVisibility.setOnCheckedChangeListener(new OnVisibleCheckedChangeListener(cbDisplayBackgroundVisibility, this));
        cbRadialGradientBackgroundVisibility.setOnCheckedChangeListener(new OnVisibleCheckedChangeListener(cbRadialGradientBackgroundVisibility, this));
        cbLinearGradientBackgroundVisibility.setOnCheckedChangeListener(new OnVisibleCheckedChangeListener(cbLinearGradientBackgroundVisibility, this));
        cbSweepGradientBackgroundVisibility.setOnCheckedChangeListener(new OnVisibleCheckedChangeListener(cbSweepGradientBackgroundVisibility, this));
    }
}
