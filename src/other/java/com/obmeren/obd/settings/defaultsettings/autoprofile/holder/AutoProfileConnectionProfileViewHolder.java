/*
 * Shows the connection profile row: a spinner of profile names, a description and editable command
 * text, all from the AutoProfileConnectionProfile passed to showDetails. When the spinner
 * selection changes, the base class handles the selection first and the command field is then
 * reloaded from the bound item. The field therefore shows whatever commands the item reports
 * afterwards.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileConnectionProfile;

public class AutoProfileConnectionProfileViewHolder extends BaseAutoProfileDetailsViewHolder {
    private AutoProfileConnectionProfile autoProfile;
    private TextView tvConnectionProfile;
    private Spinner spConnectionProfile;
    private EditText etConnectionProfile;

    public AutoProfileConnectionProfileViewHolder(Context pContext, View pItemView, AutoProfile pAutoProfile) {
        super(pContext, pItemView, pAutoProfile);

        tvConnectionProfile = pItemView.findViewById(R.id.tv_connection_profile);
        spConnectionProfile = pItemView.findViewById(R.id.sp_connection_profile);
        etConnectionProfile = pItemView.findViewById(R.id.et_connection_profile);
    }

    @Override
    public void showDetails(Object pItem) {
        this.autoProfile = (AutoProfileConnectionProfile) pItem;

        // A new adapter is built on every bind from the item's name array, and the selection is
        // applied before the listener is attached.
        ConnectionProfileAdapter connectionProfileAdapter = new ConnectionProfileAdapter(mContext, autoProfile.getConnectionProfileNameArray());
        spConnectionProfile.setAdapter(connectionProfileAdapter);
        spConnectionProfile.setSelection(autoProfile.getConnectionProfilePosition());

        tvConnectionProfile.setText(autoProfile.getConnectionProfileDescription());
        etConnectionProfile.setText(autoProfile.getConnectionProfileCommands());

        spConnectionProfile.setOnItemSelectedListener(new DetailsSpinnerSelectedListener(this));
        etConnectionProfile.addTextChangedListener(new ValueTextWatcher(etConnectionProfile, this));
    }

    @Override
    public void setItemSelected(int pSelected, RecyclerView.ViewHolder pViewHolder, AdapterView<?> parent) {
        // Order matters: the command text is read only after the base class has processed the
        // selection.
        super.setItemSelected(pSelected, pViewHolder, parent);
        etConnectionProfile.setText(autoProfile.getConnectionProfileCommands());
    }

    public AutoProfileConnectionProfile getAutoProfile() {
        return this.autoProfile;
    }

    /**
     * Passes layout resource 0 to ArrayAdapter, which is never used because both getView and
     * getDropDownView are overridden to inflate their own layouts; count and items come straight
     * from the array it was given.
     */
    class ConnectionProfileAdapter extends ArrayAdapter {
        private String[] data;

        ConnectionProfileAdapter(Context context, String[] data) {
            super(context, 0, data);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when the spinner supplies one, so only the text is reset per
            // position; inflation uses the holder's mContext.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false);
            }
            TextView titleTextView = (TextView) convertView.findViewById(R.id.tv_spinner_item);
            titleTextView.setText(data[position]);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            // The platform dropdown layout's text1 view is a CheckedTextView, so the closed and
            // open states use different layouts for the same string.
            CheckedTextView titleTextView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            titleTextView.setText(data[position]);
            return convertView;
        }
    }
}
