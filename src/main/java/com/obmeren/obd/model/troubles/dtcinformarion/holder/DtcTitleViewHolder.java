/*
 * Shows a single title line from a TitleModel and ignores clicks; no listener is attached, so
 * nothing in this class reaches viewOnClick.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.model.TitleModel;

public class DtcTitleViewHolder extends BaseDetailsViewHolder {

    private TextView tvTitle;
    private TitleModel model;
    public DtcTitleViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);

        // Uses the same view id as the shared-title header uses for its code title.
        tvTitle = itemView.findViewById(R.id.tv_dtc_title);
    }

    @Override
    public void bindData(Object data) {
        model = (TitleModel) data;
        tvTitle.setText(model.getTitle());
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View v) {
    }
}
