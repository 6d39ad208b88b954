/*
 * Gives typed access to every widget of the dialog_questionnaire layout: a LinearLayout root, a
 * button row, a RatingBar, nine RadioButtons and three TextViews. The RadioButton fields follow a
 * q1 to q4 naming, with a yes and a no button for each of q1 to q3 and three answers for q4.
 * inflate creates the tree and passes its root to bind. bind resolves all fourteen children one
 * after another and builds the binding only when every lookup succeeds. Callers read or set the
 * answers, rating and buttons through the public final fields.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class DialogQuestionnaireBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llButtonsLayout;

  @NonNull
  public final RatingBar rbRateAppInternal;

  @NonNull
  public final RadioButton rbtnQ1No;

  @NonNull
  public final RadioButton rbtnQ1Yes;

  @NonNull
  public final RadioButton rbtnQ2No;

  @NonNull
  public final RadioButton rbtnQ2Yes;

  @NonNull
  public final RadioButton rbtnQ3No;

  @NonNull
  public final RadioButton rbtnQ3Yes;

  @NonNull
  public final RadioButton rbtnQ4A1;

  @NonNull
  public final RadioButton rbtnQ4A2;

  @NonNull
  public final RadioButton rbtnQ4A3;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvRateApp;

  @NonNull
  public final TextView tvSubmit;

  /**
   * The constructor is private, so bind is the only place that builds a binding, and it passes
   * only views it has already checked for null.
   */
  private DialogQuestionnaireBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llButtonsLayout, @NonNull RatingBar rbRateAppInternal,
      @NonNull RadioButton rbtnQ1No, @NonNull RadioButton rbtnQ1Yes, @NonNull RadioButton rbtnQ2No,
      @NonNull RadioButton rbtnQ2Yes, @NonNull RadioButton rbtnQ3No,
      @NonNull RadioButton rbtnQ3Yes, @NonNull RadioButton rbtnQ4A1,
      @NonNull RadioButton rbtnQ4A2, @NonNull RadioButton rbtnQ4A3, @NonNull TextView tvCancel,
      @NonNull TextView tvRateApp, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.llButtonsLayout = llButtonsLayout;
    this.rbRateAppInternal = rbRateAppInternal;
    this.rbtnQ1No = rbtnQ1No;
    this.rbtnQ1Yes = rbtnQ1Yes;
    this.rbtnQ2No = rbtnQ2No;
    this.rbtnQ2Yes = rbtnQ2Yes;
    this.rbtnQ3No = rbtnQ3No;
    this.rbtnQ3Yes = rbtnQ3Yes;
    this.rbtnQ4A1 = rbtnQ4A1;
    this.rbtnQ4A2 = rbtnQ4A2;
    this.rbtnQ4A3 = rbtnQ4A3;
    this.tvCancel = tvCancel;
    this.tvRateApp = tvRateApp;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the method gets the dialog's own root back; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_questionnaire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuestionnaireBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves the block with id set to the lookup that failed, so with fourteen
    // sequential checks the first missing view in this order is the one reported.
    missingId: {
      id = R.id.llButtonsLayout;
      LinearLayout llButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (llButtonsLayout == null) {
        break missingId;
      }

      id = R.id.rb_rate_app_internal;
      RatingBar rbRateAppInternal = ViewBindings.findChildViewById(rootView, id);
      if (rbRateAppInternal == null) {
        break missingId;
      }

      // The RadioButtons are looked up q1 no, q1 yes, q2 no, q2 yes, q3 no, q3 yes, then the three
      // q4 answers; if q2 yes and q3 no are both missing, the error names q2 yes.
      id = R.id.rbtn_q1_no;
      RadioButton rbtnQ1No = ViewBindings.findChildViewById(rootView, id);
      if (rbtnQ1No == null) {
        break missingId;
      }

      id = R.id.rbtn_q1_yes;
      RadioButton rbtnQ1Yes = ViewBindings.findChildViewById(rootView, id);
      if (rbtnQ1Yes == null) {
        break missingId;
      }

      id = R.id.rbtn_q2_no;
      RadioButton rbtnQ2No = ViewBindings.findChildViewById(rootView, id);
      if (rbtnQ2No == null) {
        break missingId;
      }

      id = R.id.rbtn_q2_yes;
      RadioButton rbtnQ2Yes = ViewBindings.findChildViewById(rootView, id);
      if (rbtnQ2Yes == null) {
        break missingId;
      }

      id = R.id.rbtn_q3_no;
      RadioButton rbtnQ3No = ViewBindings.findChildViewById(rootView, id);
      if (rbtnQ3No == null) {
        break missingId;
      }

      id = R.id.rbtn_q3_yes;
      RadioButton rbtnQ3Yes = ViewBindings.findChildViewById(rootView, id);
      if (rbtnQ3Yes == null) {
        break missingId;
      }

      id = R.id.rbtn_q4_a1;
      RadioButton rbtnQ4A1 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnQ4A1 == null) {
        break missingId;
      }

      id = R.id.rbtn_q4_a2;
      RadioButton rbtnQ4A2 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnQ4A2 == null) {
        break missingId;
      }

      id = R.id.rbtn_q4_a3;
      RadioButton rbtnQ4A3 = ViewBindings.findChildViewById(rootView, id);
      if (rbtnQ4A3 == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_rate_app;
      TextView tvRateApp = ViewBindings.findChildViewById(rootView, id);
      if (tvRateApp == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new DialogQuestionnaireBinding((LinearLayout) rootView, llButtonsLayout,
          rbRateAppInternal, rbtnQ1No, rbtnQ1Yes, rbtnQ2No, rbtnQ2Yes, rbtnQ3No, rbtnQ3Yes,
          rbtnQ4A1, rbtnQ4A2, rbtnQ4A3, tvCancel, tvRateApp, tvSubmit);
    }
    // Only the first missing id is reported; after fixing it, a second missing view is named on
    // the next bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
