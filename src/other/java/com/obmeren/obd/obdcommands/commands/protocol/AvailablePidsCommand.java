/*
 * Decodes supported-PID bitmap replies that may come from several ECUs. matchLinesWithEcuId groups
 * reply lines by the ECU ids held in Session and returns the active ECU's lines. fillBuffer ORs
 * the lines of every grouped ECU into one byte list, so a PID counts as supported if any ECU sets
 * its bit. performCalculations then expands those bits into a map from PID to boolean. fillBuffer
 * reads the map that matchLinesWithEcuId left behind.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.exceptions.NonNumericResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public abstract class AvailablePidsCommand extends ObdCommand {
    /**
     * Keys are uppercase hex PID numbers without leading zeros, and each value says whether that
     * PID's bit was set. The field is null until performCalculations runs.
     */
    protected Map<String, Boolean> availablePids;
    /**
     * Maps each ECU id to that ECU's reply lines joined by newlines. It is rebuilt on every
     * matchLinesWithEcuId call and read by fillBuffer.
     */
    private Map<String, String> ecuResponseLineMap;

    /**
     * Constructor for AvailablePidsCommand.
     *
     * @param command a {@link String} object.
     */
    public AvailablePidsCommand(String command) {
        super(command);
    }

    /** {@inheritDoc} */
    @Override
    public void writeCmdLogs(){
        super.writeCmdLogs();
    }

    @Override
    protected String matchLinesWithEcuId(String[] response, int prefixLen, int ecuIdLen) {
        String resultResponse = "";
        ecuResponseLineMap = new HashMap<>();
        Ecu[] ecuArray = Session.getInstance().getEcuArray();
        // Duplicate lines are dropped while their order is kept, so a repeated line is not joined
        // or ORed twice.
        List<String> linesList = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(response)));

        //Build ecuId-Strings map
        for(Ecu ecu : ecuArray){
            String ecuId = ecu.getId();

            for(String line : linesList){
                // The id is the text from prefixLen up to ecuIdLen, so ecuIdLen is an end index.
                // The length check keeps substring in range.
                if(line.length() >= ecuIdLen &&
                        line.substring(prefixLen, ecuIdLen).equalsIgnoreCase(ecuId)){
                    // Appends to any lines already stored for this ECU, so two matching lines
                    // become line1, a newline, then line2.
                    String ecuResponce = ecuResponseLineMap.containsKey(ecuId) &&
                            ecuResponseLineMap.get(ecuId) != null ?
                            ecuResponseLineMap.get(ecuId).concat("\n") : "";
                    ecuResponce = ecuResponce.concat(line);
                    ecuResponseLineMap.put(ecuId, ecuResponce);
                }
            }
        }

        String ecuIdForSetData = Session.getInstance().getActiveEcu().getId();

        //No line matched a known ECU id: bind the first line to the active ECU
        if(ecuResponseLineMap.size() == 0){
            // An empty reply leaves the map empty and returns an empty string.
            if(response.length == 0){
                resultResponse = "";
            } else {
                ecuResponseLineMap.put(ecuIdForSetData, response[0]);
                //Return from response only the first line
                if(response.length == 1) {
                        resultResponse = response[0];
                } else {
                    // With several lines and no known id, the lines cannot be told apart.
                    // ReadProtocolException is recorded in thrownException, but the first line is
                    // still returned.
                    Logger.log("#matchLinesWithEcuId() -> " + getName()
                            + ": ecu response has not ECU id");
                    thrownException = new ReadProtocolException();
                    resultResponse = response[0];
                }
            }
        } else {
            // Some ECUs matched but the active one did not, so the active ECU gets the first raw
            // line. This keeps the lookup below from reading a missing key.
            if(!ecuResponseLineMap.containsKey(ecuIdForSetData)){
                ecuResponseLineMap.put(ecuIdForSetData, response[0]);
            }

            // Returns every line of the active ECU, joined by newlines.
            resultResponse = ecuResponseLineMap.get(ecuIdForSetData);
        }

        return resultResponse;
    }

    /** {@inheritDoc} */
    @Override
    protected void fillBuffer() {
        // rawData is reused as a work field for each line and restored in finally, so callers see
        // it unchanged.
        String tempRawData = rawData;
        String buf  = "";

        //OR the response lines of every ECU into one hex string
        try{
            // If the map is null or empty, buf stays empty, and the hex check in finally then
            // throws NonNumericResponseException.
            if(ecuResponseLineMap != null &&
                    ecuResponseLineMap.size() > 0){
                for(Map.Entry<String, String> ecuEntry : ecuResponseLineMap.entrySet()){
                    StringBuilder ecuBuf = new StringBuilder();
                    String[] response = ecuEntry.getValue().split("\n");
                    for (String rawDataTemp : response) {
                        ecuBuf.setLength(0);
                        // removeHeaders takes no argument and works on rawData, which is why the
                        // line is assigned to rawData first.
                        rawData = (rawDataTemp);
                        removeHeaders();

                        // Character pairs are walked up to the length of the longer string. The
                        // shorter side is padded with 0, and a trailing odd character is ignored.
                        int length;
                        if (rawData.length() > buf.length()) {
                            length = rawData.length();
                        } else {
                            length = buf.length();
                        }
                        int el1 = 0;
                        for (int el2 = 2; el2 <= length; el2 = el2 + 2) {
                            String hexStr1;
                            String hexStr2;
                            if (buf.length() < el2) {
                                hexStr1 = "0";
                            } else {
                                hexStr1 = buf.substring(el1, el2);
                            }
                            if (rawData.length() < el2) {
                                hexStr2 = "0";
                            } else {
                                hexStr2 = rawData.substring(el1, el2);
                            }

                            Integer hexDecimal1 = Integer.decode("0x".concat(hexStr1));
                            Integer hexDecimal2 = Integer.decode("0x".concat(hexStr2));
                            ecuBuf.append(String.format("%02X", hexDecimal1 | hexDecimal2));

                            el1 = el2;
                        }
                        // buf carries over to the next line and to the next ECU, so the final
                        // string merges every ECU's bitmap.
                        buf = ecuBuf.toString();
                    }
                }
            }
        } catch (Exception e){
            // Any exception in the OR pass ends up here, such as Integer.decode failing on a pair
            // that is not hex. The log lists each ECU id with its lines.
            StringBuilder resultBuilder = new StringBuilder(ecuResponseLineMap.size());
            resultBuilder.append("Data: ");
            for(Map.Entry<String, String> ecuEntry : ecuResponseLineMap.entrySet()){
                resultBuilder.append(ecuEntry.getKey());
                resultBuilder.append(": ");
                resultBuilder.append(ecuEntry.getValue());
            }

            Logger.log("#fillBuffer() -> Can't pars rows in response.\n"
                    + resultBuilder.append("\n").append("Throws: ").append(e.getMessage()).toString());

            // fall back to the unprocessed response
            buf = tempRawData;
        } finally {
            rawData = tempRawData;

            // read string each two chars
            String workData;
            workData = buf.replaceAll("\\s", "");//removes all [ \t\n\x0B\f\r]
            workData = workData.replaceAll("(BUS INIT)|(BUSINIT)|(\\.)", "");

            // Only uppercase hex digits pass, and an empty string fails too because + needs at
            // least one character. The command is removed from the cache before the exception is
            // thrown.
            if (!workData.matches("([0-9A-F])+")) {
                Logger.log("#fillBuffer -> " + getName() + " command throw: NonNumericResponseException");
                removeCmdFromCache();
                throw new NonNumericResponseException(workData);
            }

            buffer.clear();

            int begin = 0;
            int end = 2;

            // Splits the string into bytes two characters at a time, and a trailing odd character
            // is dropped. For example, 4100BE1 yields 41, 00 and BE.
            while (end <= workData.length()) {
                buffer.add(Integer.decode("0x" + workData.substring(begin, end)));
                begin = end;
                end += 2;
            }

            Logger.log("#fillBuffer -> " + getName() + ": " + buffer.toString());
        }
    }
    /** {@inheritDoc} */
    @Override
    protected void performCalculations() {
        // The characters after the first two are read as the base PID in hex. For a request 01 20,
        // 0x20 + 1 = 33 is the first PID reported.
        String cleanResponse = cmd.replaceAll("\\s", ""); // removes all [ \t\n\x0B\f\r]

        // the first reported PID follows the PID of this command
        int checked = 1 + Integer
                .parseInt(cleanResponse.substring(2, cleanResponse.length()), 16);
        
        // The initial capacity is eight entries per data byte. The buffer must hold at least two
        // bytes, because HashMap throws on a negative capacity.
        availablePids = new HashMap<>((buffer.size()-2)*8);

        // Index 2 skips the two leading reply bytes. Each later byte covers eight consecutive
        // PIDs, most significant bit first.
        for (int i = 2; i < buffer.size(); i++) {
            int current = buffer.get(i);
            for (int j = 7; j >= 0; j--) {
                // With base 0x00 and first data byte 0xBE, PID 1 is true, 2 false, 3 to 7 true and
                // 8 false. These are stored under keys 1 to 8, and PID 10 is stored as A.
                availablePids.put(Integer.toHexString(checked).toUpperCase(),
                        ((1 << j) & current) != 0);
                checked++;
            }
        }

    }
    /** {@inheritDoc} */
    @Override
    public String getFormattedResult(Context ctx) {
        StringBuilder sb = new StringBuilder();

        // HashMap order is unspecified, so the lines follow no fixed PID order. availablePids is
        // null until performCalculations has run.
        for (String key : availablePids.keySet()) {
            sb.append(key).append(": ")
                    .append(availablePids.get(key)).append("\n");
        }

        return sb.toString();
    }

    /**
     * <p>Getter for the field <code>availablePids</code>.</p>
     *
     * @return a {@link Map} object.
     */
    public Map<String, Boolean> getAvailablePids() {
        // Returns the field itself rather than a copy, so changes made by a caller affect this
        // command.
        return availablePids;
    }
}
