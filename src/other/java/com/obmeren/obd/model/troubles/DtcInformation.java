/*
 * An immutable display record for one DTC entry: title, subhead, description and status code. A
 * neutral status discards the given subhead for a localized unsupported-command message, and
 * equality compares all four fields.
 */
package com.obmeren.obd.model.troubles;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.obdcommands.commands.ObdCommandResult;

public class DtcInformation {

    final String currentTitle;
    final String currentSubhead;
    final String currentDescription;
    final int resultStatus;

    /**
     * The description defaults to an empty string rather than null, so equals can call equals on
     * it.
     */
    public DtcInformation(String currentTitle, String currentSubhead, int resultStatus) {
        this(currentTitle, currentSubhead, "", resultStatus);
    }

    public DtcInformation(String currentTitle, String currentSubhead, String currentDescription, int resultStatus) {
        this.currentTitle = currentTitle;
        this.currentSubhead = getCurrentSubhead(currentSubhead, resultStatus);
        this.currentDescription = currentDescription;
        this.resultStatus = resultStatus;
    }

    /**
     * Reads resources through the App singleton at construction time, so App must be initialized
     * before a neutral entry is built.
     */
    private String getCurrentSubhead(String currentSubhead, int resultStatus) {
        if (resultStatus == ObdCommandResult.RESULT_STATUS_NEUTRAL) {
            return App.getInstance().getBaseContext().getString(R.string.unsupported_command_exception_result);
        } else {
            return currentSubhead;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DtcInformation)) {
            return false;
        }
        DtcInformation info = (DtcInformation) obj;
        // Calls equals on the argument's fields, so the argument's title, subhead and description
        // must be non-null or this throws NullPointerException.
        return info.getCurrentTitle().equals(currentTitle)
                && info.getCurrentSubhead().equals(currentSubhead)
                && info.getCurrentDescription().equals(currentDescription)
                && info.getResultStatus() == resultStatus;
    }

    public String getCurrentDescription() {
        return currentDescription;
    }

    public String getCurrentSubhead() {
        return currentSubhead;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public int getResultStatus() {
        return resultStatus;
    }
}
