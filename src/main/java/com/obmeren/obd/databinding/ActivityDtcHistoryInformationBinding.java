/*
 * Holds a typed reference to the rv_dtc_info RecyclerView inside the RelativeLayout root of the
 * activity_dtc_history_information layout. The inflate methods build the view tree and pass it to
 * bind, which looks up the child by id and throws when it is missing.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivityDtcHistoryInformationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvDtcInfo;

  private ActivityDtcHistoryInformationBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvDtcInfo) {
    this.rootView = rootView;
    this.rvDtcInfo = rvDtcInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDtcHistoryInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDtcHistoryInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the view is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_dtc_history_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDtcHistoryInformationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before the lookup, so breaking out of the labeled block leaves it naming the
    // missing view for the error message.
    missingId: {
      id = R.id.rv_dtc_info;
      RecyclerView rvDtcInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvDtcInfo == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root type fails with
      // a ClassCastException.
      return new ActivityDtcHistoryInformationBinding((RelativeLayout) rootView, rvDtcInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
