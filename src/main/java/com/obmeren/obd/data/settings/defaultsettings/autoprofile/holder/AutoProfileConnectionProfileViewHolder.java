/*
 * Shows the connection-profile row: a description, a spinner of profile names, and an editable
 * field holding the chosen profile's commands. showDetails sets the spinner's adapter and
 * selection from an AutoProfileConnectionProfile model and then attaches the base listeners.
 * Selections reach setItemSelected, which runs the base handling first and then reloads the
 * commands field from the model.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder;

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
import com.obmeren.obd.data.settings.defaultsettings.BaseDetailsViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileConnectionProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;

public class AutoProfileConnectionProfileViewHolder extends BaseAutoProfileDetailsViewHolder {

    /**
     * The model from the last bind; setItemSelected reads it, so a selection must not arrive
     * before showDetails has run.
     */
    private AutoProfileConnectionProfile autoProfile;
    private TextView tvConnectionProfile;
    private Spinner spConnectionProfile;
    private EditText etConnectionProfile;

    public AutoProfileConnectionProfileViewHolder(Context mContext, View itemView, AutoProfile autoProfile) {
        super(mContext, itemView, autoProfile);
        tvConnectionProfile = (TextView) itemView.findViewById(R.id.tv_connection_profile);
        spConnectionProfile = (Spinner) itemView.findViewById(R.id.sp_connection_profile);
        etConnectionProfile = (EditText) itemView.findViewById(R.id.et_connection_profile);
    }

    public AutoProfileConnectionProfile getAutoProfile() {
        return autoProfile;
    }

    @Override
    public void setItemSelected(int position, RecyclerView.ViewHolder holder, AdapterView<?> parent) {
        super.setItemSelected(position, holder, parent);
        // The commands are read again after the base handling of the selection, so the field shows
        // whatever the model reports afterwards.
        etConnectionProfile.setText(autoProfile.getConnectionProfileCommands());
    }

    @Override
    public void showDetails(Object autoProfileObject) {
        autoProfile = (AutoProfileConnectionProfile) autoProfileObject;
        ConnectionProfileAdapter connectionProfileAdapter = new ConnectionProfileAdapter(mContext, autoProfile.getConnectionProfileNameArray());
        spConnectionProfile.setAdapter(connectionProfileAdapter);
        // getConnectionProfilePosition must be a valid index into the name array given to the
        // adapter just above.
        spConnectionProfile.setSelection(autoProfile.getConnectionProfilePosition());
        tvConnectionProfile.setText(autoProfile.getConnectionProfileDescription());
        etConnectionProfile.setText(autoProfile.getConnectionProfileCommands());

        spConnectionProfile.setOnItemSelectedListener(new BaseDetailsViewHolder.DetailsSpinnerSelectedListener(this));
        // The watcher is attached after the text is filled, so the initial setText is not reported
        // to it.
        etConnectionProfile.addTextChangedListener(new BaseDetailsViewHolder.ValueTextWatcher(etConnectionProfile, this));
    }

    /**
     * Spinner adapter over a plain String array. Resource id 0 is passed to super because getView
     * and getDropDownView inflate their own layouts. getCount and getItem read the array directly.
     */
    class ConnectionProfileAdapter extends ArrayAdapter {

        private String[] data;

        ConnectionProfileAdapter(Context context, String[] intiStringArray) {
            super(context, 0, intiStringArray);
            this.data = intiStringArray;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given; otherwise inflates the platform drop-down row, whose
            // text1 is a CheckedTextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            CheckedTextView text1 = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            text1.setText(data[position]);
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The closed spinner uses the app's item_spinner layout instead of the drop-down row
            // above.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner_item);
            textView.setText(data[position]);
            return convertView;
        }

    }

}
