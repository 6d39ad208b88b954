/*
 * Builds the request for one monitor ID and parses each ECU's reply into EcuMonitoringRawResult
 * records. getCanData and getNonCanData strip the ECU header and per-frame prefix bytes from an
 * ECU's lines and join what remains into one hex string. The byte offsets for this come from the
 * response configuration managers. performCalculations then cuts the stored rawData into
 * fixed-width test records and slices fields out of each one. It takes the CAN or non-CAN path
 * depending on whether the session's protocol is CAN, and it appends to
 * ecuMonitoringRawResultList. Both getFormattedResult overloads return null, so callers read the
 * results through getEcuMonitoringRawResultList.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommandExtendedMultiEcu;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.NonCanUnitScalingIDValue;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.EcuMonitoringRawResult;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.MonitoringTestResponseConfiguration;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.MonitoringTestResponseConfigurationManager;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.NonCanMonitoringTestResponseConfiguration;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.NonCanMonitoringTestResponseConfigurationManager;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.functions.parser.ParserByte;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnBoardMonitoringTestCommand extends ObdCommandExtendedMultiEcu<GenericCommandResultModel<List<EcuMonitoringRawResult>>> {
    /**
     * Only performCalculations writes to this list, and it only appends; nothing here clears it,
     * so an instance that is calculated twice keeps the earlier entries.
     */
    private final List<EcuMonitoringRawResult> ecuMonitoringRawResultList = new ArrayList<>();

    /**
     * A new manager is built on every lookup. A key with no configuration raises
     * ReadProtocolException here, so parsing stops at once instead of failing later on a null
     * layout.
     */
    private MonitoringTestResponseConfiguration getMonitorTestsConfiguration(ResponseConfiguration key) {
        return throwIfNull(new MonitoringTestResponseConfigurationManager().getConfiguration(key));
    }

    /**
     * Works like getMonitorTestsConfiguration but reads the non-CAN layouts, with the same
     * exception when a key is missing.
     */
    private NonCanMonitoringTestResponseConfiguration getNonCanMonitorTestsConfiguration(ResponseConfiguration key) {
        return throwIfNull(new NonCanMonitoringTestResponseConfigurationManager().getConfiguration(key));
    }

    private static <T> T throwIfNull(T value) {
        if (value == null) {
            throw new ReadProtocolException();
        } else {
            return value;
        }
    }

    /**
     * The command text is SID, a space and the normalised ID. For example, "1" becomes "06 01" and
     * "3 4" becomes "06 34".
     */
    public OnBoardMonitoringTestCommand(String mPid) {
        super(SID + parsCommandId(mPid), false);
    }

     /**
      * All whitespace is removed, and only a single remaining character is padded with "0". Longer
      * input passes through unchanged, so "123" gives " 123", and an empty ID gives just " ".
      */
     private static String parsCommandId(String commandId) {
        commandId = commandId.replaceAll("\\s", "");
        return " " + (commandId.length() == 1 ? "0".concat(commandId) : commandId);
    }

    @Override
    public boolean checkValidCanFirstLine(int line, String firstLine, boolean force) {
        // A forced check always fails: it records ReadProtocolException against the current ecuId
        // and rejects the line. Otherwise the superclass check runs with force off.
        if (force) {
            addException(ecuId, new ReadProtocolException());
            return false;
        } else {
            return super.checkValidCanFirstLine(line, firstLine, false);
        }
    }

    @Override
    public String getCanData(String[] buffer, Ecu[] ecuHolder) {
        StringBuilder data = new StringBuilder();
        String[] ecuRawData = getCanEcuRowLines(buffer, ecuHolder);

        if (ecuRawData == null || ecuRawData.length == 0) {
            return "";
        }

        // The index itself is not used here; it only confirms that the first line holds the
        // response. On a miss, getIndexOfResponseCommand has already recorded the exception.
        int commandIndex = getIndexOfResponseCommand(ecuRawData[0]);

        if (commandIndex < 0) {
            return "";
        }

        for (int i = 0; i < ecuRawData.length; i++) {
            // Removes as many leading characters as ecuId has, which drops the ECU header from the
            // line.
            String line = ecuRawData[i].substring(ecuId.length());
            MonitoringTestResponseConfiguration configuration;
            // The first frame uses the responseServiceId layout and every later frame uses
            // responseLinePosition, because the two kinds of frame carry different prefix bytes.
            if (i == 0) {
                configuration = getMonitorTestsConfiguration(ResponseConfiguration.responseServiceId);
            } else {
                configuration = getMonitorTestsConfiguration(ResponseConfiguration.responseLinePosition);
            }

            // Byte counts are doubled into hex characters. With a byte position of 1 and a data
            // count of 2, the first 2*(1+2)=6 characters are dropped.
            line = line.substring(2 * (configuration.getBytePosition(false) + configuration.getCountByteData()));
            data.append(line);
        }

        return data.toString();
    }


    @Override
    public String getCommandName(Context context) {
            return "On-Board Monitoring Test Command";
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Demo mode returns a canned multi-frame CAN reply for monitor IDs 01, 03, 06 and 34. Any
        // other ID falls through to the fixed four-byte reply.
        if (cmd.equals( SID + " 01")) {
            return new String[]{
                    "7E8 10 13 46 01 80 25 00 1A\n7E8 21 00 00 01 00 01 80 15\n7E8 22 00 2A 00 00 01 00 00"
            };
        }
        if (cmd.equals( SID + " 03")) {
            return new String[]{
                    "7E8 10 13 46 03 80 1C 11 47\n7E8 21 12 47 13 47 03 80 15\n7E8 22 00 2A 00 00 01 00 00"
            };
        }
        if (cmd.equals( SID + " 06")) {
            return new String[]{
                    "7E8 10 13 46 06 80 A8 00 1A\n7E8 21 00 00 01 00 06 0C 16\n7E8 22 00 2A 00 00 01 00 00"
            };
        }
        if (cmd.equals( SID + " 34")) {
            return new String[]{
                    "7E8 10 13 46 34 0A 20 00 2E\n7E8 21 00 00 01 00 34 0C 2E\n7E8 22 00 2A 00 00 01 00 00"
            };
        }
        return new String[]{"00 00 00 00"};
    }


    /**
     * Returns null; parsed values are read through getEcuMonitoringRawResultList instead.
     */
    @Override
    public String getFormattedResult(Context context) {
        return null;
    }

    @Override
    public String getFormattedResult(Context context, String result) {
        return null;
    }

    @Override
    public String getId() {
        return "OnBoardMonitoringTestCommand";
    }

    @Override
    public int getIndexOfResponseCommand(String buffer) {
        // The line is compacted and uppercased, so the index returned below counts hex characters
        // without spaces rather than positions in the raw text.
        buffer = buffer.replaceAll("\\s", "").toUpperCase();

        String responseCmd = getResponseCmd();
        // Both checks must pass: getResponseCmdPositions must report a first position, and the
        // compacted line must contain the response command.
        boolean foundResponse = getResponseCmdPositions(buffer).first > -1 &&
                buffer.contains(responseCmd);

        if (!foundResponse) {
            addException(ecuId, new ReadProtocolException());
            return -1;
        }

        return buffer.toUpperCase().indexOf(responseCmd);
    }

    @Override
    public String getName() {
        return "On-Board Monitoring Test Command";
    }

    @Override
    public String getNonCanData(String[] buffer, Ecu[] ecuHolder) {
        StringBuilder data = new StringBuilder();
        String[] ecuRawData = getNoCanEcuRowLines(buffer, ecuHolder);

        // An empty result yields "" without touching the first element.
        if (ecuRawData.length == 0) {
            return "";
        }

        // The offset is taken from the first ECU line and applied to every ECU line, so all lines
        // must share that layout.
        int commandIndex = getIndexOfResponseCommand(ecuRawData[0]);

        if (commandIndex < 0) {
            return "";
        }

        // The request without spaces, for example "0601". Its length is the number of characters
        // skipped on each continuation line.
        String modeUsed = cmd.replaceAll("\\s", "");
        for (int i = 0; i < ecuRawData.length; i++) {
            String line = ecuRawData[i].replaceAll("\\s", "");
            // The final two characters (one byte) of every line are dropped. The first line keeps
            // everything after the two characters at commandIndex; later lines skip
            // modeUsed.length()+commandIndex characters. With commandIndex 6 and "0601", the first
            // line starts at character 8 and later lines start at 10.
            line = i == 0
                    ? line.substring(commandIndex + 2, line.length() - 2)
                    : line.substring(modeUsed.length() + commandIndex, line.length() - 2);
            data.append(line);
        }

        return data.toString();
    }

    @Override
    public void performCalculations() {
        if (Session.getInstance().getProtocol().isCanProtocol()) {
            MonitoringTestResponseConfiguration configuration = getMonitorTestsConfiguration(ResponseConfiguration.countOfBytesForEachTest);
            int countOfBytesForEachTest = configuration.getLength();
            // Removing the first "06" from the compacted request leaves the monitor ID, for
            // example "06 01" becomes "01". Each CAN record is expected to start with this ID.
            String startLine = cmd.replaceAll("\\s", "").replaceFirst(SID, "");
            // A record's width in characters is the ID's length plus the configured test length.
            // If the configured length were 16, each record would be 2+16=18 characters.
            int countLineSymbols = startLine.length() + countOfBytesForEachTest;

            List<String> dataRows = new ArrayList<>();
            // The regex cuts rawData into consecutive chunks of at most countLineSymbols
            // characters. Because "." does not match a line break, a newline would start a new
            // chunk.
            Matcher matcher = Pattern.compile(".{1," + countLineSymbols + "}").matcher(rawData);
            while (matcher.find()) {
                dataRows.add(matcher.group());
            }

            MonitoringTestResponseConfiguration testIDResponseConfiguration = getMonitorTestsConfiguration(ResponseConfiguration.dataTID);
            MonitoringTestResponseConfiguration scalingIDResponseConfiguration = getMonitorTestsConfiguration(ResponseConfiguration.dataUnitScalingID);
            MonitoringTestResponseConfiguration valueResponseConfiguration = getMonitorTestsConfiguration(ResponseConfiguration.dataTestValue);
            MonitoringTestResponseConfiguration minValueResponseConfiguration = getMonitorTestsConfiguration(ResponseConfiguration.dataMin);
            MonitoringTestResponseConfiguration maxValueResponseConfiguration = getMonitorTestsConfiguration(ResponseConfiguration.dataMax);

            for (String dataRow : dataRows) {
                // A short trailing chunk cannot hold a full record, so it is skipped.
                if (dataRow.length() < countLineSymbols) {
                    continue;
                }

                // Chunks that do not begin with the requested monitor ID are dropped without
                // recording anything.
                if (dataRow.startsWith(startLine)) {
                    dataRow = dataRow.substring(startLine.length());

                    // Each field's start offset is its byte position times two, while getLength is
                    // used directly as a character count. A length configured in bytes would
                    // therefore read only half the field.
                    int byteToStringIndex = testIDResponseConfiguration.getBytePosition(false) * 2;
                    String testID = dataRow.substring(byteToStringIndex, byteToStringIndex + testIDResponseConfiguration.getLength());

                    byteToStringIndex = scalingIDResponseConfiguration.getBytePosition(false) * 2;
                    String scalingID = dataRow.substring(byteToStringIndex, byteToStringIndex + scalingIDResponseConfiguration.getLength());


                    byteToStringIndex = valueResponseConfiguration.getBytePosition(false) * 2;
                    String value = dataRow.substring(byteToStringIndex, byteToStringIndex + valueResponseConfiguration.getLength());

                    byteToStringIndex = minValueResponseConfiguration.getBytePosition(false) * 2;
                    String minValue = dataRow.substring(byteToStringIndex, byteToStringIndex + minValueResponseConfiguration.getLength());

                    byteToStringIndex = maxValueResponseConfiguration.getBytePosition(false) * 2;
                    String maxValue = dataRow.substring(byteToStringIndex, byteToStringIndex + maxValueResponseConfiguration.getLength());

                    // For CAN records the scaling ID is taken from the record itself, and the
                    // final argument is left null.
                    EcuMonitoringRawResult currentRawResult = new EcuMonitoringRawResult(
                            ecuId,
                            startLine,
                            testID,
                            scalingID,
                            value,
                            minValue,
                            maxValue,
                            null
                    );
                    currentRawResult.setCanProtocol(true);
                    ecuMonitoringRawResultList.add(currentRawResult);
                }
            }

        } else {
            NonCanMonitoringTestResponseConfiguration configuration = getNonCanMonitorTestsConfiguration(ResponseConfiguration.countOfBytesForEachTest);
            int countOfBytesForEachTest = configuration.getLength();
            String startLine = cmd.replaceAll("\\s", "").replaceFirst(SID, "");

            List<String> dataRows = new ArrayList<>();
            // The first occurrence of the monitor ID is removed from the whole buffer, not from
            // each record. The rest is then cut into chunks of countOfBytesForEachTest characters,
            // with no doubling.
            Matcher matcher = Pattern.compile(".{1," + countOfBytesForEachTest + "}").matcher(rawData.replaceFirst(startLine, ""));
            while (matcher.find()) {
                dataRows.add(matcher.group());
            }

            NonCanMonitoringTestResponseConfiguration monitorComponentResponseConfiguration = getNonCanMonitorTestsConfiguration(ResponseConfiguration.limitTypeComponentID);
            NonCanMonitoringTestResponseConfiguration valueResponseConfiguration = getNonCanMonitorTestsConfiguration(ResponseConfiguration.dataTestValue);
            NonCanMonitoringTestResponseConfiguration minValueResponseConfiguration = getNonCanMonitorTestsConfiguration(ResponseConfiguration.dataMin);
            NonCanMonitoringTestResponseConfiguration maxValueResponseConfiguration = getNonCanMonitorTestsConfiguration(ResponseConfiguration.dataMax);

            for (String dataRow : dataRows) {
                if (dataRow.length() < countOfBytesForEachTest) {
                    continue;
                }

                String minValue = null;
                String maxValue = null;
                int byteToStringIndex = monitorComponentResponseConfiguration.getBytePosition(false) * 2;
                String monitorComponentValue = dataRow.substring(byteToStringIndex, byteToStringIndex + monitorComponentResponseConfiguration.getLength());

                byteToStringIndex = valueResponseConfiguration.getBytePosition(false) * 2;
                String value = dataRow.substring(byteToStringIndex, byteToStringIndex + valueResponseConfiguration.getLength());

                byte[] monitorComponentBytes = ParserByte.hexStringToByteArray(monitorComponentValue);
                // The sign test reads bit 7 of the last byte of the component field.
                byte monitorComponentHighByte = monitorComponentBytes[monitorComponentBytes.length - 1];
                if (ParserByte.getBitByPosition(monitorComponentHighByte, 7) == 1) {

                    // copy the first byte with bit 7 cleared
                    byte scaleData = 0;
                    // Builds a byte equal to the first component byte with bit 7 cleared, for
                    // example 0x85 becomes 0x05. For a one-byte field, the tested byte and the
                    // copied byte are the same byte.
                    for(int i = 0; i < Byte.SIZE; i++){
                        int bit = i == 7 ? 0 : ParserByte.getBit(monitorComponentBytes[0], i);
                        scaleData = (byte)ParserByte.modifyBit(scaleData, (short) i, (short)bit);
                    }

                    // Replaces the component value with exactly two lowercase hex digits.
                    monitorComponentValue = String.format("%02x", scaleData);

                    // only negative
                    byteToStringIndex = minValueResponseConfiguration.getBytePosition(false) * 2;
                    // When bit 7 is set, only the minimum limit is read and maxValue stays null.
                    // In the other branch, only the maximum is read and minValue stays null.
                    minValue = dataRow.substring(byteToStringIndex, byteToStringIndex + minValueResponseConfiguration.getLength());
                } else {
                    // only positive
                    byteToStringIndex = maxValueResponseConfiguration.getBytePosition(false) * 2;
                    maxValue = dataRow.substring(byteToStringIndex, byteToStringIndex + maxValueResponseConfiguration.getLength());
                }

                // The scaling ID is looked up from the monitor ID, not from the record. When the
                // lookup yields $NUN, every record in this reply is discarded.
                NonCanUnitScalingIDValue scalingIDValue = NonCanUnitScalingIDValue.getUnitScalingIDValue(startLine);
                if (scalingIDValue != NonCanUnitScalingIDValue.$NUN) {
                    // Non-CAN records put the monitor ID in the third slot, pass "-1" where CAN
                    // records pass the scaling ID, and carry the component value last.
                    EcuMonitoringRawResult currentRawResult = new EcuMonitoringRawResult(
                            ecuId,
                            null,
                            startLine,
                            "-1",
                            value,
                            minValue,
                            maxValue,
                            monitorComponentValue
                    );
                    currentRawResult.setCanProtocol(false);

                    ecuMonitoringRawResultList.add(currentRawResult);
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by a caller are visible to this command.
     */
    public List<EcuMonitoringRawResult> getEcuMonitoringRawResultList() {
        return ecuMonitoringRawResultList;
    }

    /**
     * The buffer text is returned unchanged, with no length check.
     */
    @Override
    public String checkResponseLength(StringBuilder rawData) {
        return rawData.toString();
    }


    /**
     * Prefixed to the request text, and stripped from it again to recover the monitor ID.
     */
    private static final String SID = "06";
}
