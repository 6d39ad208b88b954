/*
 * Binds the star-rating layout to typed fields: a LinearLayout root with a RatingBar and a message
 * text. The inflate overloads build the layout and pass its root to bind. bind requires both
 * children by id and otherwise throws a NullPointerException with the missing id's resource name.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ViewRateStarsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RatingBar rbRateBar;

  @NonNull
  public final TextView tvMessage;

  private ViewRateStarsBinding(@NonNull LinearLayout rootView, @NonNull RatingBar rbRateBar,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.rbRateBar = rbRateBar;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRateStarsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root has no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRateStarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; adding to it happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_rate_stars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRateStarsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // rbRateBar is checked before tvMessage, so if both are absent the exception names the rating
    // bar's id.
    missingId: {
      id = R.id.rbRateBar;
      RatingBar rbRateBar = ViewBindings.findChildViewById(rootView, id);
      if (rbRateBar == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The cast means the layout's top element must be a LinearLayout.
      return new ViewRateStarsBinding((LinearLayout) rootView, rbRateBar, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
