/*
 * Callback that receives the clicked holder and the view that was clicked.
 */
package com.obmeren.obd.model.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnCallBackListener {
    void onCallBack(RecyclerView.ViewHolder holder, View view);
}
