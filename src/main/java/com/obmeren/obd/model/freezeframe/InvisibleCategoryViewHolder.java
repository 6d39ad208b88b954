/*
 * A placeholder holder whose row is hidden with GONE when it is built, so it takes no layout
 * space. Binding and clicks do nothing.
 */
package com.obmeren.obd.model.freezeframe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;

public class InvisibleCategoryViewHolder extends BaseDetailsViewHolder {
    public InvisibleCategoryViewHolder(View itemView) {
        super(itemView);
        itemView.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Object object) {
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View view) {

    }
}
