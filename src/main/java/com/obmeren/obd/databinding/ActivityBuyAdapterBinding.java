/*
 * Wraps an inflated activity_buy_adapter layout whose only required child is a RecyclerView.
 * inflate builds the tree and bind resolves that child by id, throwing when it is absent.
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

public final class ActivityBuyAdapterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvBuyDevice;

  private ActivityBuyAdapterBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvBuyDevice) {
    this.rootView = rootView;
    this.rvBuyDevice = rvBuyDevice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout itself. addView needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_buy_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyAdapterBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup happens, so rv_buy_device is the only id the exception below can name. The
    // root must also be a RelativeLayout for the cast.
    missingId: {
      id = R.id.rv_buy_device;
      RecyclerView rvBuyDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvBuyDevice == null) {
        break missingId;
      }

      return new ActivityBuyAdapterBinding((RelativeLayout) rootView, rvBuyDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
