/*
 * Shows a choice between a default and an extended mode as two checked text views that work as a
 * radio pair. An instruction text always matches the checked view. bindData sets the checks from
 * the model. A click on the unchecked view swaps the checks, refreshes the text and notifies the
 * model's listener, while a click on the already checked one does nothing.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardModeModel;

public class CardModeViewHolder extends BaseDetailsViewHolder {
    private TextView tvInstruction;
    private CheckedTextView chbModeDefault;
    private CheckedTextView chbModeExtended;
    private CardModeModel model;

    public CardModeViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);

        tvInstruction = itemView.findViewById(R.id.tv_instruction);
        chbModeDefault = itemView.findViewById(R.id.chb_mode_default);
        chbModeExtended = itemView.findViewById(R.id.chb_mode_extended);
    }

    /**
     * Default wins if both are checked, and an empty string comes back if neither is; bindData and
     * viewOnClick always leave exactly one checked.
     */
    private String getInstruction(CardModeModel model) {
        if (chbModeDefault.isChecked()) {
            return model.getInstructionDefault();
        } else if (chbModeExtended.isChecked()) {
            return model.getInstructionExtended();
        }
        return "";
    }

    @Override
    public void bindData(Object data) {
        model = (CardModeModel) data;
        if (model.isExtendedMode()) {
            chbModeDefault.setChecked(false);
            chbModeExtended.setChecked(true);
        } else {
            chbModeDefault.setChecked(true);
            chbModeExtended.setChecked(false);
        }
        // The text is read after the checks are set, because getInstruction reads the view state
        // rather than the model's flag.
        tvInstruction.setText(getInstruction(model));
        chbModeDefault.setText(model.getDefaultMode());
        chbModeExtended.setText(model.getExtendedMode());
        chbModeDefault.setOnClickListener(new ViewOnClickListener(this));
        chbModeExtended.setOnClickListener(new ViewOnClickListener(this));
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder mHolder, View v) {
        if (v.getId() == R.id.chb_mode_default) {
            // Returning early keeps a repeat tap on the selected mode from firing the callback
            // again.
            if (chbModeDefault.isChecked())
                return;
            chbModeDefault.setChecked(true);
            chbModeExtended.setChecked(false);
        } else if (v.getId() == R.id.chb_mode_extended) {
            if (chbModeExtended.isChecked())
                return;
            chbModeDefault.setChecked(false);
            chbModeExtended.setChecked(true);
        }
        String instruction = getInstruction(model);
        tvInstruction.setText(instruction);
        callBack(model.getOnCallBackListener(), mHolder, v);
    }
}
