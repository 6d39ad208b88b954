package com.obmeren.obd.obdcommands.commands.base.obdcommand;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.CachedCommandResult;
import com.obmeren.obd.obdcommands.commands.ObdCommandResult;
import com.obmeren.obd.obdcommands.enums.CommandRangeValue;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.BusBusyException;
import com.obmeren.obd.obdcommands.exceptions.BusInitException;
import com.obmeren.obd.obdcommands.exceptions.EmptyResponseException;
import com.obmeren.obd.obdcommands.exceptions.MisunderstoodCommandException;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.exceptions.NoDataException;
import com.obmeren.obd.obdcommands.exceptions.NonNumericResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.exceptions.StoppedException;
import com.obmeren.obd.obdcommands.exceptions.UnableToConnectException;
import com.obmeren.obd.obdcommands.exceptions.UnknownErrorException;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.AppContext;
import com.obmeren.obd.obdcommands.utils.CmdLogger;
import com.obmeren.obd.obdcommands.utils.DemoModeCommand;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.Command;
import com.obmeren.obd.obdcommands.v2.model.response.result.Result;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base obd command.
 */
public abstract class ObdCommand<Response extends Result, E extends com.obmeren.obd.obdcommands.v2.model.response.error.Error> implements
        ObdCommandResult, DemoModeCommand,Command<Response,E> {
    /**
     * Each command holds its own instances. setCommand changes them, and thrownException may keep
     * a reference to one.
     */
    private final ResponseException[] ERROR_RESPONSE_EXCEPTIONS = {
            new UnableToConnectException(),
            new BusInitException(),
            new BusBusyException(),
            new MisunderstoodCommandException(),
            new NoDataException(),
            new StoppedException(),
            new UnknownErrorException(),
            new NegativeResponseException(),
            new EmptyResponseException()};
    /**
     * Field - an array list for integers, which contains response from EC (Engine Control ECU)
     * which is formatted as an array list of integers converted from hex string
     */
    protected ArrayList<Integer> buffer = null;
    /**
     * OBD command as string
     */
    protected String cmd = null;
    /**
     * OBD raw return data
     */
    protected String rawData = null;
    /**
     * Delay in ms applied before sending the command and before reading the answer
     */
    protected static Long responseDelayInMs = null;
    /**
     * OBD test console logging support
     */
    protected long start;
    protected long end;

    protected String frameId;

    /**
     * Exception which was thrown during response processing
     */
    protected ResponseException thrownException = null;

    /**
     * Static hash map - {command,previous answer caching}
     */
    protected static HashMap<String, CachedCommandResult> cmdCache = new HashMap<String, CachedCommandResult>(
            20);

    /**
     * <p>Constructor for ObdCommand.</p>
     *
     * @param command a {@link ObdCommand} object.
     */
    public ObdCommand(ObdCommand command) {
        // Only cmd is copied. The buffer, data, and error start fresh.
        this(command.cmd);
    }

    /**
     * <p>Constructor for ObdCommand.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public ObdCommand(String command) {
        this.cmd = command;
        this.buffer = new ArrayList<Integer>();
    }

    private Ecu getSessionEcu() {
        if (Session.getInstance() == null) {
            throw new NullPointerException("Warning! Session is null");
        }
        Ecu[] ecuArray = Session.getInstance().getEcuArray();
        if (ecuArray == null) {
            throw new IllegalStateException("ecuArray is null");
        }
        if (ecuArray.length == 0) {
            throw new IllegalStateException("ecuArray is empty");
        }
        // Only the first ECU in the session is used.
        return ecuArray[0];
    }

    /**
     * Defines set or not any delay time (in ms) after the command will be sent to the OBD unit and
     * before answer will be read.
     *
     * @param delay - time for delay in ms
     */
    public static void setResponseTimeDelay(Long delay) {
        // This is static and shared by every command. A null or non-positive value means no delay;
        // otherwise run() sleeps both before sending and before reading.
        ObdCommand.responseDelayInMs = delay;
    }

    /**
     * Checks that the buffer holds at least the expected amount of bytes.
     *
     * @throws ReadProtocolException - if the buffer is smaller than expected
     */
    protected void checkBufferSize(int bufferSizeTarget) {
        if (buffer.size() < bufferSizeTarget) {
            Logger.log(getName() + ": buffer is less than expected: buffer size=" + buffer.size()
                    + "; target size=" + bufferSizeTarget);
            // The cache entry is removed so that a short answer is not read back from the cache.
            this.thrownException = new ReadProtocolException();
            removeCmdFromCache();
            throw thrownException;
        }
    }

    /**
     * Checks cache by cmd and returns boolean result
     * true - if this cmd has up-to-date cache
     * false - if this cmd has info in cache which is expired or cache doesn't have this cmd.
     */
    protected boolean checkCache() {
        // Keys have whitespace stripped, so "01 0C" and "010C" share one entry. Failed or expired
        // entries count as misses.
        String cmdKey = this.cmd.replaceAll("\\s", "");
        CachedCommandResult cache = cmdCache.get(cmdKey);
        return (cache != null)
                && !cache.isFailed()
                && !cache.isExpired(getCacheExpirationTime());
    }

    /**
     * Checks the OBD-II response for known errors.
     *
     * @throws UnableToConnectException - failed to connect
     * @throws BusInitException
     * @throws BusBusyException
     * @throws UnknownErrorException
     * @throws NegativeResponseException
     */
    public void checkForErrors() {
        // The first match wins, so the array order sets which exception a response gets.
        // setCommand runs before isError so that the thrown instance names this command.
        for (ResponseException error : ERROR_RESPONSE_EXCEPTIONS) {
            error.setCommand(this.cmd);
            if (error.isError(rawData)) {
                Logger.log("#checkForErrors -> " + this.getName() + " command throw: " + error.getMessage());
                this.thrownException = error;
                removeCmdFromCache();
                throw this.thrownException;
            }
        }
        // ReadProtocolException is only recorded, not thrown, by matchLinesWithEcuId and the
        // header removers. It is thrown here, after the listed error texts, so a matching error
        // text such as NO DATA is reported instead.
        if (thrownException instanceof ReadProtocolException) {
            removeCmdFromCache();
            throw thrownException;
        }
    }

    /**
     * Switches a Mode 2 command back to Mode 1 and rewrites the response headers accordingly.
     */
    public void checkMode2() {
        String cmdKey = this.cmd.replaceAll("\\s", "");
        // This only matches a command built by switchToMode2 with a two-character frameId. For
        // example, "01 0C" becomes "02 0C 00", whose stripped key "020C00" has six characters.
        if (cmdKey.length() == 6 && cmdKey.startsWith("02") && cmdKey.endsWith(frameId)) {
            try {
                // The reply header "420C00" is rewritten to "410C", and cmd goes back to "010C"
                // for good. A line "420C001AF8" becomes "410C1AF8", so the mode 1 parsing steps
                // that follow apply unchanged.
                String mode2Header = "4" + cmdKey.substring(1);
                cmd = "01" + cmdKey.substring(2, 4);
                String responseHeader = "4" + cmd.substring(1);
                String[] lines = rawData.split("\r\n|\r|\n");
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < lines.length; i++) {
                    lines[i] = lines[i].replaceAll("\\s", "");
                    lines[i] = lines[i].replace(mode2Header, responseHeader);
                    if (i != lines.length - 1) {
                        stringBuilder.append(lines[i]).append("\n");
                    } else {
                        stringBuilder.append(lines[i]);
                    }
                }
                rawData = stringBuilder.toString();
            } catch (Exception e) {
                throw new IllegalStateException("Command can't be switched Mode 2 into Mode 1. " + e.getMessage());
            }
        }
    }

    /**
     * Default implementation is to remove whitespace, search, and prompts.
     *
     * @param response a {@link java.lang.String} object.
     */
    public void cleanResponse(String response) {
        // This must come first. It clears the error from an earlier run, so only this pass can set
        // thrownException.
        this.thrownException = null;

        // clean up rawData String for further processing & for SEARCHING dots
        rawData = response.replaceAll("SEARCHING", "");
        rawData = rawData.replaceAll("\\.", "");
        // Only spaces are removed, not line breaks. findProperEcuResponseLine still needs the
        // separate lines.
        rawData = rawData.replaceAll(" ", "");
        String cmdKey = this.cmd.replaceAll("\\s", "");
        // An echoed command at the start is dropped, ignoring case. For example, "010C\r410C1AF8"
        // becomes "\r410C1AF8", and the next step drops the leading break.
        if (rawData.length() >= cmdKey.length() && rawData.substring(0, cmdKey.length())
                .equalsIgnoreCase(cmdKey)) {
            rawData = rawData.substring(cmdKey.length());
        }
        if (!rawData.isEmpty() && (rawData.startsWith("\r\n") ||
                rawData.startsWith("\r") || rawData.startsWith("\n"))) {
            rawData = rawData.replaceFirst("\r\n|\r|\n", "");
        }

        Logger.log("#readRawData -> " + this.getName() + ": " + rawData);
    }

    /**
     * <p>Log the provided infoTextMessage within the CMD Logger.</p>
     *
     * @param context         Application context.
     * @param infoTextMessage Message to log.
     */
    public void cmdLoggerLog(Context context, String infoTextMessage) {
        CmdLogger.log(context, infoTextMessage);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ObdCommand that = (ObdCommand) o;
        // Equality and hashCode use the exact cmd, whitespace included. Two commands can share a
        // cache entry yet be unequal.
        return this.cmd.equals(that.cmd);
    }

    /**
     * Convert HEX string (which is returned from device) to an integer list.
     * Field "buffer" will be filled
     *
     * @throws NonNumericResponseException if rawData represents not a hex response,
     *                                     e.g UNABLE TO CONNECT
     */
    protected void fillBuffer() {
        // All lines are joined first. Only uppercase hex passes, and an empty string fails because
        // the pattern needs at least one character.
        rawData = rawData.replaceAll("\\s", "");//removes all [ \t\n\x0B\f\r]
        rawData = rawData.replaceAll("(BUS INIT)|(BUSINIT)|(\\.)", "");

        if (!rawData.matches("([0-9A-F])+")) {
            Logger.log("#fillBuffer -> " + this.getName() + " command throw: "
                    + "NonNumericResponseException");
            removeCmdFromCache();
            throw new NonNumericResponseException(rawData);
        }

        // read string each two chars
        buffer.clear();
        int begin = 0;
        int end = 2;
        // This takes two hex characters per entry. "410C1AF8" gives [65, 12, 26, 248]. An odd
        // trailing character is ignored.
        while (end <= rawData.length()) {
            buffer.add(Integer.decode("0x" + rawData.substring(begin, end)));
            begin = end;
            end += 2;
        }
        Logger.log("#fillBuffer -> " + this.getName() + ": " + buffer.toString());
    }

    /**
     * The id is read from characters 4-5 on non-CAN protocols, characters 0-2 on the four listed
     * CAN protocols, and characters 0-7 on the other CAN protocols.
     */
    protected void findProperEcuResponseLine() {
        String[] lines = rawData.split("\r\n|\r|\n");
        ObdProtocol protocol = Session.getInstance().getProtocol();

        if (!protocol.isCanProtocol()) {
            rawData = matchLinesWithEcuId(lines, 4, 6);
        } else {
            if (protocol == ObdProtocol.ISO_15765_4_CAN
                    || protocol == ObdProtocol.ISO_15765_4_CAN_C
                    || protocol == ObdProtocol.USER1_CAN
                    || protocol == ObdProtocol.USER2_CAN) {
                rawData = matchLinesWithEcuId(lines, 0, 3);
            } else {
                rawData = matchLinesWithEcuId(lines, 0, 8);
            }
        }
    }

    /**
     * Returns the expected amount of response bytes, 0 by default.
     *
     * @return a int.
     */
    public int getAmountOfResponseBytes() {
        return 0;
    }

    /**
     * <p>Getter for the field <code>buffer</code>.</p>
     *
     * @return a {@link ArrayList} object.
     */
    protected ArrayList<Integer> getBuffer() {
        return buffer;
    }

    /**
     * <p>getCacheExpirationTime.</p>
     *
     * @return a long.
     */
    public long getCacheExpirationTime() {
        // The default cache lifetime is 10000 ms, which is 10 s.
        return 10000;
    }

    public String getCmd() {
        return cmd;
    }

    @Override
    public String getCommandName(Context context) {
        //need to override
        return context.getString(com.obmeren.obd.obdcommands.R.string.dummy_command_name);
    }

    /**
     * Returns this OBD command PID.
     *
     * @return a {@link java.lang.String} object.
     */
    public final String getCommandPID() {
        String resultCmd = this.cmd.replaceAll("\\s", "");//removes all [ \t\n\x0B\f\r]
        // The mode and at most one leading zero are removed: "010C" gives "C", "0110" gives "10",
        // and "0100" gives "0". The stripped cmd needs at least three characters.
        if (resultCmd.charAt(2) == '0')
            return resultCmd.substring(3); // we remove the mode (01,02,...) and the leading zero of the PID
        else
            return resultCmd.substring(2); // we remove the mode (01,02,...)
    }

    /**
     * Return formatted obd command result string or if thrown exception exist returns string with
     * exception message
     */
    @Override
    public String getCommandResult(Context context) {
        if (thrownException == null) {
            return getFormattedResult(context);
        } else {
            return context.getString(thrownException.getErrorResult());
        }
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[]{ResponseExample.ERROR_7F.getValue(), ResponseExample.NO_DATA.getValue(),
                ResponseExample.UNABLE_TO_CONNECT.getValue()};
    }

    @Override
    public InputStream getDemoStream(int index) {
        String[] commands = getDemoCoreCommands();
        String res = commands[index % commands.length];

        if (res.equals(ResponseExample.OK.getValue()) || res.equals(ResponseExample.NO_DATA.getValue()) ||
                res.equals(ResponseExample.UNABLE_TO_CONNECT.getValue()) || res.equals(ResponseExample.ERROR.getValue())
        ) {
            return new StringBufferInputStream(res);
        } else {
            // Answers other than plain status texts get the command prepended to mimic an echo,
            // which cleanResponse removes again.
            return new StringBufferInputStream(cmd + res);
        }
    }

    /**
     * <p>Getter for the field <code>end</code>.</p>
     *
     * @return a long.
     */
    public long getEnd() {
        return end;
    }

    /**
     * Default method for a commands result transformation to string
     *
     * @return a {@link java.lang.String} formatted command result;
     */
    public String getFormattedResult(Context context) {
        return "";
    }

    /**
     * <p>getId.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getId() {
        return cmd.replaceAll("\\s", "");
    }

    public float getMaxValue(String classCanonName) throws NullPointerException {
        CommandRangeValue range;
        // A class without a range entry can end in a NullPointerException, as declared.
        range = CommandRangeValue.finedCommandRageByClassName(classCanonName);
        return range.getMax();
    }

    public float getMinValue(String classCanonName) throws NullPointerException {
        CommandRangeValue range;
        range = CommandRangeValue.finedCommandRageByClassName(classCanonName);
        return range.getMin();
    }

    /**
     * Returns this OBD command name.
     *
     * @return a {@link java.lang.String} object.
     */
    public String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Method for a commands result transformation to float value.
     *
     * @return a {@link float} OBD command raw result.
     */
    public float getNumericResult() {
        float result;
        result = 0f;
        Logger.log("Exception! Override method ObdCommand.getNumericResult() in a child class");
        return result;
    }


    /**
     * <p>getPerformCalculationsNumericResult.</p>
     *
     * @return a {@link float} object.
     */
    public float getPerformCalculationsNumericResult() {
        float result;
        result = 0f;
        Logger.log("Exception! Override method " +
                "ObdCommand.getPerformCalculationsNumericResult() in a child class");
        return result;
    }

    /**
     * <p>Getter for the field <code>rawData</code>.</p>
     *
     * @return The raw OBD answer HEX string.
     */
    public String getResponse() {
        return rawData;
    }

    /**
     * Returns exception which was got during response processing
     */
    public ResponseException getResponseException() {
        return thrownException;
    }

    /**
     * Return any defined delay time (in milliseconds) after the command is sent to the OBD unit and
     * before answer will be read.
     */
    public Long getResponseTimeDelay() {
        return ObdCommand.responseDelayInMs;
    }

    /**
     * get status of command: failed or not
     */
    @Override
    public int getResultStatus() {
        // 1 means success and 0 means an error was recorded.
        return (thrownException == null) ? 1 : 0;
    }

    /**
     * <p>getResultUnit.</p>
     *
     * @return a {@link java.lang.String} formatted command result;
     */
    public String getResultUnit(Context context) {
        return "";
    }

    /**
     * <p>Getter for the field <code>start</code>.</p>
     *
     * @return a long.
     */
    public long getStart() {
        return start;
    }

    @Override
    public int hashCode() {
        return cmd.hashCode();
    }

    /**
     * This returns the first line whose characters first..last-1 equal the ECU id; lines shorter
     * than last are skipped. With no match, no lines give "", a single line is accepted without an
     * id check, and several lines give the first one plus a deferred ReadProtocolException.
     */
    protected String matchLinesWithEcuId(String[] lines, int first, int last) {
        String ecuId = getSessionEcu().getId();

        for (String line : lines) {
            if (line.length() >= last) {
                if (line.substring(first, last).equalsIgnoreCase(ecuId)) {
                    return line;
                }
            }
        }
        if (lines.length == 0) {
            return "";
        } else if (lines.length == 1) {
            return lines[0];
        } else {
            Logger.log("#matchLinesWithEcuId() -> " + this.getName()
                    + ": ecu response has not ECU id");
            this.thrownException = new ReadProtocolException();
            return lines[0];
        }
    }

    /**
     * Method can be called in some command child class to make some calculations after
     * response reading
     */
    protected void performCalculations() {
    }

    protected void printCache() {
        cmdLoggerLog(AppContext.getContext(), "PRINT CACHE:");

        for (Map.Entry<String, CachedCommandResult> entry : cmdCache.entrySet()) {
            String key = entry.getKey();
            CachedCommandResult value = entry.getValue();
            cmdLoggerLog(AppContext.getContext(), "key=" + key + ", value=" + value.getRawData());
        }
    }

    /**
     * If cache have got previous command answer - read it from there
     */
    public void readCachedResult() {
        // Call this only after checkCache returned true; otherwise get yields null here. It runs
        // the same steps as readResult, without checkMode2 and without storing the answer again.
        String cmdKey = this.cmd.replaceAll("\\s", "");
        rawData = cmdCache.get(cmdKey).getRawData();
        cmdLoggerLog(AppContext.getContext(), "Cache: " + rawData);
        cleanResponse(rawData);
        findProperEcuResponseLine();
        removeHeaders();
        checkForErrors();
        fillBuffer();
        performCalculations();
        Logger.log("#readCachedResult -> " + this.getName() + ": " + "rawData = " + rawData);
    }

    /**
     * <p>readRawData.</p>
     *
     * @param in a {@link java.io.InputStream} object.
     * @throws java.io.IOException if any.
     */
    protected void readRawData(InputStream in) throws IOException {
        StringBuilder res = new StringBuilder();

        // read until '>' arrives OR end of stream reached
        byte b; // -1 if the end of the stream is reached
        char c;
        // read until '>' arrives
        while (true) {
            // Each byte becomes one char. The '>' prompt and everything after it stay unread.
            b = (byte) in.read();
            if (b == -1) {
                break;
            }
            c = (char) b;
            if (c == '>') // read until '>' arrives
            {
                break;
            }
            res.append(c);
        }

        rawData = res.toString();
        Logger.log("#readRawData -> " + this.getName() + ": " + res);
    }// readRawData

    public void readResult(InputStream in) throws IOException {
        readRawData(in); //fills rawData with terminal response

        writeCmdLogs();

        // Only mode 01 answers are cached. The raw, uncleaned answer is stored before any checks
        // run, so every failing step below removes the entry again. Mode 2 answers are never
        // cached, because cmd still starts with "02" here and is rewritten only in checkMode2.
        if (this.cmd.startsWith("01")) {
            String cmdKey = this.cmd.replaceAll("\\s", "");
            cmdCache.put(cmdKey, new CachedCommandResult(rawData, System.currentTimeMillis()));
        }

        // This must run before cleanResponse: it changes cmd, which cleanResponse and
        // removeHeaders use to strip the echo and find the reply header.
        checkMode2();

        cleanResponse(rawData);
        findProperEcuResponseLine();
        removeHeaders();
        checkForErrors();
        fillBuffer();
        performCalculations();
        Logger.log("#readResult -> " + this.getName() + ": " + "rawData = " + rawData);
    }

    /**
     * Removes header bytes for CAN, and leaves only data bytes.
     *
     * @param responseFormat - response answer format for determines where data bytes are
     */
    protected void removeCanHeaders(String responseFormat) {
        ObdProtocol protocol = Session.getInstance().getProtocol();
        String responseCmd = responseFormat;
        int start = rawData.toUpperCase().indexOf(responseCmd);
        if (start < 0) {
            Logger.log("#removeCanHeaders() -> Can't find response command in response.");
            this.thrownException = new ReadProtocolException();
            return;
        } else {
            if (protocol == ObdProtocol.ISO_15765_4_CAN
                    || protocol == ObdProtocol.ISO_15765_4_CAN_C
                    || protocol == ObdProtocol.USER1_CAN
                    || protocol == ObdProtocol.USER2_CAN) {
                // The thresholds allow for a 3-character header or an 8-character header plus one
                // more byte. A smaller offset is only logged, never rejected.
                if (start < 5) {
                    Logger.log("11 bit potential warning!");
                }
            } else {
                if (start < 10) {
                    Logger.log("29 bit potential warning!");
                }
            }
        }
        // Everything before the reply command is cut. The index comes from the uppercased copy,
        // but the original case is kept.
        rawData = rawData.substring(start);
    }

    /**
     * Removes this command from the cache.
     */
    public void removeCmdFromCache() {
        cmdCache.remove(this.cmd.replaceAll("\\s", ""));
    }

    protected void removeHeaders() {
        String cmdKey = this.cmd.replaceAll("\\s", "").toUpperCase();
        // Commands that do not start with "0" keep their headers untouched.
        if (!cmdKey.substring(0, 1).equals("0")) {
            Logger.log("#removeHeaders() -> " + this.getName()
                    + "; Warning! First symbol in command is not 0");
            return;
        }
        // The reply mode is the request mode with its first digit set to 4: "010C" gives "410C"
        // and "09 02" gives "4902".
        String responseCmd = "4" + cmdKey.substring(1);
        Logger.log("#removeHeaders() responseCommand: " + responseCmd);

        if (Session.getInstance() == null) {
            Logger.log("#removeHeaders() -> Warning! Session is null");
            this.thrownException = new ReadProtocolException();
            return;
        }
        if (Session.getInstance().getProtocol().isCanProtocol()) {
            removeCanHeaders(responseCmd);
        } else {
            removeNonCanHeaders(responseCmd);
        }
    }

    /**
     * Removes header command bytes for no CAN, and leaves only data bytes.
     *
     * @param responseFormat - response answer format for determines where data bytes are
     */
    protected void removeNonCanHeaders(String responseFormat) {
        String responseCmd = responseFormat;
        int start = rawData.toUpperCase().indexOf(responseCmd);
        if (start < 0) {
            Logger.log("#removeCanHeaders() -> Can't find response command in response.");
            this.thrownException = new ReadProtocolException();
            return;
        } else if (start < 6) {
            Logger.log("non can potential warning!");
        }

        rawData = rawData.substring(start);

        // Removes checksum byte
        rawData = rawData.substring(0, rawData.length() - 2);

    }// removeNonCanHeaders

    /**
     * Re-sents this command.
     *
     * @param out a {@link OutputStream} object.
     * @throws java.io.IOException        if any.
     * @throws java.lang.InterruptedException if any.
     */
    protected void resendCommand(OutputStream out) throws IOException,
            InterruptedException {

        // Only a carriage return is sent, which ELM327-style adapters take as a repeat of the
        // previous command. The same static delay applies after it.
        out.write("\r".getBytes());
        out.flush();

        // optional delay after sending
        if (ObdCommand.responseDelayInMs != null && ObdCommand.responseDelayInMs > 0)
            Thread.sleep(ObdCommand.responseDelayInMs); // limit speed reaction
    }// resendCommand

    /**
     * <p>run.</p>
     *
     * @param in  a {@link InputStream} object.
     * @param out a {@link OutputStream} object.
     * @throws java.io.IOException        if any.
     * @throws java.lang.InterruptedException if any.
     */
    @Override
    public void run(InputStream in, OutputStream out) throws IOException,
            InterruptedException {

        // Synchronized method : only one command can use the stream at a time (for OBD frames not ATZ...)
        synchronized (ObdCommand.class) {
            this.start = System.currentTimeMillis();

            // optional delay before sending
            if (ObdCommand.responseDelayInMs != null && ObdCommand.responseDelayInMs > 0)
                Thread.sleep(ObdCommand.responseDelayInMs); // limit speed reaction

            sendCommand(out);

            if (ObdCommand.responseDelayInMs != null && ObdCommand.responseDelayInMs > 0)
                Thread.sleep(ObdCommand.responseDelayInMs); // limit speed reaction


            readResult(in);
            // end is set only when reading succeeds. After an exception it keeps its earlier
            // value.
            this.end = System.currentTimeMillis();
        }
    }

    public void run(InputStream in, OutputStream out, boolean fromCache) throws IOException,
            InterruptedException {
        // A cache hit skips the I/O, the class lock, and the start/end update.
        if (fromCache && checkCache()) {
            readCachedResult();
        } else {
            run(in, out);
        }
    }

    /**
     * <p>sendCommand.</p>
     *
     * @param out a {@link OutputStream} object.
     * @throws java.io.IOException        if any.
     * @throws java.lang.InterruptedException if any.
     */
    protected void sendCommand(OutputStream out) throws IOException,
            InterruptedException {
        cmdLoggerLog(AppContext.getContext(), "SEND COMMAND: " + this.cmd);
        out.write((cmd + "\r").getBytes());
        out.flush();
        Logger.log("#sendCommand -> " + this.getName() + ": " + this.cmd);
    }// sendCommand

    /**
     * <p>Setter for the field <code>end</code>.</p>
     *
     * @param end a long.
     */
    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * <p>Setter for the field <code>start</code>.</p>
     *
     * @param start a long.
     */
    public void setStart(long start) {
        this.start = start;
    }

    public void switchToMode2(String frameId) {
        this.frameId = frameId;
        // cmd must start exactly with "01", with no leading space. frameId is appended after a
        // space.
        String cmdSample = this.cmd.substring(0, 2);
        if (cmdSample.equals("01")) {
            cmd = "02" + cmd.substring(2);
            cmd = cmd.concat(" " + frameId);
        } else {
            throw new IllegalStateException("Command can't be switched into Mode 2");
        }
    }

    /**
     * Log command send and response receive to log file.
     */
    public void writeCmdLogs() {
        // The command and its answer are logged as one entry, separated by a carriage return.
        String logText = this.cmd + "\r" + this.rawData;
        cmdLoggerLog(AppContext.getContext(), logText);
    }
}
