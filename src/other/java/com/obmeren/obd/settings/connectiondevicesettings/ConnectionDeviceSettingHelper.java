/*
 * Builds the question-and-answer items for the connection device settings list: whether an ELM
 * adapter exists, which connection type it uses, and a recommendation link. Each item has a key
 * (1, 2 or 3) and a map from answer codes to localized texts. The codes begin with their item's
 * key digit: 11 and 12 for item 1, 23 and 24 for item 2, 35 for item 3.
 */
package com.obmeren.obd.settings.connectiondevicesettings;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.settings.connectiondevicesettings.model.ConnectionDeviceModel;
import com.obmeren.obd.settings.connectiondevicesettings.model.ConnectionDeviceStyleModel;

import java.util.LinkedHashMap;

public class ConnectionDeviceSettingHelper {
    private final Context context;

    public ConnectionDeviceSettingHelper(Context context) {
        this.context = context;
    }

    public ConnectionDeviceModel getQuestionByExistsElm(int answerByDefault) {
        // LinkedHashMap keeps the answers in insertion order, yes before no.
        LinkedHashMap<Integer, String> mAnswerList = new LinkedHashMap<>();
        mAnswerList.put(11, context.getResources().getString(R.string.txt_btn_yes));
        mAnswerList.put(12, context.getResources().getString(R.string.txt_btn_no));

        // A new ImageView is built with the helper's context on every call, so each returned model
        // gets its own view instance.
        ImageView mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImage.setAdjustViewBounds(true);
        mImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.elm327_branded_adapter));

        String mQuestion = context.getResources().getString(R.string.setting_question_exist_elm);

        return new ConnectionDeviceModel(1, mQuestion, mAnswerList, answerByDefault, mImage);
    }

    public ConnectionDeviceModel getQuestionByExistsElm() {
        return getQuestionByExistsElm(1010);
    }

    public ConnectionDeviceModel getQuestionByConnectionTypeForElm(int answerByDefault) {
        LinkedHashMap<Integer, String> mAnswerList = new LinkedHashMap<>();
        mAnswerList.put(23, context.getResources().getString(R.string.pref_category_title_wifi));
        mAnswerList.put(24, context.getResources().getString(R.string.title_pref_bluetooth));

        String mQuestion = context.getResources().getString(R.string.setting_question_adapter_type);

        return new ConnectionDeviceModel(2,
                mQuestion, mAnswerList, answerByDefault);
    }

    public ConnectionDeviceModel getQuestionByConnectionTypeForElmDefault() {
        // Preselects Bluetooth, answer code 24, as the default connection type.
        return getQuestionByConnectionTypeForElm(24);
    }

    public ConnectionDeviceModel getRecommendationForElm() {
        LinkedHashMap<Integer, String> mAnswerList = new LinkedHashMap<>();
        mAnswerList.put(35, context.getResources().getString(R.string.setting_link_title));

        String mQuestion = context.getResources().getString(R.string.setting_recommendation_fo_elm);

        // Returned as the style model subtype, so the adapter gives this item TYPE_STYLE; it also
        // carries a drawable resource.
        return new ConnectionDeviceStyleModel(R.drawable.selector_btn_ali_show_index_list, 3, mQuestion, mAnswerList);
    }
}
