/*
 * Binds a CommandModel to a command row. The row shows the title, a subhead that is either the
 * result text or a fixed unsupported message, and a status icon chosen from the result status.
 * Views are looked up once in the constructor and reused on each bind.
 */
package com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.commandsitem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder;
import com.obmeren.obd.R;

public class CommandVewHolder extends BaseDetailsViewHolder {
    private final TextView tvTitle;
    private final TextView tvSubhead;
    private final ImageView ivStatusIcon;

    public CommandVewHolder(Context context, View view) {
        super(context, view);
        tvTitle = view.findViewById(R.id.tv_title);
        tvSubhead = view.findViewById(R.id.tv_subhead);
        ivStatusIcon = view.findViewById(R.id.iv_status_icon);
    }

    @Override
    public void bind(Object model) {
        CommandModel commandModel = (CommandModel) model;
        tvTitle.setText(commandModel.getTitle());
        tvSubhead.setText(getCurrentSubhead(commandModel.getCommandResult(), commandModel.getResultStatus()));
        int id;
        // Status 1 shows the positive icon and -1 the negative one; 0 and any other value fall
        // back to neutral.
        switch (commandModel.getResultStatus()) {
            case 1:
                id = R.drawable.layer_list_status_positive;
                break;
            case -1:
                id = R.drawable.layer_list_status_negative;
                break;
            case 0:
            default:
                id = R.drawable.layer_list_status_neutral;
                break;
        }
        ivStatusIcon.setImageResource(id);
    }

    // Status 0 marks a command the vehicle does not support
    private String getCurrentSubhead(String sucessStatus, int resultStatus) {
        // The message comes from the holder's context, so the string is resolved in the current
        // locale at bind time.
        return resultStatus == 0 ? mContext.getString(R.string.unsupported_command_exception_result): sucessStatus;
    }
}
