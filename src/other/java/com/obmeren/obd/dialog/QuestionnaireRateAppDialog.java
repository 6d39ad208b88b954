/*
 * Shows a thank-you dialog after the questionnaire, and its layout depends on the stored internal
 * rating. A rating above 4 appends a rate-the-app message and keeps both buttons. Any lower rating
 * hides Submit and turns Cancel into a lone OK button. Submit opens the store page, marks the app
 * as rated, and logs the action.
 */
package com.obmeren.obd.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renbetix.dialog.IntentHelper;
import com.obmeren.obd.R;
import com.obmeren.obd.analytics.Firebase;
import com.obmeren.obd.data.Settings;

public class QuestionnaireRateAppDialog extends AlertDialog implements View.OnClickListener {
    private final String ANSWERS_QUESTIONNAIRE_RATE_APP = "QUESTIONNAIRE_RATE_APP_DIALOG" + "_177";

    public QuestionnaireRateAppDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_post_questionnaire_reward);

        // Only the two text views can close the dialog.
        setCancelable(false);
        TextView btnCancel = (TextView) findViewById(R.id.tv_cancel);
        btnCancel.setOnClickListener(this);
        TextView btnSubmit = (TextView) findViewById(R.id.tv_submit);
        btnSubmit.setText(R.string.promo_dialog_rate_and_review_app_btn);
        btnSubmit.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.confirm_title);
        TextView messageTextView = (TextView)findViewById(R.id.tv_message);
        String message = getContext().getString(R.string.questionnaire_confirm_message);
        // With whole-number ratings from the questionnaire, 5 passes and 4 does not.
        if (Settings.getInstance(getContext()).getInternalAppRating() > 4) {
            message += "\n\n" + getContext().getString(R.string.questionnaire_rate_app_message);
        } else {
            btnCancel.setText(android.R.string.ok);
            // The cast requires the Cancel view's parent to be a LinearLayout. The params are
            // changed in place during onCreate, before the first layout pass, so the zero right
            // margin takes effect without another layout request.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnCancel.getLayoutParams();
            layoutParams.rightMargin = 0;
            // GONE rather than INVISIBLE, so the hidden button takes no space and OK stands alone.
            btnSubmit.setVisibility(View.GONE);
        }
        messageTextView.setText(message);
        Firebase.getInstance().log("promo", "rate_app_after_questionnaire_dialog", "SHOW");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                Firebase.getInstance().log("promo", "rate_app_after_questionnaire_dialog", "CANCEL");
                dismiss();
                break;
            case R.id.tv_submit:
                Intent gPlayIntent = IntentHelper.createIntentForGooglePlay(getContext());
                getContext().startActivity(gPlayIntent);

                // Marked as rated as soon as the store is opened, whether or not a review is
                // actually left.
                Settings.getInstance(getContext()).setThatAppRated();
                Firebase.getInstance().log("promo", "rate_app_after_questionnaire_dialog", "GO_TO_GOOGLE_PLAY");

                dismiss();
                break;
        }
    }
}
