/*
 * Draws one result card with a status icon, title, subhead and an optional description, and sends
 * taps on the whole row to the model's listener. The model is kept from bindData so that
 * viewOnClick can reach that listener later.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;

public class DtcInformationViewHolder extends BaseDetailsViewHolder {

    private TextView tvTitle;
    private TextView tvDescription;
    private TextView tvSubhead;
    private ImageView ivStatusIcon;
    private CardInformationModel model;
    public DtcInformationViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);

        ivStatusIcon = itemView.findViewById(R.id.iv_status_icon);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvSubhead = itemView.findViewById(R.id.tv_subhead);
        tvDescription = itemView.findViewById(R.id.tv_description);
    }

    @Override
    public void bindData(Object data) {
        model = (CardInformationModel) data;
        // Preset so that any status the switch does not match, such as 0, keeps the neutral
        // drawable.
        int resourceStatusIcon = R.drawable.layer_list_status_neutral;

        // 1 is positive, -1 is negative, anything else stays neutral
        switch (model.getObdCommandStatus()) {
            case 1:
                resourceStatusIcon = R.drawable.layer_list_status_positive;
                break;
            case -1:
                resourceStatusIcon = R.drawable.layer_list_status_negative;
                break;
        }
        ivStatusIcon.setImageResource(resourceStatusIcon);
        tvTitle.setText(model.getTitle());
        tvSubhead.setText(model.getSubhead());

        // The description view is optional; a layout without R.id.tv_description gives null from
        // findViewById, and the whole block is skipped.
        if (tvDescription != null) {
            // GONE removes the empty view's space. VISIBLE is set again in the other branch
            // because a recycled row may have been hidden by an earlier item.
            if (model.getDescription() == null || model.getDescription().isEmpty()) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(model.getDescription());
            }
        }
        itemView.setOnClickListener(new ViewOnClickListener(this));
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View v) {
        callBack(model.getOnCallBackListener(), mHolder, v);
    }
}
