/*
 * Wraps the list item layout cust_recicle_item_choice, keeping its root RelativeLayout, a
 * CheckedTextView found under the framework id android.R.id.text1 and a FrameLayout found under
 * the app id view_container. Both inflate overloads end in bind, so an instance exists only once
 * every child has been found.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class CustRecicleItemChoiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckedTextView text1;

  @NonNull
  public final FrameLayout viewContainer;

  private CustRecicleItemChoiceBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckedTextView text1, @NonNull FrameLayout viewContainer) {
    this.rootView = rootView;
    this.text1 = text1;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustRecicleItemChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustRecicleItemChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attach false lets the inflater size the root from parent's
    // layout params and still return the root itself, which bind needs; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cust_recicle_item_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustRecicleItemChoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is set before each lookup, so after a break it names the first child not found; if
      // text1 is found but view_container is not, the message names view_container.
      id = android.R.id.text1;
      CheckedTextView text1 = ViewBindings.findChildViewById(rootView, android.R.id.text1);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.view_container;
      FrameLayout viewContainer = ViewBindings.findChildViewById(rootView, R.id.view_container);
      if (viewContainer == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout.
      return new CustRecicleItemChoiceBinding((RelativeLayout) rootView, text1, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
