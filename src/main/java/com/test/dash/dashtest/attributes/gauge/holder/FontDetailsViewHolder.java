/*
 * Binds the font settings card used for the gauge's name, units and progress value texts. The card
 * has a size slider, a vertical position slider, a color swatch, their text fields and an upper
 * layer checkbox. showDetails stores the GaugeFontAttr and attaches listeners that refer back to
 * this holder. Each callback casts the given holder to this type and reads its font. It routes the
 * change to the matching GaugeAttributes setter, chosen by the font's key or its TextInUpperLayer
 * type, and then stores the change on the font. The three package-private setters each turn a key
 * into one GaugeAttributes call.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.model.GaugeFontAttr;
import com.test.dash.dashtest.attributes.gauge.model.TextInUpperLayer;

public class FontDetailsViewHolder extends BaseGaugeDetailsViewHolder {

    /**
     * Model shown by this card. Its getKey value decides which gauge text every change reaches,
     * and it is null until showDetails runs.
     */
    private GaugeFontAttr mFont;

    private SeekBar mTextSize;
    private SeekBar mTextVerticalPosition;
    private View mTextColor;

    private EditText mTextSizeInt;
    private EditText mTextVerticalPositionInt;
    private EditText mTextColorInt;

    private RelativeLayout mContainerUpperLayer;
    private CheckBox mUpperLayer;

    public FontDetailsViewHolder(Context context, View itemView, GaugeAttributes gaugeAttributes) {
        super(context, itemView, gaugeAttributes);
        mTextSize = itemView.findViewById(R.id.sb_text_size);
        mTextVerticalPosition = itemView.findViewById(R.id.sb_vertical_position);
        mTextColor = itemView.findViewById(R.id.view_text_color);
        mTextSizeInt = itemView.findViewById(R.id.et_text_size);
        mTextVerticalPositionInt = itemView.findViewById(R.id.et_vertical_position);
        mTextColorInt = itemView.findViewById(R.id.et_text_color);
        mContainerUpperLayer = itemView.findViewById(R.id.rl_container_upper_layer);
        mUpperLayer = itemView.findViewById(R.id.cb_upper_layer);
    }

    public GaugeFontAttr getFont() {
        return mFont;
    }

    @Override
    public void setCheckedChange(boolean check, RecyclerView.ViewHolder holder, View chbxUpperLayer) {
        final FontDetailsViewHolder viewHolder = (FontDetailsViewHolder) holder;
        GaugeFontAttr font = viewHolder.getFont();
        TextInUpperLayer textInUpperLayer = font.getTextInUpperLayer();
        // The upper layer flag goes to the GaugeAttributes setter picked by the enum type. For the
        // Unit type, for example, only isUnitsTextInUpperLayer receives the new flag, and it is
        // then set on the TextInUpperLayer object taken from the font.
        switch (textInUpperLayer.getType()) {
            case Name: {
                mGaugeAttributes.isNameTextInUpperLayer(check);
                break;
            }
            case Progress: {
                mGaugeAttributes.isProgressTextInUpperLayer(check);
                break;
            }
            case Unit: {
                mGaugeAttributes.isUnitsTextInUpperLayer(check);
                break;
            }
        }
        textInUpperLayer.setTextInUpperLayer(check);
        font.getTextInUpperLayer(textInUpperLayer);
    }

    @Override
    public void setColorForView(int color, RecyclerView.ViewHolder holder, View view) {
        final FontDetailsViewHolder viewHolder = (FontDetailsViewHolder) holder;
        GaugeFontAttr font = viewHolder.getFont();
        // setTextColor is called on the given holder, so that holder's mGaugeAttributes receives
        // the color first, and then the font model stores it.
        viewHolder.setTextColor(font.getKey(), color);
        font.setTextColor(color);
    }

    @Override
    public void setProgressFromTextChanged(float progress, RecyclerView.ViewHolder holder, SeekBar seekBar) {
        final FontDetailsViewHolder viewHolder = (FontDetailsViewHolder) holder;
        GaugeFontAttr font = viewHolder.getFont();
        // Size and vertical position follow the same two steps, chosen by slider id, and other ids
        // are ignored. A size of 40 on a font with key 1, for example, goes to
        // setUnitsTextSize(40) and then to the model.
        switch (seekBar.getId()) {
            case R.id.sb_text_size: {
                viewHolder.setTextSize(font.getKey(), progress);
                font.setTextSize(progress);
                break;
            }
            case R.id.sb_vertical_position: {
                viewHolder.setTextVerticalPosition(font.getKey(), progress);
                font.setTextVerticalPosition(progress);
                break;
            }
        }

    }

    // key: 0 = name, 1 = units, 2 = progress value
    void setTextColor(int key, int color) {
        // A key outside 0 to 2 matches no case and changes nothing. Only the shared attributes are
        // updated here, and callers store the value on the model themselves.
        switch (key) {
            case 0:
                mGaugeAttributes.setNameTextColor(color);
                break;
            case 1:
                mGaugeAttributes.setUnitsTextColor(color);
                break;
            case 2:
                mGaugeAttributes.setProgressValueTextColor(color);
                break;
        }
    }

    /**
     * Uses the same key mapping as setTextColor and passes progressInPercent on unchanged.
     */
    void setTextSize(int key, float progressInPercent) {
        switch (key) {
            case 0:
                mGaugeAttributes.setNameTextSize(progressInPercent);
                break;
            case 1:
                mGaugeAttributes.setUnitsTextSize(progressInPercent);
                break;
            case 2:
                mGaugeAttributes.setProgressValueTextSize(progressInPercent);
                break;
        }
    }

    /**
     * Uses the same mapping again, for the vertical position of the chosen text.
     */
    void setTextVerticalPosition(int key, float progressInPercent) {
        switch (key) {
            case 0:
                mGaugeAttributes.setNameTextVerticalPosition(progressInPercent);
                break;
            case 1:
                mGaugeAttributes.setUnitsTextVerticalPosition(progressInPercent);
                break;
            case 2:
                mGaugeAttributes.setProgressValueTextVerticalPosition(progressInPercent);
                break;
        }
    }


    @Override
    public void showDetails(Object fontAttr) {
        mFont = (GaugeFontAttr) fontAttr;
        // Here, unlike the border and display center cards, the watchers are removed before the
        // sliders are set.
        removeTextWatchers();
        int maxTextSize = mFont.getMaxSize();
        // The returned float is shared by this slider's listener and its size watcher below.
        float textSizeProgress = setSeekBarValues(mTextSize, maxTextSize, mFont.getTextSize());

        int maxVerticalPosition = mFont.getMaxVerticalPosition();
        float verticalPositionProgress = setSeekBarValues(mTextVerticalPosition, maxVerticalPosition,
                mFont.getTextVerticalPosition());

        mTextColor.setBackgroundColor(mFont.getTextColor());
        mTextColorInt.setText(getFormatColor(mFont.getTextColor()));
        mTextSizeInt.setText(getFormatDecimalSize(mFont.getTextSize()));
        mTextVerticalPositionInt.setText(getFormatDecimalSize(mFont.getTextVerticalPosition()));

        // The upper layer row is made visible on every bind, so every font card offers the
        // checkbox.
        mContainerUpperLayer.setVisibility(View.VISIBLE);

        final TextInUpperLayer textInUpperLayer = mFont.getTextInUpperLayer();
        // The checkbox mirrors the model flag before this bind's OnVisibleCheckedChangeListener is
        // attached at the end.
        if (textInUpperLayer.isTextInUpperLayer()) {
            mUpperLayer.setChecked(true);
        } else {
            mUpperLayer.setChecked(false);
        }

        mTextSize.setOnSeekBarChangeListener(new DetailsSeekBarListener(mTextSizeInt,
                textSizeProgress));
        mTextVerticalPosition.setOnSeekBarChangeListener(new DetailsSeekBarListener(
                mTextVerticalPositionInt, verticalPositionProgress));
        mTextColor.setOnClickListener(new ColorListener(mFont.getTextColor(), mTextColorInt));
        // Each showDetails call replaces the text watcher of each field.
        addTextWatcher(mTextColorInt, new ColorTextWatcher(mTextColor, this));
        addTextWatcher(mTextSizeInt, new SizeTextWatcher(mTextSize, textSizeProgress, this));
        addTextWatcher(mTextVerticalPositionInt, new SizeTextWatcher(mTextVerticalPosition,
                verticalPositionProgress, this));
        mUpperLayer.setOnCheckedChangeListener(new OnVisibleCheckedChangeListener(this));
    }
}
