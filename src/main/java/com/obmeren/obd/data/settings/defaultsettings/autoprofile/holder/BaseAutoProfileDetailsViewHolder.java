/*
 * Holds the editing logic shared by the auto-profile settings rows. Each row holder's listeners
 * call back here with the holder, and these methods dispatch on the holder's concrete type and on
 * the edited view's id or tag. Every accepted change is written twice: to the AutoProfile given at
 * construction and to the row's own model, which showDetails reads when it fills the views.
 * ItemViewTag ties each numeric field to its step buttons, and subclasses supply getChangingView
 * and getValue so a step click knows which field to change and by how much.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.defaultsettings.BaseDetailsViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoEnhancedProfileModel;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileCurrency;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileTitle;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileTripFlag;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileWeight;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.ConnectionProfileCmdRowKt;
import com.obmeren.obd.model.autoprofile.AutoProfile;

public abstract class BaseAutoProfileDetailsViewHolder extends BaseDetailsViewHolder {
    /**
     * The profile being edited; every setter call below writes to it alongside the row model.
     */
    private final AutoProfile mAutoProfile;

    public BaseAutoProfileDetailsViewHolder(Context mContext, View itemView, AutoProfile mAutoProfile) {
        super(mContext, itemView);
        this.mAutoProfile = mAutoProfile;
    }

    /**
     * Each constant pairs a tag key with a string resource. A value constant and its button
     * constant share the string but use different keys, view_value for fields and view_btn for
     * buttons, which is how a click finds its field. The keys are resource ids because
     * View.setTag(int, Object) accepts only application resource ids as keys.
     */
    public enum ItemViewTag {
        valueWeightCapacity(R.integer.view_value, R.string.view_value_weight_capacity),
        valueWeightWeight(R.integer.view_value, R.string.view_value_weight_weight),
        btnDownWeightCapacity(R.integer.view_btn, R.string.view_value_weight_capacity),
        btnDownWeightWeight(R.integer.view_btn, R.string.view_value_weight_weight),
        valueCorrectionFactor(R.integer.view_value, R.string.view_value_correction_factor),
        valueMaxTripIdle(R.integer.view_value, R.string.view_value_max_trip_idle);

        private int tagKey;
        private int tagValue;

        ItemViewTag(int tagKey, int tagValue) {
            this.tagKey = tagKey;
            this.tagValue = tagValue;
        }

        /**
         * Resolved from resources on each call, so callers compare the result with equals.
         */
        public String getTag(Context mContext) {
            return mContext.getResources().getString(tagValue);
        }

        public int getTagKey() {
            return tagKey;
        }
    }

    /**
     * Only the currency row reacts to a selection, and the selected position is stored directly as
     * the fuel type.
     */
    @Override
    public void setItemSelected(final int position, RecyclerView.ViewHolder mHolder, AdapterView<?> parent) {

        if (mHolder instanceof AutoProfileCurrencyViewHolder) {
            AutoProfileCurrency autoProfile = ((AutoProfileCurrencyViewHolder) mHolder).getAutoProfile();
            mAutoProfile.setFuelType(position);
            autoProfile.setFuelType(position);
        }

    }

    @Override
    public void setValueFromTextWatcher(String value, RecyclerView.ViewHolder mHolder, EditText editText, NumberParsingType numberParsingType) {
        // Parsed once for all branches, although the title, currency and connection-profile
        // branches store the raw text instead.
        final Number number = validationStringValueCastToNumber(value, numberParsingType);

        if (mHolder instanceof AutoProfileTitleViewHolder) {
            AutoProfileTitle autoProfile = ((AutoProfileTitleViewHolder) mHolder).getAutoProfile();
            // The title field is recognised by its view id rather than by a tag.
            if (editText.getId() == R.id.et_title) {
                mAutoProfile.setName(value);
                autoProfile.setTitleValue(value);
            }
        }

        if (mHolder instanceof AutoProfileWeightViewHolder) {
            AutoProfileWeight autoProfile = ((AutoProfileWeightViewHolder) mHolder).getAutoProfile();
            // The two weight fields are told apart by their view_value tag; a field with no tag is
            // ignored.
            String tag = (String) editText.getTag(R.integer.view_value);
            if (tag != null && tag.equals(ItemViewTag.valueWeightCapacity.getTag(mContext))) {
                mAutoProfile.setCapacity(number.floatValue());
                autoProfile.setCapacityValue(number.floatValue());
            }
            if (tag != null && tag.equals(ItemViewTag.valueWeightWeight.getTag(mContext))) {
                mAutoProfile.setWeight(number.floatValue());
                autoProfile.setWeightValue(number.floatValue());
            }
        }

        if (mHolder instanceof AutoProfileCurrencyViewHolder) {
            AutoProfileCurrency autoProfile = ((AutoProfileCurrencyViewHolder) mHolder).getAutoProfile();
            String tag = (String) editText.getTag(R.integer.view_value);
            if (tag != null && tag.equals(ItemViewTag.valueCorrectionFactor.getTag(mContext))) {
                mAutoProfile.setCorrectionFactor(number.floatValue());
                autoProfile.setCorrectionFactorValue(number.floatValue());
            }
            if (editText.getId() == R.id.et_currency_price_fuel) {
                mAutoProfile.setFuelPrice(number.floatValue());
                autoProfile.setFuelPriceValue(number.floatValue());
            }
            if (editText.getId() == R.id.et_currency_currency) {
                mAutoProfile.setCurrency(value);
                autoProfile.setCurrencyValue(value);
            }
        }

        if (mHolder instanceof AutoProfileTripFlagViewHolder) {
            AutoProfileTripFlag autoProfile = ((AutoProfileTripFlagViewHolder) mHolder).getAutoProfile();
            String tag = (String) editText.getTag(R.integer.view_value);
            if (tag != null && tag.equals(ItemViewTag.valueMaxTripIdle.getTag(mContext))) {
                // Idle time is stored as an integer, so if the parsed Number holds a fraction,
                // intValue drops it.
                mAutoProfile.setMaxTripIdle(number.intValue());
                autoProfile.setMaxTripIdleValue(number.intValue());
            }
        }

        if (mHolder instanceof AutoEnhancedProfileViewHolder) {
            AutoEnhancedProfileModel autoProfile = ((AutoEnhancedProfileViewHolder) mHolder).getAutoProfile();
            if (editText.getId() == R.id.et_connection_profile) {
                // The typed text goes through parsDynamicConnectionProfileCmdRow, and that result,
                // not the raw text, is stored in both places.
                String connectionProfileCmdString = ConnectionProfileCmdRowKt.parsDynamicConnectionProfileCmdRow(value);
                mAutoProfile.setConnectionProfileString(connectionProfileCmdString);
                autoProfile.setConnectionProfileString(connectionProfileCmdString);
            }
        }

    }

    @Override
    public void switchCheckedChange(RecyclerView.ViewHolder mHolder, CompoundButton compoundButton, boolean b) {
        // The trip-flag and enhanced rows both use sch_flag as their switch id, so the holder type
        // decides which flag changes. The profile receives 1 or 0, the row model a boolean.
        if (mHolder instanceof AutoProfileTripFlagViewHolder) {
            if (compoundButton.getId() == R.id.sch_flag) {
                mAutoProfile.setTripFlag(b ? 1 : 0);
                ((AutoProfileTripFlagViewHolder) mHolder).getAutoProfile().setTripFlagValue(b);
            }
        }
        if (mHolder instanceof AutoEnhancedProfileViewHolder) {
            if (compoundButton.getId() == R.id.sch_flag) {
                mAutoProfile.setGroupRequestCommandFlag(b ? 1 : 0);
                ((AutoEnhancedProfileViewHolder) mHolder).getAutoProfile().setUseGroupRequestCommandFlag(b);
            }
        }
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View view) {
        // Any exception, such as a null field from getChangingView, ends the click with no change.
        try {
            // Both buttons take this path; the direction comes only from the view id.
            if (view.getId() == R.id.btn_down || view.getId() == R.id.btn_up) {
                boolean down = (view.getId() == R.id.btn_down);
                // The button's view_btn tag names the field, and the subclass maps it to the
                // field's view.
                TextView currentValue = (TextView) getChangingView((String) view.getTag(R.integer.view_btn));

                NumberParsingType parsingType = null;
                // The field's own view_value tag picks the number type: capacity, weight and
                // correction factor step as floats, max trip idle as an integer, and any other
                // field is left alone.
                String currentString = (String) currentValue.getTag(R.integer.view_value);

                if (currentString.equals(ItemViewTag.valueWeightCapacity.getTag(mContext))) {
                    parsingType = NumberParsingType.TYPE_FLOAT;
                } else if (currentString.equals(ItemViewTag.valueWeightWeight.getTag(mContext))) {
                    parsingType = NumberParsingType.TYPE_FLOAT;
                } else if (currentString.equals(ItemViewTag.valueCorrectionFactor.getTag(mContext))) {
                    parsingType = NumberParsingType.TYPE_FLOAT;
                } else if (currentString.equals(ItemViewTag.valueMaxTripIdle.getTag(mContext))) {
                    parsingType = NumberParsingType.TYPE_INTEGER;
                }

                if (parsingType == null) {
                    return;
                }

                // The step size is the subclass's string for this button, parsed with the same
                // type as the field.
                final Number changeNumber = validationStringValueCastToNumber(getValue((String) view.getTag(R.integer.view_btn)), parsingType);
                final Number valueText = validationStringValueCastToNumber(currentValue.getText().toString(), parsingType);

                Number newNumber;

                // Only positive results are written back to the field
                switch (parsingType) {
                    case TYPE_FLOAT:
                        // Example: a field showing 2.5 with a step of 0.5 becomes 3.0 on up and
                        // 2.0 on down; at 0.5, down gives 0, so the field keeps 0.5. The result is
                        // formatted to one decimal, and a comma decimal separator from the default
                        // locale becomes a dot.
                        newNumber = valueText.floatValue() + (down ? (changeNumber.floatValue() * -1) : changeNumber.floatValue());
                        if (newNumber.floatValue() > 0) {
                            // Setting the text notifies the field's TextWatchers, such as the
                            // ValueTextWatcher attached in showDetails.
                            currentValue.setText(String.format("%.1f", newNumber.floatValue()).replace(',','.'));
                        }
                        break;
                    case TYPE_INTEGER:
                        // Integers follow the same rule: for example, 3 with a step of 5 gives -2
                        // on down, so the field stays at 3.
                        newNumber = valueText.intValue() + (down ? (changeNumber.intValue() * -1) : changeNumber.intValue());
                        if (newNumber.intValue() > 0) {
                            currentValue.setText(String.valueOf(newNumber.intValue()));
                        }
                        break;
                }
            }
        } catch (Exception ignored) {

        }

    }

    @Override
    public void fieldFocusChange(RecyclerView.ViewHolder mHolder, EditText editText, NumberParsingType numberParsingType) {
        // Replaces the text with the parsed Number's string form, so the field shows the value as
        // it was parsed.
        editText.setText(String.valueOf(validationStringValueCastToNumber(editText.getText().toString(), numberParsingType)));
    }

    /**
     * Defaults for subclasses. With these null returns, the click handler stops on its caught
     * exception, so a step button changes nothing until a subclass overrides both.
     */
    protected View getChangingView(String tag) {
        return null;
    }

    protected String getValue(String stringValue) {
        return null;
    }
}
