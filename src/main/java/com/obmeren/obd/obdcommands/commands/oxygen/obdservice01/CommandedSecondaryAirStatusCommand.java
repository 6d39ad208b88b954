/*
 * Reads one status byte per answering ECU for the commanded secondary air status request and maps
 * it to a string resource. performCalculations adds a model for each reply to dataList and may
 * pick a new chosen valid model. getFormattedResult and getValidResult read that chosen model, or
 * the model recorded for a given raw response. When there is none, they fall back to a
 * read-protocol-error string or to 0.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.model.servise01.CommandedSecondaryAirStatusModel;

public class CommandedSecondaryAirStatusCommand extends BaseService01MultiEcuCommand<Integer, CommandedSecondaryAirStatusModel> {
    private final int defaultResult = 0;

    public CommandedSecondaryAirStatusCommand() {
        super(CommandPids.CommandedSecondaryAirStatusCommand_0112.getPid());
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.pid_0112_commanded_secondary_air_status);
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // Only the first data byte is read, matching the single byte checkBufferSize was asked
        // for.
        int result = buffer.get(0);
        int resultId;

        // Only the single-bit values 1, 2, 4 and 8 are accepted. Any other byte, such as 0, 3 or
        // 6, is stored in thrownException and thrown, so no model is added for that reply.
        switch (result) {
            case 0X01:
                resultId = R.string.commanded_secondary_air_status_1;
                break;
            case 0X02:
                resultId = R.string.commanded_secondary_air_status_2;
                break;
            case 0X04:
                resultId = R.string.commanded_secondary_air_status_4;
                break;
            case 0X08:
                resultId = R.string.commanded_secondary_air_status_8;
                break;
            default:
                thrownException = new ReadProtocolException();
                throw thrownException;
        }

        dataList.add(new CommandedSecondaryAirStatusModel(ecuId, cmd, rawData, result, resultId));
        CommandedSecondaryAirStatusModel modelWithValidData = getValidCommandResultModel();
        // The chosen model is re-picked in three cases: there is none, it came from the ECU that
        // just answered, or its raw data is flagged invalid. The replacement comes from
        // findAnyValidCommandResultModel with this ECU's id.
        if (modelWithValidData == null ||
            modelWithValidData.getEcuId().equals(ecuId) ||
            !modelWithValidData.isValidRawData()) {
            modelWithValidData = findAnyValidCommandResultModel(ecuId);
            setValidCommandResultModel(modelWithValidData);
        }
    }

    @Override
    public String getFormattedResult(Context ctx) {
        CommandedSecondaryAirStatusModel model = getValidCommandResultModel();
        if (model == null) {
            return ctx.getString(R.string.read_protocol_exception_result);
        }
        return ctx.getString(model.getStatusStringRes());
    }

    @Override
    public String getFormattedResult(Context ctx, String rawData) {
        // Looks up the model recorded for this raw response, not the chosen valid model.
        CommandedSecondaryAirStatusModel model = getResultModel(rawData);
        if (model != null) {
            return ctx.getString(model.getStatusStringRes());
        }
        return ctx.getString(R.string.read_protocol_exception_result);
    }

    @Override
    public Integer getValidResult() {
        CommandedSecondaryAirStatusModel model = getValidCommandResultModel();
        if (model != null) {
            return model.getResult();
        }
        return defaultResult;
    }

    @Override
    public float getDefaultNumericResult() {
        return 0;
    }

    @Override
    public String getName() {
        return "CommandedSecondaryAirStatusCommand";
    }

    @Override
    public String[] getDemoCoreCommands() {

        // Builds the positive-response echo by replacing the first character of cmd with 4, so for
        // example 0112 becomes 4112.
        String resp = "4" + cmd.substring(1);

        String[] demoCommands = new String[6];

        // Entries 0, 2, 3 and 4 carry the accepted values 08, 04, 02 and 01. The second ECU's 06
        // in entry 1 and the 03 in entry 5 match no case and take the throwing branch.
        demoCommands[0] = "7E8 03 " + resp + " 08";
        demoCommands[1] = "7E8 03 " + resp + " 08" + "\n" + "7E9 03 " + resp + "  06";
        demoCommands[2] = "7E8 03 " + resp + " 04";
        demoCommands[3] = "7E8 03 " + resp + " 02";
        demoCommands[4] = "7E8 03 " + resp + " 01";
        demoCommands[5] = "7E8 03 " + resp + " 03";

        return demoCommands;
    }

}
