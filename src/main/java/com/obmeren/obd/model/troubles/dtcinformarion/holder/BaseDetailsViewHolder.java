/*
 * Base for the detail-screen row holders: subclasses fill their views in bindData and receive
 * clicks in viewOnClick. ViewOnClickListener routes a view's clicks to viewOnClick of the
 * enclosing holder. callBack forwards an event to an optional listener.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener;

public abstract class BaseDetailsViewHolder extends RecyclerView.ViewHolder {

    protected final Context mContext;

    public BaseDetailsViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        // The context is taken from the row view; the context argument is not stored.
        this.mContext = itemView.getContext();
    }

    public BaseDetailsViewHolder(@NonNull View itemView) {
        super(itemView);
        this.mContext = itemView.getContext();
    }

    public abstract void bindData(Object data);

    public abstract void viewOnClick(RecyclerView.ViewHolder mHolder, View v);

    public class ViewOnClickListener implements View.OnClickListener {
        RecyclerView.ViewHolder mHolder;

        public ViewOnClickListener(RecyclerView.ViewHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        public void onClick(View v) {
            viewOnClick(mHolder, v);
        }
    }

    /**
     * Does nothing when the listener is null, so models may leave it unset.
     */
    protected void callBack(OnCallBackListener callBackClickListener, RecyclerView.ViewHolder holder, View v) {
        if (callBackClickListener != null) {
            callBackClickListener.onCallBack(holder, v);
        }
    }
}
