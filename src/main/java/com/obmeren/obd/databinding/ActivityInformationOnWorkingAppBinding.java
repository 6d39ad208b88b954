/*
 * Wraps the activity_information_on_working_app layout, whose only bound view is its FrameLayout
 * root. bind does no id lookups: it rejects a null root and casts the root, so the content field
 * and getRoot() are the same view.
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

public final class ActivityInformationOnWorkingAppBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout content;

  private ActivityInformationOnWorkingAppBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInformationOnWorkingAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInformationOnWorkingAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_information_on_working_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInformationOnWorkingAppBinding bind(@NonNull View rootView) {
    // An explicit null check gives a named NullPointerException, since there is no id lookup here
    // that could report a missing view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than FrameLayout throws ClassCastException here.
    FrameLayout content = (FrameLayout) rootView;

    return new ActivityInformationOnWorkingAppBinding((FrameLayout) rootView, content);
  }
}
