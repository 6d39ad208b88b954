/*
 * Holds one ECU's response lines to a combined mode 01 request and splits them into data for each
 * PID. getIndexOfResponseCommand runs first and finds where the response mode and first PID start
 * in the first line. initCommandsResponse then joins all lines, past their headers, into one hex
 * string. It peels off PID and data pairs using the expected byte counts and stores them in
 * commandsResponseMap, which stays null until that call.
 */
package com.obmeren.obd.obdcommands.commands.multirequest;

import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MultiRequest {

    private final String ecuId;
    private final String[] ecuRawLines;
    private Map<String, String> commandsResponseMap;

    /**
     * Default constructor to use
     *
     * @param EcuId    - ID of ECU sent data.
     * @param rawLines - response lines from OBD.
     */
    public MultiRequest(String EcuId, String[] rawLines) {
        this.ecuId = EcuId;
        this.ecuRawLines = rawLines;
    }

    public Map<String, String> getCommandsResponseMap() {
        return commandsResponseMap;
    }

    public String getEcuId() {
        return ecuId;
    }

    /**
     * Returns the position of the first PID, in pidsSet iteration order, whose response form
     * occurs in the whitespace-free first line; for example, responseMode 41 and pid 010C give the
     * check string 410C. With no match, a line containing 7F plus mode plus 78, or NODATA, raises
     * NegativeResponseException, and anything else raises ReadProtocolException. -1 comes back
     * only for null or empty lines.
     */
    int getIndexOfResponseCommand(String mode, String responseMode, Set<String> pidsSet) {
        if (ecuRawLines != null && ecuRawLines.length != 0) {
            String rawResponse = ecuRawLines[0].replaceAll("\\s", "").toUpperCase();
            // check if raw data contains any PID
            for (String pid : pidsSet) {
                String checkString = responseMode
                        .concat(pid.substring(2))
                        .replaceAll("\\s", "")
                        .toUpperCase();
                if (rawResponse.contains(checkString)) {
                    return rawResponse.indexOf(checkString);
                }
            }
            // if could not find a command and one of he results was a 'NEGATIVE RESPONSE' than throw a NegativeResponseException
            if (rawResponse.contains("7F" + mode + "78") || rawResponse.contains("NODATA")) {
                throw new NegativeResponseException();
            }
            // other cases -> ReadProtocolException!
            throw new ReadProtocolException();

        }
        return -1;
    }

    Map<String, String> initCommandsResponse(int commandPosition, int modeLength, Map<String, Integer> pids) {
        // A new map on every call, so a -1 position yields an empty map rather than stale pairs.
        commandsResponseMap = new HashMap<>();

        // if no pid find
        if (commandPosition < 0) {
            return commandsResponseMap;
        }
        // parse all expected variables from rawLines
        StringBuilder rawLine = new StringBuilder();
        for (int i = 0; i < ecuRawLines.length; i++) {
            String ecuRawLine = ecuRawLines[i];
            // The first line starts right after the response mode (modeLength characters past the
            // match), which keeps the PID. Later lines skip the ECU id plus two characters: for
            // 7E8211A2B the start index is 0 + 3 + 2 = 5, keeping 1A2B.
            int startPosition =
                    i == 0 ? commandPosition + modeLength
                            : ecuRawLine.toUpperCase().indexOf(ecuId) + ecuId.length() + 2;


            rawLine.append(ecuRawLine.substring(startPosition));
        }


        int pidsSize = pids.size();

        // amount of tries to find all pids and their values
        int amountOfTrying = 1 + (pidsSize - 1) * pidsSize;
        // The cap of 1 + (n − 1) × n counts single-entry attempts: 3 PIDs allow 7 attempts before
        // parsing is abandoned.
        String unprocessedLine = rawLine.toString();

        for (int i = 0; unprocessedLine.length() > 0; ) {
            // A remainder made only of zeros is treated as padding and ends parsing.
            if (unprocessedLine.replaceAll("0", "").isEmpty()) {
                break;
            }
            if (i > amountOfTrying) {
                throw new RuntimeException(MultiRequest.class.getName() + "#getCanData ->  Can not parsing row: "
                        + rawLine.toString() + ". Pids: " + Arrays.toString(pids.keySet().toArray(new String[]{}))
                        + ". countByte: " + Arrays.toString(pids.values().toArray(new Integer[]{})));
            }
            for (Map.Entry<String, Integer> entry : pids.entrySet()) {
                i++;
                String pidsKey = entry.getKey();
                // Strips the mode, so 010C becomes 0C, which is the form matched in the line and
                // used as the map key.
                pidsKey = pidsKey.replaceAll("\\s", "").substring(modeLength).toUpperCase();
                Integer countByte = entry.getValue();
                // Each entry is tried at the current head. On a match, the PID and countByte × 2
                // hex characters are consumed and scanning restarts from the first entry: head
                // 0C1AF8 with countByte 2 stores 0C → 1AF8. A head shorter than a key or its data
                // makes substring throw.
                String rawLineForCheck = unprocessedLine.substring(0, pidsKey.length()).toUpperCase();
                if (rawLineForCheck.equals(pidsKey)) {
                    String data = unprocessedLine.substring(
                            pidsKey.length(),
                            pidsKey.length() + countByte * 2);
                    commandsResponseMap.put(pidsKey, data);

                    unprocessedLine = unprocessedLine.substring(pidsKey.length() + (countByte * 2));
                    break;
                }
            }
        }
        return commandsResponseMap;
    }


}
