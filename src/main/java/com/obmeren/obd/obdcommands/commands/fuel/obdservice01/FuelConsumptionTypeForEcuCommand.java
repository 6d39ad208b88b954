/*
 * Reuses the AvailablePidsCommand_01_20 query to classify each ECU by how fuel consumption can be
 * computed for it. After the parent reads the reply, readResult clears ecuTypeMap and classifies
 * every ECU in ecuArray as MAF, MAP or NONE from its supported-PID map. getEcuTypes,
 * getEcuByTypes, getFormattedResult and getResponse all read ecuTypeMap, so they reflect the
 * latest readResult.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.MassAirFlowCommand;
import com.obmeren.obd.obdcommands.commands.fuel.FuelConsumptionByMAPCommand;
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_01_20;
import com.obmeren.obd.obdcommands.enums.FuelConsumptionType;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.session.Ecu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class FuelConsumptionTypeForEcuCommand extends AvailablePidsCommand_01_20 {

    /**
     * Maps each ECU id to its consumption type. It is rebuilt from scratch on each readResult.
     */
    Map<String, FuelConsumptionType> ecuTypeMap = new HashMap<>();

    public FuelConsumptionTypeForEcuCommand() {
        super(true);
    }

    private void initFuelConsumptionType(String ecuId) {
        GenericCommandResultModel<Map<String, Boolean>> pidsRepresentationResult = (GenericCommandResultModel<Map<String, Boolean>>) getResultModel(ecuId);
        final Map<String, Boolean> pidsRepresentationMap = pidsRepresentationResult == null ? null : pidsRepresentationResult.getResult();
        // An ECU with no decoded PID map, or an empty one, is classed as NONE.
        if (pidsRepresentationMap == null || pidsRepresentationMap.isEmpty()) {
            ecuTypeMap.put(ecuId, FuelConsumptionType.NONE);
            return;
        }
        FuelConsumptionType fuelConsumptionType = FuelConsumptionType.MAP;

        // MAF wins when the mass air flow PID is listed and marked supported. Otherwise MAP is
        // kept only if every PID in FuelConsumptionByMAPCommand's command list is supported.
        String massAirFlowCommand = new MassAirFlowCommand().getCommandPID();
        if (pidsRepresentationMap.containsKey(massAirFlowCommand) && pidsRepresentationMap.get(massAirFlowCommand)) {
            fuelConsumptionType = FuelConsumptionType.MAF;
        } else {
            // This instance is used only to obtain createCommandList.
            FuelConsumptionByMAPCommand command = new FuelConsumptionByMAPCommand(0, 0, 0);
            for (ObdCommand obdCommand : command.createCommandList()) {
                // Once any PID is unsupported, the type becomes NONE and stays NONE, because a
                // supported PID keeps the current value. An empty list leaves MAP.
                fuelConsumptionType = pidsRepresentationMap.containsKey(obdCommand.getCommandPID()) && pidsRepresentationMap.get(obdCommand.getCommandPID()) ? fuelConsumptionType : FuelConsumptionType.NONE;
            }
        }
        ecuTypeMap.put(ecuId, fuelConsumptionType);
    }

    public Ecu[] getEcuByTypes() {
        Map<String, FuelConsumptionType> ecuTypeMap = getEcuTypes();
        // Falls back to the ECUs from the last parent read when no types are known.
        if (ecuTypeMap == null || ecuTypeMap.isEmpty()) {
            return ecuArray;
        }
        Ecu[] result = new Ecu[ecuTypeMap.size()];
        int i = 0;
        // Order follows HashMap iteration, not ecuArray order.
        for (Map.Entry<String, FuelConsumptionType> entry : ecuTypeMap.entrySet()) {
            result[i] = new Ecu(entry.getKey());
            i++;
        }
        return result;
    }

    public Map<String, FuelConsumptionType> getEcuTypes() {
        // Returns a copy, so callers can change it without touching ecuTypeMap.
        Map<String, FuelConsumptionType> result = new HashMap<>();
        for (Map.Entry<String, FuelConsumptionType> entry : ecuTypeMap.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    @Override
    public String getFormattedResult(Context context) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, FuelConsumptionType> entry : ecuTypeMap.entrySet()) {
            // Builds one "id: TYPE; " segment per ECU, and an empty string when no ECU has been
            // classified.
            result.append(entry.getKey()).append(": ").append(entry.getValue().toString()).append("; ");
        }
        return result.toString();
    }

    @Override
    public String getId() {
        return "EcuPids";
    }

    @Override
    public String getResponse() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, FuelConsumptionType> entry : ecuTypeMap.entrySet()) {
            result.append(entry.getKey()).append(": ").append(entry.getValue().toString()).append("; ");
        }
        return result.toString();
    }

    @Override
    public void readResult(InputStream in) throws IOException {
        super.readResult(in);
        // Clearing first keeps only the ECUs present in the current ecuArray.
        ecuTypeMap.clear();
        if (ecuArray != null) {
            for (Ecu ecu : ecuArray) {
                initFuelConsumptionType(ecu.getId());
            }
        }
    }

    @Override
    public void run(InputStream in, OutputStream out, boolean useImperialUnits) throws IOException, InterruptedException {
        // The imperial-units flag is ignored, and the parent always runs with false.
        super.run(in, out, false);
    }
}
