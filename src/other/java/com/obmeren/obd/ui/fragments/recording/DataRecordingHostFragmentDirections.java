/*
 * Builds the navigation action from the data recording host screen to the screen where parameters
 * to record are chosen, carrying a required action bar title. The factory passes the title to the
 * private constructor, which rejects null, and setActionBarTitle can replace the title under the
 * same rule. Navigation reads getActionId and getArguments. The resulting bundle always holds the
 * title that SelectedParamsToRecordFragmentArgs.fromBundle demands, and that method throws when
 * the title is missing.
 */
package com.obmeren.obd.ui.fragments.recording;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

import java.util.HashMap;

public class DataRecordingHostFragmentDirections {
    private DataRecordingHostFragmentDirections() {
    }

    public static ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment actionDataRecordingHostFragmentToSelectedParamsToRecordFragment(
            @NonNull String actionBarTitle) {
        return new ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment(actionBarTitle);
    }

    public static class ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment(
                @NonNull String actionBarTitle) {
            // Checked at run time because the annotation does not stop a caller from passing null.
            // This keeps the title key present with a non-null value from construction on.
            if (actionBarTitle == null) {
                throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
            }
            arguments.put("action_bar_title", actionBarTitle);
        }

        @NonNull
        public String getActionBarTitle() {
            return (String) arguments.get("action_bar_title");
        }

        @NonNull
        @Override
        public int getActionId() {
            return R.id.action_dataRecordingHostFragment_to_selectedParamsToRecordFragment;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Always true, because the constructor and the setter are the only writers and both
            // put the key. The bundle therefore always carries the title.
            if (arguments.containsKey("action_bar_title")) {
                String actionBarTitle = (String) arguments.get("action_bar_title");
                __result.putString("action_bar_title", actionBarTitle);
            }
            return __result;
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
            // Every instance holds a non-null title, so these two checks come down to
            // String.equals on the titles.
            if (arguments.containsKey("action_bar_title") != that.arguments.containsKey("action_bar_title")) {
                return false;
            }
            if (getActionBarTitle() != null ? !getActionBarTitle().equals(that.getActionBarTitle()) : that.getActionBarTitle() != null) {
                return false;
            }
            // The action id is constant for this class, so only the title can make two instances
            // differ.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getActionBarTitle() != null ? getActionBarTitle().hashCode() : 0);
            // Example: a title whose hash is h gives 31 * (31 + h) + the action id.
            result = 31 * result + getActionId();
            return result;
        }

        @NonNull
        public ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment setActionBarTitle(
                @NonNull String actionBarTitle) {
            // Same rule as the constructor, so a replaced title can never leave the key holding
            // null.
            if (actionBarTitle == null) {
                throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("action_bar_title", actionBarTitle);
            return this;
        }

        @Override
        public String toString() {
            return "ActionDataRecordingHostFragmentToSelectedParamsToRecordFragment(actionId=" + getActionId() + "){" +
                    "actionBarTitle=" + getActionBarTitle() +
                    "}";
        }
    }
}
