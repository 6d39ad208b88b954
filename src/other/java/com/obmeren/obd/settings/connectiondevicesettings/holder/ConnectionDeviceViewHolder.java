/*
 * Binds a ConnectionDeviceModel into an item with a question label, an optional embedded view and
 * a row of answer buttons built from the model's answer map. showDetails fills the label, moves
 * the content view into its container, then rebuilds the buttons through initAnswerButtonList,
 * which subclasses may override. Each button holds its map key as a tag. A click passes through
 * viewOnClick into sendViewTag, which clears every button's highlight and then selects the clicked
 * one. Selecting a button reports its key to the optional listener.
 */
package com.obmeren.obd.settings.connectiondevicesettings.holder;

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
import com.obmeren.obd.settings.connectiondevicesettings.BaseDetailsViewHolder;
import com.obmeren.obd.settings.connectiondevicesettings.ConnectionDeviceSettingsRecycleViewAdapter;
import com.obmeren.obd.settings.connectiondevicesettings.model.ConnectionDeviceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionDeviceViewHolder extends BaseConnectionDeviceSettingDetails {
    /**
     * This may be null. onCallBackListener(int) checks it before calling.
     */
    private final ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener onCallBackListener;
    private ViewGroup content;
    private ViewGroup answerContent;
    private TextView tvQuestion;

    /**
     * This is set on each showDetails call and read later while the buttons are built, so
     * initAnswerButtonList relies on a bind having happened first.
     */
    private ConnectionDeviceModel deviceModel;

    public ConnectionDeviceViewHolder(Context context, View itemView, ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener onCallBackListener) {
        super(context, itemView);
        tvQuestion = itemView.findViewById(R.id.tv_question);
        content = itemView.findViewById(R.id.fl_container);
        answerContent = itemView.findViewById(R.id.answer_container);
        this.onCallBackListener = onCallBackListener;
    }

    @Override
    public void showDetails(Object object) {
        deviceModel = (ConnectionDeviceModel) object;
        tvQuestion.setText(deviceModel.getQuestion());
        if (deviceModel.getContent() != null) {
            View view = deviceModel.getContent();
            content.removeAllViews();
            // A view can have only one parent, so a content view still attached to an earlier
            // container is detached first. Otherwise addView would throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The content view takes the container's own layout params, so it is sized like the
            // container.
            view.setLayoutParams(content.getLayoutParams());
            content.addView(view);
        }
        // Old buttons are cleared so a rebind replaces them rather than adding more. With a
        // null or empty map, no buttons are shown.
        answerContent.removeAllViews();
        if (deviceModel.getAnswerMap() != null && !deviceModel.getAnswerMap().isEmpty()) {
            List<View> viewList = initAnswerButtonList(deviceModel.getAnswerMap());
            for (View view : viewList)
                answerContent.addView(view);
        }
    }

    @Override
    protected void sendViewTag(View v, int position) {
        try {
            // All buttons are reset before the clicked one is selected, so only one answer looks
            // chosen at a time.
            for (int i = 0; i < answerContent.getChildCount(); i++) {
                View view = answerContent.getChildAt(i);
                if (view instanceof AppCompatButton) {
                    resetSelection(view);
                }
            }
            setSelection(v, position);
        } catch (Exception ignore) {
        }
    }

    protected <T> List<View> initAnswerButtonList(LinkedHashMap<Integer, T> answerMap) {
        List<View> list = new ArrayList<>();
        for (Map.Entry<Integer, T> entry : answerMap.entrySet()) {
            final View viewItem = LayoutInflater.from(mContext).inflate(R.layout.view_answe_button, answerContent, false);
            if (viewItem instanceof AppCompatButton) {
                AppCompatButton button = (AppCompatButton) viewItem;
                button.setTag(R.integer.view_btn, entry.getKey()); // set the map key
                button.setText((CharSequence) entry.getValue()); // set the map value
                button.setOnClickListener(new BaseDetailsViewHolder.ViewOnClickListener(this));
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                // A weight of 1 on every button splits the row evenly. For example, three answers
                // each take a third.
                linearParams.weight = 1f;
                button.setLayoutParams(linearParams);
                // 1010 means no default answer is preselected
                if (deviceModel.getDefaultKey() != 1010 && entry.getKey() == deviceModel.getDefaultKey()) {
                    // This passes the map key, not an index, so the listener fires during binding.
                    // With answers {0:"Off",1:"On"} and default 1, the "On" button is darkened and
                    // the listener gets 1.
                    setSelection(viewItem, deviceModel.getDefaultKey());
                }
            }
            // A view from the layout that is not an AppCompatButton is still added, but it has no
            // tag, text or click listener.
            list.add(viewItem);
        }
        return list;
    }

    protected void setSelection(View viewButton, int selectedPosition) {
        // The DARKEN filter marks the chosen button. Making it unclickable stops a second click on
        // the same answer from firing the listener again.
        viewButton.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.semitransparent_accent_color), PorterDuff.Mode.DARKEN);
        viewButton.setClickable(false);
        onCallBackListener(selectedPosition);
    }

    /**
     * This undoes both effects of setSelection so the button can be picked again.
     */
    protected void resetSelection(View viewButton) {
        viewButton.getBackground().clearColorFilter();
        viewButton.setClickable(true);
    }

    protected void onCallBackListener(int selectedPosition) {
        if (onCallBackListener != null) {
            onCallBackListener.onCallBack(selectedPosition);
        }
    }
}
