/*
 * Binds the connection-profile card layout. The CardView root holds an EditText, a Spinner and a
 * label TextView. inflate expands R.layout.item_auto_profile_connection_profile and passes the
 * root to bind. bind fetches the three children in order and returns a binding holding them, or
 * throws a NullPointerException naming the first one it did not find. The same id constant for the
 * text field is used by the enhanced-profile card, but each binding searches only inside its own
 * inflated root.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemAutoProfileConnectionProfileBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final EditText etConnectionProfile;

  /**
   * Callers set and read the Spinner's adapter and selection through this field; this class only
   * locates it.
   */
  @NonNull
  public final Spinner spConnectionProfile;

  @NonNull
  public final TextView tvConnectionProfile;

  private ItemAutoProfileConnectionProfileBinding(@NonNull CardView rootView,
      @NonNull EditText etConnectionProfile, @NonNull Spinner spConnectionProfile,
      @NonNull TextView tvConnectionProfile) {
    this.rootView = rootView;
    this.etConnectionProfile = etConnectionProfile;
    this.spConnectionProfile = spConnectionProfile;
    this.tvConnectionProfile = tvConnectionProfile;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutoProfileConnectionProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params come only from the layout file and the view stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutoProfileConnectionProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false in the call so that attaching happens in the next step; when it is
    // true, the parent must be non-null.
    View root = inflater.inflate(R.layout.item_auto_profile_connection_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutoProfileConnectionProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Lookups run from text field to spinner to label; for example, a layout lacking only the
      // label passes the first two checks and reports tv_connection_profile.
      id = R.id.et_connection_profile;
      EditText etConnectionProfile = ViewBindings.findChildViewById(rootView, id);
      if (etConnectionProfile == null) {
        break missingId;
      }

      id = R.id.sp_connection_profile;
      Spinner spConnectionProfile = ViewBindings.findChildViewById(rootView, id);
      if (spConnectionProfile == null) {
        break missingId;
      }

      id = R.id.tv_connection_profile;
      TextView tvConnectionProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionProfile == null) {
        break missingId;
      }

      // The CardView cast comes last, after every child has been found, so a root of a different
      // type throws ClassCastException here.
      return new ItemAutoProfileConnectionProfileBinding((CardView) rootView, etConnectionProfile,
          spConnectionProfile, tvConnectionProfile);
    }
    // The id holds whichever lookup broke out of the block, and its resource name becomes the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
