/*
 * Binds the fragment_interactive_help layout, whose LinearLayout root holds an image and a message
 * text. inflate builds the views, and bind finds both children below the root, failing with a
 * NullPointerException that names the first ID that is absent.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class FragmentInteractiveHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView frIvScreenSetting;

  @NonNull
  public final TextView frTvMessage;

  /**
   * Private; bind is the only caller, after both lookups succeeded.
   */
  private FragmentInteractiveHelpBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView frIvScreenSetting, @NonNull TextView frTvMessage) {
    this.rootView = rootView;
    this.frIvScreenSetting = frIvScreenSetting;
    this.frTvMessage = frTvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInteractiveHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInteractiveHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand, so bind sees the same root
    // either way; attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.fragment_interactive_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInteractiveHelpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fr_iv_screen_setting;
      ImageView frIvScreenSetting = ViewBindings.findChildViewById(rootView, id);
      if (frIvScreenSetting == null) {
        break missingId;
      }

      id = R.id.fr_tv_message;
      TextView frTvMessage = ViewBindings.findChildViewById(rootView, id);
      if (frTvMessage == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; a different root type fails with
      // ClassCastException only after both children were found.
      return new FragmentInteractiveHelpBinding((LinearLayout) rootView, frIvScreenSetting,
          frTvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
