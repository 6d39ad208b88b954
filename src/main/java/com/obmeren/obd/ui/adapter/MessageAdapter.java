/*
 * Inflates one message row and sets its text in tv_message. The row is not attached to layout.
 * tvItem keeps only the most recently created row's TextView.
 */
package com.obmeren.obd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.obd.R;

public class MessageAdapter {
    private final Context context;
    private final int itemLayout;
    private final LinearLayout layout;

    private TextView tvItem;

    public MessageAdapter(Context context, int itemLayout, LinearLayout layout) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.layout = layout;
    }

    public View createItemView(final String message) {
        View view = LayoutInflater.from(this.context).inflate(this.itemLayout, this.layout, false);
        tvItem = view.findViewById(R.id.tv_message);
        tvItem.setText(message);

        return view;
    }

    public LinearLayout getLayout() {
        return layout;
    }
}
