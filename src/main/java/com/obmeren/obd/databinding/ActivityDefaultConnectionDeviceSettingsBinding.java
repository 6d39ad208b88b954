/*
 * Wraps the activity_default_connection_device_settings layout, exposing its RelativeLayout root
 * and one RecyclerView. The inflate overloads inflate the layout and pass its root to bind, which
 * fails fast with a named error when the RecyclerView is absent, so a holder is only returned when
 * the layout has that view.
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

public final class ActivityDefaultConnectionDeviceSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvConnectionDevice;

  private ActivityDefaultConnectionDeviceSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvConnectionDevice) {
    this.rootView = rootView;
    this.rvConnectionDevice = rvConnectionDevice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDefaultConnectionDeviceSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent means the root gets no parent-specific layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefaultConnectionDeviceSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_default_connection_device_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefaultConnectionDeviceSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, id can only hold rv_connection_device when the break is taken.
    missingId: {
      id = R.id.rv_connection_device;
      RecyclerView rvConnectionDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvConnectionDevice == null) {
        break missingId;
      }

      return new ActivityDefaultConnectionDeviceSettingsBinding((RelativeLayout) rootView,
          rvConnectionDevice);
    }
    // getResourceName gives the full package:type/entry name, which reads better in the message
    // than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
