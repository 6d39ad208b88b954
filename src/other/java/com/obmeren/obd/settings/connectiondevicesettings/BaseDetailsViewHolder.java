/*
 * Base for the settings list view holders: the adapter calls showDetails with the model at each
 * position, and ViewOnClickListener routes a click to the concrete holder's viewOnClick.
 */
package com.obmeren.obd.settings.connectiondevicesettings;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDetailsViewHolder extends RecyclerView.ViewHolder {
    protected final Context mContext;

    public BaseDetailsViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    public abstract void showDetails(Object object);
    public abstract void viewOnClick(RecyclerView.ViewHolder holder, View view);

    /**
     * Being an inner, non-static class, onClick calls viewOnClick of the enclosing holder, passing
     * the holder stored here and the clicked view.
     */
    public class ViewOnClickListener implements View.OnClickListener{
        RecyclerView.ViewHolder mHolder;

        public ViewOnClickListener(RecyclerView.ViewHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        public void onClick(View v) {
            viewOnClick(mHolder, v);
        }
    }
}
