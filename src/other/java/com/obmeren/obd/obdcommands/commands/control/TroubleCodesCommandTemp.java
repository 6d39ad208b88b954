package com.obmeren.obd.obdcommands.commands.control;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Parses trouble codes from a given raw response instead of reading it from the stream, and logs them.
 */
public class TroubleCodesCommandTemp extends BaseMultiTroubleCodesCommand {
    private final String currentRawData;

    public TroubleCodesCommandTemp(String currentRawData, String modeId) {
        // "03" is the OBD-II service that requests stored trouble codes.
        super("03", modeId);
        // Must not be null, because readRawData calls replaceAll on it.
        this.currentRawData = currentRawData;
    }

    @Override
    protected void readRawData(InputStream in) throws IOException {
        // '*' marks the line breaks of the stored response
        rawData = currentRawData.replaceAll("[*]", "\r\n");
    }

    @Override
    protected void performCalculations() {
        // Parse or logging failures are caught and only logged, so this method never throws to the
        // caller.
        try {
            super.performCalculations();
            if (codesMap == null || codesMap.size() == 0) {
                Log.d("DtcDebug", "not errors\n");
            }
            for (Map.Entry<String, String> entry : codesMap.entrySet()) {
                Log.d("DtcDebug", entry.getKey() + " - " + entry.getValue()+"\n");
            }
        } catch (Exception e) {
            Log.e("DtcDebug", "Error: " + e.getMessage());
        }
    }
}
