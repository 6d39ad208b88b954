/*
 * Fills a row with the model's ECU name and frame text, plus previous and next buttons. The title
 * and both buttons are enabled or disabled according to the model. Their clicks go through
 * viewOnClick to the model's callback listener by way of the base class's callBack.
 */
package com.obmeren.obd.model.freezeframe;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;

public class FreezeFrameConfigurationViewHolder extends BaseDetailsViewHolder {

    private AppCompatButton btnNext, btnPrevious;
    private FreezeFrameConfigurationModel model;
    private TextView tvEcuTitle;
    private TextView tvFrameValue;

    public FreezeFrameConfigurationViewHolder(View itemView) {
        super(itemView.getContext(), itemView);

        tvEcuTitle = itemView.findViewById(R.id.tv_ecu_title);
        tvFrameValue = itemView.findViewById(R.id.tv_frame_value);

        btnPrevious = itemView.findViewById(R.id.btn_previous);
        btnNext = itemView.findViewById(R.id.btn_next);

    }

    @Override
    public void bindData(Object object) {
        // Any other model type throws ClassCastException here. The model is kept so viewOnClick
        // can reach its listener.
        this.model = (FreezeFrameConfigurationModel)object;
        
        tvEcuTitle.setText(model.getEcu().getName());
        tvFrameValue.setText(model.getFrame());

        // A disabled Android view does not deliver clicks, so the listeners set below fire only
        // while the model is enabled.
        tvEcuTitle.setEnabled(model.isEnabled());
        btnPrevious.setEnabled(model.isEnabled());
        btnNext.setEnabled(model.isEnabled());

        // New listener objects are set on each bind and replace the earlier ones, since the holder
        // is reused for other rows.
        tvEcuTitle.setOnClickListener(new ViewOnClickListener(this));
        btnPrevious.setOnClickListener(new ViewOnClickListener(this));
        btnNext.setOnClickListener(new ViewOnClickListener(this));
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View view) {
        // Uses the model from the most recent bindData. Before the first bind it is null.
        callBack(model.getOnCallBackListener(), mHolder, view);
    }
}
