/*
 * Wraps an inflated activity_connect_to_vehicle layout. The FrameLayout root doubles as
 * footerConnectionStatus, and a single TextView child is looked up by id. inflate builds the tree
 * and bind resolves the text view or throws naming its id.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivityConnectToVehicleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout footerConnectionStatus;

  @NonNull
  public final TextView tvConnectionStatus;

  private ActivityConnectToVehicleBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout footerConnectionStatus, @NonNull TextView tvConnectionStatus) {
    this.rootView = rootView;
    this.footerConnectionStatus = footerConnectionStatus;
    this.tvConnectionStatus = tvConnectionStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectToVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectToVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout itself. Attaching by hand with addView requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_connect_to_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectToVehicleBinding bind(@NonNull View rootView) {
    // The root view itself is the footer container
    FrameLayout footerConnectionStatus = (FrameLayout) rootView;

    // The cast above runs before any lookup, so a root that is not a FrameLayout fails with
    // ClassCastException rather than the missing-view message. rootView and footerConnectionStatus
    // then refer to the same object.
    int id;
    missingId: {
      id = R.id.tv_connection_status;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      return new ActivityConnectToVehicleBinding((FrameLayout) rootView, footerConnectionStatus,
          tvConnectionStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
