/*
 * Runs a set of DTC child commands as one multi-command and merges their trouble codes into a
 * single list tagged by ECU. createCommandList supplies the children from DtcCommands. After the
 * children run, performCalculations rebuilds troubleList and records in mapChildCommandException
 * each child that reported exceptions. The status and text methods then read troubleList, this
 * command's own thrownException and those child exception maps, either for all ECUs or for one ECU
 * id.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.BaseMultiTroubleCodesCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.model.DTCModel;
import com.obmeren.obd.obdcommands.model.DtcCommands;
import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the multi-ECU DTC commands and collects their trouble codes.
 */
public class CustomTroubleCodesMultiCommand extends ObdMultiCommand {

    /**
     * Holds the children built by the last createCommandList call.
     */
    private List<ObdCommand> dtcCommandsList;

    /**
     * This list is cleared at the start of each calculation, so it holds only the codes of the
     * latest run of this instance.
     */
    private List<DTCModel> troubleList = new ArrayList<>();


    public CustomTroubleCodesMultiCommand() {
        // Builds the command with no progress LiveData.
        this(null);
    }

    public CustomTroubleCodesMultiCommand(ProgressLiveData progressLiveData) {
        super("19");
        setProgressLiveData(progressLiveData);
    }


    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // Delegates with skipCache set to false.
        run(in, out, false);
    }

    @Override
    public void run(InputStream in, OutputStream out, boolean skipCache) throws IOException, InterruptedException {
        // The skipCache argument is not forwarded; the parent run always receives false.
        super.run(in, out, false);
    }


    @Override
    public List<ObdCommand> createCommandList() {
        dtcCommandsList = new ArrayList<>();
        // DtcCommands is copied into a new list, so each call returns a fresh list of the same
        // commands.
        dtcCommandsList.addAll(new DtcCommands());
        return dtcCommandsList;
    }

    @Override
    protected void performCalculations() {
        // Clearing first keeps codes from a previous run out of this result.
        troubleList.clear();


        for (ObdCommand obdCommand : getCommands()) {
            // Children that are not CustomDtcCommand instances are ignored.
            if (obdCommand instanceof CustomDtcCommand) {
                CustomDtcCommand cmd = (CustomDtcCommand) obdCommand;

                // Exceptions are recorded before the log-command check, so a log command that
                // failed still counts in the per-ECU status.
                if (!cmd.getThrownExceptionMap().isEmpty()) {
                    mapChildCommandException.put(obdCommand, true);
                }
                // Codes from commands listed by DtcCommands.getLogCommands are not merged into
                // troubleList.
                if (checkToLogsCommand(cmd.getCmd())) {
                    continue;
                }
                addTroubles(cmd.getTroublesList());
            }
        }
    }

    @Override
    public int getResultStatus() {
        // -1 means codes were found on some ECU; 1 means no codes were found.
        if (isExistsTroubles())
            return -1;
        return 1;
    }


    public int getResultStatus(String ecuId) {
        if (isExistsTroubles(ecuId))
            return -1;
        return 1;
    }

    /**
     * Returns -1 when this ECU has codes. Otherwise, if this command has no exception of its own,
     * it returns 0 when any child flagged with an exception has one for this ECU, and 1 when none
     * does. With an exception of its own, the parent's status is used.
     */
    public int getResultStatusExtended(String ecuId) {
        if (isExistsTroubles(ecuId))
            return -1;

        if (thrownException == null) {
            boolean isEqual = true;
            if (mapChildCommandException != null && !mapChildCommandException.isEmpty()) {
                Set<ObdCommand> set = mapChildCommandException.keySet();
                for (ObdCommand o : set) {
                    if (((BaseMultiTroubleCodesCommand) o).getThrownExceptionMap().containsKey(ecuId)) {
                        isEqual = false;
                    }
                }
            }
            if (isEqual)
                return 1;
            return 0;
        } else {
            return super.getResultStatus();
        }
    }

    @Override
    public String getFormattedResult(Context context) {
        StringBuilder buffer = new StringBuilder();
        // Only the no-codes case yields text. With codes present the result is an empty string,
        // and callers read the codes from getTroublesFullList or getCodesMap.
        if (troubleList.isEmpty()) {
            buffer.append(context.getString(R.string.no_trouble_codes_result));
        } else {
            buffer.append("");
        }
        return buffer.toString();
    }

    public String getFormattedResult(Context context, String ecuId) {
        StringBuilder buffer = new StringBuilder();
        if (isExistsTroubles(ecuId)) {
            buffer.append("");
        } else {
            buffer.append(context.getString(R.string.no_trouble_codes_result));
        }
        return buffer.toString();
    }

    @Override
    public String getCommandResult(Context context) {
        return getFormattedResult(context);
    }

    public String getCommandResult(Context context, String ecuId) {
        return getFormattedResult(context, ecuId);
    }

    /**
     * For a null ecuId this falls back to the combined result. An ECU with codes gets an empty
     * string. Any other ECU gets the no-codes text unless an exception applies.
     */
    public String getCommandResultExtended(Context context, String ecuId) {
        StringBuilder buffer = new StringBuilder();
        if (ecuId == null) {
            return getCommandResult(context);
        } else {
            if (isExistsTroubles(ecuId)) {
                buffer.append(getFormattedResult(context));
            } else {
                // Each child flagged with an exception for this ECU overwrites result, so with
                // several such children the last one visited in key-set order wins. A null entry
                // under the ECU key gives the parent's command result.
                if (thrownException == null) {
                    String result = context.getString(R.string.no_trouble_codes_result);
                    if (mapChildCommandException != null && !mapChildCommandException.isEmpty()) {
                        Set<ObdCommand> set = mapChildCommandException.keySet();
                        for (ObdCommand i : set) {
                            BaseMultiTroubleCodesCommand cmd = (BaseMultiTroubleCodesCommand) i;
                            if (cmd.getThrownExceptionMap().containsKey(ecuId)) {
                                ResponseException e = (ResponseException) cmd.getThrownExceptionMap().get(ecuId);
                                if (e != null) {
                                    result = context.getString(e.getErrorResult());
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
        }
        // Reached only when the ECU has codes.
        return buffer.toString();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.TROUBLE_CODES.getName());
    }

    @Override
    public String getName() {
        return "CustomTroubleCodesMultiCommand";
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller show in this command's
     * state.
     */
    public List<DTCModel> getTroublesFullList() {
        return troubleList;
    }

    /**
     * Codes are keyed by code string. With a null ecuId all ECUs are included, so when two ECUs
     * report the same code, the one later in troubleList replaces the earlier entry.
     */
    public Map<String, DTCModel> getCodesMap(String ecuId) {
        Map<String, DTCModel> map = new HashMap<>();
        for (DTCModel m : troubleList) {
            if (ecuId != null) {
                if (!ecuId.equals(m.getEcuId())) {
                    continue;
                }
            }
            map.put(m.getCode(), m);
        }
        return map;
    }


    public boolean isExistsTroubles() {
        return troubleList != null && !troubleList.isEmpty();
    }

    public boolean isExistsTroubles(String ecuId) {
        if (ecuId == null) {
            return isExistsTroubles();
        }
        boolean exists = false;
        // Stops at the first code whose ECU id matches.
        for (DTCModel m : getTroublesFullList()) {
            if (ecuId != null) {
                if (!ecuId.equals(m.getEcuId())) {
                    continue;
                }
                exists = true;
                break;
            }
        }
        return exists;
    }


    public boolean checkToLogsCommand(String cmd) {
        return DtcCommands.getLogCommands().contains(cmd);
    }

    private void addTroubles(List<DTCModel> list) {

        // Duplicates are dropped through DTCModel equality, so a model reported by two children is
        // kept once; contains makes each add linear in the list size.
        for (DTCModel m : list) {
            if (!troubleList.contains(m))
                troubleList.add(m);
        }
    }

}
