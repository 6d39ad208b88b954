/*
 * Shows the title row, putting the item's description in a label and its title value in an
 * editable field, with a ValueTextWatcher built on this holder watching that field.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTitle;

public class AutoProfileTitleViewHolder extends BaseAutoProfileDetailsViewHolder {
    private AutoProfileTitle autoProfile;
    private TextView tvTitle;
    private EditText etTitle;

    public AutoProfileTitleViewHolder(Context pContext, View pItemView, AutoProfile pAutoProfile) {
        super(pContext, pItemView, pAutoProfile);

        tvTitle = pItemView.findViewById(R.id.tv_title);
        etTitle = pItemView.findViewById(R.id.et_title);
    }

    @Override
    public void showDetails(Object pItem) {
        this.autoProfile = (AutoProfileTitle) pItem;

        tvTitle.setText(autoProfile.getTitleDescription());
        etTitle.setText(autoProfile.getTitleValue());
        // Added after setText so this bind's watcher doesn't react to the initial value; each bind
        // adds one more watcher to the same field.
        etTitle.addTextChangedListener(new ValueTextWatcher(etTitle, this));
    }


    public AutoProfileTitle getAutoProfile() {
        return this.autoProfile;
    }


}
