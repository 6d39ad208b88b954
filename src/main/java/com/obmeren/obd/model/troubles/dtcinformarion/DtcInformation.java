/*
 * Holds one diagnostic result's title, subhead, description and status as fixed values, compared
 * by equals over all four. When the status is 0, the constructor discards the given subhead and
 * stores a localized string instead. It reads that string through the application's base context,
 * so getCurrentSubhead then returns that text.
 */
package com.obmeren.obd.model.troubles.dtcinformarion;

import android.content.Context;

import com.obmeren.obd.App;
import com.obmeren.obd.R;

public class DtcInformation {

    final String currentTitle;
    final String currentSubhead;
    final String currentDescription;
    final int resultStatus;

    /**
     * Short form for results without a description; it passes an empty string, so objects built
     * this way never hold a null description.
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

    // Status 0 means the command is unsupported
    private String getCurrentSubhead(String currentSubhead, int resultStatus) {
        if (resultStatus == 0) {
            // The text comes from the App singleton, so App.getInstance() must already return a
            // live instance before any object with status 0 is built.
            Context context = App.getInstance().getBaseContext();
            return context.getString(R.string.unsupported_command_exception_result);
        }
        return currentSubhead;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DtcInformation) {
            DtcInformation dtcInformation = (DtcInformation) obj;
            return dtcInformation.getCurrentTitle().equals(currentTitle)
                    && dtcInformation.getCurrentSubhead().equals(currentSubhead)
                    && dtcInformation.getCurrentDescription().equals(currentDescription)
                    && dtcInformation.getResultStatus() == resultStatus;
        }
        return false;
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
