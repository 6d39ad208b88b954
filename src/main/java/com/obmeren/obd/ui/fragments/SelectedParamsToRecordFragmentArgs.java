/*
 * Reads, holds and writes back the single required title argument of the selected-parameters
 * screen. fromBundle and fromSavedStateHandle both reject a missing or null "action_bar_title"
 * with IllegalArgumentException, so any instance they return has a non-null title. toBundle and
 * toSavedStateHandle write that title back under the same key. Builder starts from an existing
 * instance or from a title and lets the title be replaced; build copies the builder's map into a
 * new instance, so later builder changes don't reach instances already built.
 */
package com.obmeren.obd.ui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SelectedParamsToRecordFragmentArgs implements NavArgs {
  /**
   * Map from argument key to value; every instance made by the factories or by a builder holds the
   * "action_bar_title" entry.
   */
  private final HashMap arguments = new HashMap();

  private SelectedParamsToRecordFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SelectedParamsToRecordFragmentArgs(@NonNull HashMap argumentsMap) {
    // Copies the builder's entries, so the new instance doesn't share its map with the builder.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SelectedParamsToRecordFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SelectedParamsToRecordFragmentArgs __result = new SelectedParamsToRecordFragmentArgs();
    // Gives the Bundle this class's loader before any value is read from it.
    bundle.setClassLoader(SelectedParamsToRecordFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("action_bar_title")) {
      String actionBarTitle;
      actionBarTitle = bundle.getString("action_bar_title");
      // A key that is present but mapped to null is rejected like a missing one; for example, a
      // Bundle filled with putString("action_bar_title", null) throws here.
      if (actionBarTitle == null) {
        throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("action_bar_title", actionBarTitle);
    } else {
      throw new IllegalArgumentException("Required argument \"action_bar_title\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SelectedParamsToRecordFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SelectedParamsToRecordFragmentArgs __result = new SelectedParamsToRecordFragmentArgs();
    // Same rules as fromBundle, with the value read from a SavedStateHandle instead of a Bundle.
    if (savedStateHandle.contains("action_bar_title")) {
      String actionBarTitle;
      actionBarTitle = savedStateHandle.get("action_bar_title");
      if (actionBarTitle == null) {
        throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("action_bar_title", actionBarTitle);
    } else {
      throw new IllegalArgumentException("Required argument \"action_bar_title\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getActionBarTitle() {
    // Non-null for any instance made here, since every path that stores the title rejects null.
    return (String) arguments.get("action_bar_title");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("action_bar_title")) {
      String actionBarTitle = (String) arguments.get("action_bar_title");
      __outBundle.putString("action_bar_title", actionBarTitle);
    }
    return __outBundle;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __outSavedStateHandle = new SavedStateHandle();
    if (arguments.containsKey("action_bar_title")) {
      String actionBarTitle = (String) arguments.get("action_bar_title");
      // Writes the title under the same key fromSavedStateHandle reads, so the two calls
      // round-trip.
      __outSavedStateHandle.set("action_bar_title", actionBarTitle);
    }
    return __outSavedStateHandle;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }

    SelectedParamsToRecordFragmentArgs that = (SelectedParamsToRecordFragmentArgs) object;
    // Equality and hashCode depend only on the title, so two argument sets with equal titles
    // compare equal and hash alike.
    if (arguments.containsKey("action_bar_title") != that.arguments.containsKey("action_bar_title")) {
      return false;
    }
    if (getActionBarTitle() != null ? !getActionBarTitle().equals(that.getActionBarTitle()) : that.getActionBarTitle() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getActionBarTitle() != null ? getActionBarTitle().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SelectedParamsToRecordFragmentArgs{"
        + "actionBarTitle=" + getActionBarTitle()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries, so changes made through this builder leave the original
     * unchanged.
     */
    public Builder(@NonNull SelectedParamsToRecordFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Rejects null at run time, since the annotation alone does not.
     */
    public Builder(@NonNull String actionBarTitle) {
      if (actionBarTitle == null) {
        throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("action_bar_title", actionBarTitle);
    }

    @NonNull
    public SelectedParamsToRecordFragmentArgs build() {
      // Each call creates a separate instance from a copy of the builder's current map.
      SelectedParamsToRecordFragmentArgs result = new SelectedParamsToRecordFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setActionBarTitle(@NonNull String actionBarTitle) {
      if (actionBarTitle == null) {
        throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("action_bar_title", actionBarTitle);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getActionBarTitle() {
      return (String) arguments.get("action_bar_title");
    }
  }
}
