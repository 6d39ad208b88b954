/*
 * A RecyclerView holder base that binds editable detail fields and forwards the user's edits to
 * abstract callbacks that subclasses implement. Seek bars and size text fields mirror each other
 * through a fixed 0–100 progress scale, where a "divide" factor from setSeekBarValues converts
 * between a real value and progress. Color fields pair hex text with a picker dialog and a preview
 * view. Spinner and check-box listeners pass their events on unchanged. All parsing and formatting
 * goes through the private DetailsFormat helper.
 */
package com.test.dash.dashtest.attributes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

public abstract class BaseDetailsViewHolder extends RecyclerView.ViewHolder {
    protected final Context mContext;
    private final DetailsFormat mFormat;
    /**
     * Every seek bar set up here runs from 0 to this maximum, whatever real range it stands for.
     */
    private final int MAX_SEEK_BAR = 100;
    /** The text watchers that addTextWatcher put on, one per field. */
    private final Map<EditText, TextWatcher> textWatchers = new HashMap<>();

    public BaseDetailsViewHolder(Context context, View view) {
        super(view);
        this.mContext = context;
        this.mFormat = new DetailsFormat();
    }

    public abstract void showDetails(Object details);

    public abstract void setItemSelected(int position, RecyclerView.ViewHolder holder, AdapterView<?> parent);

    public abstract void setColorForView(int color, RecyclerView.ViewHolder holder, View view);

    public abstract void setCheckedChange(boolean checked, RecyclerView.ViewHolder holder, View viewChecked);

    public abstract void setProgressFromTextChanged(float value, RecyclerView.ViewHolder holder, SeekBar seekBar);

    public abstract void setValueFromTextWatcher(int value, RecyclerView.ViewHolder holder, EditText editText);

    /** Adds the watcher in place of the one that an earlier call put on the same field. */
    protected void addTextWatcher(EditText editText, TextWatcher watcher) {
        TextWatcher previous = textWatchers.put(editText, watcher);
        if (previous != null) {
            editText.removeTextChangedListener(previous);
        }
        editText.addTextChangedListener(watcher);
    }

    /** Takes off every watcher that addTextWatcher added, so that filling the fields reaches none. */
    protected void removeTextWatchers() {
        for (Map.Entry<EditText, TextWatcher> entry : textWatchers.entrySet()) {
            entry.getKey().removeTextChangedListener(entry.getValue());
        }
        textWatchers.clear();
    }

    /**
     * For example, with currentSize 200 and delta 50, divide is 0.5 and progress is 25. The
     * returned divide must be passed to DetailsSeekBarListener and SizeTextWatcher, so that they
     * convert progress back with the same factor.
     */
    protected float setSeekBarValues(SeekBar sizeSeekBar, int currentSize, float delta) {
        final float divide = (float) MAX_SEEK_BAR / (float) currentSize;    // Получаем видимое значение
        final int progress = (int) (delta * divide);                        // Преобразование к progress
        sizeSeekBar.setMax(MAX_SEEK_BAR);
        sizeSeekBar.setProgress(progress);
        return divide;
    }

    /**
     * Shifts the range so that minValue maps to progress 0. With currentSize 10, minValue -10 and
     * delta 0, divide is 100/20 = 5 and progress is (0 + 10) × 5 = 50, the middle of the bar.
     */
    protected float setSeekBarValues(SeekBar sizeSeekBar, int currentSize, int minValue, float delta) {
        final float divide = (float) MAX_SEEK_BAR / (float) (currentSize + Math.abs(minValue));      // Получаем видимое значение
        final int progress = (int) ((delta + Math.abs(minValue)) * divide);  // Преобразование к progress
        sizeSeekBar.setMax(MAX_SEEK_BAR);
        sizeSeekBar.setProgress(progress);
        return divide;
    }

    private int getFormatSize(float size, float divide, float minValue) {
        return mFormat.getFormatSize(size, divide, minValue);
    }

