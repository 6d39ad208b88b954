/*
 * Callback contract receiving a RecyclerView view holder and a view together.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnCallBackListener {

    void onCallBack(RecyclerView.ViewHolder holder, View view);
}
