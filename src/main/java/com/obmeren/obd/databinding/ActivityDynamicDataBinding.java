/*
 * Binds the activity_dynamic_data layout, a RelativeLayout root with two FrameLayouts, a
 * LinearLayout, a LinearProgressIndicator and a nested RelativeLayout. bind resolves all five
 * children by id one after another and only then builds the holder, so every public field is
 * non-null once a binding exists. Both inflate overloads feed their inflated root into bind, so a
 * layout that lacks any of these ids fails at binding time with that id's name rather than later
 * at first use.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class ActivityDynamicDataBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout commandsContainer;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final RelativeLayout relContainer;

  /**
   * Only bind calls this constructor, after every view has been found, which is what backs the
   * NonNull annotations on the fields.
   */
  private ActivityDynamicDataBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull FrameLayout commandsContainer,
      @NonNull LinearLayout llInfo, @NonNull LinearProgressIndicator lpiLoading,
      @NonNull RelativeLayout relContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.commandsContainer = commandsContainer;
    this.llInfo = llInfo;
    this.lpiLoading = lpiLoading;
    this.relContainer = relContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDynamicDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDynamicDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dynamic_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDynamicDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Five lookups share one exit: if ll_info is missing, id was last set to ll_info before the
    // break, so that is the name reported even if later views are also missing.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.commands_container;
      FrameLayout commandsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commandsContainer == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
        break missingId;
      }

      id = R.id.rel_container;
      RelativeLayout relContainer = ViewBindings.findChildViewById(rootView, id);
      if (relContainer == null) {
        break missingId;
      }

      // rootView itself is cast, not looked up, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ActivityDynamicDataBinding((RelativeLayout) rootView, adContainer,
          commandsContainer, llInfo, lpiLoading, relContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
