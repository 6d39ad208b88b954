/*
 * Binds the enhanced-profile card layout, which has a CardView root. The card holds an EditText, a
 * SwitchCompat and two TextViews. inflate expands R.layout.item_auto_enhansed_profile and calls
 * bind. bind resolves the four children in a fixed order and builds the binding only when every
 * one is present; otherwise it throws naming the first id that was absent. Unlike the ad-container
 * bindings, no field aliases the root, which callers reach only through getRoot.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemAutoEnhansedProfileBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This uses R.id.et_connection_profile, the same id as the connection-profile card; the two do
   * not clash, because each lookup searches only its own root.
   */
  @NonNull
  public final EditText etConnectionProfile;

  @NonNull
  public final SwitchCompat schFlag;

  @NonNull
  public final TextView tvEnhanced;

  @NonNull
  public final TextView tvEnhancedProfile;

  private ItemAutoEnhansedProfileBinding(@NonNull CardView rootView,
      @NonNull EditText etConnectionProfile, @NonNull SwitchCompat schFlag,
      @NonNull TextView tvEnhanced, @NonNull TextView tvEnhancedProfile) {
    this.rootView = rootView;
    this.etConnectionProfile = etConnectionProfile;
    this.schFlag = schFlag;
    this.tvEnhanced = tvEnhanced;
    this.tvEnhancedProfile = tvEnhancedProfile;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutoEnhansedProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutoEnhansedProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching the root; only when attachToParent is
    // true does the next step add it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_auto_enhansed_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutoEnhansedProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Order of lookups: et_connection_profile, sch_flag, tv_enhanced, tv_enhanced_profile. If
      // both the switch and the last text view are absent, sch_flag is the id reported.
      id = R.id.et_connection_profile;
      EditText etConnectionProfile = ViewBindings.findChildViewById(rootView, id);
      if (etConnectionProfile == null) {
        break missingId;
      }

      id = R.id.sch_flag;
      SwitchCompat schFlag = ViewBindings.findChildViewById(rootView, id);
      if (schFlag == null) {
        break missingId;
      }

      id = R.id.tv_enhanced;
      TextView tvEnhanced = ViewBindings.findChildViewById(rootView, id);
      if (tvEnhanced == null) {
        break missingId;
      }

      id = R.id.tv_enhanced_profile;
      TextView tvEnhancedProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvEnhancedProfile == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a non-CardView root shows up as
      // ClassCastException here and not as the missing-view error.
      return new ItemAutoEnhansedProfileBinding((CardView) rootView, etConnectionProfile, schFlag,
          tvEnhanced, tvEnhancedProfile);
    }
    // Resolves the id left by the failed step into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
