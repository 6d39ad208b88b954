/*
 * Shows each MenuListItem in the platform's one-line row layout, replacing the text ArrayAdapter
 * sets with the item's title resource.
 */
package com.obmeren.obd.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obmeren.obd.model.menu.MenuListItem;

import java.util.List;

/**
 * One row per menu item, showing the item's title resource.
 */
public class MenuListAdapter extends ArrayAdapter<MenuListItem> {

    public MenuListAdapter(Context context, List<MenuListItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The platform layout's root is a TextView, so the cast holds, and super.getView reuses
        // convertView when one is given.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
