/*
 * Reads diagnostic trouble codes from several ECUs, first with the adapter's default header and
 * then once per requested header. run and runDemo follow the same sequence. They clear state and
 * run fresh copies of each template DTC command under the "default" key. They then send one
 * set-header command per request header, and whenever that command's getResultStatus returns 1
 * they rerun the copies under "default_" plus its PID. performCalculations turns the stored
 * children into TroubleCommandResult entries, and once the try block is entered the finally block
 * sends the reset-header command. In demo mode, atshHeaderDemo and atshHeader_childCommandDemo
 * hold the current header and child command text, so a canned response can be picked for each
 * pair.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.BaseDtcCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.NoDataException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.model.TroubleCommandResult;
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel;
import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.DemoModeMultiCommand;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TroubleCodeByHeadersMultiCommand extends ObdMultiCommand {
    /**
     * Tags results whose code map holds String values from a BaseDtcCommand; TYPE_CUSTOM below
     * tags DTCModel maps from a CustomDtcsMultiCommand.
     */
    public static int TYPE_BASE = 1;
    public static int TYPE_CUSTOM = 2;

    /**
     * Key for the first pass. Per-header reruns use "default_" plus a PID, which also contains
     * this text, so replaceEcuForHeader tells the two apart with contains versus equals.
     */
    String KEY_DEFAULT = "default";
    /**
     * Key under which the set-header commands are stored; performCalculations skips it.
     */
    String KEY_HEADER = "headers";
    /**
     * Cmd text of the child command now running; it is reset to null before each header command,
     * so demo stream lookup falls back to the command's own demo stream.
     */
    private String atshHeader_childCommandDemo = null;
    /**
     * Cmd text of the last set-header command sent; it is used together with the child cmd to
     * choose a demo response.
     */
    private String atshHeaderDemo;

    private final String[] requestEcuHeaders;
    private final List<ObdCommand> dtcCommands;
    private final Map<String, List<ObdCommand>> currentCommandMap;
    private final List<TroubleCommandResult<?>> dtcResultList;
    private final String[] responseEcuHeaders;
    private final ResetHeaderCommand resetHeaderCommand;
    /**
     * Built on the first run and reused afterwards; because currentCommandMap is cleared on every
     * run, the headers entry is present only after the run that built this list.
     */
    private List<ObdCommand> setEcuHeaderCommands;

    public TroubleCodeByHeadersMultiCommand(String[] requestEcuHeaders, List<ObdCommand> dtcCommands, ObdProtocol obdProtocol) {
        this(requestEcuHeaders, dtcCommands, obdProtocol, null);
    }

    public TroubleCodeByHeadersMultiCommand(String[] requestEcuHeaders, List<ObdCommand> dtcCommands,
                                            ObdProtocol obdProtocol, ProgressLiveData progressLiveData) {
        super("19");
        this.dtcCommands = dtcCommands;
        this.currentCommandMap = new HashMap<>();
        this.dtcResultList = new ArrayList<>();
        this.resetHeaderCommand = new ResetHeaderCommand(obdProtocol);

        this.requestEcuHeaders = requestEcuHeaders;
        // Each request header shifted by 8 gives the header the ECU answers from, stored at the
        // same index.
        this.responseEcuHeaders = initResponseEcuHeaders(requestEcuHeaders);

        setProgressLiveData(progressLiveData);
    }

    /**
     * Builds the canned demo response for the current child command from an ECU id and a number
     * string. An empty ecuId returns the demo core lines of the template whose cmd matches the
     * child. "NO DATA" is returned as is, an empty number gives a short reply, and otherwise only
     * the CAN protocol produces a response per child cmd.
     */
    private String[] checkDefaultCommandDemo(String ecuId, String numberStr) {
        if (ecuId.isEmpty()) {
            for (ObdCommand obdCommand : dtcCommands) {
                if (atshHeader_childCommandDemo.equals(obdCommand.getCmd())) return obdCommand.getDemoCoreCommands();
            }
            return new String[]{};
        }
        if (ecuId.equals("NO DATA")) {
            return new String[]{"NO DATA"};
        }

        // With no number, the reply repeats the child cmd with every 0 turned into 4, e.g. "03"
        // gives "43"; "190223" instead answers NO DATA.
        if (numberStr.equals("")) {
            if (atshHeader_childCommandDemo.equals("190223")) {
                return new String[]{"NO DATA"};
            }
            return new String[]{
                    atshHeader_childCommandDemo  + " " + ecuId + " 10 0C " +
                            atshHeader_childCommandDemo.replace("0", "4") + " 00 00"
            };
        }
        if (Session.getInstance().getProtocol() == ObdProtocol.ISO_15765_4_CAN) {
            switch (atshHeader_childCommandDemo) {
                case "03": {
                    return new String[]{
                            atshHeader_childCommandDemo + " " + ecuId + " 10 0C 43 02 01 " + "03" +
                                    " 02 " + numberStr
                    };
                }
                case "07": {
                    return new String[]{atshHeader_childCommandDemo +  " " + ecuId + " 7F 03 11"};
                }
                case "0A": {
                    return new String[]{
                            atshHeader_childCommandDemo + " " + ecuId + " 10 0C 4A 00 00 "
                    };
                }
                case "190223": {
                    return new String[]{
                            atshHeader_childCommandDemo + " " + ecuId + " 07 59 02 FF 12 60 00 20 13 " + numberStr + " 00 20"
                    };
                }
                case "1902FF": {
                    // This case uses the fixed id "728" instead of the passed ecuId.
                    return new String[]{atshHeader_childCommandDemo + " " + "728" + " 10 0B 59 02 CA 40 20 13"};
                }
            }
        }
        // An empty array makes the modulo in getDemoStreamForChildCommandsByHeader throw
        // ArithmeticException, which runChildCommandDemo catches and records through
        // saveChildCommandErrors.
        return new String[]{};
    }

    /**
     * One Ecu per header string, in the same order as the input.
     */
    private Ecu[] createEcuArray(String[] requestEcuHeaders) {
        Ecu[] ecuArray = new Ecu[requestEcuHeaders.length];
        for (int i = 0; i < requestEcuHeaders.length; i++) {
            String header = requestEcuHeaders[i];
            Ecu ecu = new Ecu(header);
            ecuArray[i] = ecu;
        }

        return ecuArray;
    }

    /**
     * Maps the current set-header command text to an ECU id and number for
     * checkDefaultCommandDemo; any other header falls through to the empty-id lookup.
     */
    private String[] getDemoCoreForChildCommandsByHeader() {
        switch (atshHeaderDemo) {
            case "ATSH793": {
                return checkDefaultCommandDemo("NO DATA", "93");
            }
            case "ATSH761": {
                return checkDefaultCommandDemo("NO DATA", "61");
            }
            case "ATSH726": {
                return checkDefaultCommandDemo("72E", "26");
            }
            case "ATSH760": {
                return checkDefaultCommandDemo("768", "60");
            }
            case "ATSH7E0": {
                return checkDefaultCommandDemo("7E8", "00");
            }
            case "ATSH7E1": {
                return checkDefaultCommandDemo("7E9", "01");
            }
            case "ATSH720": {
                return checkDefaultCommandDemo("728", "20");
            }
            case "ATSH7E2": {
                return checkDefaultCommandDemo("7EA", "");
            }
            case "ATSH7E3": {
                return checkDefaultCommandDemo("NO DATA", "03");
            }
        }
        return checkDefaultCommandDemo("", "");
    }

    /**
     * Set-header commands, and children run while either demo field is null, use their own demo
     * stream; all others get a generated response.
     */
    private InputStream getDemoStreamForChildCommandsByHeader(ObdCommand obdCommand, int randomIndex) {
        if (obdCommand instanceof ObdSetHeaderCommand) {
            return obdCommand.getDemoStream(randomIndex);
        }

        if (atshHeaderDemo == null || atshHeader_childCommandDemo == null) {
            return obdCommand.getDemoStream(randomIndex);
        }

        String[] result = getDemoCoreForChildCommandsByHeader();
        // randomIndex is nonnegative here because runChildCommandDemo replaces negative values
        // first, so the modulo picks a valid entry of a non-empty array.
        String str = result[randomIndex % result.length];
        // Both branches wrap the same string, so status replies and data replies reach the child
        // the same way.
        if (str.equals(ResponseExample.OK.getValue()) || str.equals(ResponseExample.NO_DATA.getValue()) || str.equals(ResponseExample.UNABLE_TO_CONNECT.getValue()) || str.equals(ResponseExample.ERROR.getValue())) {
            return new StringBufferInputStream(str);
        }
        return new StringBufferInputStream(str);
    }

    /**
     * Parses each header as hex and adds 8, e.g. "7E0" gives 0x7E8, which becomes "7E8", and "720"
     * gives "728". A header that is not hex throws NumberFormatException from the constructor.
     */
    private String[] initResponseEcuHeaders(String[] requestEcuHeaders) {
        String[] result = new String[requestEcuHeaders.length];
        for (int i = 0; i < requestEcuHeaders.length; i++) {
            String intStr = Integer.toHexString(
                    Integer.parseInt(requestEcuHeaders[i], 16) + Integer.parseInt("8", 16)
            );
            result[i] = intStr.toUpperCase();
        }

        return result;
    }

    /**
     * Builds results for the first-pass children by asking each one for its code map for every ECU
     * id in the Session. Names are the key plus the child name, e.g. "default" plus the name.
     */
    private void performCalculationsDefault(String headerKey, List<ObdCommand> commands) {
        for (ObdCommand commandItem : commands) {
            String commandName = headerKey.concat(commandItem.getName());

            // Without a Session ECU array there are no ids to query, so the exception is stored in
            // thrownException and thrown out to the caller.
            if (Session.getInstance() == null || Session.getInstance().getEcuArray() == null) {
                Logger.log("#setEcuId() -> Warning! Session is null or ecu array is null from Session.");
                thrownException = new ReadProtocolException();
                throw thrownException;
            }
            Ecu[] ecuArray = Session.getInstance().getEcuArray();
            for (Ecu ecu : ecuArray) {
                String ecuId = ecu.getId();
                // CustomDtcsMultiCommand is tested first, so an object of both types is recorded
                // once as TYPE_CUSTOM. A null map adds nothing for that ECU.
                if (commandItem instanceof CustomDtcsMultiCommand) {
                    CustomDtcsMultiCommand dtcCodeMultiCommand = (CustomDtcsMultiCommand) commandItem;
                    Map<String, DTCModel> dtcMap = dtcCodeMultiCommand.getCodesMap(ecuId);
                    if (dtcMap != null) {
                        TroubleCommandResult<DTCModel> result =
                                new TroubleCommandResult<>(TYPE_CUSTOM, commandName, dtcMap, dtcCodeMultiCommand, ecuId);
                        dtcResultList.add(result);
                    }
                } else if (commandItem instanceof BaseDtcCommand) {
                    BaseDtcCommand dtcCodeMultiCommand = (BaseDtcCommand) commandItem;
                    Map<String, String> dtcMap = dtcCodeMultiCommand.getCodesMap(ecuId);
                    if (dtcMap != null) {
                        TroubleCommandResult<String> result =
                                new TroubleCommandResult<>(TYPE_BASE, commandName, dtcMap, dtcCodeMultiCommand, ecuId);
                        dtcResultList.add(result);
                    }
                }
            }
        }
    }

    /**
     * Only for per-header rerun keys, this gives the child, or the BaseDtcCommand subcommands of a
     * CustomDtcsMultiCommand, an ECU list built from every response header. The plain "default"
     * pass keeps the child's own list.
     */
    private void replaceEcuForHeader(String key, ObdCommand child) {
        if (key.contains(KEY_DEFAULT)
                && !key.equals(KEY_DEFAULT)) {

            String[] responseHeaders = responseEcuHeaders;
            Ecu[] ecuArray = createEcuArray(responseHeaders);
            if (child instanceof BaseDtcCommand) {
                BaseDtcCommand dtcCodeMultiCommand = (BaseDtcCommand) child;
                dtcCodeMultiCommand.setEcuIdList(ecuArray);
            }
            if (child instanceof CustomDtcsMultiCommand) {
                CustomDtcsMultiCommand multiCommand = (CustomDtcsMultiCommand) child;
                for (ObdCommand subCommand : multiCommand.getCommands()) {
                    if (subCommand instanceof BaseDtcCommand) {
                        BaseDtcCommand dtcCodeMultiCommand = (BaseDtcCommand) subCommand;
                        dtcCodeMultiCommand.setEcuIdList(ecuArray);
                    }
                }
            }
        }
    }

    /**
     * Runs a fresh instance of each template command against the live streams and stores the list
     * under the key for performCalculations.
     */
    private void runDefaultCommand(String key, InputStream inputStream, OutputStream outputStream) {
        if (dtcCommands == null || dtcCommands.isEmpty()) return;

        List<ObdCommand> commands = new ArrayList<>();
        for (ObdCommand command : dtcCommands) {
            // A stop returns before the put, so children already run in this pass are not stored.
            if (isStopCommand()) return;
            // The class is instantiated again so each pass works on new state; the template is
            // only used for its class and progress LiveData.
            ObdCommand child = createNewCommand(command.getClass().getName());
            if (child == null) continue;
            if (child instanceof ObdMultiCommand && command instanceof ObdMultiCommand) {
                ObdMultiCommand multiCommand = (ObdMultiCommand)child;
                ObdMultiCommand oldMultiCommand = (ObdMultiCommand)command;
                multiCommand.setProgressLiveData(oldMultiCommand.getProgressLiveData());
            }
            commands.add(child);
            // Recorded before the child runs so that demo lookups made during the run see the
            // right cmd.
            atshHeader_childCommandDemo = child.getCmd();
            replaceEcuForHeader(key, child);
            runChildCommand(child, inputStream, outputStream, false);
        }
        currentCommandMap.put(key, commands);
    }

    /**
     * Same as runDefaultCommand, but each child is fed a demo stream through runChildCommandDemo.
     */
    private void runDefaultCommandDemo(String key, int randomIndex, OutputStream outputStream) {
        if (dtcCommands == null || dtcCommands.isEmpty()) return;

        List<ObdCommand> commands = new ArrayList<>();
        for (ObdCommand command : dtcCommands) {
            if (isStopCommand()) return;
            ObdCommand child = createNewCommand(command.getClass().getName());
            if (child == null) continue;
            if (child instanceof ObdMultiCommand && command instanceof ObdMultiCommand) {
                ObdMultiCommand multiCommand = (ObdMultiCommand)child;
                ObdMultiCommand oldMultiCommand = (ObdMultiCommand)command;
                multiCommand.setProgressLiveData(oldMultiCommand.getProgressLiveData());
            }
            commands.add(child);
            atshHeader_childCommandDemo = child.getCmd();
            replaceEcuForHeader(key, child);
            runChildCommandDemo(child, randomIndex, outputStream);
        }
        currentCommandMap.put(key, commands);
    }

    /**
     * Runs each subcommand of a demo multi command with its own cmd recorded for the response
     * lookup, then lets the parent compute its results; start and end bracket this timing.
     */
    private void runDemoModeMultiCommandByHeader(ObdMultiCommand obdMultiCommand, int randomIndex, OutputStream outputStream) {
        start = System.currentTimeMillis();
        for (ObdCommand cmd : obdMultiCommand.getCommands()) {
            atshHeader_childCommandDemo = cmd.getCmd();
            runChildCommandDemo(cmd, randomIndex, outputStream);
        }
        obdMultiCommand.performCalculationsMultiCommand();
        end = System.currentTimeMillis();
    }

    @Override
    public List<ObdCommand> createCommandList() {
        // One ObdSetHeaderCommand per request header, in the same order as requestEcuHeaders.
        List<ObdCommand> setHeaders = new ArrayList<>();
        for (String requestEcuHeader : requestEcuHeaders) {
            setHeaders.add(new ObdSetHeaderCommand(requestEcuHeader));
        }

        return setHeaders;
    }

    /**
     * Needs a class with an accessible no-argument constructor. The three caught exceptions are
     * printed and give null, which callers skip; a failing cast or constructor exception is not
     * caught here.
     */
    public ObdCommand createNewCommand(String commandClazzName) {
        try {
            Class<?> clazz=Class.forName(commandClazzName);
            return  (ObdCommand) clazz.newInstance();
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[] {
                "7E8 05 58 08 00 00 00",
                "7E9 10 58 09 00 00 00"
        };
    }

    public List<TroubleCommandResult<?>> getDtcResultList() {
        return dtcResultList;
    }

    @Override
    public String getFormattedResult(Context context) {
        String result = "";
        if (dtcResultList.isEmpty()) {
            return context.getString(com.obmeren.obd.obdcommands.R.string.no_trouble_codes_result);
        }
        return result;
    }

    @Override
    public String getName() {
        return "TroubleCodeByHeadersMultiCommand";
    }

    @Override
    public int getResultStatus() {
        if (thrownException instanceof NoDataException) {
            return 1;
        }
        if (!dtcResultList.isEmpty()) return -1;

        return super.getResultStatus();
    }

    @Override
    protected void performCalculations() {
        // HashMap iteration means dtcResultList is not in run order.
        for(Map.Entry<String, List<ObdCommand>> entry : currentCommandMap.entrySet()) {
            if (entry.getKey().equals(KEY_HEADER)) continue;
            if (entry.getKey().equals(KEY_DEFAULT)) {
                performCalculationsDefault(entry.getKey(), entry.getValue());
                continue;
            }
            for (ObdCommand subCommand : entry.getValue()) {
                String commandName = entry.getKey().concat(subCommand.getName());

                // Looks for the first request header whose "SH" form appears in the key. index
                // stays -1 only when requestEcuHeaders is empty.
                int index = -1;
                for (String header : requestEcuHeaders) {
                    index++;
                    if (entry.getKey().contains("SH".concat(header))) break;
                }
                if (index == -1) continue;

                // responseEcuHeaders shares indexes with requestEcuHeaders, so this is the
                // matching reply header, e.g. "7E8" for "7E0".
                String responseHeader = responseEcuHeaders[index];

                if (subCommand instanceof CustomDtcsMultiCommand) {
                    CustomDtcsMultiCommand dtcCodeMultiCommand = (CustomDtcsMultiCommand) subCommand;
                    Map<String, DTCModel> dtcMap = dtcCodeMultiCommand.getCodesMap(responseHeader);
                    if (dtcMap != null) {
                        TroubleCommandResult<DTCModel> result =
                                new TroubleCommandResult<>(TYPE_CUSTOM, commandName, dtcMap, dtcCodeMultiCommand, responseHeader);
                        dtcResultList.add(result);
                    }
                } else if (subCommand instanceof BaseDtcCommand) {
                    BaseDtcCommand dtcCodeMultiCommand = (BaseDtcCommand) subCommand;
                    Map<String, String> dtcMap = dtcCodeMultiCommand.getCodesMap(responseHeader);
                    if (dtcMap != null) {
                        TroubleCommandResult<String> result =
                                new TroubleCommandResult<>(TYPE_BASE, commandName, dtcMap, dtcCodeMultiCommand, responseHeader);
                        dtcResultList.add(result);
                    }
                }
            }

        }
    }

    @Override
    public void readResult(InputStream in) throws IOException {
        readRawData(in);
        writeCmdLogs();
        cleanResponse(rawData);
        checkForErrors();
        fillBuffer();
        performCalculations();
        Logger.log("#readResult -> " + getName() +
                ": rawData = " + rawData);
    }

    @Override
    public void run(InputStream in, OutputStream out) {
        run(in, out, false);
    }

    @Override
    public void run(InputStream in, OutputStream out, boolean isRepeatableCommand) {
        // This stop check is before the try, so returning here sends no reset-header command.
        if (isStopCommand()) return;
        try {
            startProgress();
            // Results from an earlier run are dropped, so each run reports only its own codes.
            currentCommandMap.clear();
            dtcResultList.clear();

            start = System.currentTimeMillis();
            // Integer division splits 20 progress units over the template commands, e.g. 3
            // commands give a step of 6. An empty list divides by zero; that exception is caught
            // below and the reset still runs.
            int total_step = 20 / dtcCommands.size();
            setStep(total_step);
            if (!isStopCommand()) {
                runDefaultCommand(KEY_DEFAULT, in, out);
            } else {
                return;
            }

            if (!isStopCommand()) {
                if (this.setEcuHeaderCommands == null || this.setEcuHeaderCommands.isEmpty()) {
                    this.setEcuHeaderCommands = createCommandList();
                    currentCommandMap.put(KEY_HEADER, this.setEcuHeaderCommands);
                }
            } else {
                return;
            }

            // 75 units are shared across every header and command pair, e.g. 4 headers and 3
            // commands give 75 / 12 = 6. No headers means a division by zero that the catch
            // handles.
            total_step = 75 / (this.setEcuHeaderCommands.size() * dtcCommands.size());
            setStep(total_step);
            for (ObdCommand obdCommand : setEcuHeaderCommands) {
                if (isStopCommand()) return;
                // The demo fields are set in real runs too, so demo lookups always see the header
                // now being sent.
                atshHeaderDemo = obdCommand.getCmd();
                atshHeader_childCommandDemo = null;
                runChildCommand(obdCommand, in, out, false);

                // The default commands are rerun only after a header command whose result status
                // is 1.
                if (obdCommand.getResultStatus() == 1) {
                    if (isStopCommand()) return;
                    runDefaultCommand(KEY_DEFAULT.concat("_") + obdCommand.getCommandPID(), in, out);
                }
            }
            sendAutoProgressMessage();

            // 96 is reported before the calculations, and 100 only after they finish.
            sendProgressMessage(96);

            if (isStopCommand()) return;
            performCalculations();

            end = System.currentTimeMillis();
            sendProgressMessage(100);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Restores the adapter header on every path through the try, including stops and
            // exceptions.
            runChildCommand(this.resetHeaderCommand, in, out, false);
            stopProgress();
        }
    }

    @Override
    public void runChildCommandDemo(ObdCommand cmd, int randomInt, OutputStream out) {
        int current_step = getStep();
        try {
            if (randomInt < 0) {
                // A negative index is replaced with a random value from 0 to 99.
                randomInt = (int)(Math.random() * 100);
            }
            if (cmd instanceof DemoModeMultiCommand) {
                DemoModeMultiCommand demoModeMultiCommand = (DemoModeMultiCommand) cmd;
                // Once a header and a child cmd are both known, the subcommands get header-based
                // responses. The cast assumes an ObdMultiCommand; when it fails the exception
                // reaches the catch.
                if ((atshHeaderDemo != null && atshHeader_childCommandDemo != null) || !(cmd instanceof ObdMultiCommand)) {
                    runDemoModeMultiCommandByHeader((ObdMultiCommand)cmd, randomInt, out);
                    sendAutoProgressMessage();
                } else {
                    // Otherwise the child runs its own demo with a step scaled from the current
                    // one.
                    int childStep = getChildStep(cmd, current_step);
                    setStep(childStep);
                    demoModeMultiCommand.runDemo(randomInt, out);
                    sendAutoProgressMessage();
                }
            } else {
                InputStream in = getDemoStreamForChildCommandsByHeader(cmd, randomInt);
                runChildCommand(cmd, in, out, false);
            }
        } catch (Exception e) {
            saveChildCommandErrors(cmd);
            return;
        } finally {
            setStep(current_step);
        }
    }

    @Override
    public void runDemo(int randomInt, OutputStream out) {
        if (isStopCommand()) return;
        // Names the stage so the catch can log where the demo run failed.
        String currentStage = "";
        try {
            startProgress();
            currentCommandMap.clear();
            dtcResultList.clear();

            start = System.currentTimeMillis();
            int total_step = 20 / dtcCommands.size();
            setStep(total_step);
            if (!isStopCommand()) {
                currentStage = "Default children.";
                runDefaultCommandDemo(KEY_DEFAULT, randomInt , out);
            } else {
                return;
            }

            if (!isStopCommand()) {
                if (this.setEcuHeaderCommands == null || this.setEcuHeaderCommands.isEmpty()) {
                    this.setEcuHeaderCommands = createCommandList();
                    currentCommandMap.put(KEY_HEADER, this.setEcuHeaderCommands);
                }
            } else {
                return;
            }

            total_step = 75 / (this.setEcuHeaderCommands.size() * dtcCommands.size());
            setStep(total_step);
            for (ObdCommand obdCommand : setEcuHeaderCommands) {
                if (isStopCommand()) return;
                currentStage = "Child cmd = " + obdCommand.getCmd();
                atshHeaderDemo = obdCommand.getCmd();
                atshHeader_childCommandDemo = null;
                runChildCommandDemo(obdCommand, randomInt, out);

                if (obdCommand.getResultStatus() == 1) {
                    if (isStopCommand()) return;
                    currentStage = "Default children by header.";
                    runDefaultCommandDemo(KEY_DEFAULT.concat("_") + obdCommand.getCommandPID(), randomInt, out);
                }
            }
            sendAutoProgressMessage();
            currentStage = "";

            sendProgressMessage(96);

            if (isStopCommand()) return;
            performCalculations();

            end = System.currentTimeMillis();
            sendProgressMessage(100);
        } catch (Exception e) {
            Logger.log("#runDemo() -> " + getName() + " " + currentStage);
            e.printStackTrace();
        } finally {
            // Sends the reset-header command through the demo path on every exit from the try.
            runChildCommandDemo(this.resetHeaderCommand, randomInt, out);
            stopProgress();
        }
    }
}
