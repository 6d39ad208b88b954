/*
 * Wraps an inflated activity_auto_profile layout, with typed references to its RelativeLayout root
 * and three required children. Both inflate overloads build the view tree and pass it to bind.
 * bind looks up each child by id and throws if one is absent, so a binding that gets built always
 * has all three fields set.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class ActivityAutoProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final TextView tvShortInstruction;

  private ActivityAutoProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull LinearProgressIndicator lpiLoading,
      @NonNull TextView tvShortInstruction) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.lpiLoading = lpiLoading;
    this.tvShortInstruction = tvShortInstruction;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and added by hand afterwards, so root stays
    // the layout itself and not the parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_auto_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoProfileBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, its id is stored in id. When a child is missing, the break leaves id
    // naming that child, and the message below reports it. Lookups stop at the first missing
    // child.
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
        break missingId;
      }

      id = R.id.tv_short_instruction;
      TextView tvShortInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvShortInstruction == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new ActivityAutoProfileBinding((RelativeLayout) rootView, flContainer, lpiLoading,
          tvShortInstruction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
