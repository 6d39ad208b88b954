/*
 * Shows an answer row whose button labels are coloured in two parts and may share a background
 * resource taken from a ConnectionDeviceStyleModel. It keeps the parent's binding and button
 * building but reports a chosen answer without marking the button as selected.
 */
package com.obmeren.obd.settings.connectiondevicesettings.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.settings.connectiondevicesettings.ConnectionDeviceSettingsRecycleViewAdapter;
import com.obmeren.obd.settings.connectiondevicesettings.model.ConnectionDeviceStyleModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionDeviceStyleViewHolder extends ConnectionDeviceViewHolder {
    private ConnectionDeviceStyleModel deviceModelWrapper;

    public ConnectionDeviceStyleViewHolder(Context context, View itemView, ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener onCallBackListener) {
        super(context, itemView, onCallBackListener);
    }

    @Override
    public void showDetails(Object object) {
        // This must be stored before super.showDetails, because that call runs the overridden
        // initAnswerButtonList, which reads deviceModelWrapper.
        deviceModelWrapper = (ConnectionDeviceStyleModel) object;
        super.showDetails(object);
    }

    @Override
    public <T> List<View> initAnswerButtonList(LinkedHashMap<Integer, T> answerMap) {
        LinkedHashMap<Integer, T> map = new LinkedHashMap<>(answerMap.size());
        for (Map.Entry<Integer, T> entry : answerMap.entrySet()) {
            Spannable wordtoSpan = new SpannableString(entry.getValue().toString());
            // The first three characters are orange and the rest are red, so "ABCDEF" shows "ABC"
            // in orange and "DEF" in red. A label shorter than three characters makes setSpan
            // throw.
            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ali_orange_color)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ali_red_color)), 3, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The unchecked cast works because the parent only reads each value as a CharSequence,
            // which a Spannable is.
            map.put(entry.getKey(), (T) wordtoSpan);
        }

        List<View> viewList = super.initAnswerButtonList(map);
        for (View view : viewList) {
            // NUN_RES (-1) keeps the background from the inflated layout. Any other value replaces
            // it on every button.
            if (deviceModelWrapper.getResStyle() != ConnectionDeviceStyleModel.NUN_RES)
                view.setBackgroundResource(deviceModelWrapper.getResStyle());
        }
        return viewList;
    }

    @Override
    public void setSelection(View viewButton, int selectedPosition) {
        // This skips the darkening and locking done by the parent, so buttons look the same after
        // a choice and stay clickable. Only the listener is told the key.
        onCallBackListener(selectedPosition);
    }
}
