/*
 * Shows the title of a TitleModel as a RecyclerView row header; bindData casts the item and sets
 * the text, and since no click listener is installed and viewOnClick is empty, clicks have no
 * effect.
 */
package com.obmeren.obd.model.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.model.TitleModel;

public class TitleViewHolder extends BaseDetailsViewHolder {
    private TextView tvTitle;
    private TitleModel model;

    public TitleViewHolder(Context context, View itemView) {
        super(context, itemView);
        tvTitle = itemView.findViewById(R.id.tv_dtc_title);
    }

    @Override
    public void bindData(Object data) {
        // Any other item type makes this cast throw.
        model = (TitleModel) data;
        tvTitle.setText(model.getTitle());
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder holder, View view) {

    }
}
