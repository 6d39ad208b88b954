/*
 * Binds the weight row: two numeric fields, capacity and weight, each inflated from the same
 * change-value layout with its own title and down and up buttons. Tags set in the constructor link
 * each button to its field: a button's view_btn tag holds the same string as its field's
 * view_value tag. That lets getChangingView and getValue map a click to the right field and step
 * size. showDetails stores the row model, shows its values and attaches listeners that pass every
 * change to the base class, which writes it to both the row model and the shared profile.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileWeight;
import com.obmeren.obd.model.autoprofile.AutoProfile;

public class AutoProfileWeightViewHolder extends BaseAutoProfileDetailsViewHolder {

    private TextView tvWeightCapacity, tvWeightWeight;
    private EditText etWeightCapacity, etWeightWeight;
    private View tvBtnDownCapacity, tvBtnUpCapacity;
    private View tvBtnDownWeight, tvBtnUpWeight;

    private AutoProfileWeight autoProfile;

    public AutoProfileWeightViewHolder(Context context, View itemView, AutoProfile mAutoProfile) {
        super(context, itemView, mAutoProfile);
        LinearLayout tempContainer = itemView.findViewById(R.id.ll_temp_container);

        View capacity = LayoutInflater.from(context).inflate(R.layout.view_change_value, tempContainer, false);
        View weight = LayoutInflater.from(context).inflate(R.layout.view_change_value, tempContainer, false);
        // Added in this order, so capacity is shown above weight.
        tempContainer.addView(capacity);
        tempContainer.addView(weight);

        tvWeightCapacity = capacity.findViewById(R.id.tv_title);
        etWeightCapacity = capacity.findViewById(R.id.et_value);

        tvWeightWeight = weight.findViewById(R.id.tv_title);
        etWeightWeight = weight.findViewById(R.id.et_value);

        tvBtnDownCapacity = capacity.findViewById(R.id.btn_down);
        tvBtnUpCapacity = capacity.findViewById(R.id.btn_up);

        tvBtnDownWeight = weight.findViewById(R.id.btn_down);
        tvBtnUpWeight = weight.findViewById(R.id.btn_up);

        etWeightCapacity.setTag(ItemViewTag.valueWeightCapacity.getTagKey(), ItemViewTag.valueWeightCapacity.getTag(mContext));
        // Up and down buttons share the btnDown tag because the tag only names the field; the base
        // class tells the direction from the view id.
        tvBtnUpCapacity.setTag(ItemViewTag.btnDownWeightCapacity.getTagKey(), ItemViewTag.btnDownWeightCapacity.getTag(mContext));
        tvBtnDownCapacity.setTag(ItemViewTag.btnDownWeightCapacity.getTagKey(), ItemViewTag.btnDownWeightCapacity.getTag(mContext));

        etWeightWeight.setTag(ItemViewTag.valueWeightWeight.getTagKey(), ItemViewTag.valueWeightWeight.getTag(mContext));
        tvBtnUpWeight.setTag(ItemViewTag.btnDownWeightWeight.getTagKey(), ItemViewTag.btnDownWeightWeight.getTag(mContext));
        tvBtnDownWeight.setTag(ItemViewTag.btnDownWeightWeight.getTagKey(), ItemViewTag.btnDownWeightWeight.getTag(mContext));

    }

    public AutoProfileWeight getAutoProfile() {
        return autoProfile;
    }

    /**
     * Matches the button's tag string against each field's key. Any other tag yields null, and the
     * base click handler then makes no change.
     */
    @Override
    public TextView getChangingView(String tag) {
        if (ItemViewTag.btnDownWeightCapacity.getTag(mContext).equals(tag)) {
            return etWeightCapacity;
        } else if (ItemViewTag.btnDownWeightWeight.getTag(mContext).equals(tag)) {
            return etWeightWeight;
        } else {
            return null;
        }
    }

    /**
     * Returns the step size string for the field the tag names; for example, the capacity button's
     * tag selects txt_value_weight_capacity. Unknown tags give null.
     */
    @Override
    public String getValue(String stringValue) {
        if (ItemViewTag.btnDownWeightCapacity.getTag(mContext).equals(stringValue)) {
            return mContext.getResources().getString(R.string.txt_value_weight_capacity);
        } else if (ItemViewTag.btnDownWeightWeight.getTag(mContext).equals(stringValue)) {
            return mContext.getResources().getString(R.string.txt_value_weight_weight);
        } else {
            return null;
        }
    }

    @Override
    public void showDetails(Object objectItem) {
        this.autoProfile = (AutoProfileWeight) objectItem;

        tvWeightCapacity.setText(autoProfile.getCapacityDescription());
        etWeightCapacity.setText(String.valueOf(autoProfile.getCapacityValue()));

        tvWeightWeight.setText(autoProfile.getWeightDescription());
        etWeightWeight.setText(String.valueOf(autoProfile.getWeightValue()));

        // These watchers and focus listeners leave out the parsing type, unlike the trip-idle
        // field, which passes integer parsing. The base click handler still steps both fields as
        // floats, chosen by their value tags.
        etWeightCapacity.addTextChangedListener(new ValueTextWatcher(etWeightCapacity, this));
        etWeightWeight.addTextChangedListener(new ValueTextWatcher(etWeightWeight, this));

        etWeightCapacity.setOnFocusChangeListener(new FieldFocusChange(this));
        etWeightWeight.setOnFocusChangeListener(new FieldFocusChange(this));

        tvBtnDownCapacity.setOnClickListener(new ViewOnClickListener(this));
        tvBtnUpCapacity.setOnClickListener(new ViewOnClickListener(this));
        tvBtnDownWeight.setOnClickListener(new ViewOnClickListener(this));
        tvBtnUpWeight.setOnClickListener(new ViewOnClickListener(this));


    }
}
