/*
 * Binds a ConnectionDeviceModel to one list row: a question label, an optional embedded view and a
 * row of answer buttons built from the model's answer map. Each button carries its answer key in
 * its view_btn tag, which viewOnClick reads to call sendViewTag. Selecting an answer clears the
 * highlight from every button in the answer container, darkens and disables the chosen one, and
 * reports its key to the adapter's listener. The default key is marked the same way while the
 * buttons are built, so binding a row that has a default also reports that answer.
 */
package com.obmeren.obd.data.settings.connectiondevicesettings.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.connectiondevicesettings.ConnectionDeviceSettingsRecycleViewAdapter;
import com.obmeren.obd.data.settings.connectiondevicesettings.model.ConnectionDeviceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionDeviceViewHolder extends BaseConnectionDeviceSettingDetails {

    private TextView tvQuestion;
    private ViewGroup content;
    private ViewGroup answerContent;

    private final ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener onCallBackListener;
    private ConnectionDeviceModel deviceModel;

    public ConnectionDeviceViewHolder(Context context, View view,
                                      ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener listener
    ) {
        super(context, view);
        tvQuestion = view.findViewById(R.id.tv_question);
        content = view.findViewById(R.id.fl_container);
        answerContent = view.findViewById(R.id.answer_container);
        onCallBackListener = listener;
    }

    protected <T> List<View> initAnswerButtonList(LinkedHashMap<Integer, T> strings) {

        List<View> viewList = new ArrayList<>();

        for (Map.Entry<Integer, T> item : strings.entrySet()) {

            // Inflating against answerContent without attaching gives the button layout params of
            // that container's type, which the LinearLayout cast below relies on; showDetails adds
            // the views itself.
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_answe_button, answerContent, false);

            if (v instanceof AppCompatButton) {
                AppCompatButton btn = (AppCompatButton) v;
                btn.setTag(R.integer.view_btn, item.getKey());
                // Values must be CharSequence: plain Strings and the style subclass's spanned
                // labels both work.
                btn.setText((CharSequence) item.getValue());
                btn.setOnClickListener(new ViewOnClickListener(this));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
                params.weight = 1;
                btn.setLayoutParams(params);

                // 1010 means the model has no default answer
                if (deviceModel.getDefaultKey() != 1010) {
                    // The Integer key is unboxed here, so this compares values, not references.
                    if (item.getKey() == deviceModel.getDefaultKey())
                        setSelection(v, deviceModel.getDefaultKey());
                }

            }

            viewList.add(v);
        }

        return viewList;
    }

    protected void onCallBackListener(int keyTag) {
        if (onCallBackListener != null)
            onCallBackListener.onCallBack(keyTag);
    }

    protected void resetSelection(View v) {
        v.getBackground().clearColorFilter();
        v.setClickable(true);
    }

    protected void setSelection(View view, int keyTag) {
        // Disabling the click stops a second tap on the chosen button from reporting the same key
        // again.
        view.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.semitransparent_accent_color), PorterDuff.Mode.DARKEN);
        view.setClickable(false);
        onCallBackListener(keyTag);
    }

    @Override
    protected void sendViewTag(View view, int valueTag) {

        try {

            // Every button is reset, not just the previous choice, so only the clicked one stays
            // highlighted.
            for (int i = 0; i < answerContent.getChildCount(); i++) {
                View view1 = answerContent.getChildAt(i);

                if (view1 instanceof AppCompatButton) {
                    resetSelection(view1);
                }
            }

            setSelection(view, valueTag);
        } catch (Exception ignore) {

        }

    }

    @Override
    public void showDetails(Object obj) {

        // Any other model type throws ClassCastException here; the field must be set before
        // initAnswerButtonList reads its default key.
        deviceModel = (ConnectionDeviceModel) obj;
        tvQuestion.setText(deviceModel.getQuestion());

        // A null content leaves whatever view the container held from an earlier bind.
        if (deviceModel.getContent() != null) {

            View contentView = deviceModel.getContent();
            content.removeAllViews();
            // The view is detached from its old parent first, since addView throws
            // IllegalStateException for a view that already has one.
            if (contentView.getParent() instanceof ViewGroup)
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            contentView.setLayoutParams(content.getLayoutParams());
            content.addView(contentView);

        }

        // With a null or empty map the previous buttons stay in place.
        if (deviceModel.getAnswerMap() != null && !deviceModel.getAnswerMap().isEmpty()) {
            // Clear old content.
            answerContent.removeAllViews();

            List<View> answerButtonList = initAnswerButtonList(deviceModel.getAnswerMap());

            for (View view : answerButtonList) {
                answerContent.addView(view);
            }
        }
    }

}
