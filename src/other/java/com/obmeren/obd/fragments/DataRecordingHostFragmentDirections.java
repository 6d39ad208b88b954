/*
 * Builds the navigation action from the data recording host screen to the selected parameters
 * screen, and that action carries one required string argument under the key "action_bar_title".
 * The static factory creates the action, setActionBarTitle can replace the title afterwards, and
 * the navigation library then reads getActionId and getArguments to navigate. The title lives in a
 * private map until getArguments copies it into a fresh Bundle.
 */
package com.obmeren.obd.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

import java.util.HashMap;

public class DataRecordingHostFragmentDirections {
  private DataRecordingHostFragmentDirections() {
  }

  @NonNull
  public static ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment actionDataRecordingHostFragmentToSelectedParamsToRecordFragment(
      @NonNull String actionBarTitle) {
    return new ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment(actionBarTitle);
  }

  public static class ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment implements NavDirections {
    /**
     * Untyped map from argument name to value. The constructor always stores a non-null title, so
     * every instance holds this key.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment(
        @NonNull String actionBarTitle) {
      // The check runs at runtime because the @NonNull annotation alone does not stop a Java
      // caller from passing null.
      if (actionBarTitle == null) {
        throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("action_bar_title", actionBarTitle);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment setActionBarTitle(
        @NonNull String actionBarTitle) {
      if (actionBarTitle == null) {
        throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("action_bar_title", actionBarTitle);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // A new Bundle is built on each call, so changing the returned Bundle does not alter this
      // action.
      if (arguments.containsKey("action_bar_title")) {
        String actionBarTitle = (String) arguments.get("action_bar_title");
        __outArguments.putString("action_bar_title", actionBarTitle);
      }
      return __outArguments;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getActionBarTitle() {
      return (String) arguments.get("action_bar_title");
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
      ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment that = (ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment) object;
      // Two actions are equal only when they agree on whether the title key is present, on the
      // title itself (compared with equals), and on the action id.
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
      // Combines the title hash and the action id with the multiplier 31. For example, a null
      // title gives 31*1+0 = 31 and then 31*31+id = 961+id.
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
      // A fixed resource id that names this action in the navigation graph. equals, hashCode and
      // toString all include it.
      return R.id.action_dataRecordingHostFragment_to_selectedParamsToRecordFragment;
    }
  }
}
