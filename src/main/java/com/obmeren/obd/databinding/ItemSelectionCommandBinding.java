/*
 * Binds a selectable command row: a card holding a check box, a title and a subtitle. inflate
 * builds the row from its layout and hands the root to bind. bind looks up each child by id in a
 * fixed order and either returns a binding that holds all three references or throws, naming the
 * first one it could not find. The fields are fixed at construction, so one binding stays tied to
 * one inflated view.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemSelectionCommandBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatCheckBox chbSelect;

  @NonNull
  public final TextView tvSubhead;

  @NonNull
  public final TextView tvTitle;

  private ItemSelectionCommandBinding(@NonNull CardView rootView,
      @NonNull AppCompatCheckBox chbSelect, @NonNull TextView tvSubhead,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.chbSelect = chbSelect;
    this.tvSubhead = tvSubhead;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectionCommandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectionCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_selection_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectionCommandBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last id tried, so after a break it names the missing view. chb_select is
    // checked first, so if it and tv_title are both absent, only chb_select is reported.
    missingId: {
      id = R.id.chb_select;
      AppCompatCheckBox chbSelect = ViewBindings.findChildViewById(rootView, id);
      if (chbSelect == null) {
        break missingId;
      }

      id = R.id.tv_subhead;
      TextView tvSubhead = ViewBindings.findChildViewById(rootView, id);
      if (tvSubhead == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemSelectionCommandBinding((CardView) rootView, chbSelect, tvSubhead, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
