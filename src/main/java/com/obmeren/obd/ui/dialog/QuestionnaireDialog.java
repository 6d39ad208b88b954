/*
 * A non-cancelable survey dialog with three yes/no questions, a three-way fourth question and a
 * star rating. Cancel only closes it. Submit looks up the answer views and shows a toast until
 * every question is answered and the rating is non-zero. It then stores the chosen reward and the
 * rounded rating in Settings, logs the rating, opens QuestionnaireRateAppDialog, marks the
 * questionnaire as filled and closes. The follow-up dialog reads the rating saved here, so the
 * save must come first.
 */
package com.obmeren.obd.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.util.analytics.Firebase;

import java.util.Locale;

public class QuestionnaireDialog extends AlertDialog implements View.OnClickListener {

    /**
     * These fields stay null until initViews runs on a Submit tap; isValidAnswers and
     * submitAnswers read them after that.
     */
    private RadioButton rbtnQ1Yes, rbtnQ1No, rbtnQ2Yes, rbtnQ2No, rbtnQ3Yes, rbtnQ3No, rbtnQ4A1, rbtnQ4A2, rbtnQ4A3;
    private RatingBar rbRateAppInternal;

    private final String ANSWERS_QUESTIONNAIRE = "QUESTIONNAIRE_242";

    private final String
            ANSWERS_ADD_FEATURE = "FEATURES";
    private final String ANSWERS_TRANSLATION = "TRANSLATION";
    private final String ANSWERS_SIMPLICITY = "SIMPLICITY";
    private final String ANSWERS_DESIGN = "DESIGN";
    private final String ANSWERS_RATING = "RATING";

    private final String ANSWERS_FEATURE_TO_UNLOCK = "FEATURE_TO_UNLOCK";

    public QuestionnaireDialog(@NonNull Context context) {
        super(context);
    }

    private void initViews() {
        rbtnQ1Yes = findViewById(R.id.rbtn_q1_yes);
        rbtnQ1No = findViewById(R.id.rbtn_q1_no);
        rbtnQ2Yes = findViewById(R.id.rbtn_q2_yes);
        rbtnQ2No = findViewById(R.id.rbtn_q2_no);
        rbtnQ3Yes = findViewById(R.id.rbtn_q3_yes);
        rbtnQ3No = findViewById(R.id.rbtn_q3_no);
        rbtnQ4A1 = findViewById(R.id.rbtn_q4_a1);
        rbtnQ4A2 = findViewById(R.id.rbtn_q4_a2);
        rbtnQ4A3 = findViewById(R.id.rbtn_q4_a3);

        rbRateAppInternal = findViewById(R.id.rb_rate_app_internal);
    }

    /**
     * Each yes/no pair needs one checked button, and the fourth question needs one of its three. A
     * rating of 0 counts as unanswered, so answering everything but giving no stars still returns
     * false.
     */
    private boolean isValidAnswers() {
        if (!rbtnQ1Yes.isChecked() && !rbtnQ1No.isChecked()) {
            return false;
        }

        if (!rbtnQ2Yes.isChecked() && !rbtnQ2No.isChecked()) {
            return false;
        }

        if (!rbtnQ3Yes.isChecked() && !rbtnQ3No.isChecked()) {
            return false;
        }

        if (!rbtnQ4A1.isChecked() && !rbtnQ4A2.isChecked() && !rbtnQ4A3.isChecked()) {
            return false;
        }

        return rbRateAppInternal.getRating() != 0;
    }

    /**
     * The else-if chain unlocks at most one reward, testing the fourth-question buttons in the
     * order A1, A2, A3.
     */
    private void submitAnswers() {
        if (rbtnQ4A1.isChecked()) {
            Settings.getInstance(getContext()).setLiveDataUnlocked();
        } else if (rbtnQ4A2.isChecked()) {
            Settings.getInstance(getContext()).setAdsRemoved();
        } else if (rbtnQ4A3.isChecked()) {
            Settings.getInstance(getContext()).setFreezeFrameUnlocked();
        }

        // Math.round turns the float rating into a whole number. For example, 3.5 stars becomes 4
        // and is logged as RATE_4.
        Firebase.getInstance().log("promo", "questionnaire_dialog", "RATE_" + Math.round(rbRateAppInternal.getRating()));

        Settings.getInstance(getContext()).setInternalAppRating(Math.round(rbRateAppInternal.getRating()));
        // Stores the current connected count as the step at which the internal rating was given.
        Settings.getInstance(getContext()).setStepWhenAppRatedInternally(Settings.getInstance(getContext()).getAppConnectedCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_submit:
                // Views are looked up here, right before validation, so the fields are set when
                // isValidAnswers reads them.
                initViews();
                if (!isValidAnswers()) {
                    Toast.makeText(getContext(), R.string.questionnaire_submit_toast, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The rating must be saved before QuestionnaireRateAppDialog is created, because
                // its onCreate reads that rating to decide whether to offer the store link.
                submitAnswers();

                new QuestionnaireRateAppDialog(getContext()).show();

                Settings.getInstance(getContext()).setQuestionnaireFilled();

                dismiss();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so Cancel and Submit are the only ways out.
        setContentView(R.layout.dialog_questionnaire);
        setCancelable(false);

        TextView tvRateApp = findViewById(R.id.tv_rate_app);

        // The fifth-question label is a format pattern filled with the rate prompt title.
        tvRateApp.setText(String.format(Locale.US, getContext().getString(R.string.questionnaire_q5), getContext().getString(R.string.rate_prompt_title)));

        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        Firebase.getInstance().log("promo", "questionnaire_dialog", "SHOW");
    }
}
