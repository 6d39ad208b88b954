/*
 * Runs a questionnaire dialog that cannot be cancelled, and it closes only through its Cancel or
 * Submit text views. Submit looks up the answer widgets and checks that every question is
 * answered. It then writes the chosen reward and the rating into Settings, logs the rating, and
 * opens the follow-up rate dialog. Finally it marks the questionnaire as filled and dismisses
 * itself. Cancel dismisses without saving anything, so the questionnaire stays unfilled.
 */
package com.obmeren.obd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obmeren.obd.R;
import com.obmeren.obd.analytics.Firebase;
import com.obmeren.obd.data.Settings;

import java.util.Locale;

public class QuestionnaireDialog extends AlertDialog implements View.OnClickListener {
    private final String ANSWERS_QUESTIONNAIRE = "QUESTIONNAIRE" + "_177";
    private final String ANSWERS_ADD_FEATURE = "FEATURES";
    private final String ANSWERS_TRANSLATION = "TRANSLATION";
    private final String ANSWERS_SIMPLICITY = "SIMPLICITY";
    private final String ANSWERS_DESIGN = "DESIGN";
    private final String ANSWERS_RATING = "RATING";
    private final String ANSWERS_FEATURE_TO_UNLOCK = "FEATURE_TO_UNLOCK";

    private RadioButton rbtnQ1Yes;
    private RadioButton rbtnQ1No;
    private RadioButton rbtnQ2Yes;
    private RadioButton rbtnQ2No;
    private RadioButton rbtnQ3Yes;
    private RadioButton rbtnQ3No;
    private RadioButton rbtnQ4A1;
    private RadioButton rbtnQ4A2;
    private RadioButton rbtnQ4A3;
    private RatingBar rbRateAppInternal;

    public QuestionnaireDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_questionnaire);

        // Back presses and outside touches are ignored, so the click handlers below are the only
        // way out.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_rate_app))
                .setText(String.format(Locale.US, getContext().getString(R.string.questionnaire_q5), getContext().getString(R.string.rate_prompt_title)));
        (findViewById(R.id.tv_cancel)).setOnClickListener(this);
        (findViewById(R.id.tv_submit)).setOnClickListener(this);

        // Logged on every onCreate, so each time the dialog is shown.
        Firebase.getInstance().log("promo", "questionnaire_dialog", "SHOW");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_submit:
                // The radio button and rating fields stay null until this lookup, so it must run
                // before isValidAnswers reads them.
                initViews();
                // On incomplete answers the dialog stays open with a toast, and nothing is saved
                // or marked.
                if (!isValidAnswers()) {
                    Toast.makeText(getContext(), R.string.questionnaire_submit_toast, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The rating must be saved before the follow-up dialog is shown, because show()
                // runs that dialog's onCreate, which reads the stored rating to choose its layout.
                submitAnswers();
                new QuestionnaireRateAppDialog(getContext()).show();

                // Set only after a valid submit; the Cancel path never reaches this.
                Settings.getInstance(getContext()).setQuestionnaireFilled();

                dismiss();
                break;
        }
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
     * Each yes/no pair needs one checked button, question 4 needs one of its three, and the rating
     * must be nonzero. For example, all radio questions answered with zero stars returns false.
     */
    private boolean isValidAnswers() {
        if (!rbtnQ1Yes.isChecked() && !rbtnQ1No.isChecked()) return false;
        if (!rbtnQ2Yes.isChecked() && !rbtnQ2No.isChecked()) return false;
        if (!rbtnQ3Yes.isChecked() && !rbtnQ3No.isChecked()) return false;
        if (!rbtnQ4A1.isChecked() && !rbtnQ4A2.isChecked() && !rbtnQ4A3.isChecked()) return false;
        return rbRateAppInternal.getRating() != 0;
    }

    /**
     * isValidAnswers guarantees exactly one question 4 option is checked, so exactly one branch
     * grants its reward.
     */
    private void submitAnswers() {
        if (rbtnQ4A1.isChecked()) {
            Settings.getInstance(getContext()).setLiveDataUnlocked();
        } else if (rbtnQ4A2.isChecked()) {
            Settings.getInstance(getContext()).setAdsRemoved();
        } else if (rbtnQ4A3.isChecked()) {
            Settings.getInstance(getContext()).setFreezeFrameUnlocked();
        }

        // Math.round on the float rating rounds half up, so 3.5 stars is logged as RATE_4 and
        // stored as 4.
        Firebase.getInstance().log("promo", "questionnaire_dialog",
                "RATE_" + Math.round(rbRateAppInternal.getRating()));
        Settings.getInstance(getContext()).setInternalAppRating(Math.round(rbRateAppInternal.getRating()));
        // Records the current connection count as the point at which the internal rating was
        // given.
        Settings.getInstance(getContext()).setStepWhenAppRatedInternally(Settings.getInstance(getContext()).getAppConnectedCount());
    }
}
