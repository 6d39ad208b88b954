/*
 * Binds the dialog_save_units_template layout, a ConstraintLayout root around one EditText for the
 * template name. inflate and bind both end with a binding whose single field is guaranteed to be
 * non-null.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class DialogSaveUnitsTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etTemplateName;

  private DialogSaveUnitsTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etTemplateName) {
    this.rootView = rootView;
    this.etTemplateName = etTemplateName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveUnitsTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveUnitsTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the layout's own root is returned; addView adds it only
    // when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_save_units_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveUnitsTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_template_name;
      EditText etTemplateName = ViewBindings.findChildViewById(rootView, id);
      if (etTemplateName == null) {
        break missingId;
      }

      // Reached only when et_template_name was found; otherwise the code below reports that id.
      return new DialogSaveUnitsTemplateBinding((ConstraintLayout) rootView, etTemplateName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
