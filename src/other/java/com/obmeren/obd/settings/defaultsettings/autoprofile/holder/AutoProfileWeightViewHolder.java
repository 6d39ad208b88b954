/*
 * Shows one auto profile row for load settings: a capacity field and a weight field, each with its
 * own up/down buttons, built by inflating the same change-value layout twice into one container.
 * showDetails fills both from an AutoProfileWeight and attaches listeners, and the base class
 * callbacks then write each edit to the row model and to the shared AutoProfile. Tags set in the
 * constructor let the base click handler map a pressed button to its field through getChangingView
 * and to its step through getValue. The field's own tag then selects float stepping.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileWeight;

public class AutoProfileWeightViewHolder extends BaseAutoProfileDetailsViewHolder {
	private AutoProfileWeight autoProfile;

	private EditText etWeightCapacity;
	private TextView tvWeightCapacity;
	private EditText etWeightWeight;
	private TextView tvWeightWeight;
	private View tvBtnUpCapacity;
	private View tvBtnDownCapacity;
	private View tvBtnUpWeight;
	private View tvBtnDownWeight;

	public AutoProfileWeightViewHolder(Context context, View itemView, AutoProfile mAutoProfile) {
		super(context, itemView, mAutoProfile);

		LinearLayout llContainer = (LinearLayout)itemView.findViewById(R.id.ll_temp_container);

		View vapcCapacity = LayoutInflater.from(context).inflate(R.layout.view_change_value, llContainer, false);
		View vapcWeight = LayoutInflater.from(context).inflate(R.layout.view_change_value, llContainer, false);

		llContainer.addView(vapcCapacity);
		llContainer.addView(vapcWeight);

		// Both rows come from the same layout, so their child ids repeat; each lookup runs on its
		// own inflated row rather than on itemView to get the right copy.
		tvWeightCapacity = (TextView) vapcCapacity.findViewById(R.id.tv_title);
		etWeightCapacity = (EditText) vapcCapacity.findViewById(R.id.et_value);
		tvWeightWeight = (TextView)  vapcWeight.findViewById(R.id.tv_title);
		etWeightWeight = (EditText) vapcWeight.findViewById(R.id.et_value);
		tvBtnDownCapacity = vapcCapacity.findViewById(R.id.btn_down);
		tvBtnUpCapacity = vapcCapacity.findViewById(R.id.btn_up);
		tvBtnDownWeight = vapcWeight.findViewById(R.id.btn_down);
		tvBtnUpWeight = vapcWeight.findViewById(R.id.btn_up);

		etWeightCapacity.setTag(ItemViewTag.valueWeightCapacity.getTagKey(), ItemViewTag.valueWeightCapacity.getTag(context));
		// The up and down buttons of a field share the same btnDown tag because the base handler
		// tells the direction apart by view id. The btnDown and value entries for a field resolve
		// to the same string and differ only in tag key.
		tvBtnUpCapacity.setTag(ItemViewTag.btnDownWeightCapacity.getTagKey(), ItemViewTag.btnDownWeightCapacity.getTag(context));
		tvBtnDownCapacity.setTag(ItemViewTag.btnDownWeightCapacity.getTagKey(), ItemViewTag.btnDownWeightCapacity.getTag(context));
		etWeightWeight.setTag(ItemViewTag.valueWeightWeight.getTagKey(), ItemViewTag.valueWeightWeight.getTag(context));
		tvBtnUpWeight.setTag(ItemViewTag.btnDownWeightWeight.getTagKey(), ItemViewTag.btnDownWeightWeight.getTag(context));
		tvBtnDownWeight.setTag(ItemViewTag.btnDownWeightWeight.getTagKey(), ItemViewTag.btnDownWeightWeight.getTag(context));
	}

	@Override
	public void showDetails(Object object) {
		autoProfile = (AutoProfileWeight) object;

		tvWeightCapacity.setText(autoProfile.getCapacityDescription());
		etWeightCapacity.setText(String.valueOf(autoProfile.getCapacityValue()));
		tvWeightWeight.setText(autoProfile.getWeightDescription());
		etWeightWeight.setText(String.valueOf(autoProfile.getWeightValue()));

		etWeightCapacity.addTextChangedListener(new ValueTextWatcher(etWeightCapacity, this));
		etWeightWeight.addTextChangedListener(new ValueTextWatcher(etWeightWeight, this));

		etWeightCapacity.setOnFocusChangeListener(new FieldFocusChange(this));
		etWeightWeight.setOnFocusChangeListener(new FieldFocusChange(this));

		tvBtnDownCapacity.setOnClickListener(new ViewOnClickListener(this));
		tvBtnUpCapacity.setOnClickListener(new ViewOnClickListener(this));
		tvBtnDownWeight.setOnClickListener(new ViewOnClickListener(this));
		tvBtnUpWeight.setOnClickListener(new ViewOnClickListener(this));
	}

	/**
	 * Matches the button tag passed from viewOnClick to its field. An unknown or missing tag
	 * returns null, which makes the base handler fail inside its try and leave the field
	 * unchanged.
	 */
	@Override
	public TextView getChangingView(String viewTag) {

		if (ItemViewTag.btnDownWeightCapacity.getTag(mContext).equals(viewTag)) {
			return etWeightCapacity;
		} else if (ItemViewTag.btnDownWeightWeight.getTag(mContext).equals(viewTag)) {
			return etWeightWeight;
		}
		return null;
	}

	/**
	 * Returns the step for the matched field as text, which the base handler parses as a float;
	 * e.g. with a step of 0.5, pressing up on a capacity of 1.5 shows 2.0.
	 */
	@Override
	public String getValue(String viewTag) {
		if (ItemViewTag.btnDownWeightCapacity.getTag(mContext).equals(viewTag)) {
			return mContext.getResources().getString(R.string.txt_value_weight_capacity);
		} else if (ItemViewTag.btnDownWeightWeight.getTag(mContext).equals(viewTag)) {
			return mContext.getResources().getString(R.string.txt_value_weight_weight);
		}
		return null;
	}

	public AutoProfileWeight getAutoProfile() {
		return autoProfile;
	}
}
