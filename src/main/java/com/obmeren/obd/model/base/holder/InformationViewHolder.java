/*
 * Shows one information card in a RecyclerView. bindData casts the item to CardInformationModel,
 * chooses a status icon from its integer status, fills the title and subhead, shows the
 * description only when it is non-empty, and installs a click listener. That listener reaches
 * viewOnClick, which passes the click to the callback listener of the model bound last. Since the
 * model is kept in a field, a click always uses whatever this holder most recently bound.
 */
package com.obmeren.obd.model.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;

public class InformationViewHolder extends BaseDetailsViewHolder {
    private CardInformationModel model;
    private TextView tvTitle;
    private TextView tvSubhead;
    private TextView tvDescription;
    private ImageView ivStatusIcon;

    public InformationViewHolder(Context context, View itemView) {
        super(context, itemView);
        ivStatusIcon = itemView.findViewById(R.id.iv_status_icon);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvSubhead = itemView.findViewById(R.id.tv_subhead);
        tvDescription = itemView.findViewById(R.id.tv_description);
    }

    /**
     * Any item that is not a CardInformationModel makes the cast throw a ClassCastException.
     */
    @Override
    public void bindData(Object data) {
        model = (CardInformationModel) data;
        int statusIconResource;
        // 1 marks a positive result, -1 a negative one, anything else is neutral
        switch (model.getObdCommandStatus()) {
            case 1:
                statusIconResource = R.drawable.layer_list_status_positive;
                break;
            case -1:
                statusIconResource = R.drawable.layer_list_status_negative;
                break;
            default:
                statusIconResource = R.drawable.layer_list_status_neutral;
                break;
        }
        ivStatusIcon.setImageResource(statusIconResource);
        tvTitle.setText(model.getTitle());
        tvSubhead.setText(model.getSubhead());
        // findViewById gives null when the inflated layout has no tv_description, so such layouts
        // skip the description entirely.
        if (tvDescription != null) {
            if (model.getDescription() != null && !model.getDescription().isEmpty()) {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(model.getDescription());
            } else {
                tvDescription.setVisibility(View.GONE);
            }
        }
        // A fresh listener wrapping this holder is set on every bind, replacing the one from the
        // previous bind.
        itemView.setOnClickListener(new ViewOnClickListener(this));
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder holder, View view) {
        callBack(model.getOnCallBackListener(), holder, view);
    }

}
