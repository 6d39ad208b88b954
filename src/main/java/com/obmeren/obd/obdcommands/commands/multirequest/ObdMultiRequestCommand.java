/*
 * Sends several mode 01 PIDs as one request and splits the reply back into separate responses for
 * each PID. createCmd builds the request from the PID map's keys. readResult reads and cleans the
 * reply, and findProperEcuResponseLine builds one MultiRequest per session ECU on CAN protocols.
 * performCalculations then rebuilds a single-PID style response line for each PID and stores it in
 * commandMap and in cmdCache. multiRequestList is cleared on every read, while commandMap keeps
 * older keys unless they are overwritten.
 */
package com.obmeren.obd.obdcommands.commands.multirequest;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.CachedCommandResult;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.EmptyResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObdMultiRequestCommand extends ObdCommand {

    /**
     * Maps each PID to its expected data byte count; its key order fixes the order of PIDs in the
     * request.
     */
    private final Map<String, Integer> pidsMap;
    private final Map<String, String> commandMap;
    private final String mode;
    private final List<MultiRequest> multiRequestList;

    /**
     * Default constructor to use
     *
     * @param mode              - mode for read data
     * @param commandToByteMap  - map of pid to amount return bytes from this pid
     */
    public ObdMultiRequestCommand(final String mode, final Map<String, Integer> commandToByteMap) {
        // createCmd runs before any field is set, so it works from the map's keys directly and
        // rejects a null or empty mode or key set.
        super(createCmd(mode, commandToByteMap.keySet()));
        this.mode = mode;
        this.pidsMap = commandToByteMap;
        commandMap = new HashMap<>();
        multiRequestList = new ArrayList<>();
    }

    /**
     * Create a request command for the mode (01) and pid values obtained from TreeMap<String, Integer> pids/commandToByteMap
     *
     * @param mode - current mode
     * @param pids - TreeMap<String, Integer> pids
     * @return - request command (ex: 01 1C 0C 05 10)
     */
    private static String createCmd(String mode, Set<String> pids) {
        if (mode == null || mode.isEmpty()) {
            Logger.log("#createCmd() -> Warning! Mode is null or empty");
            throw new EmptyResponseException();
        }

        if (pids == null || pids.isEmpty()) {
            Logger.log("#createCmd() -> Warning! Pids is null or empty");
            throw new EmptyResponseException();
        }

        // Each PID drops its first two characters, the mode: PIDs 010C then 011C give 01 0C 1C.
        StringBuilder multiRequestCommand = new StringBuilder();
        multiRequestCommand.append(mode);
        for (String pid : pids) {
            multiRequestCommand.append(" ").append(pid.substring(2));
        }
        return multiRequestCommand.toString();
    }

    /**
     * On a ResponseException, stores it in thrownException and returns null, so the caller skips
     * this ECU and continues with the others.
     */
    private MultiRequest getCanData(String[] commandRawData, String ecuIdFromList) {
        try {
            String responseMode = getResponseMode(mode);
            String[] ecuCanLines = getCanEcuRowLines(commandRawData, ecuIdFromList);
            MultiRequest multiRequest = new MultiRequest(ecuIdFromList, ecuCanLines);
            int commandsPosition = multiRequest.getIndexOfResponseCommand(mode, responseMode, pidsMap.keySet());
            multiRequest.initCommandsResponse(commandsPosition, mode.length(), pidsMap);
            return multiRequest;
        } catch (ResponseException rE) {
            Logger.log("#getCanData -> " + getName() + "Can not parsing response: ecuId " + ecuIdFromList + " from "
                    + Arrays.toString(commandRawData)
                    + "\nException message: " + rE.getMessage());
            thrownException = rE;

        }
        return null;
    }

    /**
     * @param rawLines  - raw data from dongle
     * @param ecuIdBank - ECU id to select lines by
     * @return - only relevant for this ECU data
     */
    private String[] getCanEcuRowLines(String[] rawLines, String ecuIdBank) {
        // Drops exact duplicate lines in first-seen order, removes whitespace, and keeps a line
        // when ecuIdBank occurs anywhere in its upper-cased form; 7E8 04 41 0C 1A F8 with 7E8 is
        // kept as 7E804410C1AF8.
        LinkedHashSet<String> rawDataWithoutDuplicates = new LinkedHashSet<>(Arrays.asList(rawLines));
        List<String> ecuCanLines = new ArrayList<>();

        for (String ecuRawLine : rawDataWithoutDuplicates) {
            ecuRawLine = ecuRawLine.replaceAll("\\s", "");
            int indexId = ecuRawLine.toUpperCase().indexOf(ecuIdBank);
            int idLength = ecuIdBank.length();
            if (indexId == -1 || ecuRawLine.length() < idLength + indexId) {
                continue;
            }
            String ecuId = ecuRawLine.substring(indexId, indexId + idLength);
            if (ecuId.equalsIgnoreCase(ecuIdBank)) {
                ecuCanLines.add(ecuRawLine);
            }
        }

        // De-duplicates again because lines that differed only in spacing are identical after
        // whitespace removal.
        return new LinkedHashSet<>(ecuCanLines).toArray(new String[ecuCanLines.size()]);
    }

    /**
     * Throws a ReadProtocolException, also stored in thrownException, when there is no session or
     * no ECU array.
     */
    private Ecu[] getEcuIdList() {
        if (Session.getInstance() == null || Session.getInstance().getEcuArray() == null) {
            Logger.log("#setEcuId() -> Warning! Session is null or ecu array is null from Session.");
            thrownException = new ReadProtocolException();
            throw thrownException;
        }
        return Session.getInstance().getEcuArray();
    }


    /**
     * Replaces the leading 0 of a request mode with 4, so 01 gives 41 and 09 gives 49; a mode not
     * starting with 0 raises EmptyResponseException.
     */
    private String getResponseMode(String mode) {
        mode = mode.replaceAll("\\s", "").toUpperCase();
        if (!mode.substring(0, 1).equals("0")) {
            Logger.log(getClass().getName() + " #getRequestMode() -> " + getName()
                    + "; Warning! First symbol in command is not 0");
            throw new EmptyResponseException();
        }
        return "4" + mode.substring(1);
    }

    @Override
    protected void findProperEcuResponseLine() {
        // Splits on any line-ending style; the array is empty only when rawData consists solely of
        // line breaks, because an empty string still yields one element.
        String[] rawLines = rawData.split("\r\n|\r|\n");
        // Cleared before any early exit, so a failed read leaves no ECU results from a previous
        // reply.
        multiRequestList.clear();
        if (rawLines.length == 0) {
            thrownException = new ReadProtocolException();
            throw thrownException;
        }

        // A missing session is recorded in thrownException without throwing, leaving
        // multiRequestList empty.
        if (Session.getInstance() == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
            thrownException = new ReadProtocolException();
            return;
        }

        Ecu[] ecuIdList = getEcuIdList();
        ObdProtocol obdProtocol = Session.getInstance().getProtocol();
        // Only the listed CAN protocols are parsed; for any other protocol the list stays empty
        // and performCalculations adds nothing.
        if (obdProtocol == ObdProtocol.ISO_15765_4_CAN || obdProtocol == ObdProtocol.ISO_15765_4_CAN_C
                || obdProtocol == ObdProtocol.USER1_CAN || obdProtocol == ObdProtocol.USER2_CAN
                || obdProtocol == ObdProtocol.ISO_15765_4_CAN_B || obdProtocol == ObdProtocol.ISO_15765_4_CAN_D
                || obdProtocol == ObdProtocol.SAE_J1939_CAN) {

            for (Ecu ecu : ecuIdList) {
                MultiRequest multiRequest = getCanData(rawLines, ecu.getId());
                if (multiRequest != null) {
                    multiRequestList.add(multiRequest);
                }
            }
        }
    }

    /**
     * Keys are full PIDs such as 010C; values are the rebuilt response lines, joined by newlines
     * when several ECUs answered.
     */
    public Map<String, String> getCommandResultMap() {
        return commandMap;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return "";
    }

    @Override
    public String getName() {
        return "Obd Multi Request Command";
    }

    @Override
    public CmdResponse getResponseV2() {
        return null;
    }

    @Override
    protected void performCalculations() {
        String responseMode = getResponseMode(mode);
        Map<String, String> tempMap = new HashMap<>();
        // map all data in commandMap
        for (MultiRequest ecuResponse : multiRequestList) {
            String ecuID = ecuResponse.getEcuId();

            for (Map.Entry<String, String> stringStringEntry : ecuResponse.getCommandsResponseMap().entrySet()) {
                String key = stringStringEntry.getKey();
                String fullKey = mode.concat(key);
                String rawData = stringStringEntry.getValue();

                StringBuilder res = new StringBuilder();
                // Several ECUs answering the same PID are joined with newlines under one key, like
                // a single-PID reply from multiple ECUs.
                if (tempMap.containsKey(fullKey)) {
                    res.append(tempMap.get(fullKey)).append("\n");
                }

                // The length byte is the hex characters of response mode, PID and data, halved:
                // 41, 0C and 1AF8 make 8 characters, so 04, and with ecuID 7E8 the line becomes
                // 7E804410C1AF8.
                int didValueAmountBytes = (responseMode.length() + key.length() + rawData.length()) / 2;

                res.append(ecuID)
                        .append(String.format("%02X", didValueAmountBytes))
                        .append(responseMode)
                        .append(key)
                        .append(rawData);
                tempMap.put(mode.concat(key), res.toString());
            }

        }
        for (Map.Entry<String, String> stringStringEntry : tempMap.entrySet()) {
            String key = stringStringEntry.getKey();
            String rawData = stringStringEntry.getValue();
            commandMap.put(key, rawData);
            // Caches under the whitespace-free full PID, such as 010C, stamped with the current
            // time.
            cmdCache.put(
                    key.replaceAll("\\s", ""),
                    new CachedCommandResult(rawData, System.currentTimeMillis()));
        }
    }

    @Override
    public void readResult(InputStream in) throws IOException {
        // Each step consumes state left by the previous one: findProperEcuResponseLine fills
        // multiRequestList from rawData, and performCalculations turns that list into commandMap
        // and cache entries.
        readRawData(in);
        writeCmdLogs();
        cleanResponse(rawData);
        findProperEcuResponseLine();
        performCalculations();
        Logger.log("#readResult -> " + getName() + ": rawData = " + rawData);
    }

    @Override
    public void run(InputStream in, OutputStream out, boolean trackElmTime) throws IOException, InterruptedException {
        super.run(in, out);
    }


}
