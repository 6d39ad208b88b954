/*
 * Provides the navigation action from the parameter selection screen to the charts recording
 * screen. It carries only the action id and no arguments, so the destination receives an empty
 * argument bundle.
 */
package com.obmeren.obd.ui.fragments.recording;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obmeren.obd.R;

public class SelectedParamsToRecordFragmentDirections {
    private SelectedParamsToRecordFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionSelectedParamsToRecordFragmentToChartsToRecordFragment() {
        return new ActionOnlyNavDirections(R.id.action_selectedParamsToRecordFragment_to_chartsToRecordFragment);
    }
}
