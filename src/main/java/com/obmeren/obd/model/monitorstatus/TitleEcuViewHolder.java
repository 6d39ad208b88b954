/*
 * A row holder that shows the title of a TitleEcuModel: it finds the title TextView once when
 * created and fills it on each bind.
 */
package com.obmeren.obd.model.monitorstatus;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;

public class TitleEcuViewHolder extends BaseDetailsViewHolder {

    private TextView tvTitle;

    private TitleEcuModel model;

    public TitleEcuViewHolder(View itemView) {
        super(itemView.getContext(), itemView);

        tvTitle = itemView.findViewById(R.id.tv_ecu_title);
    }

    @Override
    public void bindData(Object object) {
        // Any object other than a TitleEcuModel makes this cast throw ClassCastException.
        model = (TitleEcuModel) object;
        tvTitle.setText(model.getTitle());
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View v) {

    }
}
