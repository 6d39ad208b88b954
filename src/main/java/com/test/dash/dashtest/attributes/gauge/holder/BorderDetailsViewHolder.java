/*
 * Binds one border settings card of a gauge editor. The card has a shape spinner, two sliders with
 * matching numeric fields, and two color swatches with matching hex fields. showDetails stores the
 * GaugeBorderAttr it is given, fills the controls from it, and then attaches listeners and text
 * watchers built around this holder. Edits come back through the overridden callbacks. Each one
 * casts the holder it receives to this type and writes the new value to the shared GaugeAttributes
 * held by the base class and to that holder's border model, so no callback may arrive before the
 * first bind.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeBorderAttr;

public class BorderDetailsViewHolder extends BaseGaugeDetailsViewHolder {

    /**
     * Model of the card currently shown. It is replaced on every showDetails call and read back
     * through getBorder by the callbacks.
     */
    private GaugeBorderAttr mBorderAttr;

    private Spinner mBorderShape;
    private SeekBar mBorderWidth;
    private SeekBar mInnerBorderRelativeSizePercent;
    private View mTopBorderColor;
    private View mBottomBorderColor;

    /**
     * Numeric and hex text fields paired with the slider or swatch of the same name. Each pair is
     * linked both ways by the listeners and watchers set up in showDetails.
     */
    private EditText mBorderWidthInt;
    private EditText mInnerBorderRelativeSizePercentInt;
    private EditText mTopBorderColorInt;
    private EditText mBottomBorderColorInt;

    public BorderDetailsViewHolder(Context context, View itemView, GaugeAttributes gaugeAttributes) {
        super(context, itemView, gaugeAttributes);

        mBorderShape = itemView.findViewById(R.id.sp_border_shape);
        mBorderWidth = itemView.findViewById(R.id.sb_border_width);
        mInnerBorderRelativeSizePercent = itemView.findViewById(R.id.sb_inner_border_relative_size_percent);
        mTopBorderColor = itemView.findViewById(R.id.view_top_border_color);
        mBottomBorderColor = itemView.findViewById(R.id.view_bottom_border_color);

        mBorderWidthInt = itemView.findViewById(R.id.et_border_width);
        mInnerBorderRelativeSizePercentInt = itemView.findViewById(R.id.et_inner_border_relative_size_percent);
        mTopBorderColorInt = itemView.findViewById(R.id.et_top_border_color);
        mBottomBorderColorInt = itemView.findViewById(R.id.et_bottom_border_color);
    }

    /**
     * Lets callbacks that receive a generic RecyclerView.ViewHolder reach the model of that holder
     * rather than the model of this one.
     */
    public GaugeBorderAttr getBorder() {
        return mBorderAttr;
    }

    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder holder, View view) {
        BorderDetailsViewHolder viewHolder = (BorderDetailsViewHolder) holder;
        GaugeBorderAttr border = viewHolder.getBorder();

        // A view id other than the two swatches changes nothing. A pick on the top swatch, for
        // example, sets the top color in both GaugeAttributes and the border model and leaves the
        // bottom color as it was.
        switch (view.getId()) {
            case R.id.view_bottom_border_color:
                mGaugeAttributes.setBottomBorderColor(color);
                border.setBottomBorderColor(color);
                break;
            case R.id.view_top_border_color:
                mGaugeAttributes.setTopBorderColor(color);
                border.setTopBorderColor(color);
                break;
        }
    }

    @Override
    public void setItemSelected(int position, RecyclerView.ViewHolder holder, AdapterView<?> adapterView) {
        // The spinner's adapter holds the strings from getBorderShapeList, so the item at the
        // selected position is the shape name itself. It is stored unchanged in both places.
        String value = (String) adapterView.getItemAtPosition(position);

        BorderDetailsViewHolder viewHolder = (BorderDetailsViewHolder) holder;
        GaugeBorderAttr border = viewHolder.getBorder();

        mGaugeAttributes.setBorderShape(value);
        border.setBorderShape(value);
    }

    @Override
    public void setProgressFromTextChanged(float progress, RecyclerView.ViewHolder holder, SeekBar seekBar) {
        BorderDetailsViewHolder viewHolder = (BorderDetailsViewHolder) holder;
        GaugeBorderAttr border = viewHolder.getBorder();

        // Ids other than the two sliders are ignored, and the progress value is stored as given,
        // with no clamping here.
        switch (seekBar.getId()) {
            case R.id.sb_border_width: {
                mGaugeAttributes.setBorderWidth(progress);
                border.setBorderWidth(progress);
                break;
            }
            case R.id.sb_inner_border_relative_size_percent: {
                mGaugeAttributes.setInnerBorderRelativeSizePercent(progress);
                border.setInnerBorderRelativeSizePercent(progress);
                break;
            }
        }
    }

    @Override
    public void showDetails(Object borderAttr) {
        mBorderAttr = (GaugeBorderAttr) borderAttr;

        // The model's shape list fills the spinner through the item_spinner layout, with the
        // platform's simple dropdown layout for the open list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, R.layout.item_spinner, mBorderAttr.getBorderShapeList());

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mBorderShape.setAdapter(dataAdapter);
        // The selection index comes from the model's getProgressFontStylePosition and is set
        // before this bind's selection listener is attached.
        mBorderShape.setSelection(mBorderAttr.getProgressFontStylePosition());

        int maxStrokeWidth = mBorderAttr.getMaxStorkWidth();
        // The float returned by setSeekBarValues is kept and handed to both the slider listener
        // and the size watcher of the same control, so the two share one value per bind.
        float borderSeekBarProgress = setSeekBarValues(mBorderWidth, maxStrokeWidth, mBorderAttr.getBorderWidth());

        int maxInnerBorderPercent = mBorderAttr.getMaxInnerBorderPercent();
        float innerBorderSeekBarProgress = setSeekBarValues(mInnerBorderRelativeSizePercent,
                maxInnerBorderPercent, mBorderAttr.getInnerBorderRelativeSizePercent());

        // Swatches and fields are filled before this call attaches its listeners, so these initial
        // values are not sent back through them. Watchers from an earlier bind are removed first.
        removeTextWatchers();
        mTopBorderColor.setBackgroundColor(mBorderAttr.getTopBorderColor());
        mBottomBorderColor.setBackgroundColor(mBorderAttr.getBottomBorderColor());
        mTopBorderColorInt.setText(getFormatColor(mBorderAttr.getTopBorderColor()));
        mBottomBorderColorInt.setText(getFormatColor(mBorderAttr.getBottomBorderColor()));
        mBorderWidthInt.setText(getFormatDecimalSize(mBorderAttr.getBorderWidth()));
        mInnerBorderRelativeSizePercentInt.setText(getFormatDecimalSize(mBorderAttr.getInnerBorderRelativeSizePercent()));

        // Every listener is created anew on each bind, so the colors captured by ColorListener are
        // those of the current model.
        mBorderShape.setOnItemSelectedListener(new DetailsSpinnerSelectedListener(this));
        mBorderWidth.setOnSeekBarChangeListener(new DetailsSeekBarListener(mBorderWidthInt,
                borderSeekBarProgress));
        mInnerBorderRelativeSizePercent.setOnSeekBarChangeListener(new DetailsSeekBarListener(
                mInnerBorderRelativeSizePercentInt, innerBorderSeekBarProgress));
        mTopBorderColor.setOnClickListener(new ColorListener(mBorderAttr.getTopBorderColor(),
                mTopBorderColorInt));
        mBottomBorderColor.setOnClickListener(new ColorListener(mBorderAttr.getBottomBorderColor(),
                mBottomBorderColorInt));
        // addTextChangedListener adds rather than replaces, so the watchers are kept and the
        // previous ones are removed on the next showDetails call.
        addTextWatcher(mTopBorderColorInt, new ColorTextWatcher(mTopBorderColor, this));
        addTextWatcher(mBottomBorderColorInt, new ColorTextWatcher(mBottomBorderColor, this));
        addTextWatcher(mBorderWidthInt, new SizeTextWatcher(mBorderWidth, borderSeekBarProgress, this));
        addTextWatcher(mInnerBorderRelativeSizePercentInt, new SizeTextWatcher(mInnerBorderRelativeSizePercent,
                innerBorderSeekBarProgress, this));
    }
}
