/*
 * Decides, for each ECU that answers a supported-PIDs request, whether fuel consumption comes from
 * MAF, from MAP or cannot be computed. readResult reads and cleans the raw response.
 * findProperEcuResponseLine and matchLinesWithEcuId then split it into one EcuTypeModel per ECU
 * line. For each model, readResult swaps that model's data into rawData, refills buffer and runs
 * performCalculations, which writes the type into selectedModel. getAvailablePids turns the buffer
 * bits into a map from hex PID to support. Callers read the results through getEcuTypes or
 * getFormattedResult.
 */
package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.engine.MassAirFlowCommand;
import com.obmeren.obd.obdcommands.commands.fuel.FuelConsumptionByMAPCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.FuelConsumptionType;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuelConsumptionTypeForEcuCommand extends ObdCommand {

    /**
     * Filled only once per instance, because matchLinesWithEcuId returns early when it is not
     * empty.
     */
    private List<EcuTypeModel> ecuTypeModelList = new ArrayList<>();
    /**
     * Non-null only inside readResult's loop, so performCalculations run outside that loop would
     * throw NullPointerException.
     */
    private EcuTypeModel selectedModel = null;

    /**
     * Default ctor.
     */
    public FuelConsumptionTypeForEcuCommand() {
        super(CommandPids.FuelConsumptionTypeForEcuCommand_0101.getPid());
    }

    @Override
    public void writeCmdLogs() {
        super.writeCmdLogs();
    }

    /**
     * Decides for the selected ECU whether fuel consumption can be computed from MAF, from MAP, or not at all.
     */
    @Override
    protected void performCalculations() {
        Map<String, Boolean> availablePids = getAvailablePids();
        // MAP is the starting guess. A set MAF bit overrides it, and any missing or unset MAP
        // input PID lowers it to NONE.
        FuelConsumptionType type = FuelConsumptionType.MAP;

        String mafCommandPid = new MassAirFlowCommand().getCommandPID();

        // Checking containsKey first keeps get from returning null, which would throw when
        // unboxed.
        if ((availablePids.containsKey(mafCommandPid)) &&
                (availablePids.get(mafCommandPid))) {
            type = FuelConsumptionType.MAF;
        } else {
            // The zeros only build the command; this code uses nothing but its command PIDs.
            List<ObdCommand> commands = new FuelConsumptionByMAPCommand(0, 0, 0).createCommandList();

            for (ObdCommand command : commands) {
                // There is no break, so once NONE is set it stays for the rest of the loop.
                if ((!availablePids.containsKey(command.getCommandPID())) ||
                        (!availablePids.get(command.getCommandPID()))) {
                    type = FuelConsumptionType.NONE;
                }
            }
        }

        selectedModel.type = type;
    }

    private HashMap<String, Boolean> getAvailablePids() {
        String cmd = this.cmd.replaceAll("\\s", "");
        String tmp = cmd.substring(2, cmd.length());

        // The PID after the two mode characters, plus one, is the first PID the bits describe. For
        // cmd "01 00" this gives "00", so the offset is 1.
        int bitOffset = Integer.parseInt(tmp, 16) + 1;

        // A buffer shorter than two bytes gives a negative capacity, and HashMap throws
        // IllegalArgumentException.
        HashMap<String, Boolean> pidAvailableMap = new HashMap<>((buffer.size() - 2) * 8);

        for (int i = 2; i < buffer.size(); i++) {
            int item = buffer.get(i);

            int bit = 7;

            // Bits run from most to least significant, one PID each. With offset 1, byte 0x80 maps
            // key "1" to true and keys "2" to "8" to false. Keys carry no leading zeros.
            while (bit >= 0) {
                boolean isEnabled = (item & (1 << bit)) != 0;
                pidAvailableMap.put(Integer.toHexString(bitOffset).toUpperCase(), isEnabled);

                bitOffset++;
                bit--;
            }
        }

        return pidAvailableMap;
    }

    @Override
    public void readResult(InputStream in) throws IOException {
        readRawData(in);
        cleanResponse(rawData);
        findProperEcuResponseLine();

        // These checks only record thrownException; execution carries on to the loop.
        if (this.ecuTypeModelList.isEmpty()) {
            this.thrownException = new ReadProtocolException();
        }

        if (Session.getInstance() == null) {
            Logger.log("#readResult() -> Warning! Session is null");
            this.thrownException = new ReadProtocolException();
        }

        if (Session.getInstance().getActiveEcu() == null) {
            Logger.log("#readResult() -> Warning! Active Ecu is null in Session");
            this.thrownException = new ReadProtocolException();
        }

        // Kept because the loop overwrites rawData per ECU. Restoring it lets getResult report the
        // whole response.
        String tempRawData = this.rawData;

        for (EcuTypeModel model : this.ecuTypeModelList) {
            selectedModel = model;
            this.rawData = model.rawData;
            // Order matters here: strip this ECU's headers, rebuild buffer from them, then compute
            // into selectedModel.
            removeHeaders();
            fillBuffer();
            performCalculations();
        }

        this.rawData = tempRawData;
        // Cleared so that no later calculation writes into the last ECU's model.
        selectedModel = null;
    }

    @Override
    protected void findProperEcuResponseLine() {
        // Splits on CRLF, CR or LF line breaks.
        final String[] lines = rawData.split("\r\n|\r|\n");
        final ObdProtocol protocol = Session.getInstance().getProtocol();

        if (!protocol.isCanProtocol()) {
            // For non-CAN protocols the id is characters 4 to 5 and data starts at 6. The listed
            // CAN variants use 0 to 2 with data at 3; other CAN protocols use 0 to 7 with data at
            // 8.
            matchLinesWithEcuId(lines, 4, 6);
        } else if ((protocol == ObdProtocol.ISO_15765_4_CAN) ||
                (protocol == ObdProtocol.ISO_15765_4_CAN_C) ||
                (protocol == ObdProtocol.USER1_CAN) ||
                (protocol == ObdProtocol.USER2_CAN)) {
            matchLinesWithEcuId(lines, 0, 3);
        } else {
            matchLinesWithEcuId(lines, 0, 8);
        }
    }


    /**
     * Splits every response line into its ECU id and its data and stores them,
     * unless the list of ECUs has already been filled.
     *
     * @param lines             all response lines
     * @param startIndexOfEcuId start of the ECU id within a line
     * @param endIndexOfEcuId   end of the ECU id within a line, where the data begins
     * @return always the empty string
     */
    @Override
    protected String matchLinesWithEcuId(final String[] lines, final int startIndexOfEcuId, final int endIndexOfEcuId) {
        // A second readResult on the same instance keeps the first ECU list and ignores new lines.
        if (!ecuTypeModelList.isEmpty()) {
            return "";
        }

        final StringBuilder logLine = new StringBuilder();

        for (final String line : lines) {
            // Skips lines that hold nothing past the id.
            if (line.isEmpty()
                    || line.length() <= endIndexOfEcuId
                    || line.substring(0, endIndexOfEcuId).isEmpty()
                    || line.length() <= endIndexOfEcuId) {
                continue;
            }

            String ecuIdString = line.substring(0, endIndexOfEcuId);
            // For bounds 0 and 3, the line "ABC4100" yields id "ABC" and data "4100".
            String ecuId = ecuIdString.substring(startIndexOfEcuId, endIndexOfEcuId);

            // The type stays NONE until performCalculations runs for this model.
            ecuTypeModelList.add(new EcuTypeModel(ecuId, line.substring(endIndexOfEcuId)));

            logLine.append(ecuId);
            logLine.append(":");
            logLine.append(line.substring(endIndexOfEcuId));
            logLine.append("; ");
        }

        Logger.log("#matchLinesWithEcuId -> " + getName() + ": " + logLine.toString());

        return "";
    }

    @Override
    public String getFormattedResult(Context context) {
        StringBuilder textOut = new StringBuilder();

        for (EcuTypeModel model : ecuTypeModelList) {
            textOut.append(model.ecuId).append(": ").append(model.type).append("; ");
        }

        return textOut.toString();
    }

    @Override
    public String getResult() {
        StringBuilder textOut = new StringBuilder();

        for (EcuTypeModel model : ecuTypeModelList) {
            textOut.append(model.ecuId).append(":").append(model.type).append("; ");
        }

        // Reports the command and the full raw response, which readResult restores after its loop.
        return " " + cmd + " - " + rawData;
    }

    public Map<String, FuelConsumptionType> getEcuTypes() {
        Map<String, FuelConsumptionType> ecuTypes = new HashMap<>();

        // If two lines share an ECU id, the later model's type wins.
        for (EcuTypeModel model : ecuTypeModelList) {
            ecuTypes.put(model.ecuId, model.type);
        }

        return ecuTypes;
    }

    @Override
    public String getId() {
        return "EcuPids";
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    /**
     * Holds one ECU's id, its data after the id, and the type computed from it.
     */
    private class EcuTypeModel {
        String rawData;
        String ecuId;
        FuelConsumptionType type;

        public EcuTypeModel(String ecuId, String rawData, FuelConsumptionType type) {
            this.ecuId = ecuId;
            this.rawData = rawData;
            this.type = type;
        }

        /**
         * The type starts as NONE.
         */
        public EcuTypeModel(String ecuId, String rawData) {
            this(ecuId, rawData, FuelConsumptionType.NONE);
        }
    }
}
