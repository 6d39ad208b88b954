/*
 * Shows one ObdCommand as a row with a title, a result line and a status icon. createItemView
 * inflates the row and keeps its views in fields, and updateView rewrites those same views. So
 * updateView needs createItemView to have run first, and it affects only the most recent row
 * created.
 */
package com.obmeren.obd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.obd.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;

public class MainItemAdapter extends BaseItemAdapter {
    protected Context context;
    protected int itemLayout;
    protected LinearLayout layout;

    protected TextView tvTitle;
    protected TextView tvSubhead;
    protected ImageView ivStatusIcon;
    protected int imageStatusRes;

    public MainItemAdapter(Context context, int itemLayout, LinearLayout layout) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.layout = layout;
    }

    /**
     * Status 0 replaces the result text with the unsupported-command message; any other status
     * shows the text as given.
     */
    private String getCurrentSubhead(String text, int status) {
        if(status == 0) {
            return context.getString(R.string.unsupported_command_exception_result);
        } else {
            return text;
        }
    }

    @Override
    public View createItemView(ObdCommand command) {
        // The row is inflated but not attached; layout is only used for layout parameters.
        View view = LayoutInflater.from(this.context).inflate(this.itemLayout, this.layout, false);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(command.getCommandName(this.context));

        tvSubhead = view.findViewById(R.id.tv_subhead);
        tvSubhead.setText(getCurrentSubhead(command.getCommandResult(this.context), command.getResultStatus()));

        // -1: negative result, 1: positive result, anything else: neutral
        switch (command.getResultStatus()) {
            case -1:
                imageStatusRes = R.drawable.layer_list_status_negative;
                break;
            case 1:
                imageStatusRes = R.drawable.layer_list_status_positive;
                break;
            default:
                imageStatusRes = R.drawable.layer_list_status_neutral;
                break;
        }

        ivStatusIcon = view.findViewById(R.id.iv_status_icon);
        ivStatusIcon.setImageResource(imageStatusRes);

        return view;
    }

    @Override
    public LinearLayout getLayout() {
        return layout;
    }

    @Override
    public void updateView(final ObdCommand command) {
        // Shows the raw result even for status 0; only createItemView swaps in the unsupported
        // message.
        tvSubhead.setText(command.getCommandResult(this.context));

        int statusIconRes;
        switch (command.getResultStatus()) {
            case -1:
                statusIconRes = R.drawable.layer_list_status_negative;
                break;
            case 1:
                statusIconRes = R.drawable.layer_list_status_positive;
                break;
            default:
                statusIconRes = R.drawable.layer_list_status_neutral;
                break;
        }

        ivStatusIcon.setImageResource(statusIconRes);
    }
}
