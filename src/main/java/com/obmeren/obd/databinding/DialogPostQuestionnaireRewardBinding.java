/*
 * Wraps the dialog_post_questionnaire_reward layout, whose LinearLayout root contains a button row
 * and four TextViews used as title, message, cancel and submit. inflate builds the tree and
 * forwards its root to bind. bind resolves the five children in the order row, cancel, message,
 * submit, title, and throws naming the first missing one. Fields are final and set once in the
 * private constructor, so a binding's views never change after creation.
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

public final class DialogPostQuestionnaireRewardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llButtonsLayout;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  private DialogPostQuestionnaireRewardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llButtonsLayout, @NonNull TextView tvCancel,
      @NonNull TextView tvMessage, @NonNull TextView tvSubmit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llButtonsLayout = llButtonsLayout;
    this.tvCancel = tvCancel;
    this.tvMessage = tvMessage;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPostQuestionnaireRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPostQuestionnaireRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to build layout params; the root is attached afterwards and only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_post_questionnaire_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPostQuestionnaireRewardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button row id is the camelCase llButtonsLayout, unlike the snake_case ids that follow;
      // the questionnaire dialog looks it up under the same id.
      id = R.id.llButtonsLayout;
      LinearLayout llButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (llButtonsLayout == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only if none of the five lookups broke out of the block, so every argument is
      // non-null here.
      return new DialogPostQuestionnaireRewardBinding((LinearLayout) rootView, llButtonsLayout,
          tvCancel, tvMessage, tvSubmit, tvTitle);
    }
    // The id left by the failing step is turned into its resource name so the message identifies
    // the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
