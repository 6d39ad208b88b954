/*
 * Parses one OBD response for several ECUs at once, keeping a separate result model and a separate
 * first-recorded exception per ECU id. parseRawData walks the ECU list copied from the Session;
 * for each ECU it sets ecuId, narrows rawData to that ECU's lines (findProperEcuResponseLine,
 * which subclasses implement through getCanData/getNonCanData plus the row-line filters here),
 * then fills the buffer and runs calculations. It restores the saved cmd and rawData after each
 * ECU, so every ECU starts from the full response. Lines carrying the response command but
 * matching no known ECU are gathered in byUnknownEcuRawLines; a second pass derives ECU ids from
 * their headers, parses them, and merges the successful ones into ecuArray. run() must reset the
 * shared per-run state before reading.
 */
package com.obmeren.obd.obdcommands.commands.base.obdcommand;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.obmeren.obd.obdcommands.commands.CachedCommandResult;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.model.BaseModel;
import com.obmeren.obd.obdcommands.model.customcommandconfiguration.CanConfigurationManager;
import com.obmeren.obd.obdcommands.model.customcommandconfiguration.CanResponseConfiguration;
import com.obmeren.obd.obdcommands.model.customcommandconfiguration.NoCanConfigurationManager;
import com.obmeren.obd.obdcommands.model.customcommandconfiguration.NoCanResponseConfiguration;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;
import com.obmeren.obd.obdcommands.v2.model.response.result.Result;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Generic base for multi-ECU commands whose results are models of type T, one or more per ECU in
 * dataList; subclasses supply the protocol-specific extraction, length check and formatting.
 */
