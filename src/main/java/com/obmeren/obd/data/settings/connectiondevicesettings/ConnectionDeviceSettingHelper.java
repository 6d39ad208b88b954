/*
 * Builds the models for the connection device questionnaire: a yes/no question about having an
 * adapter, shown with an image; a question about the adapter's connection type; and a
 * recommendation with a link answer. Each model carries integer answer ids mapped to localized
 * labels and, except the recommendation, a caller-chosen key. The adapter uses that key to find
 * items or to remove the items that follow one. Labels and images come from the context's
 * resources on each call.
 */
package com.obmeren.obd.data.settings.connectiondevicesettings;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.connectiondevicesettings.model.ConnectionDeviceModel;
import com.obmeren.obd.data.settings.connectiondevicesettings.model.ConnectionDeviceStyleModel;

import java.util.LinkedHashMap;

public class ConnectionDeviceSettingHelper {
    private final Context context;

    public ConnectionDeviceSettingHelper(Context context) {
        this.context = context;
    }

    public ConnectionDeviceModel getQuestionByConnectionTypeForElmDefault() {
        // Bluetooth is the default connection type
        return getQuestionByConnectionTypeForElm(24);
    }

    public ConnectionDeviceModel getQuestionByExistsElm() {
        // Uses 1010 as the key when the caller gives none.
        return getQuestionByExistsElm(1010);
    }

    public ConnectionDeviceModel getQuestionByExistsElm(int key) {
        // LinkedHashMap keeps insertion order, so the answers stay in the order yes, no.
        LinkedHashMap<Integer, String> answers = new LinkedHashMap<>();
        answers.put(11, context.getResources().getString(R.string.txt_btn_yes));
        answers.put(12, context.getResources().getString(R.string.txt_btn_no));

        // A new ImageView is created on each call and is not attached to any layout here.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.elm327_branded_adapter));

        String question = context.getResources().getString(R.string.setting_question_exist_elm);

        return new ConnectionDeviceModel(
                1,
                question,
                answers,
                key,
                imageView
        );
    }

    public ConnectionDeviceModel getRecommendationForElm() {
        LinkedHashMap<Integer, String> answers = new LinkedHashMap<>();
        answers.put(35, context.getResources().getString(R.string.setting_link_title));

        String recommendation = context.getResources().getString(R.string.setting_recommendation_fo_elm);
        // The style subclass makes the adapter choose its style view type. No key is passed,
        // unlike the other two models.
        return new ConnectionDeviceStyleModel(
                R.drawable.selector_btn_ali_show_index_list,
                3,
                recommendation,
                answers
        );
    }

    /**
     * Answer 23 maps to the Wi-Fi label and 24 to Bluetooth; the key comes from the caller.
     */
    public ConnectionDeviceModel getQuestionByConnectionTypeForElm(int key) {
        LinkedHashMap<Integer, String> answers = new LinkedHashMap<>();
        answers.put(23, context.getResources().getString(R.string.pref_category_title_wifi));
        answers.put(24, context.getResources().getString(R.string.title_pref_bluetooth));

        String question = context.getResources().getString(R.string.setting_question_adapter_type);

        return new ConnectionDeviceModel(
                2,
                question,
                answers,
                key
        );
    }
}
