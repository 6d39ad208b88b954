/*
 * Wraps an inflated activity_bluetoothe_connection layout. It holds its ConstraintLayout root, a
 * progress indicator, a RecyclerView and a GrantPermissionMessageView. inflate produces the tree
 * and delegates to bind. bind resolves the three children by id in a fixed order and throws on the
 * first absent one, so a returned binding has every field set.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;
import com.obmeren.obd.view.GrantPermissionMessageView;

public final class ActivityBluetootheConnectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearProgressIndicator pbConnection;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final GrantPermissionMessageView topMessage;

  private ActivityBluetootheConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearProgressIndicator pbConnection, @NonNull RecyclerView rvDevices,
      @NonNull GrantPermissionMessageView topMessage) {
    this.rootView = rootView;
    this.pbConnection = pbConnection;
    this.rvDevices = rvDevices;
    this.topMessage = topMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetootheConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetootheConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, inflate returns the layout itself rather than the parent. The
    // explicit addView then attaches it, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_bluetoothe_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetootheConnectionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any missing lookup jump straight to the error path with id still set
    // to that child. For example, a missing rv_devices gives a message naming rv_devices, and
    // top_message is never looked up.
    missingId: {
      id = R.id.pb_connection;
      LinearProgressIndicator pbConnection = ViewBindings.findChildViewById(rootView, id);
      if (pbConnection == null) {
        break missingId;
      }

      id = R.id.rv_devices;
      RecyclerView rvDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvDevices == null) {
        break missingId;
      }

      id = R.id.top_message;
      GrantPermissionMessageView topMessage = ViewBindings.findChildViewById(rootView, id);
      if (topMessage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityBluetootheConnectionBinding((ConstraintLayout) rootView, pbConnection,
          rvDevices, topMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
