/*
 * Creates the navigation action from the trip log host screen to the single trip log screen, with
 * an optional "id_log" string. The factory returns an action with no id set, and callers chain
 * setIdLog before handing it to navigation. Navigation then reads getActionId and getArguments.
 * When no id was set, getArguments writes the string "null", which matches what
 * SingleTripLogFragmentArgs stores for a missing key.
 */
package com.obmeren.obd.ui.fragments.triplog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

import java.util.HashMap;

public class TripLogHostFragmentDirections {
    private TripLogHostFragmentDirections() {
    }

    public static ActionTripLogHostFragmentToSingleTripLogFragment actionTripLogHostFragmentToSingleTripLogFragment() {
        return new ActionTripLogHostFragmentToSingleTripLogFragment();
    }

    public static class ActionTripLogHostFragmentToSingleTripLogFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionTripLogHostFragmentToSingleTripLogFragment() {
        }

        @Nullable
        public String getIdLog() {
            return (String) arguments.get("id_log");
        }

        @NonNull
        @Override
        public int getActionId() {
            return R.id.action_tripLogHostFragment_to_singleTripLogFragment;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("id_log")) {
                String idLog = (String) arguments.get("id_log");
                __result.putString("id_log", idLog);
            } else {
                // Without this default the destination would find no key and fall back to the same
                // "null" text anyway.
                __result.putString("id_log", "null");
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
            ActionTripLogHostFragmentToSingleTripLogFragment that = (ActionTripLogHostFragmentToSingleTripLogFragment) object;
            // An id set to null and an id never set count as different, because key presence is
            // compared before value.
            if (arguments.containsKey("id_log") != that.arguments.containsKey("id_log")) {
                return false;
            }
            if (getIdLog() != null ? !getIdLog().equals(that.getIdLog()) : that.getIdLog() != null) {
                return false;
            }
            // getActionId returns a constant, so this check never fails between two instances of
            // this class.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getIdLog() != null ? getIdLog().hashCode() : 0);
            // Example: with no id set, the result is 31 * 31 + the action id, that is 961 plus the
            // resource id.
            result = 31 * result + getActionId();
            return result;
        }

        @NonNull
        public ActionTripLogHostFragmentToSingleTripLogFragment setIdLog(@Nullable String idLog) {
            // Returns this so the call can be chained after the factory. Passing null stores a
            // null, which getArguments writes as a null entry rather than "null".
            this.arguments.put("id_log", idLog);
            return this;
        }

        @Override
        public String toString() {
            return "ActionTripLogHostFragmentToSingleTripLogFragment(actionId=" + getActionId() + "){" +
                    "idLog=" + getIdLog() +
                    "}";
        }
    }
}
