/*
 * Binds a major or minor ticks entry (width, length, color) to a list row. showDetails fills seek
 * bars and text fields from a GaugeTicksAttr and attaches listeners; edits come back through
 * setProgressFromTextChanged and setColorForView. Those resolve the target from the model's key
 * through the package-private setters, which pick the major or minor fields in the shared
 * GaugeAttributes, and also update the model.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeTicksAttr;

public class TicksDetailsViewHolder extends BaseGaugeDetailsViewHolder {
    private SeekBar sbTicksWidth;
    private SeekBar sbTicksLength;

    private EditText etTicksWidth;
    private EditText etTicksLength;
    private EditText etTicksColor;

    private View vTicksColor;
    /**
     * The item from the latest showDetails call, read by the callbacks through getTicksAttr.
     */
    private GaugeTicksAttr ticksAttr;

    public TicksDetailsViewHolder(Context context, View itemView, GaugeAttributes gaugeAttributes) {
        super(context, itemView, gaugeAttributes);
        sbTicksWidth = itemView.findViewById(R.id.sb_ticks_width);
        sbTicksLength = itemView.findViewById(R.id.sb_ticks_length);
        vTicksColor = itemView.findViewById(R.id.view_ticks_color);
        etTicksWidth = itemView.findViewById(R.id.et_ticks_width);
        etTicksLength = itemView.findViewById(R.id.et_ticks_length);
        etTicksColor = itemView.findViewById(R.id.et_ticks_color);
    }

    public GaugeTicksAttr getTicksAttr() {
        return ticksAttr;
    }

    /**
     * Turns the ticks controls on or off together; showDetails passes the gauge's display-progress
     * flag.
     */
    public void setAttrEnabled(boolean enable) {
        etTicksWidth.setEnabled(enable);
        sbTicksWidth.setEnabled(enable);
        etTicksLength.setEnabled(enable);
        sbTicksLength.setEnabled(enable);
        etTicksColor.setEnabled(enable);
        vTicksColor.setEnabled(enable);
        sbTicksLength.setEnabled(enable);
    }

    /**
     * Routes through the passed holder's setTicksColor with the model's key, so the change lands
     * on major or minor ticks in GaugeAttributes, then stores the color on the model too.
     */
    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder viewHolder, View view) {
        TicksDetailsViewHolder ticksDetailsViewHolder = (TicksDetailsViewHolder) viewHolder;
        GaugeTicksAttr ticksAttr = ticksDetailsViewHolder.getTicksAttr();
        ticksDetailsViewHolder.setTicksColor(ticksAttr.getKey(), color);
        ticksAttr.setTicksColor(color);
    }

    /**
     * Width and length are told apart by seek bar id; each value is written to GaugeAttributes by
     * key and to the model; other ids are ignored.
     */
    @Override
    public void setProgressFromTextChanged(float progress, RecyclerView.ViewHolder viewHolder, SeekBar seekBar) {
        TicksDetailsViewHolder ticksDetailsViewHolder = (TicksDetailsViewHolder) viewHolder;
        GaugeTicksAttr ticksAttr = ticksDetailsViewHolder.getTicksAttr();
        int id = seekBar.getId();
        if (id == R.id.sb_ticks_width) {
            ticksDetailsViewHolder.setTicksWidth(ticksAttr.getKey(), progress);
            ticksAttr.setTicksWidth(progress);
        } else if (id == R.id.sb_ticks_length) {
            ticksDetailsViewHolder.setTicksLength(ticksAttr.getKey(), progress);
            ticksAttr.setTicksLength(progress);
        }
    }

    // key 0 is the major ticks, key 1 the minor ticks
    void setTicksColor(int key, int color) {
        switch (key) {
            case 0:
                mGaugeAttributes.setMajorTicksColor(color);
                break;
            case 1:
                mGaugeAttributes.setMinorTicksColor(color);
                break;
        }
    }

    /**
     * Any key other than 0 or 1 matches no case, so the length is dropped without error.
     */
    void setTicksLength(int key, float length) {
        switch (key) {
            case 0:
                mGaugeAttributes.setMajorTicksLength(length);
                break;
            case 1:
                mGaugeAttributes.setMinorTicksLength(length);
                break;
        }
    }

    /**
     * Same key mapping as setTicksLength; for example key 1 with width 2.5 calls
     * setMinorTicksWidth(2.5).
     */
    void setTicksWidth(int key, float width) {
        switch (key) {
            case 0:
                mGaugeAttributes.setMajorTicksWidth(width);
                break;
            case 1:
                mGaugeAttributes.setMinorTicksWidth(width);
                break;
        }
    }

    @Override
    public void showDetails(Object item) {
        ticksAttr = (GaugeTicksAttr) item;
        // Detached before the fields are refilled and re-added after them, so setText does not run
        // through this bind's watchers.
        removeTextWatchers();
        // Uses the two-argument form with no minimum, unlike the range holder; the returned float
        // goes to the listener and watcher of the same field.
        float ticksWidth = setSeekBarValues(sbTicksWidth, ticksAttr.getMaxTicksWidth(), ticksAttr.getTicksWidth());
        float ticksLength = setSeekBarValues(sbTicksLength, ticksAttr.getMaxTicksLength(), ticksAttr.getTicksLength());

        vTicksColor.setBackgroundColor(ticksAttr.getTicksColor());

        etTicksColor.setText(getFormatColor(ticksAttr.getTicksColor()));
        etTicksWidth.setText(getFormatDecimalSize(ticksAttr.getTicksWidth()));
        etTicksLength.setText(getFormatDecimalSize(ticksAttr.getTicksLength()));

        sbTicksWidth.setOnSeekBarChangeListener(new DetailsSeekBarListener(etTicksWidth, ticksWidth));
        sbTicksLength.setOnSeekBarChangeListener(new DetailsSeekBarListener(etTicksLength, ticksLength));
        vTicksColor.setOnClickListener(new ColorListener(ticksAttr.getTicksColor(), etTicksColor));

        addTextWatcher(etTicksColor, new ColorTextWatcher(vTicksColor, this));
        addTextWatcher(etTicksWidth, new SizeTextWatcher(sbTicksWidth, ticksWidth, this));
        addTextWatcher(etTicksLength, new SizeTextWatcher(sbTicksLength, ticksLength, this));
        // Applied last, after all listeners are set, so the controls are enabled only while
        // GaugeAttributes reports display progress as visible.
        setAttrEnabled(mGaugeAttributes.isVisibleDisplayProgress());
    }
}
