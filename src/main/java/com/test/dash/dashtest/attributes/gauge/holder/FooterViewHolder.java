/*
 * Holds the add button at the end of the gauge style list. setListener wires the button's clicks
 * to the adapter's CardClickListener.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.GaugeStyleRecyclerViewAdapter;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public Button button;

    public FooterViewHolder(View v) {
        super(v);
        button = v.findViewById(R.id.btn_footer);
    }

    /**
     * Each click calls addItem on the listener given here, and a later call replaces the button's
     * click listener.
     */
    public void setListener(final GaugeStyleRecyclerViewAdapter.CardClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addItem();
            }
        });
    }

}
