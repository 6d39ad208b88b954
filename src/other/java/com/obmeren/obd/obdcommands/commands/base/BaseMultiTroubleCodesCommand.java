/*
 * Reads a trouble-code reply from the input stream and turns it into DTCModel entries, each tagged
 * with its ECU id and given a description from asset files. readResult parses one ECU when ecuId
 * is set, otherwise every ECU in ecuIdList, restoring rawData between passes because each pass
 * overwrites it. findProperEcuResponseLine keeps the current ECU's data as four-character code
 * groups, using CAN or non-CAN layout per the Session protocol, and performCalculations decodes
 * them. Errors are stored per ECU id in thrownExceptionMap, which the result and status methods
 * read together with troublesList.
 */
package com.obmeren.obd.obdcommands.commands.base;

import android.content.Context;
import android.os.Bundle;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.NoDataException;
import com.obmeren.obd.obdcommands.exceptions.NonNumericResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.exceptions.UnsupportedCommandException;
import com.obmeren.obd.obdcommands.model.DTCModel;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.AnalyticsWrapper;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public abstract class BaseMultiTroubleCodesCommand extends ObdCommand {
    /**
     * Indexed by the top two bits of a code's first hex digit, so digits 0-3 give P, 4-7 C, 8-B B
     * and C-F U.
     */
    protected static final char[] dtcLetters = {'P', 'C', 'B', 'U'};
    /**
     * Supplies a code's second character from the next two bits of the first digit, which only
     * reach indices 0 to 3.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Appended to by performCalculations on every parse pass; nothing in this class clears it, so
     * it holds the codes of every ECU parsed so far.
     */
    protected final List<DTCModel> troublesList;
    /**
     * One entry per ECU id; readResult keeps the first error it catches for an ECU, while most
     * other methods overwrite the entry with put.
     */
    protected final Map<String, ResponseException> thrownExceptionMap = new HashMap<>();

    /**
     * Null means readResult walks every ECU in ecuIdList; setEcuId turns an empty string into null
     * as well.
     */
    protected String ecuId = null;
    protected Ecu[] ecuIdList;

    /**
     * Both setters need a live Session or they throw ReadProtocolException; passing null to
     * setEcuIdList loads the ECU list from the Session.
     */
    public BaseMultiTroubleCodesCommand(ObdCommand other, String ecuId) {
        super(other);

        this.setEcuId(ecuId);
        this.setEcuIdList(null);
        this.troublesList = new ArrayList<>();
    }

    public BaseMultiTroubleCodesCommand(String command, String ecuId) {
        super(command);

        this.setEcuId(ecuId);
        this.setEcuIdList(null);
        this.troublesList = new ArrayList<>();
    }

    public BaseMultiTroubleCodesCommand(String command) {
        this(command, null);
    }

    public BaseMultiTroubleCodesCommand(ObdCommand other) {
        this(other, null);
    }

    @Override
    public void readResult(InputStream in) throws IOException {
        readRawData(in);
        writeCmdLogs();

        // With a fixed ECU the steps run once and any exception reaches the caller.
        if (ecuId != null) {
            cleanResponse(rawData);
            findProperEcuResponseLine();
            removeHeaders();
            checkForErrors();
            fillBuffer();
            performCalculations();

            Logger.log("#readResult -> " + getName() + ": rawData = " + rawData);
        } else {
            // findProperEcuResponseLine replaces rawData with one ECU's parsed data, so the raw
            // reply is kept here and put back after every pass, including skipped and failed ones.
            String rawDataBefore = rawData;
            for (Ecu ecu : ecuIdList) {
                try {
                    setEcuId(ecu.getId());
                    cleanResponse(rawData);
                    findProperEcuResponseLine();
                    removeHeaders();

                    // This overload returns instead of throwing; an ECU with a stored error or
                    // nothing parsed is skipped before decoding.
                    ResponseException thrownException = checkForErrors(ecu.getId());
                    if (thrownException != null) {
                        rawData = rawDataBefore;
                        continue;
                    }

                    fillBuffer();
                    performCalculations();
                    rawData = rawDataBefore;

                    Logger.log("#readResult -> " + getName() + ": rawData = " + rawData);
                } catch (Exception e) {
                    // Only the first error per ECU is kept; anything that is not a
                    // ResponseException is recorded as ReadProtocolException.
                    if (!thrownExceptionMap.containsKey(ecu.getId())) {
                        thrownExceptionMap.put(ecu.getId(), e instanceof ResponseException
                                ? (ResponseException) e : new ReadProtocolException());
                    }
                    rawData = rawDataBefore;
                }
            }

            rawData = rawDataBefore;
            // Cleared so that formatResult, getFormattedResult and isExistsTroubles afterwards
            // cover the codes of every ECU.
            ecuId = null;
        }
    }

    @Override
    public void cleanResponse(String buff) {
        super.cleanResponse(buff);

        // Only the local copy is normalized, so replies such as "NO DATA" match while rawData
        // itself is unchanged.
        buff = buff.replaceAll("\\s", "").toUpperCase();
        // The error is stored under the current ecuId before throwing, so the catch in the
        // multi-ECU loop finds the entry and keeps it.
        if (buff.equals("NODATA")) {
            NoDataException noDataException = new NoDataException();
            thrownExceptionMap.put(ecuId, noDataException);
            thrownException = new NoDataException();
            throw thrownException;
        }
    }

    @Override
    protected void findProperEcuResponseLine() {
        // Splitting an empty string yields one empty element, so length zero only happens when
        // rawData consists solely of line breaks.
        String[] lines = rawData.split("\r\n|\r|\n");

        if (lines.length == 0) {
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            throw exception;
        }

        // Without a Session the error is only recorded and rawData stays as it was; the per-ECU
        // check in readResult then skips this ECU.
        if (Session.getInstance() == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            return;
        }

        ObdProtocol protocol = Session.getInstance().getProtocol();

        StringBuilder rawDataParsed = new StringBuilder();
        // Non-CAN replies go through getNonCanData; every CAN protocol, in either branch, goes
        // through getCanData.
        if (!protocol.isCanProtocol()) {
            rawDataParsed.append(getNonCanData(lines, ecuIdList));
        } else if (protocol != ObdProtocol.ISO_15765_4_CAN && protocol != ObdProtocol.ISO_15765_4_CAN_C
                && protocol != ObdProtocol.USER1_CAN && protocol != ObdProtocol.USER2_CAN) {
            rawDataParsed.append(getCanData(lines, ecuIdList));
        } else {
            rawDataParsed.append(getCanData(lines, ecuIdList));
        }

        // An empty result is recorded but not thrown; rawData becomes empty, which both error
        // checks treat as failure.
        if (rawDataParsed.toString().isEmpty()) {
            Logger.log("#findProperEcuResponseLine() -> Failed to find after parsing data for ecuId =  " + ecuId + " from response is " + rawData);
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
        }

        // Pads to whole four-character groups, the unit that parsRawDtc decodes.
        rawData = checkResponseLength(rawDataParsed);
    }

    /**
     * Right-pads with zeros to the next multiple of four, e.g. length 10 gives ceil(10/4)*4 = 12,
     * so two zeros are appended; lengths already a multiple of four, zero included, come back
     * unchanged.
     */
    private String checkResponseLength(StringBuilder rawDataParsed) {
        if (rawDataParsed.length() % 4 != 0) {
            int diff = (int) (Math.ceil((float) rawDataParsed.length() / 4) * 4) - rawDataParsed.length();

            for (; diff > 0; diff--) {
                rawDataParsed.append("0");
            }
        }

        return rawDataParsed.toString();
    }

    @Override
    protected void performCalculations() {
        String stringDTC;
        // Each decoded code is stored with the current ecuId and its description, which stays null
        // when no asset line matches.
        List<String> troublesList = parsRawDtc(getResult());
        String string;

        for (String item : troublesList) {
            stringDTC = item;
            string = getCodeDescription(item);
            this.troublesList.add(new DTCModel(ecuId, stringDTC, string, null));
        }
    }

    /**
     * Each four hex characters form one code: the first digit gives the letter and second
     * character, the other three are copied. E.g. "0133" gives "P0133"; "C123" has first digit
     * 1100 in binary, so letter U and second character 0, giving "U0123". Groups decoding to
     * "P0000", such as zero padding or zeroed filler, are dropped. The length must be a multiple
     * of four, or the last substring runs past the end and throws.
     */
    public <T> List<T> parsRawDtc(String rawData) {
        List<T> codes = new ArrayList<>();
        int i = 0;

        while (i < rawData.length()) {
            final byte tc = hexStringToByteArray(rawData.charAt(i));
            String tmpStr = dtcLetters[((tc & 0xC0) >> 6)] + "";
            // Shift binds tighter than &, so this is ((tc & 0x30) >> 4) & 0x03, the digit's lower
            // two bits.
            tmpStr += hexArray[(0x03 & (tc & 0x30) >> 4)] + "";
            tmpStr += rawData.substring(i + 1, i + 4);
            i += 4;
            if (!tmpStr.equals("P0000")) {
                codes.add((T) tmpStr);
            }
        }

        return codes;
    }

    @Override
    public void writeCmdLogs() {
        // The raw reply is logged under "protocol_" plus the Session protocol value, with
        // whitespace removed per line and lines joined by "*", e.g. "43 01 33\n43 00 00" gives
        // "430133*430000"; a Session is required.
        super.writeCmdLogs();

        Bundle bundle = new Bundle();
        String bundleKey = "protocol_".concat(String.valueOf(Session.getInstance().getProtocol().getValue()));
        String[] lines = rawData.split("\r\n|\r|\n");

        StringBuilder bundleValue = new StringBuilder();
        for (String line : lines) {
            bundleValue.append(line.replaceAll("\\s", "")).append("*");
        }
        // Removes the "*" appended after the last line.
        bundleValue.replace(bundleValue.length() - 1, bundleValue.length(), "");

        bundle.putString(bundleKey, bundleValue.toString());
        AnalyticsWrapper.logEvent("trouble_codes", bundle);
    }

    @Override
    public void checkForErrors() {
        ResponseException thrownException;

        // Throws through super.checkForErrors() only when parsing left rawData empty and an error
        // is stored for ecuId; otherwise it returns quietly even when an error is stored.
        if (thrownExceptionMap.containsKey(ecuId)) {
            thrownException = thrownExceptionMap.get(ecuId);
        } else {
            thrownException = null;
        }

        if ((rawData == null || rawData.isEmpty()) && thrownException != null) {
            this.thrownException = thrownException;
            super.checkForErrors();
        }
    }

    public ResponseException checkForErrors(String ecuId) {
        ResponseException thrownException;

        // Returns the stored error for ecuId, or creates and stores ReadProtocolException when
        // rawData is empty and none was stored; null means the ECU parsed. A non-null result also
        // becomes thrownException.
        if (thrownExceptionMap.containsKey(ecuId)) {
            thrownException = thrownExceptionMap.get(ecuId);
        } else {
            thrownException = null;
        }

        if ((rawData == null || rawData.isEmpty()) && thrownException == null) {
            Logger.log("#checkForErrors() -> Failed for ecuId =  " + ecuId + " from response is " + rawData);
            thrownException = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, thrownException);
        }

        if (thrownException != null) {
            this.thrownException = thrownException;
        }

        return thrownException;
    }

    public String getEcuId() {
        return ecuId;
    }

    public byte hexStringToByteArray(char s) {
        // Puts one digit's value into the high nibble, e.g. 'C' gives 12 << 4 = 0xC0, which
        // parsRawDtc then masks.
        return (byte) ((Character.digit(s, 16) << 4));
    }

    //----------------Troubles Group-------------------------------------------------------------------

    public String getCodeDescription(String stringDTC) {
        // The description comes from dtcbase/<lang>/<first letter>.txt in the assets, where lang
        // is the app's lang string resource, replaced by "en" unless it is "en" or "ru". Null is
        // returned without a Session, when no line contains the code, or on an I/O error.
        if (Session.getInstance() == null) {
            Logger.log("#getCodeDescription() -> Warning! Session is null");
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            return null;
        }

        Context context = Session.getInstance().getAppContext();
        String lang = context.getString(R.string.lang);

        if (!lang.equals("en") && !lang.equals("ru")) {
            lang = "en";
        }

        String firstSym = stringDTC.substring(0, 1);
        String fileName = firstSym + ".txt";
        try {
            // E.g. "P0133" in English opens dtcbase/en/P.txt.
            InputStream is = context.getAssets().open("dtcbase/" + lang + "/" + fileName);
            Scanner scanner = new Scanner(is);
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // The first line containing the code wins; its text starts after the first six
                // characters, the five-character code plus one more, and is passed through
                // decryptString.
                if (line.contains(stringDTC)) {
                    String codeDescription = line.substring(6);
                    return decryptString(codeDescription);
                }
            }

        } catch (IOException e) {
            // UnsupportedEncodingException from decryptString is an IOException, so it ends here
            // as well and null is returned.
            Logger.log("#getCodeDescription() throws: " + e.getMessage());
        }

        return null;
    }

    /**
     * XOR in place; applying it twice with the same value restores the bytes.
     */
    private void encodeDecode(byte[] bytes, byte xorValue) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ xorValue);
        }
    }

    private String decryptString(String stringToDecrypt) throws UnsupportedEncodingException {
        // Every UTF-8 byte is XORed with 0x02, and the string is rebuilt with the platform default
        // charset.
        byte[] charArr = stringToDecrypt.getBytes("UTF-8");
        byte xorValue = 0x02;
        encodeDecode(charArr, xorValue);

        return new String(charArr);
    }

    public String getCanData(String[] lines, Ecu[] ecuIdList) {
        StringBuilder sb = new StringBuilder();
        // The code count is read from the two characters after the response command in the first
        // line, then the data of all lines is joined and cut to four characters per announced
        // code; e.g. count "02" with data "01330300AAAA" keeps "01330300".
        String[] rowLines = getCanEcuRowLines(lines, ecuIdList);
        if (rowLines == null || rowLines.length == 0) {
            return "";
        }

        // An empty string is returned when the ECU has no lines or the first line lacks the
        // response command, which also stores an error for ecuId.
        int idx = getIndexOfResponseCommand(rowLines[0]);
        if (idx < 0) {
            return "";
        }
        if (rowLines.length == 1) {
            return getCanSingleLineData(idx, rowLines[0]);
        }

        final String buff = rowLines[0].substring(idx + 2, idx + 4);
        idx += 4;
        final int amountOfCodes = getTroubleCount(buff);


        for (int i = 0; i < rowLines.length; i++) {
            // Follow-on lines all contain ecuId, since getCanEcuRowLines kept only such lines, and
            // their data starts two characters past the id.
            int index = i == 0 ? idx : rowLines[i].toUpperCase().indexOf(ecuId) + ecuId.length() + 2;
            sb.append(rowLines[i].substring(index));
        }

        // AA and FF bytes are filler; zeroing them on the joined data, whose bytes start at its
        // first character, turns filler groups into "0000", which parsRawDtc drops.
        String fullData = sb.toString().replaceAll("\\G((?:[0-9A-F]{2})*?)(?:AA|FF)", "$1" + "00");
        int requiredLen = 4 * amountOfCodes;

        // When fewer characters arrived than announced, all of them are kept.
        if (requiredLen >= fullData.length()) {
            requiredLen = fullData.length();
        }

        return fullData.substring(0, requiredLen);
    }

    private String getCanSingleLineData(int idx, String line) {
        // Works on the line from the response command on, padded to six characters at least: two
        // for the command, two for the count, then data. All-zero count and data give "0000",
        // which decodes to P0000 and is dropped; a "00" count with data returns everything after
        // the count with filler zeroed.
        final String troubleCount = line.substring(idx + 2, idx + 4);
        final int amountOfCodes = getTroubleCount(troubleCount);

        String tmp = checkRawDataLength(line.substring(idx), 6);

        if (tmp.substring(2, 6).equals("0000")) { // no trouble codes reported
            return "0000";
        } else if (tmp.substring(2, 4).equals("00")) {
            if (tmp.substring(4, 6).equals("AA") || tmp.substring(4, 6).equals("FF"))
                tmp = tmp.replaceAll("\\G((?:[0-9A-F]{2})*?)(?:AA|FF)", "$1" + "00");
            return tmp.substring(4);
        }

        // Keeps the command, the count and four characters per announced code, e.g. "430201330300"
        // with count 2 keeps up to index 12 and returns "01330300"; the length is clamped to the
        // line.
        int requiredLen = amountOfCodes > 0 ? 4 * amountOfCodes + 4 : tmp.length();
        if (requiredLen >= tmp.length()) {
            requiredLen = tmp.length();
        }

        return tmp.substring(4, requiredLen);
    }

    public String getNonCanData(String[] lines, Ecu[] ecuIdList) {
        StringBuilder sb = new StringBuilder();
        // Each kept line, already reshaped by getNoCanEcuRowLines, loses whitespace and filler,
        // and gives the twelve characters before its last two, three code groups per line, all
        // concatenated.
        String[] rowLines = getNoCanEcuRowLines(lines, ecuIdList);

        if (rowLines == null || rowLines.length == 0) {
            return "";
        }


        // The first raw line must hold the response command, or nothing is returned.
        int idx = getIndexOfResponseCommand(lines[0]);
        if (idx < 0) {
            return "";
        }
        for (int i = 0; i < rowLines.length; i++) {
            rowLines[i] = rowLines[i].replaceAll("\\s", "");
            rowLines[i] = rowLines[i].replaceAll("\\G((?:[0-9A-F]{2})*?)(?:AA|FF)", "$1" + "00");
            sb.append(rowLines[i].substring(rowLines[i].length() - 14, rowLines[i].length() - 2));
        }

        return sb.toString();
    }

    protected int getIndexOfResponseCommand(String buff) {
        // The response command is the request with its leading 0 replaced by 4, e.g. "03" gives
        // "43"; the return is its index in buff, or -1. A request not starting with 0 also gives
        // -1 and stores ReadProtocolException.
        String cmd = this.cmd.replaceAll("\\s", "").toUpperCase();

        if (!cmd.substring(0, 1).equals("0")) {
            Logger.log("#getIndexOfResponseCommand() -> " + getName() + "; Warning! First symbol in command is not 0");
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            return -1;
        }

        String responseCmd = "4" + cmd.substring(1);

        if (buff.contains(responseCmd)) {
            return buff.toUpperCase().indexOf(responseCmd);
        }

        // On failure the last put decides the stored error: UnsupportedCommandException when buff
        // contains F0311 or F0378, otherwise ReadProtocolException.
        if (buff.contains("NODATA")) {
            NoDataException noDataException = new NoDataException();
            thrownExceptionMap.put(ecuId, noDataException);
        }

        if (buff.contains("F0311") || buff.contains("F0378")) {
            UnsupportedCommandException noDataException = new UnsupportedCommandException();
            thrownExceptionMap.put(ecuId, noDataException);
        } else {
            ReadProtocolException noDataException = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, noDataException);

        }

        Logger.log("#getIndexOfResponseCommand -> " + getName() + "Can not parsing response: " + buff + " from " + rawData);
        return -1;
    }

    protected String getResponseCmd() {
        // Adds 4 to the first hex digit of the request and keeps the rest, e.g. "03" gives 0 + 4,
        // so "43".
        final String cmd = this.cmd.replaceAll("\\s", "");

        int temp = Integer.parseInt(cmd.substring(0, 1), 16);
        temp += Integer.parseInt("4", 16);

        return Integer.toHexString(temp).toUpperCase() + cmd.substring(1);
    }

    private int getTroubleCount(String troubleCount) {
        // Parses upper-case hex as the code count, e.g. "02" gives 2 and "1A" gives 26; anything
        // else, lower case included, throws NonNumericResponseException carrying rawData.
        if (!troubleCount.matches("([0-9A-F])+")) {
            Logger.log("#troubleCount -> " + getName() + " command throw: NonNumericResponseException");
            throw new NonNumericResponseException(rawData);
        }
        return Integer.decode("0x" + troubleCount);
    }

    protected String checkRawDataLength(String rawData, int length) {
        // Strips whitespace and right-pads with zeros to at least length, e.g. "43 00" with 6
        // gives "430000"; longer input is left as is.
        rawData = rawData.replaceAll("\\s", "");
        StringBuilder rawDataBuilder = new StringBuilder(rawData);

        while (rawDataBuilder.length() < length) {
            rawDataBuilder.append("0");
        }

        return rawDataBuilder.toString();
    }

    protected String[] getCanEcuRowLines(String[] lines, Ecu[] ecuIdList) {
        // Repeated lines are dropped keeping first order, then the lines containing ecuId are
        // returned without whitespace. Matching runs against the uppercased line, so only an
        // upper-case ecuId matches. Null is returned, with ReadProtocolException stored, when
        // ecuId is not in ecuIdList.
        List<String> ecuRowLines = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(lines)));
        List<String> stringList = new ArrayList<>();
        boolean isEcuIdExists = false;
        for (Ecu ecu : ecuIdList) {
            if (ecu.getId().equals(ecuId)) {
                isEcuIdExists = true;
                break;
            }
        }

        if (!isEcuIdExists) {
            Logger.log("#getEcuRowLines() -> Warning! Can not found ecuId = " + ecuId);
            ReadProtocolException e = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, e);
            return null;
        }

        for (String rowLine : ecuRowLines) {
            String line = rowLine.replaceAll("\\s", "");
            int ecuIdIdx = line.toUpperCase().indexOf(ecuId);
            int ecuIdEnd = ecuId.length() + ecuIdIdx;
            if (ecuIdIdx != -1 && line.length() >= ecuIdEnd) {
                String ecuIdLine = line.substring(ecuIdIdx, ecuIdEnd);
                if (ecuIdLine.equalsIgnoreCase(ecuId)) {
                    stringList.add(line);
                }
            }
        }

        // Deduplicated again, since distinct raw lines can become equal once whitespace is
        // removed.
        return new LinkedHashSet<>(stringList).toArray(new String[stringList.size()]);
    }

    protected String[] getNoCanEcuRowLines(String[] lines, Ecu[] ecuIdList) {
        // Keeps lines where ecuId ends right where the response command begins and reshapes each
        // so exactly twelve characters lie between the command and the last two characters;
        // all-zero data lines are dropped. Every line without the response command stores an error
        // for ecuId through getIndexOfResponseCommand.
        List<String> ecuRowLines = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(lines)));
        List<String> stringList = new ArrayList<>();
        boolean isEcuIdExists = false;
        for (Ecu ecu : ecuIdList) {
            if (ecu.getId().equals(ecuId)) {
                isEcuIdExists = true;
                break;
            }
        }

        if (!isEcuIdExists) {
            Logger.log("#getEcuRowLines() -> Warning! Can not found ecuId = " + ecuId);
            ReadProtocolException e = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, e);
            return null;
        }

        for (String rowLine : ecuRowLines) {
            rowLine = rowLine.replaceAll("\\s", "");
            int respCmdIdx = getIndexOfResponseCommand(rowLine);
            if (respCmdIdx < 0) {
                continue;
            }

            // The search starts ecuId.length() before the command inside the prefix, so only an id
            // placed directly before the command is found; a negative start counts as zero.
            int ecuIdIdx = rowLine.substring(0, respCmdIdx).indexOf(ecuId, respCmdIdx - ecuId.length());
            int ecuIdEnd = ecuId.length() + ecuIdIdx;
            if (ecuIdIdx != -1 && rowLine.length() >= ecuIdEnd) {
                String ecuIdLine = rowLine.substring(ecuIdIdx, ecuIdEnd);
                if (ecuIdLine.equalsIgnoreCase(ecuId)) {
                    int startIdx = respCmdIdx + 2;
                    // The part after the two-character response command, up to the last two
                    // characters.
                    String cmdLine = rowLine.substring(startIdx, rowLine.length() - 2);
                    if (cmdLine.matches("[0]*")) {
                        continue;
                    }

                    // Short data gets zeros inserted before the last two characters, e.g. ten
                    // characters get "00"; longer data has its surplus cut from the end of the
                    // line.
                    if (cmdLine.length() < 12) {
                        int dif = 12 - cmdLine.length();
                        StringBuilder stringBuilder = new StringBuilder();

                        while (dif > 0) {
                            stringBuilder.append("0");
                            dif--;
                        }

                        rowLine = rowLine.substring(0, rowLine.length() - 2).concat(stringBuilder.toString()).concat(rowLine.substring(rowLine.length() - 2));
                    } else if (cmdLine.length() > 12) { // NO485FF FFFFFF 277003070000 18*
                        int dif = cmdLine.length() - 12;
                        rowLine = rowLine.substring(0, rowLine.length() - dif);
                    }

                    stringList.add(rowLine);
                }
            }
        }

        return new LinkedHashSet<>(stringList).toArray(new String[0]);
    }

    public String formatResult() {
        // Codes joined with ", " including a trailing separator, e.g. "P0133, P0300, "; limited to
        // the current ecuId when one is set, and empty when there are no codes.
        StringBuilder res = new StringBuilder();
        for (DTCModel item : troublesList) {
            if (ecuId != null && !ecuId.equals(item.getEcuId())) {
                continue;
            }

            res.append(item.getCode());
            res.append(", ");
        }

        return res.toString();
    }

    public Map<String, String> getCodesMap(String ecuId) {
        // Maps code to description; a null ecuId takes every ECU, and a code from several ECUs
        // appears once, with the description put last.
        Map<String, String> codesMap = new HashMap<>();

        for (DTCModel item : troublesList) {
            if (ecuId != null) {
                if (!ecuId.equals(item.getEcuId())) {
                    continue;
                }
            }

            codesMap.put(item.getCode(), item.getDescription());
        }

        return codesMap;
    }

    @Override
    public String getCommandResult(Context context) {
        // NoDataException counts as no codes rather than an error, so the formatted result is
        // returned.
        if (thrownException instanceof NoDataException) {
            return getFormattedResult(context);
        }

        return super.getCommandResult(context);
    }

    public String getCommandResultExtended(Context context, String ecuId) {
        // An ECU not in ecuIdList gets ReadProtocolException stored first; a null id never
        // matches, so it is recorded under the null key before falling back to getCommandResult.
        // Then no data, codes present or no stored error all return the formatted result;
        // otherwise the string resource of the stored error.
        if (!checkEcuInEcuList(ecuId)) {
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            this.thrownException = exception;
        }

        if (ecuId == null) {
            return getCommandResult(context);
        }

        ResponseException exception = getResponseExceptionByEcuId(ecuId);

        if (exception instanceof NoDataException || thrownException instanceof NoDataException) {
            return getFormattedResult(context);
        }

        if (isExistsTroubles(ecuId) || exception == null) {
            return getFormattedResult(context);
        }

        return context.getString(exception.getErrorResult());
    }

    public String getCommandResult(Context context, String ecuId) {
        return getFormattedResult(context, ecuId);
    }

    @Override
    public String getFormattedResult(Context context) {
        String res = "";

        // Empty when codes exist for the field ecuId (any ECU when null), otherwise the
        // no-trouble-codes text.
        if (isExistsTroubles(ecuId)) {
            res = "";
        } else {
            res = context.getString(R.string.no_trouble_codes_result);
        }

        return res;
    }

    public String getFormattedResult(Context context, String ecuId) {
        String res;

        // Same rule as the one-argument form, but for the given ecuId.
        if (isExistsTroubles(ecuId)) {
            res = "";
        } else {
            res = context.getString(R.string.no_trouble_codes_result);
        }

        return res;
    }

    @Override
    public int getResultStatus() {
        // 1 for no data, -1 when any ECU has codes, otherwise the base status.
        if (thrownException instanceof NoDataException) {
            return 1;
        }
        if (isExistsTroubles()) {
            return -1;
        }

        return super.getResultStatus();
    }

    public int getResultStatusExtended(String ecuId) {
        // Order: no data gives 1, codes -1, no stored error 1, else 0; e.g. an ECU missing from
        // ecuIdList gets ReadProtocolException stored first and so yields 0.
        if (!checkEcuInEcuList(ecuId)) {
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            this.thrownException = exception;
        }

        if (ecuId == null) {
            return getResultStatus();
        }

        ResponseException exception = getResponseExceptionByEcuId(ecuId);

        if (exception instanceof NoDataException) {
            return 1;
        }

        if (isExistsTroubles(ecuId)) {
            return -1;
        }

        if (exception == null) {
            return 1;
        }

        return 0;
    }

    public int getResultStatus(String ecuId) {
        // Only -1 when the ECU has codes and 1 otherwise; stored errors don't change it. A null
        // ecuId falls back to getResultStatus() after ReadProtocolException is stored under the
        // null key.
        if (!checkEcuInEcuList(ecuId)) {
            ReadProtocolException exception = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, exception);
            this.thrownException = exception;
        }

        if (ecuId == null) {
            return getResultStatus();
        }

        if (isExistsTroubles(ecuId)) {
            return -1;
        }

        return 1;
    }

    public boolean isExistsTroubles(String ecuId) {
        // A null id asks whether any code exists; otherwise the first DTCModel carrying the id
        // answers true.
        if (ecuId == null) {
            return isExistsTroubles();
        }

        boolean exists = false;

        for (DTCModel item : troublesList) {
            if (ecuId != null && !ecuId.equals(item.getEcuId())) {
                continue;
            }
            exists = true;
            break;
        }

        return exists;
    }

    //-----------get only Troubles----------------
    public boolean isExistsTroubles() {
        return troublesList != null && !troublesList.isEmpty();
    }

    public List<DTCModel> getTroublesList() {
        // Returns the field itself, so callers share the list that parsing appends to.
        return troublesList;
    }

    public Map<String, ResponseException> getThrownExceptionMap() {
        // Returns the field itself, so callers share the per-ECU error map.
        return thrownExceptionMap;
    }

    public void setEcuId(String ecuId) {
        // Throws ReadProtocolException without a Session; null or empty clears ecuId, which puts
        // readResult into all-ECU mode.
        if (Session.getInstance() == null) {
            Logger.log("#setEcuId() -> Warning! Session is null. EcuID is " + ecuId);
            thrownException = new ReadProtocolException();
            throw thrownException;
        }

        if (ecuId != null && !ecuId.isEmpty()) {
            this.ecuId = ecuId;
        } else {
            this.ecuId = null;
        }
    }

    public void setEcuIdList(Ecu[] ecuIdList) {
        // A non-empty array wins; otherwise the Session's ECU array is used, and a missing Session
        // or array throws ReadProtocolException.
        if (ecuIdList != null && ecuIdList.length != 0) {
            this.ecuIdList = ecuIdList;
        } else {
            if (Session.getInstance() == null || Session.getInstance().getEcuArray() == null) {
                Logger.log("#setEcuId() -> Warning! Session is null or ecu array is null from Session.");
                thrownException = new ReadProtocolException();
                throw thrownException;
            }

            this.ecuIdList = Session.getInstance().getEcuArray();
        }
    }

    public boolean checkEcuInEcuList(String ecuId) {
        // Exact, case-sensitive match on Ecu ids; a null id never matches.
        for (Ecu elm : ecuIdList) {
            if (elm.getId().equals(ecuId)) {
                return true;
            }
        }

        return false;
    }

    private ResponseException getResponseExceptionByEcuId(String ecuId) {
        // Null when no error is stored for the id.
        return thrownExceptionMap.containsKey(ecuId)
                ? thrownExceptionMap.get(ecuId)
                : null;
    }

    /**
     * Does nothing, so its call in readResult leaves rawData as findProperEcuResponseLine set it.
     */
    @Override
    protected void fillBuffer() {
    }

    /**
     * Does nothing; findProperEcuResponseLine already cuts each line down to data after the
     * response command or ECU id.
     */
    @Override
    protected void removeHeaders() {
    }
}
