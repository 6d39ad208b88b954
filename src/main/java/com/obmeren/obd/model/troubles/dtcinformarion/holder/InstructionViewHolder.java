/*
 * Shows an instruction text and forwards taps on the whole row to the model's listener.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInstructionModel;

public class InstructionViewHolder extends BaseDetailsViewHolder {

    private TextView tvInstruction;
    private CardInstructionModel model;
    public InstructionViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        tvInstruction = itemView.findViewById(R.id.tv_instruction);
    }

    @Override
    public void bindData(Object data) {
        // The model is kept so viewOnClick can read its listener on a tap; the click listener is
        // attached only after the model is set.
        model = (CardInstructionModel) data;
        tvInstruction.setText(model.getInstruction());
        itemView.setOnClickListener(new ViewOnClickListener(this));
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View v) {
        // The listener receives this holder and the tapped row view; a null listener is ignored.
        callBack(model.getOnCallBackListener(), mHolder, v);
    }
}
