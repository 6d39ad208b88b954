/*
 * Holds the arguments for the selected parameters screen, which is one required, non-null string
 * under the key "action_bar_title". Instances come either from a Bundle or a SavedStateHandle,
 * through the static factories that reject a missing or null title, or from the Builder. toBundle
 * and toSavedStateHandle write the title back under the same key. The private map is filled only
 * at construction and is never changed afterwards, so instances behave as values that are compared
 * by title.
 */
package com.obmeren.obd.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SelectedParamsToRecordFragmentArgs implements NavArgs {
  /**
   * Untyped map from argument name to value. The factories and the Builder's build are the only
   * paths that fill it.
   */
  private final HashMap arguments = new HashMap();

  private SelectedParamsToRecordFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SelectedParamsToRecordFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SelectedParamsToRecordFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SelectedParamsToRecordFragmentArgs __result = new SelectedParamsToRecordFragmentArgs();
    // Sets the Bundle's class loader to this class's loader before any value is read out of it.
    bundle.setClassLoader(SelectedParamsToRecordFragmentArgs.class.getClassLoader());
    // This argument has no default, so a missing key is an error. For example, an empty Bundle
    // throws IllegalArgumentException, and so does a key that is present but holds null.
    if (bundle.containsKey("action_bar_title")) {
      String actionBarTitle;
      actionBarTitle = bundle.getString("action_bar_title");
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
  public static SelectedParamsToRecordFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SelectedParamsToRecordFragmentArgs __result = new SelectedParamsToRecordFragmentArgs();
    // Applies the same presence and null checks as fromBundle, but reads from a SavedStateHandle.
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
    // The cast is unchecked; the factories and the Builder only ever store a String under this
    // key.
    return (String) arguments.get("action_bar_title");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Instances from the factories or the Builder always hold the key, so in practice the title is
    // always written.
    if (arguments.containsKey("action_bar_title")) {
      String actionBarTitle = (String) arguments.get("action_bar_title");
      __result.putString("action_bar_title", actionBarTitle);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("action_bar_title")) {
      String actionBarTitle = (String) arguments.get("action_bar_title");
      // Writes under the same key that fromSavedStateHandle reads, so a value survives the round
      // trip.
      __result.set("action_bar_title", actionBarTitle);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SelectedParamsToRecordFragmentArgs that = (SelectedParamsToRecordFragmentArgs) object;
    // Two instances are equal when both hold or both lack the title and the titles match by
    // equals.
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
    // For example, a null title yields 31*1+0 = 31; otherwise the result is 31 plus the title's
    // hash.
    result = 31 * result + (getActionBarTitle() != null ? getActionBarTitle().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SelectedParamsToRecordFragmentArgs{"
        + "actionBarTitle=" + getActionBarTitle()
        + "}";
  }

  /**
   * A mutable builder for creating arguments, or for editing a copy of existing ones. Its map is
   * copied into each result by build.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of another instance's map, so editing the builder leaves that instance
     * untouched.
     */
    public Builder(SelectedParamsToRecordFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String actionBarTitle) {
      if (actionBarTitle == null) {
        throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("action_bar_title", actionBarTitle);
    }

    @NonNull
    public SelectedParamsToRecordFragmentArgs build() {
      // Each call returns a new instance with its own copy of the map, so one builder can produce
      // several independent results.
      SelectedParamsToRecordFragmentArgs result = new SelectedParamsToRecordFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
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
