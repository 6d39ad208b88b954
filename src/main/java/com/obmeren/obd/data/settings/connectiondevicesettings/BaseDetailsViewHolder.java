/*
 * Base RecyclerView holder whose subclasses bind an item through showDetails and handle clicks
 * through viewOnClick. The inner click listener routes a view's click to viewOnClick together with
 * the holder it was created with.
 */
package com.obmeren.obd.data.settings.connectiondevicesettings;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDetailsViewHolder extends RecyclerView.ViewHolder {
    protected final Context mContext;

    public BaseDetailsViewHolder(Context context, View view) {
        super(view);
        mContext = context;
    }

    public abstract void showDetails(Object item);
    public abstract void viewOnClick(RecyclerView.ViewHolder holder, View v);

    /**
     * Non-static, so onClick calls the enclosing holder's viewOnClick. The holder passed in is
     * forwarded unchanged and need not be the enclosing one.
     */
    public class ViewOnClickListener implements View.OnClickListener {
        RecyclerView.ViewHolder mHolder;

        public ViewOnClickListener(RecyclerView.ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            viewOnClick(mHolder, v);
        }
    }
}
