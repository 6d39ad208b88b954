/*
 * Defines a list row whose binding only hands the row itself to the model's listener; the row
 * reacts to no clicks of its own.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.model.troubles.dtcinformarion.model.AdModel;

public class AdViewHolder extends BaseDetailsViewHolder {

    public AdViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
    }

    @Override
    public void bindData(Object data) {
        // The item must be an AdModel, or the cast throws ClassCastException; a null listener is
        // skipped inside callBack.
        AdModel model = (AdModel) data;
        callBack(model.getOnCallBackListener(), this, itemView);
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View v) {
    }
}
