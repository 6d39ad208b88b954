/*
 * Shows a list of OBD commands as single-choice rows, each labelled with the name the command
 * gives for the current context. Recycled rows are reused as they are, and the CheckedTextView
 * found on first inflation is kept as the row's tag so later binds skip the lookup.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.obmeren.obd.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;

import java.util.List;

public class DeviceDataParamsAdapter extends ArrayAdapter<ObdCommand> {

	public DeviceDataParamsAdapter(Context context, List<ObdCommand> objects) {
		super(context, R.layout.cust_list_item_single_choice, (List<ObdCommand>) objects);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View view;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.cust_list_item_single_choice, parent, false);
			CheckedTextView tv = view.findViewById(android.R.id.text1);
			view.setTag(tv);

		} else {
			view = convertView;
		}

		// Works for both branches because every row this adapter inflates carries its text view as
		// the tag.
		CheckedTextView tv = (CheckedTextView) view.getTag();

		ObdCommand command = getItem(pos);

		tv.setText(command.getCommandName(getContext()));

		return view;
	}
}
