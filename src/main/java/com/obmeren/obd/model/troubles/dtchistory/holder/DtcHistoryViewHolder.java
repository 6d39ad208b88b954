/*
 * Shows one date card in the trouble-code history list. It fills the date and description views
 * from a CardDtcHistoryDateModel and sends item taps to the listener stored on that model.
 */
package com.obmeren.obd.model.troubles.dtchistory.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtchistory.model.CardDtcHistoryDateModel;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;

public class DtcHistoryViewHolder extends BaseDetailsViewHolder {
    private CardDtcHistoryDateModel model;
    private final TextView tvData;
    private final TextView tvDescription;

    public DtcHistoryViewHolder(Context context, View view) {
        super(context, view);
        tvData = (TextView) view.findViewById(R.id.tv_date);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
    }

    @Override
    public void bindData(Object object) {
        // The bound item must be a CardDtcHistoryDateModel, and anything else throws
        // ClassCastException.
        model = (CardDtcHistoryDateModel) object;
        tvData.setText(model.getDate());
        tvDescription.setText(model.getDescription());
        // A new click listener is set on each bind, so a recycled view reports taps for the model
        // bound last.
        itemView.setOnClickListener(new ViewOnClickListener(this));
    }

    @Override
    public void viewOnClick(RecyclerView.ViewHolder holder, View view) {
        // The listener is read at tap time, so a listener set on the model after binding is still
        // used.
        callBack(model.getOnCallBackListener(), holder, view);
    }
}
