/*
 * Binds the trip-flag settings row: a switch plus a numeric max-trip-idle field with down and up
 * step buttons, inflated into the row's temporary container. The constructor builds the views and
 * tags the field. showDetails keeps the row model, fills the views and attaches listeners that all
 * report back to this holder. The base class writes each edit to both the row model and the shared
 * profile, and calls getChangingView and getValue to learn which field a step button changes and
 * by how much.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileTripFlag;
import com.obmeren.obd.model.autoprofile.AutoProfile;

public class AutoProfileTripFlagViewHolder extends BaseAutoProfileDetailsViewHolder {

    private TextView tvTripFlagDescription;
    private SwitchCompat schTripFlag;

    private TextView tvMaxTripIdle;
    private EditText etMaxTripIdle;
    private View tvBtnDown, tvBtnUp;

    private AutoProfileTripFlag autoProfile;

    public AutoProfileTripFlagViewHolder(Context context, View itemView, AutoProfile mAutoProfile) {
        super(context, itemView, mAutoProfile);
        LinearLayout tempContainer = itemView.findViewById(R.id.ll_temp_container);

        // Inflating with the container as parent but attachToRoot false gives the view the
        // container's layout params; addView then attaches it once.
        View tripIdle = LayoutInflater.from(context).inflate(R.layout.view_change_value, tempContainer, false);
        tempContainer.addView(tripIdle);

        tvTripFlagDescription = itemView.findViewById(R.id.tv_flag_description);
        schTripFlag = itemView.findViewById(R.id.sch_flag);

        tvMaxTripIdle = tripIdle.findViewById(R.id.tv_title);
        etMaxTripIdle = tripIdle.findViewById(R.id.et_value);
        tvBtnDown = tripIdle.findViewById(R.id.btn_down);
        tvBtnUp = tripIdle.findViewById(R.id.btn_up);

        // The base class compares this view_value tag to choose integer parsing and the
        // max-trip-idle setters.
        etMaxTripIdle.setTag(ItemViewTag.valueMaxTripIdle.getTagKey(), ItemViewTag.valueMaxTripIdle.getTag(mContext));

    }

    public AutoProfileTripFlag getAutoProfile() {
        return autoProfile;
    }

    /**
     * The tag is ignored, so both step buttons reach this one field even though they carry no
     * view_btn tag of their own.
     */
    @Override
    public TextView getChangingView(String tag) {
        return etMaxTripIdle;
    }

    @Override
    public String getValue(String tag) {
        // The step size comes from a string resource, and a failed lookup yields null.
        try {
            return mContext.getResources().getString(R.string.txt_value_max_trip_idle);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public void showDetails(Object objectItem) {
        autoProfile = (AutoProfileTripFlag) objectItem;

        tvTripFlagDescription.setText(autoProfile.getTripFlagDescription());
        schTripFlag.setChecked(autoProfile.getTripFlagValue());
        tvMaxTripIdle.setText(autoProfile.getMaxTripIdleDescription());
        etMaxTripIdle.setText(String.valueOf(autoProfile.getMaxTripIdleValue()));

        // The views are filled before the listeners are attached, so showing the model's values
        // does not call back into this binding's listeners.
        schTripFlag.setOnCheckedChangeListener(new SwitchCheckedChangeListener(this));
        etMaxTripIdle.addTextChangedListener(new ValueTextWatcher(etMaxTripIdle, this, NumberParsingType.TYPE_INTEGER));
        etMaxTripIdle.setOnFocusChangeListener(new FieldFocusChange(this, NumberParsingType.TYPE_INTEGER));

        tvBtnDown.setOnClickListener(new ViewOnClickListener(this));
        tvBtnUp.setOnClickListener(new ViewOnClickListener(this));

    }
}
