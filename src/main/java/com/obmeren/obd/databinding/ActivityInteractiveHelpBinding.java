/*
 * Binds the activity_interactive_help layout, a RelativeLayout root holding an AppCompatButton, an
 * ImageView and a ViewPager. Inflation always goes through bind, which looks the three children up
 * in a fixed order and builds the holder only when each is present; otherwise it throws naming the
 * first absent id.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obmeren.obd.R;

public final class ActivityInteractiveHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnToSettings;

  @NonNull
  public final ImageView ivCross;

  @NonNull
  public final ViewPager vpInteractiveHelp;

  private ActivityInteractiveHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnToSettings, @NonNull ImageView ivCross,
      @NonNull ViewPager vpInteractiveHelp) {
    this.rootView = rootView;
    this.btnToSettings = btnToSettings;
    this.ivCross = ivCross;
    this.vpInteractiveHelp = vpInteractiveHelp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInteractiveHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInteractiveHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the root, not parent, is returned; parent only informs layout params,
    // and the addView below attaches it when asked.
    View root = inflater.inflate(R.layout.activity_interactive_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInteractiveHelpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Order matters for the error: with both iv_cross and vp_interactive_help missing, the break
    // after iv_cross fires first and only that id is reported.
    missingId: {
      id = R.id.btn_to_settings;
      AppCompatButton btnToSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnToSettings == null) {
        break missingId;
      }

      id = R.id.iv_cross;
      ImageView ivCross = ViewBindings.findChildViewById(rootView, id);
      if (ivCross == null) {
        break missingId;
      }

      id = R.id.vp_interactive_help;
      ViewPager vpInteractiveHelp = ViewBindings.findChildViewById(rootView, id);
      if (vpInteractiveHelp == null) {
        break missingId;
      }

      // The root is cast, not looked up, and must be a RelativeLayout or a ClassCastException is
      // thrown.
      return new ActivityInteractiveHelpBinding((RelativeLayout) rootView, btnToSettings, ivCross,
          vpInteractiveHelp);
    }
    // getResourceName turns the integer into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