public abstract class ObdCommandExtendedMultiEcu<T extends BaseModel>
        extends ObdCommand<Result, com.obmeren.obd.obdcommands.v2.model.response.error.Error> {

    /**
     * ECU currently being parsed; parseRawData sets it per ECU and leaves it null once parsing
     * finishes.
     */
    protected String ecuId;
    /**
     * Snapshot of the Session's ECU list, replaced by a fresh copy at the start of each parse and
     * extended with unknown ECUs that parse successfully.
     */
    protected Ecu[] ecuArray;
    /**
     * Distinct lines that contain the response command but could not be tied to any ECU in
     * ecuArray, in first-seen order.
     */
    protected List<String> byUnknownEcuRawLines = new ArrayList<>();
    /**
     * Keyed by ECU id; addException keeps only the first exception recorded for an id, so later
     * failures do not overwrite the original cause.
     */
    public final Map<String, ResponseException> thrownExceptionMap = new HashMap<>();

    // The result for valid ECU
    private T validResultModel = null;
    // Data list for each ECU
    public final List<T> dataList;

    /**
     * When false, no unknown-ECU lines are collected and getCanEcuRowLines only accepts command
     * lines whose prefix contains the current ECU id.
     */
    private final boolean isFindUnknownEcuRawData;

    /**
     * Enables collection of lines from unknown ECUs by default.
     */
    public ObdCommandExtendedMultiEcu(String command) {
        this(command, true);
    }

    public ObdCommandExtendedMultiEcu(String command, boolean isFindUnknownEcuRawData) {
        super(command);
        this.isFindUnknownEcuRawData = isFindUnknownEcuRawData;
        // Takes an initial ECU snapshot; if the Session is missing this leaves an empty array and
        // a pending ReadProtocolException.
        ecuArray = initEcuArrayFromSession();
        dataList = new ArrayList<>();
    }

    /**
     * This method will be overwritten when it needs
     */
    @Override
    public void removeHeaders() {
    }

    /**
     * Keeps only the data bytes this ECU sent: getCanData or getNonCanData by protocol, then
     * checkResponseLength. Nothing found records a ReadProtocolException for the ECU.
     */
    @Override
    protected void findProperEcuResponseLine() {
        // Splits on CRLF, CR or LF; length is zero only when rawData consists solely of line
        // breaks, since split drops trailing empty strings.
        String[] rows = rawData.split("\r\n|\r|\n");
        // The thrown exception is caught by the per-ECU try block in parseRawData, so only this
        // ECU is skipped.
        if (rows.length == 0) {
            ReadProtocolException e = new ReadProtocolException();
            addException(ecuId, e);
            throw e;
        }
        // Returns without narrowing rawData, so the full response stays in place; the recorded
        // exception makes checkForErrors skip calculations for this ECU.
        if (Session.getInstance() == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
            addException(ecuId, new ReadProtocolException());
            return;
        }
        // The protocol reported by the Session decides between CAN and non-CAN extraction; both
        // receive the whole ECU array, not just ecuId.
        StringBuilder response = new StringBuilder(Session.getInstance().getProtocol().isCanProtocol()
                ? getCanData(rows, ecuArray) : getNonCanData(rows, ecuArray));
        // An empty result is recorded as a failure but still passed on to checkResponseLength,
        // which produces the final rawData.
        if (response.length() == 0) {
            Logger.log("#findProperEcuResponseLine() -> Failed to find after parsing data for ecuId =  "
                    + ecuId + " from response is " + rawData);
            addException(ecuId, new ReadProtocolException());
        }
        rawData = checkResponseLength(response);
    }

    /**
     * True for any CAN protocol other than the four treated as 11-bit below; a missing Session
     * counts as false and records an exception for the current ECU.
     */
    private boolean isCan29Protocol() {
        Session session = Session.getInstance();
        if (session == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
            ReadProtocolException exception = new ReadProtocolException();
            addException(ecuId, exception);
            return false;
        } else {
            ObdProtocol obdProtocol = Session.getInstance().getProtocol();
            if (obdProtocol.isCanProtocol()){
                // These four are exactly the set isCan11Protocol accepts, so for a CAN protocol
                // the two checks are mutually exclusive.
                if (obdProtocol == ObdProtocol.ISO_15765_4_CAN || obdProtocol == ObdProtocol.ISO_15765_4_CAN_C
                        || obdProtocol == ObdProtocol.USER1_CAN
                        || obdProtocol == ObdProtocol.USER2_CAN){
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only for the four CAN protocols listed; the complement of isCan29Protocol within CAN
     * protocols.
     */
    private boolean isCan11Protocol() {
        Session session = Session.getInstance();
        if (session == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
            ReadProtocolException exception = new ReadProtocolException();
            addException(ecuId, exception);
            return false;
        } else {
            ObdProtocol obdProtocol = Session.getInstance().getProtocol();
            if (obdProtocol.isCanProtocol()){
                return obdProtocol == ObdProtocol.ISO_15765_4_CAN
                        || obdProtocol == ObdProtocol.ISO_15765_4_CAN_C
                        || obdProtocol == ObdProtocol.USER1_CAN
                        || obdProtocol == ObdProtocol.USER2_CAN;
            } else {
                return false;
            }
        }
    }

    /**
     * With a missing Session this returns false, which sends callers down the CAN branch even
     * though no protocol is known.
     */
    private boolean isNoCanProtocol() {
        if (Session.getInstance() == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
            ReadProtocolException exception = new ReadProtocolException();
            addException(ecuId, exception);
            return false;
        } else {
            ObdProtocol obdProtocol = Session.getInstance().getProtocol();
            if (obdProtocol.isCanProtocol()){
                return false;
            }
            return true;
        }
    }

    /**
     * Returns a copy of the Session's ECU array, so later changes to the Session array do not
     * alter this command's list; without a Session it returns an empty array and sets
     * thrownException.
     */
    @NonNull
    private Ecu[] initEcuArrayFromSession() {
        Ecu[] ecuArr;
        if (Session.getInstance() == null || Session.getInstance().getEcuArray() == null) {
            Logger.log("#setEcuId() -> Warning! Session is null or ecu array is null from Session.");
            thrownException = new ReadProtocolException();
            ecuArr = new Ecu[0];
        } else {
            // Arrays.copyOf copies the array itself; the Ecu objects are shared with the Session.
            ecuArr = Arrays.copyOf(Session.getInstance().getEcuArray(),
                    Session.getInstance().getEcuArray().length);
        }
        return ecuArr;
    }

    /**
     * Exposes the live array rather than a copy.
     */
    public Ecu[] getEcuIdListForTests() {
        return ecuArray;
    }

    /**
     * Default for commands without a numeric result: logs and returns 0 for any ECU; subclasses
     * override this.
     */
    public float getNumericResult(String ecuId) {
        Logger.log("Exception! Override method ObdCommand.getNumericResult() in a child class for ecuId = "
                + ecuId);
        return 0.0f;
    }

    /**
     * Same fallback as getNumericResult, for the value after calculations.
     */
    public float getPerformCalculationsNumericResult(String ecuId) {
        Logger.log("Exception! Override method ObdCommand.getPerformCalculationsNumericResult() in a child class for ecuId = "
                + ecuId);
        return 0.0f;
    }

    /**
     * Formats the result model of one ECU for display.
     */
    public abstract String getFormattedResult(@NonNull Context context, String ecuId);

    /**
     *
     * @return ECUs found in {@code byUnknownEcuRawLines}
     */
    private Ecu[] findUnknownEcu() {
        // Built from the current command, e.g. cmd "01 0C" gives response command "410C".
        String responseCmd = getResponseCmd();

        if (Session.getInstance() == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
        }
        ObdProtocol obdProtocol = Session.getInstance().getProtocol();
        // Header length comes from the non-CAN or CAN configuration manager for the active
        // protocol and decides how many characters before the command form the ECU id.
        List<String> byUnknownRawLines = checkSingleLine(responseCmd,
                isNoCanProtocol()
                        ? NoCanConfigurationManager.getHeadersLength(obdProtocol)
                        : CanConfigurationManager.getHeadersLength(obdProtocol));

        Ecu[] ecuArr = new Ecu[byUnknownRawLines.size()];
        for (int i = 0; i < byUnknownRawLines.size(); i++) {
            String ecuId = byUnknownRawLines.get(i);
            ecuArr[i] = new Ecu(ecuId);
        }
        return ecuArr;
    }

    /**
     * Pulls a header id out of each collected unknown line that contains the response command; the
     * result list has one id per line that yields one, and may contain duplicates.
     */
    private List<String> checkSingleLine(String responseCmd, int headerLen) {
        List<String> filteredList = new ArrayList<>();
        List<String> multiLines = new ArrayList<>();
        for (String line : byUnknownEcuRawLines) {
            // Matches against the raw line as stored; stored lines come from callers that already
            // removed whitespace.
            if (line.contains(responseCmd)) {
                multiLines.add(line);
            }
        }
        String headerEcuId;
        int lineRespCmdIndex;
        int lineRespCmdEndIndex;
        int needSwapIndex = 0;
        for (String line : multiLines) {
            Pair<Integer, Integer> indices = getResponseCmdPositions(line);
            lineRespCmdIndex = indices.first;
            lineRespCmdEndIndex = indices.second;
            int respStartIntIndex;
            // CAN lines carry a response-length field and possibly a line-position field between
            // the header and the command, so both widths are subtracted before the header is cut
            // out.
            if (isCan11Protocol() || isCan29Protocol()) {
                // Width in characters of the response-length field, looked up by where the command
                // sits in the line.
                int respLength =
                        getCanConfiguration(lineRespCmdIndex, lineRespCmdEndIndex, ResponseConfiguration.responseLength).getLength();
                // The command starts too early for header plus length field to fit in front of it,
                // so the line is overwritten in multiLines and no id is taken from it.
                if (headerLen + respLength - 1 > lineRespCmdIndex) {
                    multiLines.set(needSwapIndex, "Nun");
                } else {
                    int linePosLength =
                            getCanConfiguration(lineRespCmdIndex, lineRespCmdEndIndex, ResponseConfiguration.responseLinePosition).getLength();
                    if (headerLen + respLength + linePosLength - 1 > lineRespCmdIndex) {
                        multiLines.set(needSwapIndex, "Nun");
                    }
                    // Index where the response-length field begins, counting back from the
                    // command.
                    respStartIntIndex = lineRespCmdIndex - respLength;
                    headerEcuId = null;
                    // Example: header length 3, line-position width 2, response-length width 2,
                    // command at index 7: 7 - 2 - 2 - 3 = 0, so substring(0, 3) is the header.
                    if (respStartIntIndex - linePosLength - headerLen > -1) {
                        headerEcuId = line.substring(respStartIntIndex - linePosLength - headerLen, (respStartIntIndex - linePosLength));
                        filteredList.add(headerEcuId);
                    }
                    // Falls back to a header directly in front of the length field when there is
                    // no room for a line-position field, e.g. header 3, length width 2, command at
                    // 5 gives substring(0, 3).
                    if (headerEcuId == null && respStartIntIndex - headerLen > -1) {
                        filteredList.add(line.substring(respStartIntIndex - headerLen, respStartIntIndex));
                    }
                }
            } else {
                // For non-CAN the byte position of the service-id configuration decides whether
                // the header length fits.
                int respLength = getNoCanConfiguration(lineRespCmdIndex, lineRespCmdEndIndex).getBytePosition(false);
                if (headerLen - 1 > respLength) {
                    multiLines.set(needSwapIndex, "Nun");
                } else {
                    // Non-CAN ids are the two characters right before the response command.
                    headerEcuId = line.substring(lineRespCmdIndex - 2, lineRespCmdIndex);
                    filteredList.add(headerEcuId);
                }
            }
            // Tracks the position in multiLines of the line just handled so that set() replaces
            // that same entry.
            needSwapIndex++;
        }
        return filteredList;
    }

    /**
     * Adds a line to byUnknownEcuRawLines when it carries the response command with data after it
     * and no ECU in ecuArray claims it.
     */
    private void findCanUnknownEcuRowLines(String line) {
        if (!isFindUnknownEcuRawData) {
            return;
        }
        boolean create = true;
        int lineRespCmdIndex;
        int lineRespCmdEndIndex;
        Pair<Integer, Integer> indices = getResponseCmdPositions(line);
        lineRespCmdIndex = indices.first;
        lineRespCmdEndIndex = indices.second;
        // Requires the command to be present and at least one character after it; bare command
        // lines are ignored.
        if (lineRespCmdIndex != -1 && line.length() > lineRespCmdEndIndex) {
            for (Ecu ecu : ecuArray) {
                int start;
                int end;
                // A non-CAN line counts as known when the two characters directly before the
                // response command equal an ECU id.
                if (isNoCanProtocol()) {
                    if (lineRespCmdIndex - 2 < 0) {
                        continue;
                    }
                    start = lineRespCmdIndex - 2;
                    end = lineRespCmdIndex;
                    String substr = line.substring(start, end);
                    if (substr.equals(ecu.getId())) {
                        create = false;
                        break;
                    }
                } else {
                    // A CAN line belongs to an ECU when its id appears in the upper-cased line and
                    // ends no later than the byte position of the response-length field, i.e.
                    // inside the header area.
                    start = line.toUpperCase().indexOf(ecu.getId());
                    end = start + ecu.getId().length();
                    // getBytePosition(true) marks where the response-length field begins; an id
                    // ending after it would be part of the data, not the header.
                    int bytePosition = getCanConfiguration(lineRespCmdIndex, lineRespCmdEndIndex, ResponseConfiguration.responseLength)
                            .getBytePosition(true);
                    if ((start != -1) && (line.length() >= end) && (end <= bytePosition) && (line.substring(start, end).equals(ecu.getId()))) {
                        create = false;
                        break;
                    }
                }
            }
            // No known ECU matched, so the line is kept for the unknown-ECU pass.
            if (create) {
                byUnknownEcuRawLines.add(line);
            }
        }
        // Removes duplicate lines while keeping first-seen order; runs on every call, including
        // when the line was not added.
        byUnknownEcuRawLines = new ArrayList<>(new LinkedHashSet<>(byUnknownEcuRawLines));
    }

    /**
     * Builds a configuration manager for the command's position in the line and looks up one
     * field; returns null after recording a ReadProtocolException for the current ECU when the
     * field is not configured.
     */
    private CanResponseConfiguration getCanConfiguration(int respCmdStartIndex,
                                                         int respCmdEndIndex,
                                                         @NonNull ResponseConfiguration configuration) {
        CanConfigurationManager canConfigurationManager = new CanConfigurationManager(respCmdStartIndex, respCmdEndIndex);
        CanResponseConfiguration response = canConfigurationManager.getConfiguration(configuration);
        // Callers use the returned configuration directly, so a missing entry surfaces as an
        // exception in the caller's try block.
        if (response == null) {
            Logger.log("#getCanConfiguration() -> Not found configuration " + configuration.name());
            ReadProtocolException exception = new ReadProtocolException();
            addException(ecuId, exception);
        }
        return response;
    }

    /**
     * Non-CAN lookups always use the service-id field; null is returned after recording a
     * ReadProtocolException for the current ECU.
     */
    private NoCanResponseConfiguration getNoCanConfiguration(int respCmdStartIndex,
                                                                   int respCmdEndIndex) {
        NoCanConfigurationManager noCanConfigurationManager = new NoCanConfigurationManager(respCmdStartIndex, respCmdEndIndex);
        NoCanResponseConfiguration response = noCanConfigurationManager.getConfiguration(ResponseConfiguration.responseServiceId);
        if (response == null) {
            Logger.log("#getNoCanConfiguration() -> Not found configuration " + ResponseConfiguration.responseServiceId.name());
            ReadProtocolException exception = new ReadProtocolException();
            addException(ecuId, exception);
        }
        return response;
    }

    /**
     * Returns the data for ecuId from a non-CAN response, typically built on getNoCanEcuRowLines;
     * an empty string marks a failure.
     */
    public abstract String getNonCanData(String[] lines, Ecu ecu[]);

    /**
     * CAN counterpart of getNonCanData, typically built on getCanEcuRowLines.
     */
    public abstract String getCanData(String[] lines, Ecu ecu[]);

    /**
     * @param lines raw data as a {@link String} array, in current case
     *              will be array of lines with response from API when protocol is CAN
     * @return array of current ECU Id raw lines after filter
     */
    protected String[] getCanEcuRowLines(String[] lines, Ecu ecu[]) {
        // Copy without duplicate lines, in first-seen order; the first pass below still scans the
        // original lines.
        List<String> tempLines = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(lines)));
        List<String> filteredLines = new ArrayList<>();
        boolean createLine = true;
        // Only runs when ecuId is in the passed ECU array; otherwise falls through to the
        // not-found case.
        for (Ecu itemEcu : ecu) {
            if (itemEcu.getId().equals(ecuId)) {
                ResponseException exception = null;
                int index;
                int respCmdStartIndex = -1;
                int lineRespCmdEndIndex;
                int lineCnt = -1;
                int start;
                int end;

                // First pass locates the response command in a line that belongs to ecuId, or in
                // any line when unknown-ECU collection is on.
                for (String line : lines) {
                    Pair<Integer, Integer> indices = getResponseCmdPositions(line);
                    index = indices.first;
                    lineRespCmdEndIndex = indices.second;
                    if (index != -1) {
                        // Everything before the command is treated as the header area in which the
                        // id must appear.
                        String lineEcu = line.substring(0, index);
                        if (lineEcu.contains(ecuId)) {
                            respCmdStartIndex = getIndexOfResponseCommand(line);
                            if (respCmdStartIndex >= 0) {
                                exception = null;
                                break;
                            }
                        } else if (isFindUnknownEcuRawData) {
                            respCmdStartIndex = getIndexOfResponseCommand(line);
                            if (respCmdStartIndex >= 0) {
                                exception = null;
                                break;
                            }
                        }
                    } else {
                        // Line without the response command: check it for an error response
                        exception = checkResponseCommand(line, ecuId);
                    }
                }

                // No usable command line: records the last error response seen, if any, and
                // returns null.
                if (respCmdStartIndex < 0) {
                    if (exception != null) {
                        addException(ecuId, exception);
                    }
                    return null;
                }

                // Second pass keeps the lines of ecuId; lines whose id is missing are offered to
                // the unknown-ECU collection instead.
                for (String line : tempLines) {
                    lineCnt++;
                    line = line.replaceAll("\\s", "");
                    // The line is upper-cased but ecuId is not, so ids must be stored in upper
                    // case to match.
                    start = line.toUpperCase().indexOf(ecuId);
                    end = start + ecuId.length();

                    if ((start != -1) && (line.length() >= end) && (line.substring(start, end).equalsIgnoreCase(ecuId))) {
                        lineRespCmdEndIndex = respCmdStartIndex + getResponseCmd().length();
                        // The first line must also have its id placed exactly in front of the
                        // command; createLine is false when there are several lines.
                        if (lineCnt == 0) {
                            if (tempLines.size() != 1) {
                                createLine = false;
                            }
                            // Accepted when id end plus service-id width equals the command start,
                            // or when id end plus line-position and response-length widths does;
                            // e.g. id ending at 3, widths 2 and 0, command at 5.
                            if (checkValidCanFirstLine(respCmdStartIndex, line, createLine)) {
                                filteredLines.add(line);
                            } else if (end
                                    + getCanConfiguration(respCmdStartIndex, lineRespCmdEndIndex, ResponseConfiguration.responseLinePosition).getLength()
                                    + getCanConfiguration(respCmdStartIndex, lineRespCmdEndIndex, ResponseConfiguration.responseLength).getLength() == respCmdStartIndex) {
                                filteredLines.add(line);
                            }
                        } else {
                            // Later lines only need to contain the id, since continuation frames
                            // carry no command.
                            filteredLines.add(line);
                        }
                    } else {
                        // Lines without this id may come from an ECU not in the Session's list.
                        findCanUnknownEcuRowLines(line);
                    }
                }

                // Deduplicates again; because the array is sized by the list, duplicates leave
                // trailing null entries after the returned strings.
                Set<String> hs = new LinkedHashSet<>(filteredLines);
                String[] result = new String[filteredLines.size()];
                result = hs.toArray(result);
                return result;
            }
        }

        // Not found ECU ID
        Logger.log("#getEcuRowLines() -> Warning! Can not found ecuId = " + ecuId);
        ReadProtocolException exception = new ReadProtocolException();
        addException(ecuId, exception);
        return null;
    }

    /**
     * True when the whitespace-free line has ecuId ending exactly one service-id width before the
     * command start.
     */
    protected boolean checkValidCanFirstLine(int respCmdStartIndex, String line, boolean createLine) {
        line = line.replaceAll("\\s", "");
        int start = line.toUpperCase().indexOf(ecuId);
        int end = start + ecuId.length();
        if ((start != -1) && (line.length() >= end) && (line.substring(start, end).equalsIgnoreCase(ecuId))) {
            int lineRespCmdEndIndex = respCmdStartIndex + getResponseCmd().length();
            // Example: a 3-character id at 0..3 and a service-id width of 2 means the command must
            // start at index 5.
            return end + getCanConfiguration(respCmdStartIndex, lineRespCmdEndIndex, ResponseConfiguration.responseServiceId).getLength() == respCmdStartIndex;
        }
        return false;
    }

    /**
     * @param lines raw data as a {@link String} array, in current case
     *              will be array of lines with response from API when protocol is NO CAN
     * @return array of current ECU Id raw lines after filter
     */
    protected String[] getNoCanEcuRowLines(String[] lines, Ecu ecu[]) {
        // Works on distinct whitespace-free lines; unlike the CAN variant it needs the id directly
        // in front of the command on every line.
        List<String> tempLines = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(lines)));
        List<String> filteredLines = new ArrayList<>();
        for (Ecu itemEcu : ecu) {
            if (itemEcu.getId().equals(ecuId)) {
                ResponseException exception = null;
                int start;
                int end;
                // Lines without the response command are checked for error responses; the last one
                // found is kept.
                for (String line : tempLines) {
                    int index;
                    line = line.replaceAll("\\s", "");
                    index = getResponseCmdPositions(line).first;
                    // Negative index means the command is absent from this line.
                    if (index < 0) {
                        exception = checkResponseCommand(line, ecuId);
                        continue;
                    }
                    String lineEcu = line.substring(0, index);
                    int ecuStartIndex = ecuId.length();
                    // The search starts ecuId.length() characters before the command, so only an
                    // id ending right at the command matches; e.g. command at 6 and a
                    // two-character id means the id must occupy 4..6.
                    start = lineEcu.indexOf(ecuId, index - ecuStartIndex);
                    end = start + ecuId.length();
                    // Cuts the two characters after the command start up to the last two
                    // characters of the line, so an all-'0' data part, including an empty one, is
                    // dropped.
                    if ((start != -1) && (line.length() >= end) && (line.substring(start, end).equalsIgnoreCase(ecuId))) {
                        // skip lines with only zero bytes after the response command
                        String responsePart = line.substring(index + 2, line.length() - 2);
                        if (!responsePart.matches("[0]*")) {
                            filteredLines.add(line);
                        }
                    } else {
                        findCanUnknownEcuRowLines(line);
                    }
                }

                // An error response is recorded only when no data line survived for this ECU.
                if (filteredLines.isEmpty() && exception != null) {
                    addException(ecuId, exception);
                }
                Set<String> hs = new LinkedHashSet<>(filteredLines);
                String[] result = new String[hs.size()];
                result = hs.toArray(result);
                return result;
            }
        }

        // Not found ECU ID
        Logger.log("#getEcuRowLines() -> Warning! Can not found ecuId = " + ecuId);
        ReadProtocolException exception = new ReadProtocolException();
        addException(ecuId, exception);
        return null;
    }

    /**
     * Throws when the Session is missing; parseRawData catches it and skips that ECU. Empty ids
     * are stored as null.
     */
    private void setEcuId(String ecuId) {
        if (Session.getInstance() == null) {
            Logger.log("#setEcuId() -> Warning! Session is null. EcuID is " + ecuId);
            thrownException = new ReadProtocolException();
            throw thrownException;
        }

        // Null and empty are treated alike so later lookups only have to handle null.
        if ((ecuId == null) || (ecuId.isEmpty())) {
            this.ecuId = null;
        } else {
            this.ecuId = ecuId;
        }
    }

    /**
     * Same behaviour as setEcuId, exposed for tests.
     */
    public void setEcuIdForTests(String ecuId) {
        if (Session.getInstance() == null) {
            Logger.log("#setEcuId() -> Warning! Session is null. EcuID is " + ecuId);
            thrownException = new ReadProtocolException();
            throw thrownException;
        }

        if ((ecuId == null) || (ecuId.isEmpty())) {
            this.ecuId = null;
        } else {
            this.ecuId = ecuId;
        }
    }

    /**
     * Null or empty input reloads the ECU list from the Session instead of leaving ecuArray empty.
     */
    private void setEcuArray(Ecu[] ecus) {
        if (ecus == null || ecus.length == 0) {
            this.ecuArray = initEcuArrayFromSession();
        } else {
            this.ecuArray = ecus;
        }
    }

    /**
     * Builds the positive response prefix by adding 4 to the first hex digit of the command: "01
     * 0C" becomes "410C", "22F190" becomes "62F190".
     */
    protected String getResponseCmd() {
        String cmdFormatted = cmd.replaceAll("\\s", "");
        // A first digit of C to F gives two characters, e.g. "C" plus 4 is hex "10".
        String firstByte = Integer.toHexString(Integer.parseInt(cmdFormatted.substring(0, 1), 16) +
                Integer.parseInt("4", 16)).toUpperCase();
        String secondByte = cmdFormatted.substring(1);
        return firstByte + secondByte;
    }

    /**
     * Clears every piece of per-run state so results and exceptions from a previous run do not
     * carry over.
     */
    private void reset() {
        validResultModel = null;
        byUnknownEcuRawLines.clear();
        dataList.clear();
        thrownExceptionMap.clear();
        thrownException = null;
    }

    /**
     * First model in dataList with this ECU id; null when there are no results or ecuId is null or
     * empty.
     */
    public T getResultModel(String ecuId) {
        if (!isExistsResult()) return null;

        if (ecuId == null || ecuId.isEmpty()) {
            return null;
        } else {
            for (T model : dataList) {
                if (model != null && model.getEcuId().equals(ecuId)) {
                    return model;
                }
            }
            return null;
        }
    }

    /**
     * Like getResultModel(ecuId), but the model's key must also equal key; returns the first such
     * model.
     */
    public T getResultModel(String ecuId, String key) {
        if (!isExistsResult()) return null;

        if (ecuId == null || ecuId.isEmpty()) {
            return null;
        } else {
            for (T model : dataList) {
                if (model != null && model.getEcuId().equals(ecuId)) {
                    if (model.getKey().equals(key)) {
                        return model;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Only the first exception per ECU is stored, and only that first recording calls
     * removeCmdFromCache; null ids or exceptions are ignored.
     */
    public void addException(String ecuId, ResponseException exception) {
        if (ecuId != null && exception != null) {
            if (!thrownExceptionMap.containsKey(ecuId)) {
                thrownExceptionMap.put(ecuId, exception);
                removeCmdFromCache();
            }
        }
    }

    /**
     * True once at least one model has been added to dataList.
     */
    public boolean isExistsResult() {
        return (dataList != null && !dataList.isEmpty());
    }

    /**
     * Compares against ecuArray, which by then may include unknown ECUs merged in after parsing.
     */
    public boolean isExistsEcu(String ecuId) {
        for (Ecu ecuItem : ecuArray) {
            if (ecuItem.getId().equals(ecuId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the requested ECU's model when its raw data is valid, otherwise the first valid
     * model of an ECU without a recorded exception.
     */
    protected T findAnyValidCommandResultModel(String ecuId) {
        T validResultModel = getResultModel(ecuId);

        if (validResultModel == null) {
            return null;
        }

        // Valid raw data overrides any earlier failure recorded for this ECU, so its exception
        // entry is dropped.
        if (validResultModel.isValidRawData()) {
            thrownExceptionMap.remove(ecuId);
        }

        // Reached without an exception only if the data is valid or none was recorded; in the
        // second case an invalid model yields null with no fallback to other ECUs.
        if (!thrownExceptionMap.containsKey(ecuId)) {
            validResultModel = getResultModel(ecuId);
            if (validResultModel.isValidRawData()) {
                return validResultModel;
            }
        } else {
            // The requested ECU failed, so any other ECU that has no recorded exception and valid
            // data is used instead.
            for (T item : dataList) {
                if (!thrownExceptionMap.containsKey(item.getEcuId())) {
                    if (item.isValidRawData()) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Keyed variant: same flow as findAnyValidCommandResultModel(ecuId), but the returned model
     * must also match commandKey.
     */
    protected T findAnyValidCommandResultModel(String ecuId, String commandKey) {
        T validResultModel = getResultModel(ecuId);

        if (validResultModel == null) {
            return null;
        }

        if (validResultModel.isValidRawData()) {
            thrownExceptionMap.remove(ecuId);
        }

        // The first model found above only decides whether the ECU is cleared; the returned one is
        // looked up again by key and may be null.
        if (!thrownExceptionMap.containsKey(ecuId)) {
            validResultModel = getResultModel(ecuId, commandKey);
            if (validResultModel != null && validResultModel.isValidRawData()) {
                return validResultModel;
            }
        } else {
            for (T item : dataList) {
                if (!thrownExceptionMap.containsKey(item.getEcuId())) {
                    if (item.isValidRawData()) {
                        if (item.getKey().equals(commandKey)) {
                            return item;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * @param line response line
     * @return start and end positions of the response command in the line without whitespace
     */
    protected Pair<Integer, Integer> getResponseCmdPositions(String line) {
        // Positions refer to the line with whitespace removed and upper-cased; start is -1 and end
        // equals the command length when the command is absent.
        String respCmd = getResponseCmd();
        int start = line.replaceAll("\\s", "").toUpperCase().indexOf(respCmd);
        int end = start + respCmd.length();
        return new Pair<>(start, end);
    }

    /**
     * Returns the exception stored for the given ECU, or registers a new
     * {@link ReadProtocolException} when the raw data is empty.
     */
    public ResponseException checkForErrors(String ecuId) {
        // Returns the stored exception for this ECU, creating a ReadProtocolException only when
        // rawData is null or empty and nothing was stored.
        ResponseException result = thrownExceptionMap.containsKey(ecuId) ? thrownExceptionMap.get(ecuId) : null;
        if ((rawData == null || rawData.isEmpty()) && result == null) {
            Logger.log("#checkForErrors() -> Failed for ecuId =  " + ecuId + " from response is " + rawData);
            result = new ReadProtocolException();
            addException(ecuId, result);
        }
        // Any exception found becomes the command-wide thrownException, which getCommandResult and
        // getResultStatus consult.
        if (result != null) {
            thrownException = result;
        }

        return result;
    }

    /**
     * Delegates to the base check only when rawData is null or empty and the current ECU already
     * has an exception; otherwise does nothing.
     */
    @Override
    public void checkForErrors() {
        ResponseException result = thrownExceptionMap.containsKey(ecuId) ? thrownExceptionMap.get(ecuId) : null;
        if ((rawData == null || rawData.isEmpty()) && result != null) {
            thrownException = result;
            super.checkForErrors();
        }
    }

    /**
     * Matches the line against every known error-response example and returns its exception, or
     * null when none matches.
     */
    public ResponseException checkResponseCommand(String line, String ecuId) {
        // Examples are compared without whitespace and in upper case, so the line must already be
        // stripped and upper-cased to match.
        for (ResponseExample example : ResponseExample.values()) {
            if (line.contains(example.getValue().replaceAll("\\s", "").toUpperCase())) {
                // Ensure that 7F response contains ECU ID
                if (example == ResponseExample.ERROR_7F
                        && !line.contains(ecuId)) {
                    continue;
                }
                return example.getResponseException();
            }
        }
        return null;
    }

    /**
     * Checks the collected data length and returns the string that becomes the ECU's rawData.
     */
    public abstract String checkResponseLength(StringBuilder buffer);

    /**
     * Returns the formatted result when a valid result model exists for an ECU
     * without a recorded exception, even if an exception was thrown for another ECU.
     *
     * @return A Human - readable {@link String} - the formatted result of this command.
     */
    @Override
    public String getCommandResult(@NonNull Context context) {
        // A failure in one ECU does not hide a valid result from another: if the model's own ECU
        // has no exception, the formatted result is returned.
        if (thrownException != null && validResultModel != null) {
            if (thrownExceptionMap.containsKey(validResultModel.getEcuId())) {
                return super.getCommandResult(context);
            }

            return getFormattedResult(context);
        }
        return super.getCommandResult(context);
    }

    /**
     * Formats the stored result for one ECU without checking for errors first.
     */
    public String getCommandResult(@NonNull Context context, String ecuId) {
        return getFormattedResult(context, ecuId);
    }

    @Override
    public CmdResponse<Result, com.obmeren.obd.obdcommands.v2.model.response.error.Error> getResponseV2() {
        return null;
    }

    @Override
    public int getResultStatus() {
        // Reports success (1) when a valid model exists for an ECU without a recorded exception,
        // even though thrownException is set.
        if (thrownException != null && validResultModel != null) {
             if (thrownExceptionMap.containsKey(validResultModel.getEcuId())) {
                return super.getResultStatus();
            }
            return 1;
        }
        return super.getResultStatus();
    }

    /**
     * An ECU outside ecuArray is recorded as a read failure first. A null ecuId uses the base
     * status.
     */
    public int getResultStatus(String ecuId) {
        // Also sets thrownException, so the command-wide status reflects the unknown ECU.
        if (ecuId != null && !isExistsEcu(ecuId)) {
            ReadProtocolException exception = new ReadProtocolException();
            addException(ecuId, exception);
            thrownException = exception;
        }

        // Returns 1 when checkForErrors finds no exception for the ECU and 0 when it does.
        if (ecuId == null) {
            return super.getResultStatus();
        } else {
            if (checkForErrors(ecuId) == null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns the live list, so callers see models added later.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public T getValidCommandResultModel() {
        return validResultModel;
    }

    /**
     * Used by getCommandResult and getResultStatus to decide whether a partial failure still
     * counts as success.
     */
    public void setValidCommandResultModel(T validResultModel) {
        this.validResultModel = validResultModel;
    }

    /**
     * Start index of the response command in a raw line, or a negative value when absent.
     */
    public abstract int getIndexOfResponseCommand(String line);

    /**
     * Saves cmd and rawData because the per-ECU steps overwrite them, and restores them after
     * every ECU so each parse starts from the full response.
     */
    protected void parseRawData() {
        String beforeCmd = cmd;
        String beforeRawData = rawData;
        // Refreshes the ECU list from the Session; an empty result keeps the current array.
        Ecu[] ecuIdsArrayFormRawData = initEcuArrayFromSession();
        if (ecuIdsArrayFormRawData.length > 0) {
            setEcuArray(ecuIdsArrayFormRawData);
        }

        // Each ECU is parsed in its own try block, so an exception skips only that ECU.
        for (Ecu ecu : ecuArray) {
            try {
                setEcuId(ecu.getId());
                checkMode2();
                cleanResponse(rawData);
                findProperEcuResponseLine();
                removeHeaders();
                // A recorded error skips fillBuffer and performCalculations; only the saved state
                // is restored.
                if (checkForErrors(ecu.getId()) != null) {
                    cmd = beforeCmd;
                    rawData = beforeRawData;
                } else {
                    fillBuffer();
                    performCalculations();
                    cmd = beforeCmd;
                    rawData = beforeRawData;
                    Logger.log("#readResult -> " + getName() + ": rawData = " + rawData);
                }
            } catch (Exception e) {
                cmd = beforeCmd;
                rawData = beforeRawData;
            }
        }

        // ecuId is cleared before the unknown pass so per-ECU state does not leak into it.
        cmd = beforeCmd;
        rawData = beforeRawData;
        ecuId = null;

        // The unknown pass runs only if the known-ECU parsing collected unclaimed lines.
        if (!byUnknownEcuRawLines.isEmpty()) {
            parsUnknownEcuResponse();
        }
    }

    /**
     * Parses ECUs whose ids are cut from the unclaimed lines, then merges those that succeed into
     * ecuArray.
     */
    private void parsUnknownEcuResponse() {
        Ecu[] beforeEcuArray = ecuArray;
        String beforeEcuId = ecuId;
        String beforeRawData = rawData;

        // Starts from the known ECUs in their current order; successful unknown ECUs are appended.
        Set<Ecu> ecuIdHashSet = new LinkedHashSet<>(Arrays.asList(ecuArray));
        try {
            // ecuArray is switched to the discovered ECUs so the row-line filters accept their
            // ids; an empty list makes setEcuArray reload the Session's ECUs.
            Ecu[] unknownEcu = findUnknownEcu();
            setEcuArray(unknownEcu);

            for (Ecu ecu : unknownEcu) {
                try {
                    setEcuId(ecu.getId());
                    cleanResponse(rawData);
                    findProperEcuResponseLine();
                    removeHeaders();

                    if (checkForErrors(ecu.getId()) != null) {
                        rawData = beforeRawData;
                    } else {
                        fillBuffer();
                        performCalculations();
                        // Only ECUs whose data passed checks and calculations become part of the
                        // ECU list.
                        ecuIdHashSet.add(ecu);
                        rawData = beforeRawData;
                        Logger.log("#parsUnknownEcuResponse -> " + getName() + ": rawData = " + rawData);
                    }
                } catch (Exception e) {
                    rawData = beforeRawData;
                }
            }
            // Reached only if the loop completes; if findUnknownEcu throws, the finally block
            // restores the original array.
            beforeEcuArray = new Ecu[ecuIdHashSet.size()];
            ecuIdHashSet.toArray(beforeEcuArray);
        } finally {
            // Restores the merged or original array together with rawData and ecuId, whatever
            // happened above.
            setEcuArray(beforeEcuArray);
            rawData = beforeRawData;
            ecuId = beforeEcuId;
        }
    }

    /**
     * Reads the raw response, caches responses of mode 01 commands and parses
     * the data for every ECU.
     */
    @Override
    public void readResult(InputStream in) throws IOException {
        readRawData(in);
        writeCmdLogs();
        // Only responses to commands starting with "01" are cached, keyed by the whitespace-free
        // command and stamped with the current time.
        if (cmd.startsWith("01")) {
            cmdCache.put(cmd.replaceAll("\\s", ""),
                    new CachedCommandResult(rawData, System.currentTimeMillis()));
        }
        parseRawData();
    }

    @Override
    public void readCachedResult() {
        // Requires a cache entry for this command; requireNonNull throws NullPointerException when
        // there is none.
        String rawData = Objects.requireNonNull(cmdCache.get(cmd.replaceAll("\\s", ""))).getRawData();
        this.rawData = rawData;
        parseRawData();
    }

    @Override
    public void run(InputStream in, OutputStream out, boolean canResponse) throws IOException, InterruptedException {
        // Clears earlier results before the base run so this run's data and exceptions stand
        // alone.
        reset();
        super.run(in, out, canResponse);
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        reset();
        super.run(in, out);
    }
}
