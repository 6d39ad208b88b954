/*
 * Wraps an inflated activity_contact_to_developer form. It holds its RelativeLayout root, one
 * AppCompatButton, five EditText inputs and five TextViews, and the inputs and text views share
 * the suffixes brand, engine, model, problem and year. inflate builds the view tree and hands it
 * to bind. bind looks up all eleven children by id in a fixed order and stops at the first one
 * that is absent. A returned binding therefore has every field non-null.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivityContactToDeveloperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSendEmail;

  @NonNull
  public final EditText etBrand;

  @NonNull
  public final EditText etEngine;

  @NonNull
  public final EditText etModel;

  @NonNull
  public final EditText etProblem;

  @NonNull
  public final EditText etYear;

  @NonNull
  public final TextView tvBrand;

  @NonNull
  public final TextView tvEngine;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvProblem;

  @NonNull
  public final TextView tvYear;

  /**
   * Parameters follow the field names in alphabetical order, which is also the order bind looks
   * them up. Any code that passes them by position must keep that order.
   */
  private ActivityContactToDeveloperBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSendEmail, @NonNull EditText etBrand, @NonNull EditText etEngine,
      @NonNull EditText etModel, @NonNull EditText etProblem, @NonNull EditText etYear,
      @NonNull TextView tvBrand, @NonNull TextView tvEngine, @NonNull TextView tvModel,
      @NonNull TextView tvProblem, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.btnSendEmail = btnSendEmail;
    this.etBrand = etBrand;
    this.etEngine = etEngine;
    this.etModel = etModel;
    this.etProblem = etProblem;
    this.etYear = etYear;
    this.tvBrand = tvBrand;
    this.tvEngine = tvEngine;
    this.tvModel = tvModel;
    this.tvProblem = tvProblem;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactToDeveloperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactToDeveloperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so root stays the form itself. It is attached
    // through addView only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_contact_to_developer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactToDeveloperBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so whichever child is missing is the one named. For example, if
    // et_model is absent after btn_send_email, et_brand and et_engine are found, the exception
    // names et_model. The remaining seven lookups are skipped.
    missingId: {
      id = R.id.btn_send_email;
      AppCompatButton btnSendEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnSendEmail == null) {
        break missingId;
      }

      id = R.id.et_brand;
      EditText etBrand = ViewBindings.findChildViewById(rootView, id);
      if (etBrand == null) {
        break missingId;
      }

      id = R.id.et_engine;
      EditText etEngine = ViewBindings.findChildViewById(rootView, id);
      if (etEngine == null) {
        break missingId;
      }

      id = R.id.et_model;
      EditText etModel = ViewBindings.findChildViewById(rootView, id);
      if (etModel == null) {
        break missingId;
      }

      id = R.id.et_problem;
      EditText etProblem = ViewBindings.findChildViewById(rootView, id);
      if (etProblem == null) {
        break missingId;
      }

      id = R.id.et_year;
      EditText etYear = ViewBindings.findChildViewById(rootView, id);
      if (etYear == null) {
        break missingId;
      }

      id = R.id.tv_brand;
      TextView tvBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvBrand == null) {
        break missingId;
      }

      id = R.id.tv_engine;
      TextView tvEngine = ViewBindings.findChildViewById(rootView, id);
      if (tvEngine == null) {
        break missingId;
      }

      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_problem;
      TextView tvProblem = ViewBindings.findChildViewById(rootView, id);
      if (tvProblem == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The cast requires the form's root element to be a RelativeLayout.
      return new ActivityContactToDeveloperBinding((RelativeLayout) rootView, btnSendEmail, etBrand,
          etEngine, etModel, etProblem, etYear, tvBrand, tvEngine, tvModel, tvProblem, tvYear);
    }
    // getResourceName turns the integer id left by the failed lookup into its resource name, so
    // the message shows a readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
