/*
 * Decodes calibration IDs from ECU responses. Response lines are joined into one hex payload,
 * either from CAN rows or from non-CAN rows. performCalculations then cuts the payload into
 * 32-hex-character chunks, turns each chunk into ASCII and lists the non-empty ones as "#n[...]".
 * A result model is kept per ECU in dataList. The shown "valid" model is picked so that ECUs with
 * a recorded exception are avoided. In demo mode a fixed multi-frame reply is streamed back.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;
import androidx.core.util.Pair;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommandExtendedMultiEcu;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.utils.DemoModeCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class CalIdCommand extends ObdCommandExtendedMultiEcu<GenericCommandResultModel<String>>
        implements DemoModeCommand {
    /**
     * Holds only the most recently decoded chunk, because performCalculations overwrites it for
     * each chunk.
     */
    String calId = "";

    public CalIdCommand() {
        super(CommandPids.CalId_0904.getPid(), false);
    }

    /**
     * Each pair of hex digits becomes one char, so "414243" gives "ABC". The loop stops at length
     * minus one, so an odd trailing digit is dropped. A non-hex pair makes Integer.parseInt throw
     * NumberFormatException.
     */
    private String convertHexToString(String hex) {

        // initialize the ASCII code string as empty.
        String ascii = "";
        String str = "";

        // Iterate through each pair of hex digits of the hex string and,
        // get its corresponding ascii value and append to 
        // final string.
        for (int count = 0; count < hex.length() - 1; count += 2) {

            // Two hex digits make up one ASCII byte.
            str += hex.substring(count, (count + 2));

            // Parse the hex pair into an integer.
            int decimal = Integer.parseInt(str, 16);

            // Get the corresponding ascii character for the hex code.
            ascii = ascii + (char) decimal;
            str = "";
        }

        return ascii;
    }

    /**
     * A valid result for the current ECU first clears that ECU's exception. If the ECU then has no
     * exception, its own model is returned when valid. Otherwise the first valid model in dataList
     * from an ECU with no exception is returned. If none qualifies, the result is null.
     */
    private GenericCommandResultModel<String> findCommandResultModel() {
        GenericCommandResultModel<String> commandResultModel = getResultModel(ecuId);
        if (commandResultModel != null && commandResultModel.isValidRawData()) {
            thrownExceptionMap.remove(ecuId);
        }
        if (!thrownExceptionMap.containsKey(ecuId)) {
            GenericCommandResultModel<String> copy = getResultModel(ecuId);
            if (copy.isValidRawData()) {
                return copy;
            }
        } else {
            for (GenericCommandResultModel<String> model : dataList) {
                if (!thrownExceptionMap.containsKey(model.getEcuId()) && model.isValidRawData()) {
                    return model;
                }
            }
        }
        return null;
    }

    @Override
    public String checkResponseLength(StringBuilder rawData) {
        // No length check or trimming is applied; the raw data passes through as is.
        return rawData.toString();
    }

    @Override
    public int getAmountOfResponseBytes() {
        // One calibration ID is 16 bytes, which performCalculations doubles to a chunk of 32 hex
        // characters.
        return 16;
    }

    @Override
    public String getCanData(String[] lines, Ecu[] ecuIds) {
        StringBuilder result = new StringBuilder();
        String[] canEcuRowLines = getCanEcuRowLines(lines, ecuIds);
        if (canEcuRowLines == null || canEcuRowLines.length == 0) {
            return "";
        }
        // Only the first row is searched for the response command; a miss records an exception and
        // yields an empty payload.
        String line = canEcuRowLines[0];
        int startIndex = getIndexOfResponseCommand(line);
        if (startIndex < 0) {
            return "";
        }
        String cmdWithOutSpaces = cmd.replaceAll("\\s", "");

        for (int i = 0; i < canEcuRowLines.length; i++) {
            String sLine = canEcuRowLines[i];
            int indexAfterCmd;
            if (i == 0) {
                // In the first row, the payload starts after the response command's position plus
                // the command's length with spaces removed.
                indexAfterCmd = startIndex + cmdWithOutSpaces.length();
            } else {
                // In continuation rows, the payload starts two characters past the ECU id text
                // found in the uppercased row.
                indexAfterCmd = sLine.toUpperCase().indexOf(ecuId) + ecuId.length() + 2;
            }
            result.append(sLine.substring(indexAfterCmd));
        }
        // The first two characters of the joined payload are dropped.
        return result.substring(2);
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.CALID.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        // A single canned reply from ECU 7E8 is split over five frame lines.
        return new String[]{
                "7E8 10 14 49 04 02 4A 4D 42 \n" +
                 "7E8 21 2A 33 36 37 36 31 35 \n" +                
                 "7E8 22 30 30 00 00 00 00 4A \n" +                
                 "7E8 23 4D 42 2A 34 37 38 37 \n" +                 
                 "7E8 24 32 36 31 31 31 00 00"
        };
    }

    @Override
    public InputStream getDemoStream(int count) {
        String[] demoCoreCommands = getDemoCoreCommands();
        // The count is taken modulo the array length, so with one entry every count streams the
        // same reply.
        String command = demoCoreCommands[count % demoCoreCommands.length];
        String fullCommand = command;
        byte[] buffer = new byte[0];
        try {
            if (fullCommand.equals(ResponseExample.OK.getValue())
                    || fullCommand.equals(ResponseExample.NO_DATA.getValue())
                    || fullCommand.equals(ResponseExample.UNABLE_TO_CONNECT.getValue())
                    || fullCommand.equals(ResponseExample.ERROR.getValue())) {
                buffer = fullCommand.getBytes("UTF-8");
                return new ByteArrayInputStream(buffer);
            }
            // The bytes are encoded as UTF-8; null is returned only if that encoding is reported
            // unsupported.
            return new ByteArrayInputStream(fullCommand.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getFormattedResult(Context context) {
        // This reads the model chosen in performCalculations, not necessarily the model of the
        // current ECU.
        GenericCommandResultModel<String> commandResultModel = getValidCommandResultModel();
        return commandResultModel == null ? GenericCommandResultModel.NUN_RESULT
                : commandResultModel.getResult();
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        GenericCommandResultModel<String> resultModel = getResultModel(ecuId);
        return resultModel == null ? GenericCommandResultModel.NUN_RESULT
                : resultModel.getResult();
    }

    @Override
    public int getIndexOfResponseCommand(String line) {
        // The search runs on an uppercased copy with spaces removed, so the returned index refers
        // to that copy.
        String withOutSpaces = line.replaceAll("\\s", "").toUpperCase();
        String response = getResponseCmd();
        Pair<Integer, Integer> firstLastPositions = getResponseCmdPositions(withOutSpaces);
        if (firstLastPositions.first > -1 && withOutSpaces.contains(response)) {
            return withOutSpaces.toUpperCase().indexOf(response);
        }
        // These checks run on the original line text. A hit records a NegativeResponseException
        // for the current ECU; any other miss records a ReadProtocolException.
        if (line.contains("7F04") || line.contains("NODATA")) {
            addException(ecuId, new NegativeResponseException());
        } else {
            addException(ecuId, new ReadProtocolException());
        }
        return -1;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.CALID.getValue();
    }

    @Override
    public String getNonCanData(String[] lines, Ecu[] ecuIds) {
        StringBuilder result = new StringBuilder();
        String[] noCanEcuRowLines = getNoCanEcuRowLines(lines, ecuIds);
        // The method returns an empty string when no row matches the ECUs.
        if (noCanEcuRowLines.length == 0) {
            return "";
        }
        String firstRow = noCanEcuRowLines[0];
        int startIndex = getIndexOfResponseCommand(firstRow);
        if (startIndex < 0) {
            return "";
        }
        String cmdWithoutSpaces = cmd.replaceAll("\\s", "");

        for (String line : noCanEcuRowLines) {
            String lineWithoutSpaces = line.replaceAll("\\s", "");
            // The header offset comes from the first ECU row and is reused for every row, so all rows must
            // share that layout.
            int indexAfterCmd = startIndex + cmdWithoutSpaces.length();
            // The last two characters of each space-free row are cut off as the checksum.
            int indexAfterCheckSum = lineWithoutSpaces.length() - 2;
            // The slice also skips two characters past the command echo before taking the data.
            result.append(lineWithoutSpaces.substring(indexAfterCmd + 2, indexAfterCheckSum));
        }
        return result.toString();
    }

    @Override
    public int getResultStatus() {
        GenericCommandResultModel<String> commandResultModel = getValidCommandResultModel();
        // The status is reported for the ECU of the chosen model, or for null when no model is
        // chosen.
        return getResultStatus(commandResultModel == null ? null : commandResultModel.getEcuId());
    }

    @Override
    protected void performCalculations() {
        // For example, a payload of 70 hex characters gives chunks of 32, 32 and 6 characters.
        String[] stringArray = splitEqually(rawData, getAmountOfResponseBytes()*2);
        StringBuilder calIdList = new StringBuilder();
        int calIdCount = 0;
        for (int i=0; i<stringArray.length; i++) {
            String hexCalId = stringArray[i];
            calId = convertHexToString(hexCalId);
            // Control characters 0x00 to 0x1F, such as zero padding, are removed from the decoded
            // text.
            calId = calId.replaceAll("[\\x00-\\x1F]", "");
            String nullString = calId.replace("0",""); 
            // A chunk that is empty, or made only of '0' characters, is skipped and does not
            // advance the numbering.
            if (!nullString.isEmpty()) { 
                calIdCount++;
                // Two IDs "AB" and "CD" produce "#1[AB] #2[CD] ", including the trailing space.
                calIdList.append("#").append(calIdCount).append("[");
                calIdList.append(calId);                
                calIdList.append("] ");
            }
        }

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, calIdList.toString()));
        GenericCommandResultModel<String> validCommandResultModel = getValidCommandResultModel();
        // The chosen model is picked again when there is none yet, when it belongs to this ECU, or
        // when its raw data is invalid.
        if (validCommandResultModel == null || validCommandResultModel.getEcuId().equals(ecuId)
                || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findCommandResultModel());
        }
    }

    public String[] splitEqually(String text, int size) {
        // Number of chunks, rounded up so a shorter last chunk fits.
        String[] ret = new String[(text.length() + size - 1) / size];
        int counter=0;
        for (int start = 0; start < text.length(); start += size) {
            ret[counter] = text.substring(start, Math.min(text.length(), start + size));
            counter++;
        }
        return ret;
    }
}
