/*
 * Sends a finished report as plain text to an app the user picks from the system share sheet.
 */
package com.obmeren.obd.model.report;

import android.content.Context;
import android.content.Intent;

import com.obmeren.obd.R;

/**
 * Shares a text report through the system chooser. The report view models hand over null while
 * the vehicle information is still loading; the finished report arrives later through their
 * observers, so null shares nothing.
 */
public class ShareReportManager {

    public void shareReport(Context context, String report) {
        if (report == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Declaring text/plain and putting the report in EXTRA_TEXT lets any app that accepts
        // shared text receive it.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, report);
        // The chooser title comes from a string resource, and the Context passed in must be able
        // to start an activity.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.txt_menu_share_report)));
    }
}
