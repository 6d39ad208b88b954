/*
 * Shows one enhanced profile row: a description, the chosen profile for the brand, editable
 * connection profile text and a group-request switch, all read from the AutoEnhancedProfileModel
 * passed to showDetails. A tap on the profile text is forwarded to the adapter's
 * OnCallBackListener when one was supplied.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.settings.defaultsettings.autoprofile.AutoProfileRecycleViewAdapter;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoEnhancedProfileModel;

public class AutoEnhancedProfileViewHolder extends BaseAutoProfileDetailsViewHolder {
    private final AutoProfileRecycleViewAdapter.OnCallBackListener onCallBackListener;
    private TextView tvEnhanced;
    private TextView tvEnhancedProfile;
    private EditText etConnectionProfile;
    private SwitchCompat schGroupRequestCommandFlag;
    /**
     * Last item bound by showDetails; null until the first bind.
     */
    private AutoEnhancedProfileModel autoProfile;


    public AutoEnhancedProfileViewHolder(Context pContext, View pItemView, AutoProfile pAutoProfile, AutoProfileRecycleViewAdapter.OnCallBackListener pOnCallBackListener) {
        super(pContext, pItemView, pAutoProfile);
        onCallBackListener = pOnCallBackListener;

        tvEnhanced = pItemView.findViewById(R.id.tv_enhanced);
        tvEnhancedProfile = pItemView.findViewById(R.id.tv_enhanced_profile);
        etConnectionProfile = pItemView.findViewById(R.id.et_connection_profile);
        schGroupRequestCommandFlag = pItemView.findViewById(R.id.sch_flag);
    }

    @Override
    public void showDetails(Object pItem) {

        autoProfile = (AutoEnhancedProfileModel) pItem;

        tvEnhanced.setText(autoProfile.getEnhancedProfileDescription());
        tvEnhancedProfile.setText(autoProfile.getEnhancedProfileForBrand());
        etConnectionProfile.setText(autoProfile.getConnectionProfileString()
                .replaceAll("\n", "\\\\n"));
        // Falls back to the choose-profile prompt when the brand text is empty or the profile name
        // equals the text_default string; the name check runs only when the text is not empty.
        if(tvEnhancedProfile.getText().toString().isEmpty() || autoProfile.getEnhancedProfileName()
                .equals(mContext.getResources().getString(R.string.text_default))){
            tvEnhancedProfile.setText(mContext.getString(R.string.txt_choose_connection_profile));
        }
        schGroupRequestCommandFlag.setText(autoProfile.getGroupRequestCommandFlagDescription());
        schGroupRequestCommandFlag.setChecked(autoProfile.isUseGroupRequestCommandFlag());

        // Set after the values so this bind's new listeners don't react to them;
        // addTextChangedListener adds to watchers from earlier binds of this holder, while the
        // click and checked-change setters replace the old listener.
        tvEnhancedProfile.setOnClickListener(new ViewOnClickListener(this));
        etConnectionProfile.addTextChangedListener(new ValueTextWatcher(etConnectionProfile, this));
        schGroupRequestCommandFlag.setOnCheckedChangeListener(new SwitchCheckedChangeListener(this));
    }

    public AutoEnhancedProfileModel getAutoProfile() {
        return this.autoProfile;
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder pViewHolder, View pView) {
        if (onCallBackListener != null) {
            onCallBackListener.onCallBack(pViewHolder.getItemViewType());
        }
    }
}
