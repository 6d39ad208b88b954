/*
 * Runs a group of trouble-code child commands as one multi command and merges their codes into one
 * deduplicated list. createCommandList supplies the children from DtcCommands. After they run,
 * performCalculations takes the codes from each CustomDtcCommand and marks in
 * mapChildCommandException every child that recorded per-ECU exceptions. The result, status and
 * code-map methods read that shared list, filtered by ECU id where one is given, and the extended
 * variants also check the marked children.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.BaseDtcCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.model.DtcCommands;
import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData;
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomDtcsMultiCommand extends ObdMultiCommand {

    /**
     * Merged codes from every child; created once in the constructor and, within this class, only
     * appended to.
     */
    private List<DTCModel> troubleList;
    private List<ObdCommand> dtcCommandsList;

    public CustomDtcsMultiCommand() {
        this(null);
    }

    public CustomDtcsMultiCommand(ProgressLiveData progressLiveData) {
        super("19");
        troubleList = new ArrayList<>();
        setProgressLiveData(progressLiveData);
    }

    /**
     * Adds each code not already present, using DTCModel equality, so a code equal to a stored one
     * is not added again.
     */
    private void addTroubles(List<DTCModel> list) {
        for (DTCModel dtcModel : list) {
            if (!troubleList.contains(dtcModel)) {
                troubleList.add(dtcModel);
            }
        }
    }

    /**
     * True when the request is one of DtcCommands' log commands; performCalculations leaves those
     * children's codes out of the merged list.
     */
    public boolean checkToLogsCommand(String ObdCommand) {
        return DtcCommands.getLogCommands().contains(ObdCommand);
    }

    @Override
    public List<ObdCommand> createCommandList() {

        dtcCommandsList = new ArrayList<>();

        dtcCommandsList.addAll(new DtcCommands());

        return dtcCommandsList;
    }

    /**
     * Keys are the formatted two-byte codes, so with a null ecuId and two ECUs reporting the same
     * code, the later entry in troubleList replaces the earlier one.
     */
    public Map<String, DTCModel> getCodesMap(String ecuId) {
        Map<String, DTCModel> codesMap = new HashMap<>();

        for (DTCModel model : troubleList) {
            if (ecuId == null || ecuId.equals(model.getEcuId())) {
                codesMap.put(model.getFormatted2ByteDtcCode(), model);
            }
        }

        return codesMap;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.TROUBLE_CODES.getName());
    }

    @Override
    public String getCommandResult(Context context) {
        return getFormattedResult(context);
    }

    /**
     * Return command result for ecu id
     */
    public String getCommandResult(Context context, String ecuId) {
        return getFormattedResult(context, ecuId);
    }

    /**
     * Returns extended command result where added result of command from each ecu
     */
    public String getCommandResultExtended(Context context, String ecuId) {

        if (ecuId == null) {
            return getCommandResult(context);
        }

        // Codes exist for this ECU, so the list is non-empty and getFormattedResult returns an
        // empty string instead of the no-codes text.
        if (isExistsTroubles(ecuId)) {
            return getFormattedResult(context);
        }

        // With no exception on this command, the no-codes text is the default, replaced when a
        // marked child failed for this ECU; if several failed, the last one iterated decides.
        if (thrownException == null) {

            String result = context.getString(R.string.no_trouble_codes_result);

            if (mapChildCommandException != null && !mapChildCommandException.isEmpty()) {

                for (ObdCommand command : mapChildCommandException.keySet()) {

                    BaseDtcCommand childCommand = (BaseDtcCommand) command;

                    if (childCommand.getThrownExceptionMap().containsKey(ecuId)) {

                        ResponseException exception = (ResponseException) childCommand.getThrownExceptionMap().get(ecuId);

                        // A stored exception supplies its own error text; a key mapped to null
                        // falls back to the parent's result.
                        if (exception != null) {
                            result = context.getString(exception.getErrorResult());
                        } else {
                            result = super.getCommandResult(context);
                        }
                    }
                }
            }

            return result;

        } else {
            return super.getCommandResult(context);
        }
    }

    @Override
    public String getFormattedResult(Context context) {

        if (troubleList.isEmpty()) {
            return context.getString(R.string.no_trouble_codes_result);
        }

        return "";
    }

    public String getFormattedResult(Context context, String ecuId) {

        if (isExistsTroubles(ecuId)) {
            return "";
        }

        return context.getString(R.string.no_trouble_codes_result);
    }

    @Override
    public String getName() {
        return "CustomTroubleCodesMultiCommand";
    }

    /**
     * -1 means codes were found and 1 means none; the extended variant adds 0 for an ECU where a
     * child failed.
     */
    @Override
    public int getResultStatus() {

        if (isExistsTroubles()) {
            return -1;
        }

        return 1;
    }

    public int getResultStatus(String ecuId) {

        if (isExistsTroubles(ecuId)) {
            return -1;
        }

        return 1;
    }

    /**
     * Returns extended result status where added result status of command from each ecu
     */
    public int getResultStatusExtended(String ecuId) {

        if (isExistsTroubles(ecuId)) {
            return -1;
        }

        // Found codes take precedence with -1; otherwise 0 marks an ECU where some child recorded
        // an exception, and an exception on this command defers to the parent's status.
        if (thrownException == null) {

            int result = 1;

            if (mapChildCommandException != null && !mapChildCommandException.isEmpty()) {

                for (ObdCommand command : mapChildCommandException.keySet()) {

                    BaseDtcCommand childCommand = (BaseDtcCommand) command;

                    if (childCommand.getThrownExceptionMap().containsKey(ecuId)) {
                        result = 0;
                    }
                }
            }

            return result;

        } else {
            return super.getResultStatus();
        }
    }

    public List<DTCModel> getTroublesFullList() {
        return troubleList;
    }

    public boolean isExistsTroubles() {
        return (troubleList != null && !troubleList.isEmpty());
    }

    /**
     * A null ecuId checks the whole list; otherwise the scan stops at the first code whose ECU id
     * matches.
     */
    public boolean isExistsTroubles(String ecuId) {
        boolean isExists = false;

        if (ecuId == null) {
            return isExistsTroubles();
        }

        List<DTCModel> list = getTroublesFullList();

        for (DTCModel model : list) {
            if (ecuId == null || ecuId.equals(model.getEcuId())) {
                isExists = true;
                break;
            }
        }

        return isExists;
    }

    @Override
    protected void performCalculations() {

        for (ObdCommand command : getCommands()) {

            if (command instanceof CustomDtcCommand) {

                CustomDtcCommand childCommand = (CustomDtcCommand) command;

                // Marking happens before the log-command skip, so a failing log command is still
                // reported by the extended methods.
                if (!childCommand.getThrownExceptionMap().isEmpty()) {
                    mapChildCommandException.put(childCommand, true);
                }

                String dtcRequest = childCommand.getCmd();

                if (checkToLogsCommand(dtcRequest)) {
                    continue;
                }

                addTroubles(childCommand.getTroublesList());
            }
        }
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        run(in, out, false);
    }

    @Override
    public void run(InputStream in, OutputStream out, boolean fineTuningEnabled) throws IOException, InterruptedException {
        // Both run overloads end here with fine tuning forced off, whatever flag the caller
        // passed.
        super.run(in, out, false);
    }
}
