/*
 * Wraps the fragment_recording_date layout, whose root view is itself the only bound widget, a
 * RecyclerView. bind does no child lookup; it checks for null, casts the root, and stores it
 * twice, as rootView and rvRecordingDate.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obmeren.obd.R;

public final class FragmentRecordingDateBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvRecordingDate;

  private FragmentRecordingDateBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvRecordingDate) {
    this.rootView = rootView;
    this.rvRecordingDate = rvRecordingDate;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recording_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingDateBinding bind(@NonNull View rootView) {
    // No child lookups follow, so this is the only check; a null root fails here with the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a RecyclerView.
    RecyclerView rvRecordingDate = (RecyclerView) rootView;

    return new FragmentRecordingDateBinding((RecyclerView) rootView, rvRecordingDate);
  }
}
