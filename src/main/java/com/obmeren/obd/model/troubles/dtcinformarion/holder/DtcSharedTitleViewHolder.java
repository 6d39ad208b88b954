/*
 * Shows the header row of a code lookup: control unit title, code title, a link text and help
 * text, all taken from the model. Tapping the link opens ContactDeveloperActivity with a prepared
 * message, and the row itself ignores clicks.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.model.SharedTitleModel;
import com.obmeren.obd.ui.activity.ContactDeveloperActivity;

public class DtcSharedTitleViewHolder extends BaseDetailsViewHolder {
    TextView ecuTitle;
    TextView dtcTitle;
    TextView dtcLink;
    TextView dtcForSearch;
    private SharedTitleModel model;

    public DtcSharedTitleViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);

        ecuTitle = itemView.findViewById(R.id.tv_ecu_title);
        dtcLink = itemView.findViewById(R.id.tv_dtc_link);
        dtcForSearch = itemView.findViewById(R.id.tv_dtc_for_search);
        dtcTitle = itemView.findViewById(R.id.tv_dtc_title);
    }

    @Override
    public void bindData(Object data) {
        model = (SharedTitleModel) data;
        ecuTitle.setText(model.getEcuTitle());
        dtcLink.setText(model.getDtcLink());
        dtcTitle.setText(model.getDtcTitle());
        dtcForSearch.setText(model.getHelpInformation());
        // A new listener is set on each bind and replaces the one left by the row's previous item.
        dtcLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mContext.getString(R.string.dtc_not_find_error);
                // The intent is built and started from the tapped view's context, while the
                // message text comes from the holder's stored context.
                Intent messageIntent = ContactDeveloperActivity.getStartIntent(v.getContext(), message);
                v.getContext().startActivity(messageIntent);
            }
        });
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View v) {
    }
}
