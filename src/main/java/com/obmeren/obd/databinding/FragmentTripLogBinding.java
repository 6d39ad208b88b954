/*
 * Binds the trip-log screen layout to typed fields. Both inflate overloads expand
 * R.layout.fragment_trip_log and pass its root to bind. bind checks for the list and the message
 * view by id and either builds the binding or throws, naming the first id it could not find. The
 * RelativeLayout root also serves as the list container, so callers get three views and getRoot
 * without doing any lookups of their own.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class FragmentTripLogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of searching
   * for a child.
   */
  @NonNull
  public final RelativeLayout frRvContainer;

  @NonNull
  public final RecyclerView frTrips;

  @NonNull
  public final TextView frTvMessage;

  private FragmentTripLogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout frRvContainer, @NonNull RecyclerView frTrips,
      @NonNull TextView frTvMessage) {
    this.rootView = rootView;
    this.frRvContainer = frRvContainer;
    this.frTrips = frTrips;
    this.frTvMessage = frTvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTripLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTripLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when the view is not attached, so the inflater can build the
    // root's layout params from it; attaching happens only in the addView step below.
    View root = inflater.inflate(R.layout.fragment_trip_log, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTripLogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout frRvContainer = (RelativeLayout) rootView;

      id = R.id.fr_trips;
      RecyclerView frTrips = ViewBindings.findChildViewById(rootView, id);
      if (frTrips == null) {
        break missingId;
      }

      id = R.id.fr_tv_message;
      TextView frTvMessage = ViewBindings.findChildViewById(rootView, id);
      if (frTvMessage == null) {
        break missingId;
      }

      return new FragmentTripLogBinding((RelativeLayout) rootView, frRvContainer, frTrips,
          frTvMessage);
    }
    // If fr_trips is found but fr_tv_message is not, id still holds R.id.fr_tv_message, and the
    // message names that resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
