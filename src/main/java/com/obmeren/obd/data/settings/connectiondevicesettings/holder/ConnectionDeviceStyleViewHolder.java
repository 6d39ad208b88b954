/*
 * Answer-button holder that colours each label in two parts and can give every button one
 * background drawable from a ConnectionDeviceStyleModel. showDetails must store the model before
 * delegating, because the parent's showDetails builds the buttons through initAnswerButtonList,
 * which reads it. setSelection only reports the key, so buttons here are never darkened or
 * disabled when picked.
 */
package com.obmeren.obd.data.settings.connectiondevicesettings.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.connectiondevicesettings.ConnectionDeviceSettingsRecycleViewAdapter;
import com.obmeren.obd.data.settings.connectiondevicesettings.model.ConnectionDeviceStyleModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionDeviceStyleViewHolder extends ConnectionDeviceViewHolder {

    private ConnectionDeviceStyleModel deviceModelWrapper;

    public ConnectionDeviceStyleViewHolder(Context context, View view, ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener listener) {
        super(context, view, listener);
    }


    @Override
    public <T> List<View> initAnswerButtonList(LinkedHashMap<Integer, T> strings) {

        // The new map keeps the keys in the same insertion order, so the buttons still appear in
        // the model's order.
        LinkedHashMap<Integer, CharSequence> msb = new LinkedHashMap<>(strings.size());

        for (Map.Entry<Integer, T> item : strings.entrySet()) {
            SpannableString sp = new SpannableString(item.getValue().toString());
            // The first three characters take ali_orange_color and the rest ali_red_color; a label
            // shorter than three characters, such as "OK", makes setSpan throw because end 3
            // passes length 2.
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ali_orange_color)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ali_red_color)), 3, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msb.put(item.getKey(), sp);
        }

        List<View> viewList = super.initAnswerButtonList(msb);

        for (View view : viewList) {
            // NUN_RES leaves the inflated background in place; any other value replaces it as a
            // drawable resource id.
            if (deviceModelWrapper.getResStyle() != ConnectionDeviceStyleModel.NUN_RES)
                view.setBackgroundResource(deviceModelWrapper.getResStyle());
        }

        return viewList;
    }

    @Override
    public void setSelection(View view, int keyTag) {
        onCallBackListener(keyTag);
    }

    @Override
    public void showDetails(Object model) {
        deviceModelWrapper = (ConnectionDeviceStyleModel) model;
        super.showDetails(deviceModelWrapper);
    }
}
