/*
 * Binds the fragment_selected_params layout: a RelativeLayout root with import-CSV and
 * select-params buttons, a loading indicator and a list of selected parameters. inflate builds the
 * views and passes them to bind, which finds the four children under the root and either builds
 * the immutable binding or throws naming the first missing ID.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class FragmentSelectedParamsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnImportCsv;

  @NonNull
  public final AppCompatButton btnSelectParams;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final RecyclerView rvSelectedParams;

  private FragmentSelectedParamsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnImportCsv, @NonNull AppCompatButton btnSelectParams,
      @NonNull LinearProgressIndicator lpiLoading, @NonNull RecyclerView rvSelectedParams) {
    this.rootView = rootView;
    this.btnImportCsv = btnImportCsv;
    this.btnSelectParams = btnSelectParams;
    this.lpiLoading = lpiLoading;
    this.rvSelectedParams = rvSelectedParams;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root with its concrete type, RelativeLayout, narrowing the View return type of
    // ViewBinding.
    return rootView;
  }

  @NonNull
  public static FragmentSelectedParamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectedParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_selected_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectedParamsBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order sets which ID is reported: with both btn_import_csv and rv_selected_params
    // missing, id is still R.id.btn_import_csv at the first break.
    missingId: {
      id = R.id.btn_import_csv;
      AppCompatButton btnImportCsv = ViewBindings.findChildViewById(rootView, id);
      if (btnImportCsv == null) {
        break missingId;
      }

      id = R.id.btn_select_params;
      AppCompatButton btnSelectParams = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectParams == null) {
        break missingId;
      }

      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
        break missingId;
      }

      id = R.id.rv_selected_params;
      RecyclerView rvSelectedParams = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedParams == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException, after all
      // four children were found.
      return new FragmentSelectedParamsBinding((RelativeLayout) rootView, btnImportCsv,
          btnSelectParams, lpiLoading, rvSelectedParams);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
