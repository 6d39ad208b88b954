/*
 * Holds typed references to the activity_general_dtc layout: a RelativeLayout root with clear and
 * read buttons and the rv_dtc_info RecyclerView. inflate builds the tree and hands it to bind,
 * which resolves every child by id before the binding object is created. A missing child makes
 * bind throw instead of returning a partly filled binding.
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

import com.obmeren.obd.R;

public final class ActivityGeneralDtcBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnClearDtc;

  @NonNull
  public final AppCompatButton btnReadDtc;

  @NonNull
  public final RecyclerView rvDtcInfo;

  private ActivityGeneralDtcBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnClearDtc, @NonNull AppCompatButton btnReadDtc,
      @NonNull RecyclerView rvDtcInfo) {
    this.rootView = rootView;
    this.btnClearDtc = btnClearDtc;
    this.btnReadDtc = btnReadDtc;
    this.rvDtcInfo = rvDtcInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneralDtcBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeneralDtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the view is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_general_dtc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeneralDtcBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order clear button, read button, list; the first one that fails breaks
    // out with id still holding its resource id, so only that view is named in the exception.
    missingId: {
      id = R.id.btn_clear_dtc;
      AppCompatButton btnClearDtc = ViewBindings.findChildViewById(rootView, id);
      if (btnClearDtc == null) {
        break missingId;
      }

      id = R.id.btn_read_dtc;
      AppCompatButton btnReadDtc = ViewBindings.findChildViewById(rootView, id);
      if (btnReadDtc == null) {
        break missingId;
      }

      id = R.id.rv_dtc_info;
      RecyclerView rvDtcInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvDtcInfo == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, otherwise a ClassCastException follows
      // even though all three children were found.
      return new ActivityGeneralDtcBinding((RelativeLayout) rootView, btnClearDtc, btnReadDtc,
          rvDtcInfo);
    }
    // getResourceName turns the numeric id into its full name, in the package:id/entry form, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
