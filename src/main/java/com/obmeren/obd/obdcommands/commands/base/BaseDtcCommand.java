/*
 * Reads trouble-code replies from one or several ECUs and turns them into DTCModel entries.
 * readResult reads the raw reply and then works on the current ecuId, or on every ECU in ecuIdList
 * when ecuId is null. For each ECU it runs cleanResponse, findProperEcuResponseLine,
 * removeHeaders, checkForErrors and performCalculations in that order. findProperEcuResponseLine
 * picks that ECU's lines and uses the CAN or non-CAN extractor to take the hex after the response
 * service id. It then replaces rawData with a run of 4-character codes that RawDtcParser splits.
 * Parse problems are mostly recorded per ECU in thrownExceptionMap instead of thrown, and decoded
 * codes pile up in troublesList, which the result and status methods filter by ECU.
 */
package com.obmeren.obd.obdcommands.commands.base;

import android.content.Context;
import android.os.Bundle;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.exceptions.NoDataException;
import com.obmeren.obd.obdcommands.exceptions.NonNumericResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.parser.RawDtcParser;
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.AnalyticsWrapper;
import com.obmeren.obd.obdcommands.utils.AppContext;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel;
import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public abstract class BaseDtcCommand extends ObdCommand {

    /**
     * Last parse problem recorded for each ECU id, and the key may be null. A later put for the
     * same ECU replaces the earlier one, and checkForErrors(String) reads this map to skip that
     * ECU.
     */
    protected final Map<String, ResponseException> thrownExceptionMap = new HashMap<>();
    /**
     * Holds codes from every ECU processed. performCalculations only appends to it, so entries
     * from each ECU pass stay here and are told apart by DTCModel.getEcuId().
     */
    protected final List<DTCModel> troublesList;
    /**
     * Current target ECU. Null means all ECUs in ecuIdList; readResult sets it per ECU during that
     * loop and back to null afterwards.
     */
    protected String ecuId = null;
    /**
     * ECUs to process when ecuId is null. getCanEcuRowLines, getNonCanEcuRawLines and
     * ifEcuInEcuList also check ids against it.
     */
    protected Ecu[] ecuIdList;
    protected RawDtcParser rawDtcParser = new RawDtcParser();

    public BaseDtcCommand(ObdCommand other) {
        this(other, null);
    }

    /**
     * Both setters throw ReadProtocolException when Session has no instance, and a null list is
     * replaced by the session's ECU array.
     */
    public BaseDtcCommand(ObdCommand other, String ecuId) {
        super(other);
        setEcuId(ecuId);
        setEcuIdList(null);
        troublesList = new ArrayList<>();
    }

    public BaseDtcCommand(String command) {
        this(command, null);
    }

    public BaseDtcCommand(String command, String ecuId) {
        super(command);
        setEcuId(ecuId);
        setEcuIdList(null);
        troublesList = new ArrayList<>();
    }

    /**
     * Right-pads with "0" to a multiple of 4 hex characters, one two-byte code each. For example,
     * length 10 gives ceil(10/4)=3, so 12-10=2 zeros are added.
     */
    private String checkResponseLength(StringBuilder sb) {
        if (sb.length() % 4 != 0) {
            int n = (int) Math.ceil((float) sb.length() / 4);
            int num = 4 * n - sb.length();
            while (num > 0) {
                sb.append("0");
                num--;
            }
        }
        return sb.toString();
    }

    /**
     * Extracts codes from a single-frame reply: the byte after the response service id is taken as
     * the code count, and the slice after that byte is returned. With count 02 and
     * "43021234056700" from the service id on, the end index is 4+2*4=12, giving "12340567".
     */
    private String getCanSingleLineData(int indexOfResponseCommand, String rawData) {
        String trouble = rawData.substring(indexOfResponseCommand + 2, indexOfResponseCommand + 4);
        int troubleCount = getTroubleCount(trouble);
        // Whitespace is dropped and the slice is padded to at least 6 characters, so the offset-2
        // and offset-4 checks below have data to test.
        String shortRawData = checkRawDataLength(rawData.substring(indexOfResponseCommand), 6);

        // A zero count followed by a zero first code yields one all-zero code.
        if (shortRawData.startsWith("0000", 2)) {
            return "0000";
        }
        // A zero count byte is not trusted as a limit. Every AA or FF byte in the line becomes 00,
        // and everything after the count byte is returned.
        if (shortRawData.startsWith("00", 2)) {
            if (shortRawData.startsWith("AA", 4) ||
                    shortRawData.startsWith("FF", 4)) {
                shortRawData = skipLongLineHex(shortRawData);
            }
            shortRawData = shortRawData.substring(4);
        } else {
            int troubleCodesEndIndex;
            if (troubleCount > 0) {
                troubleCodesEndIndex = 4 + troubleCount * 4;
            } else {
                troubleCodesEndIndex = shortRawData.length();
            }
            // A count that reaches past the available data is clamped to the slice length, so all
            // remaining data is kept.
            if (troubleCodesEndIndex >= shortRawData.length()) {
                troubleCodesEndIndex = shortRawData.length();
            }
            shortRawData = shortRawData.substring(4, troubleCodesEndIndex);
        }

        return shortRawData;
    }

    /**
     * Accepts only uppercase hex, so "0A" decodes to 10 while "0a" throws
     * NonNumericResponseException carrying the whole rawData.
     */
    private int getTroubleCount(String troubleCount) {
        if (troubleCount.matches("([0-9A-F])+")) {
            return Integer.decode("0x" + troubleCount);
        }
        Logger.log("#troubleCount -> " + getName() + " command throw: NonNumericResponseException");
        throw new NonNumericResponseException(rawData);
    }

    /**
     * The multi-ECU loop in readResult uses this per-ECU variant. It returns the exception
     * recorded for ecuId, or records a ReadProtocolException when the extracted rawData is empty,
     * and copies any result into thrownException. A null result means the ECU's data goes on to
     * performCalculations.
     */
    public ResponseException checkForErrors(final String ecuId) {
        ResponseException thrown = null;
        if (thrownExceptionMap.containsKey(ecuId)) {
            thrown = thrownExceptionMap.get(ecuId);
        }
        if ((rawData == null || rawData.isEmpty()) && thrown == null) {
            Logger.log("#checkForErrors() -> Failed for ecuId =  " + ecuId + " from response is " + rawData);
            thrown = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, thrown);
        }

        if (thrown != null) {
            thrownException = thrown;
        }
        return thrown;
    }

    @Override
    public void checkForErrors() {
        ResponseException thrown = null;
        if (thrownExceptionMap.containsKey(ecuId)) {
            thrown = thrownExceptionMap.get(ecuId);
        }
        if ((rawData == null || rawData.isEmpty()) && thrown != null) {
            thrownException = thrown;
            super.checkForErrors();
        }
    }

    /**
     * Strips all whitespace first, then right-pads with "0"; input already at or past targetLength
     * comes back without padding.
     */
    protected String checkRawDataLength(String rawData, int targetLength) {
        rawData = rawData.replaceAll("\\s", "");
        StringBuilder sb = new StringBuilder(rawData);
        while (sb.length() < targetLength) {
            sb.append("0");
        }
        return sb.toString();
    }

    @Override
    public void cleanResponse(String rawResponse) {
        super.cleanResponse(rawResponse);

        if (rawResponse.replaceAll("\\s", "").toUpperCase().equals("NODATA")) {
            NoDataException noDataResponse = new NoDataException();
            thrownExceptionMap.put(ecuId, noDataResponse);
            thrownException = new NoDataException();
            throw thrownException;
        }
    }

    @Override
    protected void fillBuffer() {
    }

    @Override
    protected void findProperEcuResponseLine() {

        String[] lines = rawData.split("\r\n|\r|\n");

        // Split drops trailing empty strings, so this branch is reached when rawData holds only
        // line breaks.
        if (lines.length == 0) {
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            throw exception;
        }

        // Without a session the error is recorded but not thrown, and rawData is left as read.
        if (Session.getInstance() == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            return;
        }

        ObdProtocol protocol = Session.getInstance().getProtocol();
        StringBuilder sb = null;
        if (!protocol.isCanProtocol()) {
            sb = new StringBuilder(getNonCanData(lines, ecuIdList));
        } else if (protocol == ObdProtocol.ISO_15765_4_CAN ||
                protocol == ObdProtocol.ISO_15765_4_CAN_C ||
                protocol == ObdProtocol.USER1_CAN ||
                protocol == ObdProtocol.USER2_CAN) {
            sb = new StringBuilder(getCanData(lines, ecuIdList));
        } else {
            sb = new StringBuilder(getCanData(lines, ecuIdList));
        }

        String result = sb.toString();
        // An empty extraction is recorded rather than thrown. rawData then becomes "", which
        // checkForErrors(String) reports through the recorded entry.
        if (result.isEmpty()) {
            Logger.log("#findProperEcuResponseLine() -> Failed to find after parsing data for ecuId =  " + ecuId + " from response is " + rawData);
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
        }
        rawData = checkResponseLength(sb);
    }

    /**
     * Joins the formatted codes of the current ECU, or of all ECUs when ecuId is null, each
     * followed by ", ", the last one included.
     */
    public String formatResult() {
        StringBuilder formatedResult = new StringBuilder();

        Iterator<DTCModel> iter = troublesList.iterator();
        while (iter.hasNext()) {
            DTCModel DTCModel = iter.next();

            if (ecuId != null && !ecuId.equals(DTCModel.getEcuId()))
                continue;

            formatedResult.append(DTCModel.getFormatted2ByteDtcCode());
            formatedResult.append(", ");
        }
        return formatedResult.toString();
    }

    /**
     * Joins a multi-frame CAN reply. The first line gives everything after the service id and
     * count byte, and each later line gives its part after the ECU id prefix. The joined hex is
     * cut to count*4 characters; with count 3 and 20 joined characters, 12 are kept.
     */
    public String getCanData(String[] lines, Ecu[] ecuArray) {
        StringBuilder resultData = new StringBuilder();

        String[] rawEcuLines = getCanEcuRowLines(lines, ecuArray);
        if (rawEcuLines == null || rawEcuLines.length == 0)
            return "";

        int indexOfResponseCommand = getIndexOfResponseCommand(rawEcuLines[0]);
        if (indexOfResponseCommand < 0)
            return "";

        // A single line is a single frame, whose count byte can be 00 and is handled by
        // getCanSingleLineData.
        if (rawEcuLines.length == 1) {
            return getCanSingleLineData(indexOfResponseCommand, rawEcuLines[0]);
        }

        String firstLine = rawEcuLines[0];
        String trouble = firstLine.substring(indexOfResponseCommand + 2, indexOfResponseCommand + 4);
        // Moves past the two-character service id and the two-character count byte.
        indexOfResponseCommand += 4;

        int troubleCount = getTroubleCount(trouble);

        for (int i = 0; i < rawEcuLines.length; ++i) {

            String rawdata = rawEcuLines[i];

            if (i == 0) {
                resultData.append(rawdata.substring(indexOfResponseCommand));
            } else {
                // Only the line is uppercased, so ecuId must itself be uppercase to be found.
                int ecuIdIndex = rawdata.toUpperCase().indexOf(ecuId);
                int indexFromRightSide = ecuIdIndex + ecuId.length() + 2;
                // skip the ECU id and the byte that follows it
                resultData.append(rawdata.substring(indexFromRightSide));
            }
        }

        // A count of 0 keeps nothing, and a count past the joined length keeps all of it.
        int index = troubleCount * 4;
        if (index >= resultData.length()) {
            index = resultData.length();
        }

        // AA and FF bytes become 00 on the joined data, whose bytes start at its first character
        return skipLongLineHex(resultData.toString()).substring(0, index);
    }

    protected String skipLongLineHex(String rawData) {
        // Each whole AA or FF byte becomes "00", counted in pairs from the first character, e.g.
        // "43FF12" gives "430012" while "0AA1" stays. Lowercase is not matched.
        rawData = rawData.replaceAll("\\G((?:[0-9A-F]{2})*?)(?:AA|FF)", "$1" + "00");
        return rawData;
    }

    /**
     * Returns the whitespace-stripped lines that contain this.ecuId anywhere, in first-seen order,
     * with duplicates removed both before and after stripping. The ecuArray entry only gates
     * whether this.ecuId is known. When no entry matches, it records ReadProtocolException and
     * returns null.
     */
    protected String[] getCanEcuRowLines(String[] lines, Ecu[] ecuArray) {

        String groupedLines[] = null;

        List<String> list = new ArrayList<String>(
                new LinkedHashSet<String>(Arrays.asList(lines))
        );

        List<String> returnList = new ArrayList<String>();

        for (Ecu item : ecuArray) {

            if (!item.getId().equals(this.ecuId))
                continue;

            Iterator<String> iter = list.iterator();
            while (iter.hasNext()) {

                String currentString = iter.next();
                currentString = currentString.replaceAll("\\s", "");

                int index = currentString.toUpperCase().indexOf(this.ecuId);
                int ecuIdLength = ecuId.length();
                int lastIndex = index + ecuIdLength;

                if (index != -1 &&
                        currentString.length() >= lastIndex &&
                        currentString.substring(index, lastIndex).equalsIgnoreCase(this.ecuId)) {

                    returnList.add(currentString);
                }
            }

            // Stripping can make distinct raw lines equal, hence the second dedup.
            returnList = new ArrayList<String>(new LinkedHashSet<String>(returnList));
            groupedLines = new String[returnList.size()];
            groupedLines = returnList.toArray(groupedLines);

            return groupedLines;
        }

        Logger.log("#getEcuRowLines() -> Warning! Can not found ecuId = " + this.ecuId);
        ReadProtocolException exception = new ReadProtocolException();
        thrownExceptionMap.put(ecuId, exception);
        return null;
    }

    /**
     * A code found twice maps to one key, keeping the description of the last occurrence.
     */
    public Map<String, String> getCodesMap(String ecuId) {

        Map<String, String> returnMap = new HashMap<>();
        Iterator<DTCModel> iter = troublesList.iterator();

        while (iter.hasNext()) {
            DTCModel DTCModel = iter.next();
            if (ecuId != null && !ecuId.equals(DTCModel.getEcuId()))
                continue;
            returnMap.put(DTCModel.getFormatted2ByteDtcCode(), DTCModel.getDescription());
        }
        return returnMap;
    }

    @Override
    public String getCommandResult(Context context) {
        // After a NO DATA reply the superclass result is bypassed, and with no codes for the ECU
        // the no-trouble-codes text is returned.
        if (thrownException instanceof NoDataException) {
            return getFormattedResult(context);
        }
        return super.getCommandResult(context);
    }

    public String getCommandResult(Context context, String ecuId) {
        return getFormattedResult(context, ecuId);
    }

    public String getEcuId() {
        return ecuId;
    }

    @Override
    public String getFormattedResult(Context context) {
        boolean existsTroubles = isExistsTroubles(ecuId);
        if (!existsTroubles) {
            return context.getString(com.obmeren.obd.obdcommands.R.string.no_trouble_codes_result);
        }
        return "";
    }

    public String getFormattedResult(Context context, String ecuId) {
        if (isExistsTroubles(ecuId)) {
            return "";
        }
        return context.getString(com.obmeren.obd.obdcommands.R.string.no_trouble_codes_result);
    }

    /**
     * Finds the response service id in a line, and the request's first digit must be 0. A line
     * lacking the response id records an error for ecuId and returns -1.
     */
    protected int getIndexOfResponseCommand(String rawDataLine) {

        String commandValue = cmd.replaceAll("\\s", "").toUpperCase();

        if (commandValue.charAt(0) != '0') {
            Logger.log("#getIndexOfResponseCommand() -> " + getName() + "; Warning! First symbol in command is not 0");
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            return -1;
        }

        // the response service id is the request service id with the high nibble set to 4
        commandValue = "4" + commandValue.substring(1);

        // For example, "03" looks for "43" and "07" for "47". contains is case-sensitive, while
        // the returned index comes from the uppercased line.
        if (rawDataLine.contains(commandValue)) {
            return rawDataLine.toUpperCase().indexOf(commandValue);
        }
        if (rawDataLine.contains("NODATA")) {
            NoDataException exception = new NoDataException();
            thrownExceptionMap.put(ecuId, exception);
        }
        // Both branches replace any NoDataException just recorded. The entry left is
        // NegativeResponseException when either marker text is present, and ReadProtocolException
        // otherwise.
        if (!rawDataLine.contains("F0311") &&
                !rawDataLine.contains("F0378")) {
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
        } else {
            NegativeResponseException exception = new NegativeResponseException();
            thrownExceptionMap.put(ecuId, exception);
        }
        Logger.log("#getIndexOfResponseCommand -> " + getName() + "Can not parsing response: " + rawDataLine + " from " + rawData);
        return -1;
    }

    /**
     * Each non-CAN line, already normalized, gives the 12 hex characters before its final byte,
     * that is three codes per line. For example, "486B1043010201130000CC" gives "010201130000".
     */
    public String getNonCanData(String[] lines, Ecu[] ecuArray) {
        StringBuilder resultData = new StringBuilder();
        String rawEcuLines[] = getNonCanEcuRawLines(lines, ecuArray);
        if (rawEcuLines == null || rawEcuLines.length == 0)
            return "";

        int indexOfResponseCommand = getIndexOfResponseCommand(rawEcuLines[0]);
        if (indexOfResponseCommand < 0)
            return "";

        for (int i = 0; i < rawEcuLines.length; i++) {
            String rawEcuLine = rawEcuLines[i].replaceAll("\\s", "");
            rawEcuLine = rawEcuLine.substring(rawEcuLine.length() - 14, rawEcuLine.length() - 2);
            resultData.append(rawEcuLine);
        }

        return resultData.toString();
    }

    /**
     * Keeps lines where this ECU id sits right before the response service id. The data between
     * the service id and the final byte is normalized to exactly 12 characters, either by padding
     * with zeros before the final byte or by cutting from the end. Each line without the service
     * id records an error for ecuId through getIndexOfResponseCommand.
     */
    protected String[] getNonCanEcuRawLines(String[] lines, Ecu[] ecuArray) {

        String[] groupedLines = null;

        List<String> list = new ArrayList<>(
                new LinkedHashSet<>(Arrays.asList(lines)));

        List<String> returnList = new ArrayList<>();

        for (Ecu item : ecuArray) {

            if (!item.getId().equals(ecuId))
                continue;

            Iterator<String> iter = list.iterator();
            while (iter.hasNext()) {

                String rawEcuLine = iter.next().replaceAll("\\s", "");
                int commandResponseIndex = getIndexOfResponseCommand(rawEcuLine);

                if (commandResponseIndex < 0) {
                    continue;
                }

                String measureData = "";
                // The search covers only the prefix and starts ecuId.length() before the service
                // id, so the id must come right before it. For example, in "486B1043..." with id
                // "10" it is found at 4.
                int index = rawEcuLine.substring(0, commandResponseIndex).indexOf(
                        ecuId, commandResponseIndex - ecuId.length());

                int ecuIdLength = ecuId.length();
                int lastIndex = index + ecuIdLength;

                if (index != -1 &&
                        rawEcuLine.length() >= lastIndex &&
                        rawEcuLine.substring(index, lastIndex).equalsIgnoreCase(ecuId)) {

                    measureData = rawEcuLine.substring(commandResponseIndex + 2, rawEcuLine.length() - 2);

                    // All-zero or empty data carries no codes, so the line is dropped.
                    if (measureData.matches("[0]*")) {
                        continue;
                    }

                    if (measureData.length() < 12) {
                        int length = 12 - measureData.length();
                        StringBuilder zeroBuilder = new StringBuilder();
                        while (length > 0) {
                            zeroBuilder.append("0");
                            --length;
                        }

                        StringBuilder sb = new StringBuilder(rawEcuLine.substring(0, rawEcuLine.length() - 2));
                        sb.append(zeroBuilder.toString());
                        sb.append(rawEcuLine.substring(rawEcuLine.length() - 2));
                        rawEcuLine = sb.toString();
                    } else if (measureData.length() > 12) {
                        // The cut removes measureData.length()-12 characters from the end, the
                        // final byte included. getNonCanData still ends up with the first 12 data
                        // characters.
                        int correctLineLength = rawEcuLine.length() - (measureData.length() - 12);
                        rawEcuLine = rawEcuLine.substring(0, correctLineLength);
                    }

                    returnList.add(rawEcuLine);
                }
            }

            returnList = new ArrayList<>(new LinkedHashSet<>(returnList));
            groupedLines = new String[returnList.size()];
            groupedLines = returnList.toArray(groupedLines);
            return groupedLines;
        }
        Logger.log("#getEcuRowLines() -> Warning! Can not found ecuId = " + this.ecuId);
        ReadProtocolException exception = new ReadProtocolException();
        thrownExceptionMap.put(this.ecuId, exception);
        return null;
    }

    @Override
    public CmdResponse getResponseV2() {
        return null;
    }

    @Override
    public int getResultStatus() {
        if (thrownException instanceof NoDataException) {
            return 1;
        }

        if (isExistsTroubles()) {
            return -1;
        }
        return super.getResultStatus();
    }

    /**
     * Returns the status for one ECU: -1 when it has codes, 1 otherwise. An id missing from
     * ecuIdList, null included, first records ReadProtocolException under that id and in
     * thrownException.
     */
    public int getResultStatus(String ecuId) {
        if (!ifEcuInEcuList(ecuId)) {
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            thrownException = exception;
        }
        if (ecuId == null) {
            return getResultStatus();
        }
        if (isExistsTroubles(ecuId)) {
            return -1;
        }
        return 1;
    }

    public Map<String, ResponseException> getThrownExceptionMap() {
        return thrownExceptionMap;
    }

    public List<DTCModel> getTroublesList() {
        return troublesList;
    }

    /**
     * Uses an exact, case-sensitive match on Ecu.getId().
     */
    public boolean ifEcuInEcuList(String ecuId) {

        for (Ecu item : ecuIdList) {
            if (item.getId().equals(ecuId))
                return true;
        }
        return false;
    }

    public boolean isExistsTroubles() {
        return troublesList != null && !troublesList.isEmpty();
    }

    /**
     * A null ecuId means any ECU.
     */
    public boolean isExistsTroubles(String ecuId) {
        if (ecuId == null) {
            return isExistsTroubles();
        }
        Iterator<DTCModel> iter = troublesList.iterator();
        while (iter.hasNext()) {
            DTCModel DTCModel = iter.next();
            if (!ecuId.equals(DTCModel.getEcuId()))
                continue;
            return true;
        }
        return false;
    }

    @Override
    protected void performCalculations() {
        String rawData = getResponse();

        List<DTCModel> dtcModels = rawDtcParser.parse2ByteRawDtc(ecuId, rawData, DtcPriority.CONFIRMED);
        for (DTCModel dtcModel : dtcModels) {
            dtcModel.setDescription(DtcDescriptionProvider.INSTANCE.getCodeDescription(dtcModel.getFormatted2ByteDtcCode()));
            troublesList.add(dtcModel);
        }
    }

    @Override
    public void readResult(InputStream in) throws IOException {
        readRawData(in);
        writeCmdLogs();

        // With one target ECU the steps run once, and exceptions propagate to the caller.
        if (ecuId != null) {
            cleanResponse(rawData);
            findProperEcuResponseLine();
            removeHeaders();
            checkForErrors();
            fillBuffer();
            performCalculations();
            Logger.log("#readResult -> " + getName() + ": rawData = " + rawData);
        } else {
            String overallRawData = rawData;
            for (Ecu ecu : ecuIdList) {
                try {
                    // setEcuId throws without a session, and the catch below then skips this ECU.
                    setEcuId(ecu.getId());
                    cleanResponse(rawData);
                    findProperEcuResponseLine();
                    removeHeaders();

                    ResponseException re = checkForErrors(ecu.getId());
                    if (re != null) {
                        rawData = overallRawData;
                        continue;
                    }

                    fillBuffer();
                    performCalculations();
                    rawData = overallRawData;
                    Logger.log("#readResult -> " + getName() + ": rawData = " + rawData);
                } catch (Exception e) {
                    rawData = overallRawData;
                }
            }
            rawData = overallRawData;
            // Resets ecuId so the result and status methods cover all ECUs.
            ecuId = null;
        }
    }

    @Override
    protected void removeHeaders() {
    }

    /**
     * An empty id is stored as null, which selects all ECUs. A missing session throws
     * ReadProtocolException before anything is stored.
     */
    public void setEcuId(String ecuId) {
        if (Session.getInstance() == null) {
            Logger.log("#setEcuId() -> Warning! Session is null. EcuID is " + ecuId);
            thrownException = new ReadProtocolException();
            throw thrownException;
        }
        if (ecuId == null || ecuId.isEmpty()) {
            this.ecuId = null;
        } else {
            this.ecuId = ecuId;
        }
    }

    /**
     * A null or empty array falls back to the session's ECU array, and throws
     * ReadProtocolException when the session or its array is missing.
     */
    public void setEcuIdList(Ecu[] ecuIdList) {
        if (ecuIdList == null || ecuIdList.length == 0) {
            if (Session.getInstance() == null || Session.getInstance().getEcuArray() == null) {
                Logger.log("#setEcuId() -> Warning! Session is null or ecu array is null " +
                        "from Session.");
                thrownException = new ReadProtocolException();
                throw thrownException;
            }
            this.ecuIdList = Session.getInstance().getEcuArray();
        } else {
            this.ecuIdList = ecuIdList;
        }
    }

    @Override
    public void writeCmdLogs() {
        String logRaw = "\r" + rawData;
        cmdLoggerLog(AppContext.getContext(), logRaw);

        String protocol = "protocol_" + Session.getInstance().getProtocol().getValue();
        String[] lines = rawData.split("\r\n|\r|\n");
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line.replaceAll("\\s", ""));
            sb.append("*");
        }
        // Drops the trailing separator.
        sb.replace(sb.length() - 1, sb.length(), "");
        String value = sb.toString();
        Bundle bundle = new Bundle();
        bundle.putString(protocol, value);
        AnalyticsWrapper.logEvent("trouble_codes", bundle);
    }
}
