/*
 * Builds and refreshes one row per OBD command: a title with the command name, a subhead with its
 * result, and a status icon. createItemView inflates the row and stores its title, subhead and
 * icon views in fields. updateView later writes to those same fields, so it changes only the row
 * created most recently and must not run before createItemView. In the free edition without the
 * freeze-frame unlock or the diagnostics edition, the subhead shows a full-version notice instead
 * of the result.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.obdcommands.commands.ObdCommand;

public class FreeItemAdapter extends BaseItemAdapter {
	protected Context context;
	protected int itemLayout;
	protected TextView tvTitle;
	protected TextView tvSubhead;
	protected ImageView ivStatusIcon;
	protected LinearLayout layout;
	protected int imageStatusRes;

	public FreeItemAdapter(Context context, int itemLayoutRef,
						   LinearLayout layoutRef) {
		this.context = context;
		this.itemLayout = itemLayoutRef;
		this.layout = layoutRef;
	}

	@Override
	public View createItemView(ObdCommand command) {
		// The row is inflated against the layout so it gets that parent's layout params, but it is
		// not attached; attaching is left to the caller.
		View view = LayoutInflater.from(context).inflate(itemLayout, layout, false);

		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(command.getCommandName(context));

		tvSubhead = (TextView) view.findViewById(R.id.tv_subhead);
		if (Settings.getInstance(context).isFree() &&
				!Settings.getInstance(context).isFreezeFrameUnlocked() &&
				!Settings.getInstance(context).isDiagnosticsEditionOwned()) {
			tvSubhead.setText(context.getString(R.string.value_is_available_in_full_version));
		} else {
			tvSubhead.setText(command.getCommandResult(context));
		}

		// result status: -1 negative, 1 positive, anything else neutral
		switch (command.getResultStatus()) {
			case -1:
				imageStatusRes = R.drawable.layer_list_status_negative;
				break;
			case 1:
				imageStatusRes = R.drawable.layer_list_status_positive;
				break;
			default:
				imageStatusRes = R.drawable.layer_list_status_neutral;
		}

		ivStatusIcon = (ImageView) view.findViewById(R.id.iv_status_icon);
		ivStatusIcon.setImageResource(imageStatusRes);

		return view;
	}

	@Override
	public void updateView(ObdCommand command) {
		if (Settings.getInstance(context).isFree() &&
				!Settings.getInstance(context).isFreezeFrameUnlocked() &&
				!Settings.getInstance(context).isDiagnosticsEditionOwned()) {
			tvSubhead.setText(context.getString(R.string.value_is_available_in_full_version));
		} else {
			tvSubhead.setText(command.getCommandResult(context));
		}

		// Uses the same gate and status mapping as createItemView, so a result of 1 gives the
		// positive icon and, say, 0 or 2 gives the neutral one.
		int statusRes;
		switch (command.getResultStatus()) {
			case -1:
				statusRes = R.drawable.layer_list_status_negative;
				break;
			case 1:
				statusRes = R.drawable.layer_list_status_positive;
				break;
			default:
				statusRes = R.drawable.layer_list_status_neutral;
		}

		ivStatusIcon.setImageResource(statusRes);
	}

	@Override
	public LinearLayout getLayout() {
		return layout;
	}
}
