/*
 * Wraps a layout whose only element is a FrameLayout, used as a slot for ad content. inflate
 * creates it and bind checks only that a view was given, since there is no child to look up.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmeren.obd.R;

public final class ViewAdContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  private ViewAdContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ad_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdContainerBinding bind(@NonNull View rootView) {
    // An explicit check, because no child lookup would otherwise reject a null root before the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so adContainer and getRoot return the same object. A root
    // that is not a FrameLayout throws ClassCastException here.
    FrameLayout adContainer = (FrameLayout) rootView;

    return new ViewAdContainerBinding((FrameLayout) rootView, adContainer);
  }
}
