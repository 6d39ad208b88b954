/*
 * Holds the required "action_bar_title" string for the parameter selection screen and converts it
 * to and from a Bundle or a SavedStateHandle. Reading from either source throws
 * IllegalArgumentException when the key is missing or its value is null. As a result, every
 * instance built from a bundle, a saved state or the Builder carries a non-null title. Builder
 * starts either from a title or from an existing instance, edits its own map, and copies that map
 * into a new instance on build.
 */
package com.obmeren.obd.ui.fragments.recording;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SelectedParamsToRecordFragmentArgs implements NavArgs {
    @NonNull
    private final HashMap arguments = new HashMap();

    private SelectedParamsToRecordFragmentArgs() {
    }

    private SelectedParamsToRecordFragmentArgs(
            @NonNull HashMap arguments) {
        // Copies the map, so setter calls on the Builder after build do not change this instance.
        this.arguments.putAll(arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static SelectedParamsToRecordFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SelectedParamsToRecordFragmentArgs __result = new SelectedParamsToRecordFragmentArgs();
        // Set before any read, so values unparcelled from the bundle resolve against the loader
        // that loaded this class.
        bundle.setClassLoader(SelectedParamsToRecordFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("action_bar_title")) {
            String actionBarTitle;
            actionBarTitle = bundle.getString("action_bar_title");
            // A key present with a null value is rejected just like a missing key, which keeps
            // getActionBarTitle non-null.
            if (actionBarTitle == null) {
                throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("action_bar_title", actionBarTitle);
        } else {
            // This argument has no default, so a navigation call that omits it fails here, when
            // the arguments are read.
            throw new IllegalArgumentException("Required argument \"action_bar_title\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static SelectedParamsToRecordFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        SelectedParamsToRecordFragmentArgs __result = new SelectedParamsToRecordFragmentArgs();
        if (savedStateHandle.contains("action_bar_title")) {
            String actionBarTitle;
            // The stored value is cast to String by assignment, so a value of another type throws
            // ClassCastException on this line.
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

    @NonNull
    public String getActionBarTitle() {
        return (String) arguments.get("action_bar_title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Every creation path puts the key, so this branch is always taken and the output always
        // holds the title.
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
            __result.set("action_bar_title", actionBarTitle);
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
        SelectedParamsToRecordFragmentArgs that = (SelectedParamsToRecordFragmentArgs) object;
        // Presence is compared before value; because the title is always present, this reduces to
        // comparing the two title strings.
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
        // Example: a title whose hash is h gives 31 * 1 + h = 31 + h.
        result = 31 * result + (getActionBarTitle() != null ? getActionBarTitle().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SelectedParamsToRecordFragmentArgs{" +
                "actionBarTitle=" + getActionBarTitle() +
                "}";
    }

    public static final class Builder {
        @NonNull
        private final HashMap arguments = new HashMap();

        public Builder(SelectedParamsToRecordFragmentArgs original) {
            // Copies the original's map, so setters on this Builder leave the original unchanged.
            this.arguments.putAll(original.arguments);
        }

        public Builder(@NonNull String actionBarTitle) {
            // Enforces the same non-null rule as fromBundle, so a built instance can never hold a
            // null title.
            if (actionBarTitle == null) {
                throw new IllegalArgumentException("Argument \"action_bar_title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("action_bar_title", actionBarTitle);
        }

        @NonNull
        public SelectedParamsToRecordFragmentArgs build() {
            // The private constructor copies the map again, so later setter calls on this Builder
            // do not alter an instance that was already built.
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

        @NonNull
        public String getActionBarTitle() {
            return (String) arguments.get("action_bar_title");
        }
    }
}
