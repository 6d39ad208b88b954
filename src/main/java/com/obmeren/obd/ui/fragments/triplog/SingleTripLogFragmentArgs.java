/*
 * Holds the one string argument "id_log" in a map and converts it to and from a Bundle or a
 * SavedStateHandle, so the value survives navigation and saved state. fromBundle and
 * fromSavedStateHandle fill a new instance, and toBundle and toSavedStateHandle write it back out.
 * Builder edits its own copy of the map, and build hands that copy to a new instance. When the key
 * is missing, reads and writes use the four-letter string "null", but a key set to a Java null
 * through Builder stays null.
 */
package com.obmeren.obd.ui.fragments.triplog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SingleTripLogFragmentArgs implements NavArgs {
    @NonNull
    private final HashMap arguments = new HashMap();

    private SingleTripLogFragmentArgs() {
    }

    private SingleTripLogFragmentArgs(
            @NonNull HashMap arguments) {
        // Copies the entries, so later setter calls on the Builder that produced this map do not
        // reach this instance.
        this.arguments.putAll(arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static SingleTripLogFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SingleTripLogFragmentArgs __result = new SingleTripLogFragmentArgs();
        // Set before any read, so values unparcelled from the bundle resolve against the loader
        // that loaded this class.
        bundle.setClassLoader(SingleTripLogFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("id_log")) {
            String idLog;
            idLog = bundle.getString("id_log");
            __result.arguments.put("id_log", idLog);
        } else {
            // With no key in the bundle, getIdLog returns the text "null", not a Java null.
            __result.arguments.put("id_log", "null");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static SingleTripLogFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        SingleTripLogFragmentArgs __result = new SingleTripLogFragmentArgs();
        if (savedStateHandle.contains("id_log")) {
            String idLog;
            idLog = savedStateHandle.get("id_log");
            __result.arguments.put("id_log", idLog);
        } else {
            __result.arguments.put("id_log", "null");
        }
        return __result;
    }

    @Nullable
    public String getIdLog() {
        return (String) arguments.get("id_log");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("id_log")) {
            String idLog = (String) arguments.get("id_log");
            __result.putString("id_log", idLog);
        } else {
            // Reached only by an instance from Builder() with no setIdLog call. Such an instance
            // reports getIdLog() as null, yet the bundle gets the string "null".
            __result.putString("id_log", "null");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("id_log")) {
            String idLog = (String) arguments.get("id_log");
            __result.set("id_log", idLog);
        } else {
            __result.set("id_log", "null");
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
        SingleTripLogFragmentArgs that = (SingleTripLogFragmentArgs) object;
        // An instance whose key was set to null is not equal to one with no key, even though both
        // return null from getIdLog().
        if (arguments.containsKey("id_log") != that.arguments.containsKey("id_log")) {
            return false;
        }
        if (getIdLog() != null ? !getIdLog().equals(that.getIdLog()) : that.getIdLog() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With a null id the result is 31 * 1 + 0 = 31; otherwise it is 31 plus the string's hash.
        result = 31 * result + (getIdLog() != null ? getIdLog().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SingleTripLogFragmentArgs{" +
                "idLog=" + getIdLog() +
                "}";
    }

    public static final class Builder {
        @NonNull
        private final HashMap arguments = new HashMap();

        public Builder(SingleTripLogFragmentArgs original) {
            // Copies the original's entries, so setters here leave the original instance
            // unchanged.
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public SingleTripLogFragmentArgs build() {
            SingleTripLogFragmentArgs result = new SingleTripLogFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setIdLog(@Nullable String idLog) {
            this.arguments.put("id_log", idLog);
            return this;
        }

        @Nullable
        public String getIdLog() {
            return (String) arguments.get("id_log");
        }
    }
}
