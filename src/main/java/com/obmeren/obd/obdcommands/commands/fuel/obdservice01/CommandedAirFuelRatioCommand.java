/*
 * Decodes the commanded air-fuel ratio reply from one or more ECUs into a float for each ECU and
 * formats it to two decimals. performCalculations adds a result model for the replying ECU to
 * dataList and then refreshes the shared valid model. getValidResult and
 * getFormattedResult(Context) read that shared model, while the ECU-specific formatter reads that
 * ECU's own entry. A missing model reads as 0.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.Locale;

/**
 * Commanded air-fuel ratio.
 */
public class CommandedAirFuelRatioCommand extends BaseService01MultiEcuCommand<Float, GenericCommandResultModel<Float>> {

    /**
     * Returned by getDefaultNumericResult as the fallback numeric value.
     */
    private final float defaultResult = 0;

    public CommandedAirFuelRatioCommand() {
        super(CommandPids.CommandedAirFuelRatioCommand_0144.getPid());
    }

    @Override
    public Float getValidResult() {
        // Returns 0 rather than null when no valid model has been chosen yet, so the formatter
        // always gets a number.
        GenericCommandResultModel<Float> dataObject = getValidCommandResultModel();
        if(dataObject == null){
            return 0f;
        }
        return dataObject.getResult();
    }


    /**
     * Two response bytes scaled by 1/32768, multiplied by the stoichiometric ratio 14.7.
     */
    @Override
    protected void performCalculations() {
        // Checks that two response bytes are present before the buffer is indexed.
        checkBufferSize(getAmountOfResponseBytes());
        // Example: bytes 128 and 0 give (128*256+0)/32768 = 1.0, which times 14.7 gives 14.7 and
        // formats as 14.70.
        float ratio = ((buffer.get(0) * 256) + buffer.get(1)) / 32768f;
        ratio *= 14.7f;
        dataList.add(new GenericCommandResultModel<Float>(ecuId, cmd, rawData, ratio));

        GenericCommandResultModel<Float> dataObject = getValidCommandResultModel();
        // The valid model is chosen again when none is set, when it belongs to the ECU that just
        // replied, or when its raw data is not valid; findAnyValidCommandResultModel is given the
        // current ECU id.
        if(dataObject == null || dataObject.getEcuId().equals(ecuId) || !dataObject.isValidRawData()) {
            GenericCommandResultModel<Float> validCommandResultModel =
                    (GenericCommandResultModel<Float>) findAnyValidCommandResultModel(ecuId);
            setValidCommandResultModel(validCommandResultModel);
        }
    }

    @Override
    public String getFormattedResult(Context context) {
        return String.format(Locale.US, "%.2f", getValidResult());
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        GenericCommandResultModel<Float> dataObject = getResultModel(ecuId);
        // An ECU with no stored model formats as 0.00.
        float value = dataObject == null ? 0f : dataObject.getResult();
        return String.format(Locale.US,"%.2f", value);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.COMMANDED_AIR_FUEL_RATIO.getValue();
    }

    @Override
    public String getCommandName(Context context){
        return context.getString(AvailableCommandNames.COMMANDED_AIR_FUEL_RATIO.getName());
    }

    @Override
    public String getId() {
        // Appends f to the parent's id.
        return super.getId()+"f";
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Replaces the first character of the request with 4, so a request starting 01 yields a
        // reply header starting 41. Each demo string carries two data bytes after the header, and
        // the second entry holds replies from two ECUs.
        String responseBody = "4" + cmd.substring(1);
        return new String[]{"7E8 04 " + responseBody + " 13 0F",
                "7E8 04 " + responseBody + " 13 0F\n" +
                "7E9 04 " + responseBody + " 13 0A",
                "7E8 04 " + responseBody + " 08 FF",
                "7E8 04 " + responseBody + " 17 1F",
                "7E8 04 " + responseBody + " 12 5F",
                "7E8 04 " + responseBody + " 15 7F"
        };
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public float getDefaultNumericResult() {
        return  defaultResult;
    }
}