    private float getFormatSize(String size) {
        return mFormat.getFormatSize(size);
    }

    private String getFormatDecimalSize(int progress, float divide, float minValue) {
        return mFormat.getFormatDecimalSize(progress, divide, minValue);
    }

    protected String getFormatDecimalSize(float size) {
        return mFormat.getFormatDecimalSize(size);
    }

    private int getFormatColor(String hexColor) {
        return mFormat.getFormatColor(hexColor);
    }

    protected String getFormatColor(int color) {
        return mFormat.getFormatColor(color);
    }

    /**
     * The delta given here is the divide factor, not a step size. Each progress change, including
     * one set from code, rewrites the text and so fires any text watcher on that field.
     */
    public class DetailsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private final EditText mEtSize;
        private final float mDelta;
        private final float mMinValue;

        public DetailsSeekBarListener(EditText etSize, float delta) {
            this(etSize, delta, 0f);
        }

        public DetailsSeekBarListener(EditText etSize, float delta, float minValue) {
            mEtSize = etSize;
            mDelta = delta;
            mMinValue = minValue;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mEtSize.setText(getFormatDecimalSize(progress, mDelta, mMinValue));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public class OnVisibleCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private final View mViewChecked;
        private RecyclerView.ViewHolder mHolder;

        /**
         * Leaves the checked view null, so setCheckedChange receives null for it.
         */
        public OnVisibleCheckedChangeListener(RecyclerView.ViewHolder holder) {
            this(null, holder);
            mHolder = holder;
        }

        public OnVisibleCheckedChangeListener(View checked, RecyclerView.ViewHolder holder) {
            mViewChecked = checked;
            mHolder = holder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setCheckedChange(isChecked, mHolder, mViewChecked);
        }
    }

    public class DetailsSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        private final RecyclerView.ViewHolder mHolder;

        public DetailsSpinnerSelectedListener(RecyclerView.ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onItemSelected(final AdapterView<?> parent, View view, final int pos, long id) {
            setItemSelected(pos, mHolder, parent);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public class ColorListener implements View.OnClickListener {
        private final AmbilWarnaDialog.OnAmbilWarnaListener mAmbilWarnaListener;
        private final int mColor;

        public ColorListener(int color, final EditText etColor) {
            mColor = color;
            mAmbilWarnaListener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    // Formatting with "#%06X" writes eight digits for a color with non-zero alpha,
                    // because the int is negative. When alpha is 0 it writes only six, so "#00" is
                    // put in place of the leading '#'. For example, 0x00FF0000 becomes "#FF0000"
                    // and then "#00FF0000".
                    final String hexColor = getFormatColor(color);
                    final int tempAlpha = Color.alpha(color);
                    etColor.setText(tempAlpha == 0 ? hexColor.replaceFirst("^#*", "#00") : hexColor);
                }
            };
        }

        @Override
        public void onClick(View v) {
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(mContext, mColor, true, mAmbilWarnaListener);
            dialog.show();
        }
    }

    public class ColorTextWatcher implements TextWatcher {
        private View mViewColor;
        private RecyclerView.ViewHolder mHolder;
        int color;

