/*
 * Binds one entry of an auto profile dialog list: a RelativeLayout root with an edit icon, a
 * select icon and labels for the brand name, capacity and profile name. The two inflate methods
 * create the entry and route it through bind. bind collects the five children by id in a fixed
 * order and throws a NullPointerException naming the first id not found. Once built, the binding
 * only hands out the references it was given and holds no other state.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemeDialogAutoProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivItemAutoProfileEdit;

  /**
   * The layout must use AppCompatImageView or a subclass for this id. A plain ImageView there
   * would make the typed assignment in bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatImageView ivItemAutoProfileSelect;

  @NonNull
  public final TextView tvItemAutoProfileBrandName;

  @NonNull
  public final TextView tvItemAutoProfileCapacity;

  @NonNull
  public final TextView tvItemAutoProfileName;

  private ItemeDialogAutoProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivItemAutoProfileEdit,
      @NonNull AppCompatImageView ivItemAutoProfileSelect,
      @NonNull TextView tvItemAutoProfileBrandName, @NonNull TextView tvItemAutoProfileCapacity,
      @NonNull TextView tvItemAutoProfileName) {
    this.rootView = rootView;
    this.ivItemAutoProfileEdit = ivItemAutoProfileEdit;
    this.ivItemAutoProfileSelect = ivItemAutoProfileSelect;
    this.tvItemAutoProfileBrandName = tvItemAutoProfileBrandName;
    this.tvItemAutoProfileCapacity = tvItemAutoProfileCapacity;
    this.tvItemAutoProfileName = tvItemAutoProfileName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemeDialogAutoProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemeDialogAutoProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the root's layout params match the parent
    // type. The overload with no parent passes null and false, leaving the params unset.
    View root = inflater.inflate(R.layout.iteme_dialog_auto_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemeDialogAutoProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so the exception below names exactly the id that
    // failed.
    missingId: {
      id = R.id.iv_item_auto_profile_edit;
      ImageView ivItemAutoProfileEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivItemAutoProfileEdit == null) {
        break missingId;
      }

      id = R.id.iv_item_auto_profile_select;
      // The generic lookup result is cast to the declared local type at this assignment, which is
      // where a type mismatch in the layout would surface.
      AppCompatImageView ivItemAutoProfileSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivItemAutoProfileSelect == null) {
        break missingId;
      }

      id = R.id.tv_item_auto_profile_brand_name;
      TextView tvItemAutoProfileBrandName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAutoProfileBrandName == null) {
        break missingId;
      }

      id = R.id.tv_item_auto_profile_capacity;
      TextView tvItemAutoProfileCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAutoProfileCapacity == null) {
        break missingId;
      }

      id = R.id.tv_item_auto_profile_name;
      TextView tvItemAutoProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAutoProfileName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to pass.
      return new ItemeDialogAutoProfileBinding((RelativeLayout) rootView, ivItemAutoProfileEdit,
          ivItemAutoProfileSelect, tvItemAutoProfileBrandName, tvItemAutoProfileCapacity,
          tvItemAutoProfileName);
    }
    // Reached only by a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
