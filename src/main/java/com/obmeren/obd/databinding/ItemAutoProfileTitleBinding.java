/*
 * Binds the profile-title card layout: a CardView root with an editable title field and its label.
 * inflate expands R.layout.item_auto_profile_title and hands the root to bind. bind finds the
 * EditText and then the TextView, and either returns a binding holding both or throws naming the
 * missing id.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemAutoProfileTitleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after both children have been found.
   */
  private ItemAutoProfileTitleBinding(@NonNull CardView rootView, @NonNull EditText etTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etTitle = etTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutoProfileTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutoProfileTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is left to the next step, and parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_auto_profile_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutoProfileTitleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // If both children are missing, the EditText is checked first, so et_title is the id that
      // gets reported.
      id = R.id.et_title;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException after both lookups
      // have succeeded.
      return new ItemAutoProfileTitleBinding((CardView) rootView, etTitle, tvTitle);
    }
    // The resource name of the failed id becomes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