        public ColorTextWatcher(View colorView, RecyclerView.ViewHolder holder) {
            this.mViewColor = colorView;
            this.mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Removes any leading run of 'F' characters and parses the rest with
                // Color.parseColor. Text that fails to parse throws, so the callback is skipped
                // and color falls back to 0.
                color = getFormatColor(String.valueOf(s).replaceFirst("^F*", ""));
                setColorForView(color, mHolder, mViewColor);
            } catch (Exception ignored) {
                color = 0;
            } finally {
                // Если в начальный цвет не совпадает с конечным
                if (!isColorsEquals(color)) {
                    mViewColor.setBackgroundColor(color);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        private boolean isColorsEquals(int i) {
            final ColorDrawable drawable = (ColorDrawable) mViewColor.getBackground();
            final int colorId = drawable.getColor();
            return i == colorId;
        }
    }

    public class ValueTextWatcher implements TextWatcher {

        RecyclerView.ViewHolder mHolder;
        private EditText mEditTextCount;
        private String text;

        public ValueTextWatcher(EditText editText, RecyclerView.ViewHolder holder) {
            // When this constructor is not used, mEditTextCount stays null and the callback
            // receives null for the field.
            this(holder);
            mEditTextCount = editText;
        }

        public ValueTextWatcher(RecyclerView.ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the text as it was before the edit, so that onTextChanged can fall back to it.
            text = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, typing "12a" after "12" reports 12, and clearing "5" to "" reports 5.
            // The callback runs on every change, either way.
            int res = -1;
            try {
                res = Integer.valueOf(s.toString());
            } catch (Exception ignored) {
                // If the previous text fails too, -1 reaches the callback from finally.
                try {
                    res = Integer.valueOf(text);
                } catch (Exception ignoredPrevious) {
                    res = -1;
                }
            } finally {
                setValueFromTextWatcher(res, mHolder, mEditTextCount);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Overrides onTextChanged, so the integer parsing and setValueFromTextWatcher of the parent
     * never run for size fields. Only the holder is inherited and used.
     */
    public class SizeTextWatcher extends ValueTextWatcher {

        private SeekBar mSeekBarSize;
        private float mDeltaTextSize;
        private float mMinValue;
        int sbProgress;

        public SizeTextWatcher(SeekBar sbSize, float delta, RecyclerView.ViewHolder holder) {
            this(sbSize, delta, 0f, holder);
        }

        public SizeTextWatcher(SeekBar sbSize, float delta, float minValue, RecyclerView.ViewHolder holder) {
            super(holder);
            mSeekBarSize = sbSize;
            mDeltaTextSize = delta;
            mMinValue = minValue;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final float size;
            try {
                // Commas become dots because DecimalFormat in the default locale may write a comma
                // decimal separator, which Float.parseFloat rejects. For example, "1,50" parses as
                // 1.5.
                size = getFormatSize(String.valueOf(s).replace(",", "."));
                // For example, size 2.5 with divide 20 and minValue 0 gives progress 50.
                sbProgress = getFormatSize(size, mDeltaTextSize, mMinValue);
                setProgressFromTextChanged(size, mHolder, mSeekBarSize);
            } catch (Exception ignored) {
                // On text that cannot be parsed, the bar keeps its current progress and
                // setProgressFromTextChanged is not called.
                sbProgress = mSeekBarSize.getProgress();
            } finally {
                if (!isSizeEquals(sbProgress)) {
                    mSeekBarSize.setProgress(sbProgress);
                }
            }
        }

        private boolean isSizeEquals(int i) {
            return sbProgress == i;
        }
    }

    private class DetailsFormat {

        private int getFormatSize(float size, float divide, float minValue) {
            // Adds |minValue| before scaling, matching setSeekBarValues, and casts, which
            // truncates toward zero.
            return (int)((size + Math.abs(minValue)) * divide);
        }

        private float getFormatSize(String size) {
            return Float.parseFloat(size);
        }

        /**
         * Reverses the scaling. With progress 50, divide 5 and minValue -10, fSize is 10, and
         * subtracting |minValue| gives 0, formatted as "0.00". The offset is removed only for a
         * negative minValue.
         */
        private String getFormatDecimalSize(int progress, float divide, float minValue) {
            float fSize = (float)progress/divide;

            if (minValue < 0) {
                fSize = -1 * (Math.abs(minValue) - fSize);
            }

            // The pattern always gives two decimals and at least one integer digit, using the
            // default locale's separators.
            return new DecimalFormat("#0.00").format(fSize);
        }

        private String getFormatDecimalSize(float size) {
            return new DecimalFormat("#0.00").format(size);
        }

        private int getFormatColor(String hexColor) {
            return Color.parseColor(hexColor);
        }

        private String getFormatColor(int color) {
            return String.format("#%06X", color);
        }
    }
}
