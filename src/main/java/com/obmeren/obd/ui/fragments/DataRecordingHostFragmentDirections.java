/*
 * Builds the navigation request from the data recording host screen to the selected-parameters
 * screen, carrying a required title string under the key "action_bar_title". The static factory is
 * the only way to get the action object: it checks the title and keeps it in a map. getArguments
 * copies the title into a Bundle that the Navigation library hands to the destination, where
 * SelectedParamsToRecordFragmentArgs reads it back by the same key. The action id comes from a
 * resource, so equality and hashing cover both the title and that id.
 */
package com.obmeren.obd.ui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

import java.util.HashMap;

public class DataRecordingHostFragmentDirections {
  /**
   * Private constructor, because the class only holds the static factory and is never
   * instantiated.
   */
  private DataRecordingHostFragmentDirections() {
  }

  @NonNull
  public static ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment actionDataRecordingHostFragmentToSelectedParamsToRecordFragment(
      @NonNull String actionBarTitle) {
    return new ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment(actionBarTitle);
  }

  public static class ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment implements NavDirections {
    /**
     * Holds arguments by string key; the key must match the one the destination's fromBundle
     * reads, or navigation fails there with a missing-argument error.
     */
    private final HashMap arguments = new HashMap();

    private ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment(
        @NonNull String actionBarTitle) {
      // The annotation alone doesn't stop a null at run time, so this check fails at the call site
      // instead of later in the destination.
      if (actionBarTitle == null) {
        throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("action_bar_title", actionBarTitle);
    }

    @NonNull
    public ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment setActionBarTitle(
        @NonNull String actionBarTitle) {
      if (actionBarTitle == null) {
        throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("action_bar_title", actionBarTitle);
      // Returns the same instance so calls can be chained before navigating.
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The constructor and the setter both put the title, so this check always passes and the
      // Bundle always carries it.
      if (arguments.containsKey("action_bar_title")) {
        String actionBarTitle = (String) arguments.get("action_bar_title");
        __outBundle.putString("action_bar_title", actionBarTitle);
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getActionBarTitle() {
      return (String) arguments.get("action_bar_title");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment that = (ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment) object;
      // Two actions are equal only when they carry the same title and resolve to the same action
      // id; hashCode mixes the same two values, so equal actions hash alike.
      if (arguments.containsKey("action_bar_title") != that.arguments.containsKey("action_bar_title")) {
        return false;
      }
      if (getActionBarTitle() != null ? !getActionBarTitle().equals(that.getActionBarTitle()) : that.getActionBarTitle() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getActionBarTitle() != null ? getActionBarTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment(actionId=" + getActionId() + "){"
          + "actionBarTitle=" + getActionBarTitle()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_dataRecordingHostFragment_to_selectedParamsToRecordFragment;
    }
  }
}
