/*
 * Holds the views of dialog_notification_permission_rationale: a LinearLayout root containing a
 * button row LinearLayout and two TextViews, one for the message and one for moving on. A caller
 * either inflates the layout through one of the two inflate methods or binds an existing view
 * tree. Either way, bind checks the three children in turn and throws on the first one it cannot
 * find.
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

public final class DialogNotificationPermissionRationaleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBottomButtons;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNext;

  private DialogNotificationPermissionRationaleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBottomButtons, @NonNull TextView tvMessage,
      @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.llBottomButtons = llBottomButtons;
    this.tvMessage = tvMessage;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotificationPermissionRationaleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotificationPermissionRationaleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater but not attaching keeps the return value as the inflated
    // root, so bind receives the layout itself rather than the container.
    View root = inflater.inflate(R.layout.dialog_notification_permission_rationale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotificationPermissionRationaleBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so whichever check breaks, the id left
    // behind is the one reported.
    missingId: {
      id = R.id.ll_bottom_buttons;
      LinearLayout llBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (llBottomButtons == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      return new DialogNotificationPermissionRationaleBinding((LinearLayout) rootView,
          llBottomButtons, tvMessage, tvNext);
    }
    // The NullPointerException carries the full resource name of the missing child, for example
    // the name for tv_next if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
