/*
 * Builds and refreshes one row view per OBD command. createItemView inflates a row using the given
 * LinearLayout for layout parameters, fills in the title, subhead and status icon, and keeps
 * references to that row's views in the fields. updateView then rewrites those stored views.
 * Because the fields hold only the most recently created row, updateView must be called after
 * createItemView and always affects that last row.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.obd.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;

/**
 * Main screen command result adapter
 */
public class MainItemAdapter extends BaseItemAdapter {
    protected LinearLayout layout;
    protected TextView tvTitle;
    protected TextView tvSubhead;

    protected ImageView ivStatusIcon;
    protected int imageStatusRes;

    protected int itemLayout;

    protected Context context;

    public MainItemAdapter(Context context, int itemLayout, LinearLayout layout) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.layout = layout;
    }

    @Override
    public View createItemView(ObdCommand command) {
        // With attachToRoot false, the row takes layout parameters from layout but is not added to
        // it; the caller must add the returned view.
        View view = LayoutInflater.from(context).inflate(itemLayout, layout, false);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(command.getCommandName(context));
        tvSubhead = view.findViewById(R.id.tv_subhead);
        tvSubhead.setText(getCurrentSubhead(command.getCommandResult(context), command.getResultStatus()));
        // The status picks the icon: -1 gives the negative drawable and 1 the positive one. Both 0
        // and any other value, for example 2, fall back to the neutral drawable.
        switch (command.getResultStatus()) {
            // STATUS_NEGATIVE
            case -1: imageStatusRes = R.drawable.layer_list_status_negative; break;
            // STATUS_NEUTRAL
            case 0: imageStatusRes = R.drawable.layer_list_status_neutral; break;
            // STATUS_POSITIVE
            case 1: imageStatusRes = R.drawable.layer_list_status_positive; break;
            default: imageStatusRes = R.drawable.layer_list_status_neutral; break;
        }
        ivStatusIcon = view.findViewById(R.id.iv_status_icon);
        ivStatusIcon.setImageResource(imageStatusRes);
        return view;
    }

    /**
     * Relies on tvSubhead and ivStatusIcon set by an earlier createItemView. Unlike
     * createItemView, it writes the raw result even for status 0, without the unsupported-command
     * text.
     */
    @Override
    public void updateView(ObdCommand command) {
        tvSubhead.setText(command.getCommandResult(context));
        int imageRes;
        switch (command.getResultStatus()) {
            // STATUS_NEGATIVE
            case -1: imageRes = R.drawable.layer_list_status_negative; break;
            // STATUS_NEUTRAL
            case 0: imageRes = R.drawable.layer_list_status_neutral; break;
            // STATUS_POSITIVE
            case 1: imageRes = R.drawable.layer_list_status_positive; break;
            default: imageRes = R.drawable.layer_list_status_neutral; break;
        }
        ivStatusIcon.setImageResource(imageRes);
    }

    @Override
    public LinearLayout getLayout() {
        return layout;
    }

    /**
     * Status 0 replaces the command result with the unsupported-command string. Any other status
     * passes the result through unchanged.
     */
    private String getCurrentSubhead(String commandResult, int resultStatus) {
        String subhead = commandResult;
        if (resultStatus == 0) {
            subhead = context.getString(R.string.unsupported_command_exception_result);
        }
        return subhead;
    }
}
