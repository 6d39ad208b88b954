/*
 * Decodes the single byte of the vehicle or engine requirements PID into its number and a
 * RequirementsForVehicleOrEngine value, and stores one model per ECU reply in dataList. The valid
 * model is reselected after each reply. The numeric result falls back to -1, and the enum value
 * and text fall back to $NUN, when no model is found.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.RequirementsForVehicleOrEngine;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.model.servise01.RequirementsForVehicleOrEngineModel;

/**
 * Requirements of vehicle or engine
 *
 * PID (hex) - 1C
 * Data bytes returned - 1
 * Formula - A
 *
 */
public class RequirementsForVehicleOrEngineCommand extends BaseService01MultiEcuCommand<Integer, RequirementsForVehicleOrEngineModel> {

    /**
     * Fallback of -1, used both as the numeric result and as the value returned by
     * getDefaultNumericResult.
     */
    private final int defaultResult = -1;

    public RequirementsForVehicleOrEngineCommand() {
        super(CommandPids.RequirementsForVehicleOrEngineCommand_011C.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(final Context context) {
        return context.getString(AvailableCommandNames.REQUIREMENTS_FOR_VEHICLE_OR_ENGINE.getName());
    }

    @Override
    public float getDefaultNumericResult() {
        return defaultResult;
    }

    @Override
    public String[] getDemoCoreCommands() {
        String responseCmd = "4" + cmd.substring(1);

        // Demo byte 0F decodes to the number 15, which is then looked up as an enum constant.
        return new String[] {"7E8 03 " + responseCmd + " 0F"};
    }

    @Override
    public String getFormattedResult(Context context) {
        // getRequirementsForVehicleOrEngine returns $NUN only when no valid model exists;
        // otherwise the model's own enum value is used as given.
        return getRequirementsForVehicleOrEngine().getName(context);
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        RequirementsForVehicleOrEngineModel resultModel = getResultModel(ecuId);
        // Falls back to the $NUN name when this ECU has no model or its model carries no enum
        // value.
        return (resultModel == null || resultModel.getRequirementsForVehicleOrEngine() == null)
                ? RequirementsForVehicleOrEngine.$NUN.getName(context)
                : resultModel.getRequirementsForVehicleOrEngine().getName(context);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.REQUIREMENTS_FOR_VEHICLE_OR_ENGINE.getValue();
    }

    public RequirementsForVehicleOrEngine getRequirementsForVehicleOrEngine() {
        RequirementsForVehicleOrEngineModel validCommandResultModel = getValidCommandResultModel();
        return validCommandResultModel == null
                ? RequirementsForVehicleOrEngine.$NUN
                : validCommandResultModel.getRequirementsForVehicleOrEngine();
    }

    @Override
    public String getResultUnit(Context context) {
        // The unit is a leading space followed by the command's plain name value, not a resource
        // string.
        return " " + AvailableCommandNames.REQUIREMENTS_FOR_VEHICLE_OR_ENGINE.getValue();
    }

    @Override
    public Integer getValidResult() {
        // The requirements model is read here through its GenericCommandResultModel<Integer> type,
        // whose result is the raw byte value.
        GenericCommandResultModel<Integer> validCommandResultModel = getValidCommandResultModel();
        return validCommandResultModel == null ? defaultResult : validCommandResultModel.getResult();
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // The raw byte is kept as the integer result and is also passed to the enum lookup, so
        // both forms live in the same model.
        final int decimalValue = buffer.get(0);
        RequirementsForVehicleOrEngine requirementsForVehicleOrEngine =
                RequirementsForVehicleOrEngine.getRequirementsForVehicleOrEngine(decimalValue);
        RequirementsForVehicleOrEngineModel resultModel =
                new RequirementsForVehicleOrEngineModel(ecuId, cmd, rawData, decimalValue, requirementsForVehicleOrEngine);
        dataList.add(resultModel);

        GenericCommandResultModel<Integer> validCommandResultModel = getValidCommandResultModel();
        if (validCommandResultModel == null
                || validCommandResultModel.getEcuId().equals(ecuId)
                || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }
}
