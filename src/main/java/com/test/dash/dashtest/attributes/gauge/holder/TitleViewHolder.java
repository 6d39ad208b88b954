/*
 * Row holder that shows a section title: the constructor finds the title view and showDetails
 * writes the GaugeTitleAttr's title into it as text.
 */
package com.test.dash.dashtest.attributes.gauge.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.model.GaugeTitleAttr;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    private TextView mTitle;

    public TitleViewHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.tv_title);
    }

    public void showDetails(GaugeTitleAttr titleAttr) {
        String title = String.valueOf(titleAttr.getTitle());
        mTitle.setText(title);
    }
}
