/*
 * Shows one auto profile row for the trip flag: a switch with its description, and a max trip idle
 * number field with up/down buttons taken from a shared change-value layout. showDetails fills the
 * views from an AutoProfileTripFlag. It then attaches listeners that are given this holder, and
 * the base class callbacks branch on the holder type to write each edit to the row model and the
 * shared AutoProfile. getChangingView and getValue give the base click handler the field to step
 * and the step amount.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.settings.defaultsettings.BaseDetailsViewHolder;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTripFlag;

public class AutoProfileTripFlagViewHolder extends BaseAutoProfileDetailsViewHolder {
	private AutoProfileTripFlag autoProfile;

	private EditText etMaxTripIdle;
	private TextView tvTripFlagDescription;
	private TextView tvMaxTripIdle;
	private View tvBtnUp;
	private View tvBtnDown;
	private SwitchCompat schTripFlag;

	public AutoProfileTripFlagViewHolder(Context context, View itemView, AutoProfile mAutoProfile) {
		super(context, itemView, mAutoProfile);

		LinearLayout llContainer = (LinearLayout)itemView.findViewById(R.id.ll_temp_container);
		View vapcChange = LayoutInflater.from(context).inflate(R.layout.view_change_value, llContainer, false);

		llContainer.addView(vapcChange);

		tvTripFlagDescription = (TextView) itemView.findViewById(R.id.tv_flag_description);
		schTripFlag = (SwitchCompat) itemView.findViewById(R.id.sch_flag);
		tvMaxTripIdle = (TextView) vapcChange.findViewById(R.id.tv_title);
		etMaxTripIdle = (EditText) vapcChange.findViewById(R.id.et_value);
		tvBtnDown = vapcChange.findViewById(R.id.btn_down);
		tvBtnUp = vapcChange.findViewById(R.id.btn_up);

		// Only the edit field gets a view_value tag, and the base click handler reads it to choose
		// integer stepping for max trip idle.
		etMaxTripIdle.setTag(ItemViewTag.valueMaxTripIdle.getTagKey(), ItemViewTag.valueMaxTripIdle.getTag(context));
	}

	@Override
	public void showDetails(Object object) {
		// Views are filled before this call's listeners are attached, so the new switch listener
		// and watcher do not receive the initial values as edits.
		autoProfile = (AutoProfileTripFlag) object;

		tvTripFlagDescription.setText(autoProfile.getTripFlagDescription());
		schTripFlag.setChecked(autoProfile.getTripFlagValue());
		tvMaxTripIdle.setText(autoProfile.getMaxTripIdleDescription());
		etMaxTripIdle.setText(String.valueOf(autoProfile.getMaxTripIdleValue()));


		schTripFlag.setOnCheckedChangeListener(new SwitchCheckedChangeListener(this));
		etMaxTripIdle.addTextChangedListener(new ValueTextWatcher(etMaxTripIdle, this, BaseDetailsViewHolder.NumberParsingType.TYPE_INTEGER));
		etMaxTripIdle.setOnFocusChangeListener(new FieldFocusChange(this, BaseDetailsViewHolder.NumberParsingType.TYPE_INTEGER));


		tvBtnDown.setOnClickListener(new ViewOnClickListener(this));
		tvBtnUp.setOnClickListener(new ViewOnClickListener(this));
	}

	/**
	 * The up/down buttons here carry no view_btn tag, so viewTag is ignored and the single
	 * editable field is returned.
	 */
	@Override
	public TextView getChangingView(String viewTag) {

		return etMaxTripIdle;
	}

	/**
	 * Returns the max trip idle step as text, which the base click handler parses as an integer
	 * and adds or subtracts; a failed resource lookup yields null.
	 */
	@Override
	public String getValue(String viewTag) {
		try {
			return mContext.getResources().getString(R.string.txt_value_max_trip_idle);
		} catch(Exception e) {
			return null;
		}
	}

	public AutoProfileTripFlag getAutoProfile() {
		return autoProfile;
	}
}
