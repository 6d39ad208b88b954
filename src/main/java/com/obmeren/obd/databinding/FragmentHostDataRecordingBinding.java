/*
 * Binds the fragment_host_data_recording layout, whose ConstraintLayout root holds a tab layout, a
 * ViewPager2 and a recording switch. inflate produces the view tree, and bind looks up each child
 * below the root. The tab layout is not stored as a raw view but wrapped in its own
 * FixedTabLayoutBinding, so callers reach its children through that nested object.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obmeren.obd.R;

public final class FragmentHostDataRecordingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included tab layout rather than the view itself; its root is the view
   * found under actionbar_tablayout.
   */
  @NonNull
  public final FixedTabLayoutBinding actionbarTablayout;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final SwitchCompat schRecording;

  private FragmentHostDataRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FixedTabLayoutBinding actionbarTablayout, @NonNull ViewPager2 pager,
      @NonNull SwitchCompat schRecording) {
    this.rootView = rootView;
    this.actionbarTablayout = actionbarTablayout;
    this.pager = pager;
    this.schRecording = schRecording;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHostDataRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHostDataRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_host_data_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHostDataRecordingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so after a break it names the first missing view,
    // and the exception message reports it through getResourceName.
    missingId: {
      id = R.id.actionbar_tablayout;
      View actionbarTablayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTablayout == null) {
        break missingId;
      }
      // Runs before pager and the switch are looked up, so any exception thrown by the nested bind
      // surfaces ahead of a missing-view error for those two.
      FixedTabLayoutBinding binding_actionbarTablayout = FixedTabLayoutBinding.bind(actionbarTablayout);

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.sch_recording;
      SwitchCompat schRecording = ViewBindings.findChildViewById(rootView, id);
      if (schRecording == null) {
        break missingId;
      }

      return new FragmentHostDataRecordingBinding((ConstraintLayout) rootView,
          binding_actionbarTablayout, pager, schRecording);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
