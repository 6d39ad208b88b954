/*
 * Reads the trouble codes stored with a freeze frame and parses them per ECU. The constructor
 * stores the frame id and switches the command to Mode 02. readResult reads the raw reply once.
 * Then, for each known ECU, it cleans the reply, finds that ECU's response line, checks for errors
 * and runs performCalculations, restoring the full raw data between ECUs.
 * getIndexOfResponseCommand finds the expected reply prefix from getResponseCmd and records a
 * per-ECU exception when it is missing.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.BaseDtcCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.exceptions.NoDataException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel;
import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

// reads the trouble codes stored with a freeze frame (Mode 02)

public class FreezeTroubleCodeCommand extends BaseDtcCommand {
    private final int frameLength;

    public FreezeTroubleCodeCommand(String frameId) {
        super(CommandPids.FreezeTroubleCodeCommand_0102.getPid());
        this.frameLength = 2;
        // frameId is kept because getDemoCoreCommands picks its canned reply by it.
        this.frameId = frameId;

        switchToMode2(frameId);
    }

    /**
     * Takes everything after the echoed response prefix, passes it through checkRawDataLength with
     * 4, and maps an all-zero 00 or 0000 to 0000 so both forms reach the parser the same way.
     */
    private String getCanSingleLineData(int start, String line) {
        String tempRawData = line.substring(start + cmd.replaceAll("\\s", "").length());

        tempRawData = checkRawDataLength(tempRawData, 4);

        if (tempRawData.equals("0000") || tempRawData.equals("00")) {
            tempRawData = "0000";
        }

        return tempRawData;
    }

    @Override
    public String getCanData(String[] allEcuRow, Ecu[] ecuIdList) {

        StringBuilder builder = new StringBuilder();
        String[] ecuRawLines = getCanEcuRowLines(allEcuRow, ecuIdList);

        if (ecuRawLines == null || ecuRawLines.length == 0) {
            return "";
        }

        int index = getIndexOfResponseCommand(ecuRawLines[0]);

        if (index < 0) {
            return "";
        }

        if (ecuRawLines.length == 1) {
            return getCanSingleLineData(index, ecuRawLines[0]);
        } else {
            // On the first line, data starts one byte (two characters) after the response prefix;
            // on later lines it starts one byte after the ECU id.
            int start = index + cmd.replaceAll("\\s", "").length() + 2;

            for (int i = 0; i < ecuRawLines.length; i++) {
                String line = ecuRawLines[i];

                builder.append(skipLongLineHex(line.substring(i == 0 ? start
                        : line.toUpperCase().indexOf(ecuId) + ecuId.length() + 2)));
            }

            return builder.toString();
        }
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.TROUBLE_CODES.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        if (frameId.equals("00")) {
            return new String[]{"7E8 07 42 02 00 11 25 11 26\n" +
                    "7E9 05 42 02 00 03 40 00 00"};
        } else if (frameId.equals("01")) {
            return new String[]{"7E8 07 42 02 01 11 25"};
        } else if (frameId.equals("02")) {
            return new String[]{"7E8 07 42 02 02 03 45 03 46 03 47"};
        } else {
            return new String[]{""};
        }
    }

    @Override
    public int getIndexOfResponseCommand(String rawResponseLine) {

        String compareLine = getResponseCmd();

        // An empty prefix cannot match, so the reply counts as not found and no exception is
        // recorded.
        if (compareLine.isEmpty()) {
            return -1;
        }

        if (rawResponseLine.contains(compareLine)) {
            return rawResponseLine.toUpperCase().indexOf(compareLine);
        } else if (rawResponseLine.contains("NODATA")) {
            NoDataException noDataException = new NoDataException();
            thrownExceptionMap.put(ecuId, noDataException);
        } else {
            ReadProtocolException readProtocolException =
                    new ReadProtocolException();

            thrownExceptionMap.put(ecuId, readProtocolException);
        }

        Logger.log("#getIndexOfResponseCommand -> " + getName()
                + "Can not parsing response: " + rawResponseLine + " from " + rawData);

        return -1;
    }

    protected String getResponseCmd() {

        String lineToCompare = cmd.replaceAll("\\s", "");

        //calculate the response number for the command sent
        String begin = lineToCompare.substring(0, 1);
        // The first hex digit is raised by 4 and the rest kept, e.g. 02 02 01 becomes 420201 since
        // 0 plus 4 is 4; a first digit of C or above gives two digits, as C plus 4 is hex 10.
        String beginHex = Integer.toHexString(Integer.parseInt(begin, 16) + Integer.parseInt("4", 16)).toUpperCase();

        return beginHex + lineToCompare.substring(1);
    }

    @Override
    public String getName() {
        return "FreezeTroubleCodeCommand";
    }

    @Override
    public String getNonCanData(String[] allEcuRow, Ecu[] ecuIdList) {

        StringBuilder resultBuilder = new StringBuilder();

        String[] ecuRawLines = getNonCanEcuRawLines(allEcuRow, ecuIdList);

        if (ecuRawLines == null || ecuRawLines.length == 0) {
            return "";
        }

        int index = getIndexOfResponseCommand(allEcuRow[0]);

        if (index < 0) {
            return "";
        }

        for (String line : ecuRawLines) {
            line = line.replaceAll("\\s", "");
            line = skipLongLineHex(line);
            // Takes the 12 characters before each line's final byte and drops their first 4,
            // leaving 8 hex digits (two 2-byte codes) per line; a 30-character line yields
            // characters 20 to 27.
            resultBuilder.append(line.substring(line.length() - 14, line.length() - 2).substring(4));
        }

        return resultBuilder.toString();
    }

    @Override
    protected void performCalculations() {

        String response = getResponse();
        // Each code parsed from this ECU's response is tagged confirmed, given the description for
        // its formatted code, and appended to troublesList.
        List<DTCModel> modelList = rawDtcParser.parse2ByteRawDtc(ecuId, response, DtcPriority.CONFIRMED);

        for (DTCModel model : modelList) {
            model.setDescription(DtcDescriptionProvider.INSTANCE.getCodeDescription(model.getFormatted2ByteDtcCode()));
            troublesList.add(model);
        }
    }

    @Override
    public void readResult(InputStream in) throws IOException {
        readRawData(in);
        writeCmdLogs();

        // Save original raw data for parsing by each ecu id
        String originalRawData = rawData;

        // Every ECU parses the same reply, so rawData is restored after each attempt, whether it
        // succeeds or reports an error.
        for (Ecu ecu : ecuIdList) {
            try {
                setEcuId(ecu.getId());
                cleanResponse(rawData);
                findProperEcuResponseLine();

                if (checkForErrors(ecu.getId()) != null) {
                    rawData = originalRawData;
                    continue;
                }

                performCalculations();

                rawData = originalRawData;

                Logger.log("#readResult -> " + getName() + ": " + "rawData = " + rawData);
            } catch (Exception e) {
                // A failure for one ECU is swallowed; rawData is restored so the loop goes on
                // with the full response.
                Logger.log("#readResult -> " + getName() + ": " + e);
                rawData = originalRawData;
                continue;
            }

        }

        rawData = originalRawData;

        // Clearing ecuId leaves no ECU selected for later calls.
        ecuId = null;
    }
}
