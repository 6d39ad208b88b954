/*
 * Holds typed references to the activity_dtc layout: a RelativeLayout root with two
 * CheckedTextView mode choices and the rv_dtc_info RecyclerView. inflate builds the view tree and
 * passes it to bind, which resolves each child by id and throws on the first one missing. The
 * binding object exists only when all three views were found.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivityDtcBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckedTextView chbModeDefault;

  @NonNull
  public final CheckedTextView chbModeExtended;

  @NonNull
  public final RecyclerView rvDtcInfo;

  private ActivityDtcBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckedTextView chbModeDefault, @NonNull CheckedTextView chbModeExtended,
      @NonNull RecyclerView rvDtcInfo) {
    this.rootView = rootView;
    this.chbModeDefault = chbModeDefault;
    this.chbModeExtended = chbModeExtended;
    this.rvDtcInfo = rvDtcInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDtcBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the view is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_dtc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDtcBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order default mode, extended mode, list, and id is set before each so a
    // break leaves it naming the view that was not found.
    missingId: {
      id = R.id.chb_mode_default;
      CheckedTextView chbModeDefault = ViewBindings.findChildViewById(rootView, id);
      if (chbModeDefault == null) {
        break missingId;
      }

      id = R.id.chb_mode_extended;
      CheckedTextView chbModeExtended = ViewBindings.findChildViewById(rootView, id);
      if (chbModeExtended == null) {
        break missingId;
      }

      id = R.id.rv_dtc_info;
      RecyclerView rvDtcInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvDtcInfo == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, otherwise a ClassCastException follows
      // even though all three children were found.
      return new ActivityDtcBinding((RelativeLayout) rootView, chbModeDefault, chbModeExtended,
          rvDtcInfo);
    }
    // getResourceName turns the numeric id into its full name, in the package:id/entry form, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
