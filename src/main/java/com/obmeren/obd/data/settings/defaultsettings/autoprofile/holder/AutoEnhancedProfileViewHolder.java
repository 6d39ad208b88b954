/*
 * Shows the enhanced-profile row: a description, the brand's enhanced profile label, the
 * connection-profile commands in a multi-line field, and a group-request flag switch. showDetails
 * fills these widgets from an AutoEnhancedProfileModel and attaches the shared listeners from
 * BaseDetailsViewHolder. A click on the label reaches viewOnClick, which forwards the row's view
 * type to the adapter's callback when one was supplied.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.defaultsettings.BaseDetailsViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.AutoProfileRecycleViewAdapter;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoEnhancedProfileModel;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.ConnectionProfileCmdRow;
import com.obmeren.obd.model.autoprofile.AutoProfile;

public class AutoEnhancedProfileViewHolder extends BaseAutoProfileDetailsViewHolder {

    /**
     * The model from the last showDetails call; it is null until the first bind.
     */
    private AutoEnhancedProfileModel autoProfile;
    private TextView tvEnhanced;
    private TextView tvEnhancedProfile;
    private EditText etConnectionProfile;
    private SwitchCompat schGroupRequestCommandFlag;

    /**
     * Comes from the adapter and may be null.
     */
    private final AutoProfileRecycleViewAdapter.OnCallBackListener onCallBackListener;



    public AutoEnhancedProfileViewHolder(Context mContext, View itemView, AutoProfile autoProfile, AutoProfileRecycleViewAdapter.OnCallBackListener onCallBackListener) {
        super(mContext, itemView, autoProfile);
        this.onCallBackListener = onCallBackListener;
        tvEnhanced = (TextView) itemView.findViewById(R.id.tv_enhanced);
        tvEnhancedProfile = (TextView) itemView.findViewById(R.id.tv_enhanced_profile);
        etConnectionProfile = (EditText) itemView.findViewById(R.id.et_connection_profile);
        schGroupRequestCommandFlag = (SwitchCompat) itemView.findViewById(R.id.sch_flag);
    }

    public AutoEnhancedProfileModel getAutoProfile() {
        return autoProfile;
    }

    @Override
    public void showDetails(Object autoProfileObject) {
        autoProfile = (AutoEnhancedProfileModel) autoProfileObject;
        tvEnhanced.setText(autoProfile.getEnhancedProfileDescription());
        tvEnhancedProfile.setText(autoProfile.getEnhancedProfileForBrand());
        // ConnectionProfileCmdRow is built from the profile string. The field's line count is set
        // to its command count before the command text is set, so the field is sized to the number
        // of commands.
        ConnectionProfileCmdRow connectionProfileCmdRow = new ConnectionProfileCmdRow(autoProfile.getConnectionProfileString());
        etConnectionProfile.setLines(connectionProfileCmdRow.getCountCmd());
        etConnectionProfile.setText(connectionProfileCmdRow.getCmdRow());

        // Shows a prompt instead of the label when the label is empty or the profile name equals
        // the default-name string. getEnhancedProfileName must not be null, since equals is called
        // on it.
        if(tvEnhancedProfile.getText().toString().isEmpty() || autoProfile.getEnhancedProfileName().equals(mContext.getResources().getString(R.string.text_default))) {
            tvEnhancedProfile.setText(mContext.getString(R.string.txt_choose_connection_profile));
        }

        schGroupRequestCommandFlag.setText(autoProfile.getGroupRequestCommandFlagDescription());
        schGroupRequestCommandFlag.setChecked(autoProfile.isUseGroupRequestCommandFlag());

        // The listeners are attached after the values are set, so the setText calls above are not
        // reported to the watcher created here.
        tvEnhancedProfile.setOnClickListener(new BaseDetailsViewHolder.ViewOnClickListener(this));
        etConnectionProfile.addTextChangedListener(new BaseDetailsViewHolder.ValueTextWatcher(etConnectionProfile, this));
        schGroupRequestCommandFlag.setOnCheckedChangeListener(new BaseDetailsViewHolder.SwitchCheckedChangeListener(this));
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder holder, View view) {
        // The payload is this holder's view type, which is 6 when it comes from the adapter above.
        if(onCallBackListener != null){
            onCallBackListener.onCallBack(holder.getItemViewType());
        }
    }

}
