/*
 * Binds the base title layout: a LinearLayout root with one TextView found by the tv_dtc_title id.
 * inflate expands R.layout.item_base_title and delegates to bind. bind returns the binding when
 * that text view exists, and otherwise throws naming its id.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemBaseTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDtcTitle;

  private ItemBaseTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDtcTitle) {
    this.rootView = rootView;
    this.tvDtcTitle = tvDtcTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBaseTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the root unattached, with no container to supply its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBaseTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching the root; if attachToParent is true, the
    // parent must not be null.
    View root = inflater.inflate(R.layout.item_base_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBaseTitleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.tv_dtc_title;
      TextView tvDtcTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDtcTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the title view has been found, and the cast
      // throws if the layout's root is of another type.
      return new ItemBaseTitleBinding((LinearLayout) rootView, tvDtcTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
