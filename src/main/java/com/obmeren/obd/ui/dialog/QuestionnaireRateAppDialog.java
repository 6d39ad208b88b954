/*
 * A non-cancelable follow-up dialog shown after the questionnaire, with Cancel and a
 * rate-and-review button. onCreate reads the stored internal rating. Above 4, it appends a request
 * to rate the app and keeps both buttons; otherwise it hides the submit button and relabels Cancel
 * as OK. Showing, cancelling and going to the store are each logged to analytics.
 */
package com.obmeren.obd.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renbetix.dialog.IntentHelper;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.util.analytics.Firebase;

public class QuestionnaireRateAppDialog extends AlertDialog implements View.OnClickListener {

    private final String ANSWERS_QUESTIONNAIRE_RATE_APP = "QUESTIONNAIRE_RATE_APP_DIALOG_242";


    public QuestionnaireRateAppDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                Firebase.getInstance().log("promo", "rate_app_after_questionnaire_dialog", "CANCEL");
                dismiss();
                break;
            case R.id.tv_submit:
                // The store intent is started before the rated flag is saved and the dialog
                // dismissed.
                Intent intent = IntentHelper.createIntentForGooglePlay(getContext());
                getContext().startActivity(intent);
                Settings.getInstance(getContext()).setThatAppRated();
                Firebase.getInstance().log("promo", "rate_app_after_questionnaire_dialog", "GO_TO_GOOGLE_PLAY");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_post_questionnaire_reward);
        setCancelable(false);


        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setText(R.string.promo_dialog_rate_and_review_app_btn);
        tvSubmit.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.confirm_title);
        TextView tvMessage = findViewById(R.id.tv_message);

        String message = getContext().getString(R.string.questionnaire_confirm_message);
        // The stored rating is a whole number, so a saved 5 adds the rate request while a saved 4
        // takes the else branch.
        if (Settings.getInstance(getContext()).getInternalAppRating() > 4) {
            message += "\n\n" + getContext().getString(R.string.questionnaire_rate_app_message);
        } else {
            // In the low-rating case Cancel is relabelled OK, its right margin is cleared and
            // Submit is hidden, leaving one button. A tap on it still goes through the tv_cancel
            // branch and logs CANCEL.
            tvCancel.setText(android.R.string.ok);
            ((LinearLayout.LayoutParams) tvCancel.getLayoutParams()).rightMargin = 0;
            tvSubmit.setVisibility(View.GONE);
        }

        tvMessage.setText(message);

        Firebase.getInstance().log("promo", "rate_app_after_questionnaire_dialog", "SHOW");
    }
}
