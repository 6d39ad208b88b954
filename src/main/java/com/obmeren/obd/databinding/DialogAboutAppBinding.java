/*
 * Gives typed access to the dialog_about_app layout: the root RelativeLayout plus two TextViews
 * named for the app's name and version, an ImageView and a short description TextView. The
 * single-argument inflate passes a null parent with no attachment to the three-argument one. That
 * overload hands the inflated root to bind, which looks up the four children in a fixed order and
 * fails on the first that is absent.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class DialogAboutAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvShortDescription;

  private DialogAboutAppBinding(@NonNull RelativeLayout rootView, @NonNull TextView appName,
      @NonNull TextView appVersion, @NonNull ImageView ivLogo,
      @NonNull TextView tvShortDescription) {
    this.rootView = rootView;
    this.appName = appName;
    this.appVersion = appVersion;
    this.ivLogo = ivLogo;
    this.tvShortDescription = tvShortDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAboutAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAboutAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout's own root rather than parent;
    // addView then attaches it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_about_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAboutAppBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps straight past the constructor call, so only a view holding all four children
    // produces a binding.
    missingId: {
      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_short_description;
      TextView tvShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvShortDescription == null) {
        break missingId;
      }

      return new DialogAboutAppBinding((RelativeLayout) rootView, appName, appVersion, ivLogo,
          tvShortDescription);
    }
    // getResourceName turns the int id held at the moment of the break into its readable resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
