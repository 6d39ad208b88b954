/*
 * Binds the activity_host_data_recording layout, a FrameLayout root with a FragmentContainerView
 * and a LinearProgressIndicator inside. The content field is not looked up: bind casts the root
 * itself, so content and getRoot() return the same view. bind then resolves the two children in
 * order and throws naming the first missing one.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class ActivityHostDataRecordingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root FrameLayout itself, so changes made through content affect the view
   * getRoot() returns.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FragmentContainerView dataRecordingContent;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  private ActivityHostDataRecordingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout content, @NonNull FragmentContainerView dataRecordingContent,
      @NonNull LinearProgressIndicator lpiLoading) {
    this.rootView = rootView;
    this.content = content;
    this.dataRecordingContent = dataRecordingContent;
    this.lpiLoading = lpiLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHostDataRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHostDataRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_host_data_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHostDataRecordingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before any missing-view check runs.
      FrameLayout content = (FrameLayout) rootView;

      id = R.id.data_recording_content;
      FragmentContainerView dataRecordingContent = ViewBindings.findChildViewById(rootView, id);
      if (dataRecordingContent == null) {
        break missingId;
      }

      // Reached only after data_recording_content was found, so a missing lpi_loading is the id
      // reported.
      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
        break missingId;
      }

      return new ActivityHostDataRecordingBinding((FrameLayout) rootView, content,
          dataRecordingContent, lpiLoading);
    }
    // Resolves whichever id was set last before the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
