/*
 * Shows the title row, a label and an editable title, filled from an AutoProfileTitle model in
 * showDetails.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.defaultsettings.BaseDetailsViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileTitle;
import com.obmeren.obd.model.autoprofile.AutoProfile;

public class AutoProfileTitleViewHolder extends BaseAutoProfileDetailsViewHolder {

    private AutoProfileTitle autoProfile;
    private TextView tvTitle;
    private EditText etTitle;

    public AutoProfileTitleViewHolder(Context mContext, View itemView, AutoProfile autoProfile) {
        super(mContext, itemView, autoProfile);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        etTitle = (EditText) itemView.findViewById(R.id.et_title);
    }

    public AutoProfileTitle getAutoProfile() {
        return autoProfile;
    }

    @Override
    public void showDetails(Object autoProfileObject) {
        autoProfile = (AutoProfileTitle) autoProfileObject;
        tvTitle.setText(autoProfile.getTitleDescription());
        etTitle.setText(autoProfile.getTitleValue());
        // The watcher is attached after setText, so the initial title is not reported to it.
        etTitle.addTextChangedListener(new BaseDetailsViewHolder.ValueTextWatcher(etTitle, this));
    }
}
