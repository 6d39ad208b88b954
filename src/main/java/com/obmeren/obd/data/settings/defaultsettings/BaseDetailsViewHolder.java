/*
 * Abstract RecyclerView holder for settings rows that turns Android view events into abstract
 * callbacks for subclasses to implement. The inner listener classes are non-static, so each one
 * forwards to the holder instance that created it, passing on the holder it was given, the view
 * and, for text fields, a NumberParsingType. validationStringValueCastToNumber lets subclasses
 * turn typed text into a Float or Integer without handling parse errors. Its only state is the
 * Context passed at construction.
 */
package com.obmeren.obd.data.settings.defaultsettings;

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
     * Number type that entered text values are cast to.
     */
    public enum NumberParsingType {
        /**
         * The Class values are primitive types; parsing below switches on the constant, not on
         * these classes.
         */
        TYPE_FLOAT(float.class),
        TYPE_INTEGER(int.class), ;

        private final Class<? extends Number> parsingType;

        NumberParsingType(Class<? extends Number> parsingType) {
            this.parsingType = parsingType;
        }

        public Class<? extends Number> getValue() {
            return parsingType;
        }

    }

    protected final Context mContext;

    /**
     * Called on every edit with the field's whole new text, which may be empty or partial, such as
     * "-" or "1.".
     */
    public abstract void setValueFromTextWatcher(String s, RecyclerView.ViewHolder holder, EditText editText, NumberParsingType parsingType);

    /**
     * Called on both gaining and losing focus without saying which; implementations can ask
     * editText.hasFocus().
     */
    public abstract void fieldFocusChange(RecyclerView.ViewHolder holder, EditText editText, NumberParsingType parsingType);

    public abstract void showDetails(Object value);

    public abstract void viewOnClick(RecyclerView.ViewHolder preferenceHolder, View view);

    public abstract void setItemSelected(int position, RecyclerView.ViewHolder holder, AdapterView<?> adapterView);

    public abstract void switchCheckedChange(RecyclerView.ViewHolder holder, CompoundButton buttonView, boolean isChecked);

    public BaseDetailsViewHolder(Context context, View itemView) {
        super(itemView);

        mContext = context;

    }

    /**
     * Returns Integer 0 whenever parsing fails, even for TYPE_FLOAT, so "", "abc", null text or a
     * null parsingType all look like a real zero; "2.5" with TYPE_INTEGER also gives 0, while "2"
     * with TYPE_FLOAT gives 2.0f.
     */
    protected Number validationStringValueCastToNumber(String value, NumberParsingType parsingType) {
        Number val = 0;
        try {
            switch (parsingType) {
                case TYPE_FLOAT:
                    val = Float.valueOf(value);
                    break;
                case TYPE_INTEGER:
                    val = Integer.valueOf(value);
                    break;
            }
        } catch (Throwable e) {
            // ignore
        }
        return val;
    }

    /**
     * Forwards clicks to the creating holder's viewOnClick with mHolder, which the creator
     * supplies and which may differ from that holder.
     */
    public class ViewOnClickListener implements View.OnClickListener {
        RecyclerView.ViewHolder mHolder;

        public ViewOnClickListener(RecyclerView.ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onClick(View view) {
            viewOnClick(mHolder, view);
        }
    }

    /**
     * Forwards checked changes to switchCheckedChange in the same way.
     */
    public class SwitchCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        RecyclerView.ViewHolder mHolder;

        public SwitchCheckedChangeListener(RecyclerView.ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switchCheckedChange(mHolder, buttonView, isChecked);
        }
    }

    /**
     * Forwards each edit to setValueFromTextWatcher; the two-argument constructors parse as
     * TYPE_FLOAT.
     */
    public class ValueTextWatcher implements TextWatcher {

        RecyclerView.ViewHolder mHolder;
        private EditText mEditTextCount;
        private String text;
        private NumberParsingType parsingType;

        /**
         * Same as the other two-argument constructor with the arguments swapped.
         */
        public ValueTextWatcher(EditText editText, RecyclerView.ViewHolder holder) {
            this(holder, editText);
        }

        public ValueTextWatcher(RecyclerView.ViewHolder holder, EditText editText) {
            mHolder = holder;
            mEditTextCount = editText;

            parsingType = NumberParsingType.TYPE_FLOAT;
        }

        public ValueTextWatcher(EditText editText, RecyclerView.ViewHolder holder, NumberParsingType parsingType) {
            this(holder, editText);
            this.parsingType = parsingType;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            text = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // If the callback sets this EditText's text, this watcher fires again from inside that
            // call.
            setValueFromTextWatcher(charSequence.toString(), mHolder, mEditTextCount, parsingType);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    }

    public class FieldFocusChange implements View.OnFocusChangeListener {

        private RecyclerView.ViewHolder mHolder;
        private NumberParsingType parsingType;

        public FieldFocusChange(RecyclerView.ViewHolder holder) {
            mHolder = holder;
            parsingType = NumberParsingType.TYPE_FLOAT;
        }

        public FieldFocusChange(RecyclerView.ViewHolder holder, NumberParsingType parsingType) {
            mHolder = holder;
            this.parsingType = parsingType;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus changes on any view other than an EditText are ignored.
            if (v instanceof EditText) {
                fieldFocusChange(mHolder, (EditText) v, parsingType);
            }
        }
    }

    public class DetailsSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        private final RecyclerView.ViewHolder mHolder;

        public DetailsSpinnerSelectedListener(RecyclerView.ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Android also reports a spinner's first selection here, so this can run without any
            // user input; the row id is dropped.
            setItemSelected(position, mHolder, parent);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // ignore
        }
    }
    
}
