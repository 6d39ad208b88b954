/*
 * Holds the AutoProfile being edited and receives the row listeners' callbacks, each together with
 * the holder that raised it. Each callback branches on the holder's concrete type, then on the
 * edited view's id or its view_value tag. It writes the new value both to the shared AutoProfile
 * and to that row's own model object, keeping the two in step. viewOnClick does up/down stepping
 * through the getChangingView and getValue hooks that holders override, and ItemViewTag defines
 * the tag keys and strings those hooks compare.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.settings.defaultsettings.BaseDetailsViewHolder;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoEnhancedProfileModel;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileCurrency;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTitle;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTripFlag;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileWeight;

public abstract class BaseAutoProfileDetailsViewHolder extends BaseDetailsViewHolder {


	/**
	 * Profile that the callbacks below write into alongside each row's model.
	 */
	private final AutoProfile mAutoProfile;

	public BaseAutoProfileDetailsViewHolder(Context context, View itemView, AutoProfile autoProfile){
		super(context, itemView);
		this.mAutoProfile = autoProfile;
	}

	@Override
	public void setValueFromTextWatcher(String value, RecyclerView.ViewHolder holder, EditText editText, NumberParsingType type) {
		// Parsed up front for every holder type; the title, currency and connection profile
		// branches store the raw string instead, and only the numeric fields use this result.
		Number number = validationStringValueCastToNumber(value, type);
		if (holder instanceof AutoProfileTitleViewHolder) {
			AutoProfileTitle ap = ((AutoProfileTitleViewHolder)holder).getAutoProfile();
			if (editText.getId() == R.id.et_title) {
				mAutoProfile.setName(value);
				ap.setTitleValue(value);
			}
		}
		if (holder instanceof AutoProfileWeightViewHolder) {
			AutoProfileWeight ap = ((AutoProfileWeightViewHolder)holder).getAutoProfile();

			String tag = (String)editText.getTag(R.integer.view_value);
			if (tag != null && tag.equals(ItemViewTag.valueWeightCapacity.getTag(mContext))) {
				mAutoProfile.setCapacity(number.floatValue());
				ap.setCapacityValue(number.floatValue());
			}
			if (tag != null && tag.equals(ItemViewTag.valueWeightWeight.getTag(mContext))) {
				mAutoProfile.setWeight(number.floatValue());
				ap.setWeightValue(number.floatValue());
			}
		}
		if (holder instanceof AutoProfileCurrencyViewHolder) {
			AutoProfileCurrency ap = ((AutoProfileCurrencyViewHolder)holder).getAutoProfile();

			String tag = (String)editText.getTag(R.integer.view_value);
			if (tag != null && tag.equals(ItemViewTag.valueCorrectionFactor.getTag(mContext))) {
				mAutoProfile.setCorrectionFactor(number.floatValue());
				ap.setCorrectionFactorValue(number.floatValue());
			}
			if (editText.getId() == R.id.et_currency_price_fuel) {
				mAutoProfile.setFuelPrice(number.floatValue());
				ap.setFuelPriceValue(number.floatValue());
			}
			if (editText.getId() == R.id.et_currency_currency) {
				mAutoProfile.setCurrency(value);
				ap.setCurrencyValue(value);
			}
		}
		if (holder instanceof AutoProfileTripFlagViewHolder) {
			AutoProfileTripFlag ap = ((AutoProfileTripFlagViewHolder)holder).getAutoProfile();
			String tag = (String)editText.getTag(R.integer.view_value);
			if (tag != null && tag.equals(ItemViewTag.valueMaxTripIdle.getTag(mContext))) {
				mAutoProfile.setMaxTripIdle(number.intValue());
				ap.setMaxTripIdleValue(number.intValue());
			}
		}
		if (holder instanceof AutoEnhancedProfileViewHolder) {
			AutoEnhancedProfileModel ap = ((AutoEnhancedProfileViewHolder)holder).getAutoProfile();
			if (editText.getId() == R.id.et_connection_profile) {
				mAutoProfile.setConnectionProfileString(value);
				ap.setConnectionProfileString(value);
			}
		}
	}

	@Override
	public void setItemSelected(int position, RecyclerView.ViewHolder holder, AdapterView<?> parent) {
		if (holder instanceof AutoProfileCurrencyViewHolder) {
			AutoProfileCurrency ap = ((AutoProfileCurrencyViewHolder)holder).getAutoProfile();
			// The spinner position itself is stored as the fuel type, so its meaning follows the
			// order of the spinner's items.
			mAutoProfile.setFuelType(position);
			ap.setFuelType(position);
		}
	}


	@Override
	public void fieldFocusChange(RecyclerView.ViewHolder holder, EditText editText, NumberParsingType type) {
		// Rewrites the field with its normalised number; setText notifies any TextWatcher on the
		// field, so the watchers see the normalised text too.
		String value = editText.getText().toString();
		value = String.valueOf(validationStringValueCastToNumber(value, type));
		editText.setText(value);
	}

	@Override
	public void switchCheckedChange(RecyclerView.ViewHolder holder, CompoundButton compoundButton, boolean isChecked) {
		// The trip flag row and the enhanced row both use the id sch_flag, so the holder type
		// tells them apart; the profile stores the flag as 1 or 0 and the row model stores it as a
		// boolean.
		if (holder instanceof AutoProfileTripFlagViewHolder) {
			if (compoundButton.getId() == R.id.sch_flag) {
				mAutoProfile.setTripFlag(isChecked ? 1 : 0);
				((AutoProfileTripFlagViewHolder) holder).getAutoProfile().setTripFlagValue(isChecked);
			}
		}
		if (holder instanceof AutoEnhancedProfileViewHolder) {
			if (compoundButton.getId() == R.id.sch_flag) {
				mAutoProfile.setGroupRequestCommandFlag(isChecked ? 1 : 0);
				((AutoEnhancedProfileViewHolder) holder).getAutoProfile().setUseGroupRequestCommandFlag(isChecked);
			}
		}

	}

	@Override
	public void viewOnClick(RecyclerView.ViewHolder holder, View v) {
		try {
			if (v.getId() == R.id.btn_down || v.getId() == R.id.btn_up) {
				boolean isDown = v.getId() == R.id.btn_down;
				// The button's view_btn tag picks the target field, and for the trip flag row that
				// tag is absent and the holder returns its only field. Any exception here, such as
				// a null field, is caught and the click changes nothing.
				TextView view = (TextView) getChangingView((String)v.getTag(R.integer.view_btn));
				String tag = (String)view.getTag(R.integer.view_value);
				NumberParsingType type = null;
				// The field's view_value tag picks the parse type, and fields without a known tag
				// are not stepped.
				if (tag.equals(ItemViewTag.valueWeightCapacity.getTag(mContext))) {
					type = NumberParsingType.TYPE_FLOAT;
				} else if (tag.equals(ItemViewTag.valueWeightWeight.getTag(mContext))) {
					type = NumberParsingType.TYPE_FLOAT;
				} else if (tag.equals(ItemViewTag.valueCorrectionFactor.getTag(mContext))){
					type = NumberParsingType.TYPE_FLOAT;
				} else if (tag.equals(ItemViewTag.valueMaxTripIdle.getTag(mContext))){
					type = NumberParsingType.TYPE_INTEGER;
				} else {
					return;
				}
				// The step comes from the holder's getValue text and the current value from the
				// field, both parsed with the chosen type.
				Number value = validationStringValueCastToNumber(this.getValue((String)v.getTag(R.integer.view_btn)), type);
				Number curNumber = validationStringValueCastToNumber(view.getText().toString(), type);
				switch (type) {
					case TYPE_FLOAT:{
						float floatValue = curNumber.floatValue() + (isDown ? (value.floatValue() * -1) : value.floatValue());
						// Results of zero or below are dropped and the text stays unchanged; e.g.
						// stepping an integer field at 1 down by 1 gives 0, so nothing is written.
						if (floatValue > 0) {
							// Formats to one decimal place in the default locale and turns a
							// decimal comma into a dot so the text parses back; e.g. 1.5 + 0.5
							// gives 2.0 even where the locale writes 2,0.
							view.setText(String.format("%.1f", floatValue).replace(',', '.'));
						}
						break;
					}
					case TYPE_INTEGER: {
						int integerValue = curNumber.intValue() + (isDown ? (value.intValue() * -1) : value.intValue());
						if (integerValue > 0) {
							view.setText(String.valueOf(integerValue));
						}
						break;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Default hooks for viewOnClick, which holders with stepper buttons override to return the
	 * field and the step text for a button tag.
	 */
	protected View getChangingView(String viewTag) {
		return null;
	}

	protected String getValue(String viewTag) {
		return null;
	}

	/**
	 * Pairs a resource id, used as the key for View.setTag(int, Object), with a string resource
	 * used as the tag value. value entries mark edit fields and btnDown entries mark buttons, and
	 * a field's two entries share one string.
	 */
	public enum ItemViewTag {
		valueWeightCapacity (R.integer.view_value, R.string.view_value_weight_capacity), 	// viewTag
		valueWeightWeight   (R.integer.view_value, R.string.view_value_weight_weight),	  	// viewTag
		btnDownWeightCapacity(R.integer.view_btn, R.string.view_value_weight_capacity), 	// viewTag
		btnDownWeightWeight (R.integer.view_btn, R.string.view_value_weight_weight),	 	// viewTag

		valueCorrectionFactor(R.integer.view_value, R.string.view_value_correction_factor), // viewTag

		valueMaxTripIdle(R.integer.view_value, R.string.view_value_max_trip_idle); // viewTag

		private int tagKey;
		private int tagValue;
		ItemViewTag(int key, int value) {
			tagKey = key;
			tagValue = value;
		}

		public String getTag(Context context) { return context.getResources().getString(tagValue); }
		public int getTagKey() { return tagKey; }
	}

}
