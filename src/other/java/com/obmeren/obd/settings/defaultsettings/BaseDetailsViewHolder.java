/*
 * Base for settings list holders that keeps the Context and turns widget events into abstract
 * callbacks. The inner listener classes are non-static, so each one forwards to the enclosing
 * holder's abstract methods and also passes along the holder it was built with. Subclasses bind
 * data through showDetails and handle clicks, switch toggles, focus changes, text edits and
 * spinner picks in the matching abstract method. validationStringValueCastToNumber parses text
 * leniently for those handlers.
 */
package com.obmeren.obd.settings.defaultsettings;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDetailsViewHolder extends RecyclerView.ViewHolder {
    /**
     * This is the Context given at construction, used by subclasses for inflating views and
     * reading resources.
     */
    protected final Context mContext;

    public BaseDetailsViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * Any parse failure returns 0 instead of throwing, since the catch takes every Throwable,
     * including a null string. For example, "12" as TYPE_INTEGER gives Integer 12, while "1.5" as
     * TYPE_INTEGER gives 0.
     */
    protected Number validationStringValueCastToNumber(String string, NumberParsingType type) {
        Number value = 0;
        try {
            switch (type) {
                case TYPE_INTEGER:
                    value = Integer.valueOf(string);
                    break;
                case TYPE_FLOAT:
                    value = Float.valueOf(string);
                    break;
                default:
                    break;
            }
        } catch (Throwable ignored) {
        }
        return value;
    }

    public abstract void showDetails(Object object);

    public abstract void viewOnClick(final RecyclerView.ViewHolder holder, View v);

    public abstract void switchCheckedChange(final RecyclerView.ViewHolder holder, CompoundButton compoundButton, boolean isChecked);

    public abstract void fieldFocusChange(final RecyclerView.ViewHolder holder, EditText view, NumberParsingType type);

    public abstract void setValueFromTextWatcher(String text, final RecyclerView.ViewHolder holder, EditText view, NumberParsingType type);

    public abstract void setItemSelected(int position, final RecyclerView.ViewHolder holder, AdapterView<?> parent);

    public enum NumberParsingType {
        TYPE_FLOAT(float.class),
        TYPE_INTEGER(int.class);

        /**
         * This is the primitive class of each type, float.class or int.class, returned by
         * getValue.
         */
        private final Class<? extends Number> parsingType;

        NumberParsingType(Class<? extends Number> value) {
            this.parsingType = value;
        }

        public Class<? extends Number> getValue() {
            return parsingType;
        }
    }

    /**
     * Forwards each spinner pick with its position, the holder and the spinner. When nothing is
     * selected, nothing happens.
     */
    public class DetailsSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        private final RecyclerView.ViewHolder mHolder;

        public DetailsSpinnerSelectedListener(final RecyclerView.ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            setItemSelected(position, mHolder, parent);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Forwards every checked-state change, whether from the user or from code.
     */
    public class SwitchCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        RecyclerView.ViewHolder mHolder;

        public SwitchCheckedChangeListener(final RecyclerView.ViewHolder holder) {
            mHolder = holder;
        }


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switchCheckedChange(mHolder, compoundButton, isChecked);
        }
    }

    public class FieldFocusChange implements View.OnFocusChangeListener {
        private RecyclerView.ViewHolder mHolder;
        private NumberParsingType parsingType;

        public FieldFocusChange(final RecyclerView.ViewHolder holder) {
            this.mHolder = holder;
            // If no parsing type is given, float parsing is used.
            this.parsingType = NumberParsingType.TYPE_FLOAT;
        }

        public FieldFocusChange(final RecyclerView.ViewHolder holder, NumberParsingType parsingType) {
            this.mHolder = holder;
            this.parsingType = parsingType;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // This fires on both gaining and losing focus without passing hasFocus, so the handler
            // cannot tell them apart. Views that are not EditText are ignored.
            if (v instanceof EditText)
                fieldFocusChange(mHolder, ((EditText) v), parsingType);
        }
    }

    /**
     * Forwards clicks to viewOnClick with the holder stored at creation, not the one the view is
     * bound to at click time.
     */
    public class ViewOnClickListener implements View.OnClickListener {
        RecyclerView.ViewHolder mHolder;

        public ViewOnClickListener(final RecyclerView.ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            viewOnClick(mHolder, v);
        }
    }

    public class ValueTextWatcher implements TextWatcher {
        private EditText mEditTextCount;
        /**
         * This is the text as it was before the last change, set in beforeTextChanged.
         */
        private String text;
        private NumberParsingType parsingType;
        RecyclerView.ViewHolder mHolder;

        public ValueTextWatcher(final RecyclerView.ViewHolder holder, EditText mEditTextCount) {
            this.mHolder = holder;
            this.mEditTextCount = mEditTextCount;
            this.parsingType = NumberParsingType.TYPE_FLOAT;
        }

        /**
         * This has the same arguments in the other order and keeps float parsing.
         */
        public ValueTextWatcher(final EditText EditTextCount, final RecyclerView.ViewHolder holder) {
            this(holder, EditTextCount);
        }

        public ValueTextWatcher(final EditText EditTextCount, final RecyclerView.ViewHolder holder, NumberParsingType parsingType) {
            this(holder, EditTextCount);
            this.parsingType = parsingType;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs on every edit, keystroke by keystroke, and passes the whole new text.
            setValueFromTextWatcher(s.toString(), mHolder, mEditTextCount, parsingType);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s.toString();
        }

        /**
         * Nothing is done once the edit is complete. onTextChanged has already forwarded the
         * value.
         */
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
