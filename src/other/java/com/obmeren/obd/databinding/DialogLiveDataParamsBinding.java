/*
 * Holds the views of dialog_live_data_params: a LinearLayout root with an AppCompat OK button, an
 * AppCompat checkbox and a ListView. The two inflate methods build the tree and defer to bind,
 * which finds the three children in order and throws naming the first absent one. The fields let
 * callers fill the list and read the checkbox once the binding exists.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class DialogLiveDataParamsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final AppCompatCheckBox chbListType;

  @NonNull
  public final ListView lvParams;

  private DialogLiveDataParamsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnOk, @NonNull AppCompatCheckBox chbListType,
      @NonNull ListView lvParams) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.chbListType = chbListType;
    this.lvParams = lvParams;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveDataParamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveDataParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the inflated root itself, which bind
    // needs; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_live_data_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveDataParamsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Before each lookup id is updated, so a break leaves it naming that child; if btn_ok is
      // found but chb_list_type is not, the message names chb_list_type.
      id = R.id.btn_ok;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.chb_list_type;
      AppCompatCheckBox chbListType = ViewBindings.findChildViewById(rootView, id);
      if (chbListType == null) {
        break missingId;
      }

      id = R.id.lv_params;
      ListView lvParams = ViewBindings.findChildViewById(rootView, id);
      if (lvParams == null) {
        break missingId;
      }

      // The root must be a LinearLayout, since the cast throws ClassCastException otherwise.
      return new DialogLiveDataParamsBinding((LinearLayout) rootView, btnOk, chbListType, lvParams);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
