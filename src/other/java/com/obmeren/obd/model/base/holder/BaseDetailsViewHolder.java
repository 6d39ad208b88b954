/*
 * Abstract RecyclerView holder: subclasses fill views in bindData and react to clicks in
 * viewOnClick. The inner ViewOnClickListener forwards a click to viewOnClick together with the
 * holder it was built with, and callBack calls a model's listener only when one is set.
 */
package com.obmeren.obd.model.base.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.model.base.OnCallBackListener;

public abstract class BaseDetailsViewHolder extends RecyclerView.ViewHolder {
    protected final Context mContext;

    /**
     * The context parameter is not used; mContext always comes from itemView, just as in the other
     * constructor.
     */
    public BaseDetailsViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public BaseDetailsViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public abstract void bindData(Object data);

    protected void callBack(OnCallBackListener onCallBackClickListener, RecyclerView.ViewHolder holder, View view) {
        if (onCallBackClickListener != null) {
            onCallBackClickListener.onCallBack(holder, view);
        }
    }

    public abstract void viewOnClick(RecyclerView.ViewHolder holder, View view);

    /**
     * Being an inner class, it calls viewOnClick on the holder that created it, whatever holder
     * was passed in.
     */
    public class ViewOnClickListener implements View.OnClickListener {
        RecyclerView.ViewHolder mHolder;

        public ViewOnClickListener(RecyclerView.ViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void onClick(View view) {
            viewOnClick(mHolder, view);
        }
    }
}
