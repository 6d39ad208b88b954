/*
 * Turns OBD trouble-code command results into DtcModel lists. parsDefaultCodeDtc and
 * parsCustomCodeDtc each take one command: on status -1 they expand its codes into one model per
 * code, and otherwise they build summary models from the command's name and result text.
 * parsExtendedCodeDtc walks the per-header results of a multi command and files them in a map
 * under tags built from the caller's tag, ECU id and command kind. Results that land on the same
 * tag are merged, and ECU entries with no -1 status are then dropped. All methods are static and
 * share no state.
 */
package com.obmeren.obd.model.troubles.parsers;

import static com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel.DTC_HEADLINE;
import static com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel.DTC_OTHER;
import static com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel.DTC_PENDING;
import static com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel.DTC_PERMANENT;
import static com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel.INDEX;
import static com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel.POINT;
import static com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel.TAG_EMPTY;

import android.content.Context;

import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.obdcommands.commands.base.BaseDtcCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.CustomDtcsMultiCommand;
import com.obmeren.obd.obdcommands.commands.control.DtcCommand;
import com.obmeren.obd.obdcommands.commands.control.PendingDtcCommand;
import com.obmeren.obd.obdcommands.commands.control.PermanentDtcCommand;
import com.obmeren.obd.obdcommands.commands.control.TroubleCodeByHeadersMultiCommand;
import com.obmeren.obd.obdcommands.model.TroubleCommandResult;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DtcParser {

    /**
     * Builds a summary model with the empty tag as its description; the command title goes in the
     * slot where the other callers put the trouble code.
     */
    private static DtcModel baseParsDtc(String ecuId, String currentTitle, String currentSubhead, int resultStatus, DtcModel.DtcType dtcType) {
        return new DtcModel(ecuId, currentTitle, currentSubhead, TAG_EMPTY, resultStatus, dtcType);
    }

    /**
     * Merges the saved and new models and keeps the first occurrence of each equal model per
     * status (-1, 1 or 0). Only the highest-priority group that is not empty is returned. Example:
     * saved [A(1)] plus found [B(-1), A(1)] returns [B]; saved [A(0)] plus found [C(1)] returns
     * [C]. Models with any other status are dropped.
     */
    private static List<DtcModel> checkDuplicatedValue(List<DtcModel> savedList, List<DtcModel> foundList) {
        // Works on a copy, so savedList is left unchanged; saved models come first and therefore
        // win over equal new ones.
        List<DtcModel> mergedList = new ArrayList<>(savedList);
        mergedList.addAll(foundList);
        Set<DtcModel> filteredErrorSet = new LinkedHashSet<>();
        Set<DtcModel> filteredGoodSet = new LinkedHashSet<>();
        Set<DtcModel> filteredOtherSet = new LinkedHashSet<>();
        for (DtcModel dtcModel : mergedList) {
            // Collections.frequency compares with equals, so a model equal to one already kept
            // under the same status is skipped.
            if (dtcModel.getResultStatus() == -1 &&
                    Collections.frequency(filteredErrorSet, dtcModel) == 0) {
                filteredErrorSet.add(dtcModel);
            }
            if (dtcModel.getResultStatus() == 1 &&
                    Collections.frequency(filteredGoodSet, dtcModel) == 0) {
                filteredGoodSet.add(dtcModel);
            }
            if (dtcModel.getResultStatus() == 0 &&
                    Collections.frequency(filteredOtherSet, dtcModel) == 0) {
                filteredOtherSet.add(dtcModel);
            }
        }
        // status -1 takes precedence over 1, and 1 over 0
        if (!filteredErrorSet.isEmpty()) return new ArrayList<>(filteredErrorSet);
        // When all three sets are empty, for example when every status lies outside -1, 0 and 1,
        // an empty list comes back.
        if (!filteredGoodSet.isEmpty()) return new ArrayList<>(filteredGoodSet);
        else return new ArrayList<>(filteredOtherSet);
    }

    /**
     * Removes the headline, pending and permanent entries of every ECU whose pooled statuses
     * contain no -1. Keys containing "other" are never grouped or removed. When tmpEcu is null,
     * every ECU key can be removed. The same map is changed in place and returned.
     */
    private static Map<String, List<DtcModel>> filterTroubleByEcu(Map<String, List<DtcModel>> tempDtc, Ecu[] tmpEcu) {
        Map<String, List<Integer>> troublesEcuList = new LinkedHashMap<>();
        for (String key : tempDtc.keySet()) {
            List<DtcModel> troubleList = tempDtc.get(key);
            // Custom entries carry the "other" suffix from getExtendedTag and are skipped by a
            // substring test.
            if (key.contains(DTC_OTHER))
                continue;
            // Removing the kind words pools one ECU's entries under a single base key, e.g.
            // "T*7E0*headline" and "T*7E0*pending" both become "T*7E0*".
            key = key.replace(DTC_HEADLINE, TAG_EMPTY)
                    .replace(DTC_PENDING, TAG_EMPTY)
                    .replace(DTC_PERMANENT, TAG_EMPTY);
            // entries of the given ECUs are never removed
            if (tmpEcu != null) {
                boolean isFound = false;
                for (Ecu ecu : tmpEcu) {
                    // Matches the id as a substring anywhere in the stripped key, not as an exact
                    // equal.
                    if (key.contains(ecu.getId())) {
                        isFound = true;
                        break;
                    }
                }
                if (isFound) continue;
            }

            List<Integer> troubleResultCodesTemp = new ArrayList<>();
            for (DtcModel dtcModel : troubleList) {
                troubleResultCodesTemp.add(dtcModel.getResultStatus());
            }
            // Statuses already gathered under the same base key are appended, so all kinds of one
            // ECU end up in one status list.
            if (troublesEcuList.containsKey(key)) {
                troubleResultCodesTemp.addAll(troublesEcuList.get(key));
            }
            troublesEcuList.put(key, troubleResultCodesTemp);
        }

        for (Map.Entry<String, List<Integer>> entry : troublesEcuList.entrySet()) {
            String ecuId = entry.getKey();
            // Removes an ECU only when none of its entries reported -1: statuses [1, 0, 1] remove
            // all three entries, while [1, -1] keeps them.
            if (Collections.frequency(entry.getValue(), -1) == 0) {
                // Rebuilding the full keys from the base key undoes the stripping above;
                // Map.remove does nothing for a kind the ECU never had.
                tempDtc.remove(ecuId.concat(DTC_HEADLINE));
                tempDtc.remove(ecuId.concat(DTC_PENDING));
                tempDtc.remove(ecuId.concat(DTC_PERMANENT));
            }
        }
        return tempDtc;
    }

    /**
     * Maps the OBD mode or PID string to a trouble kind. Unlisted strings give NUN, and a null cmd
     * makes the string switch throw NullPointerException.
     */
    private static DtcModel.DtcType getDtcType(String cmd) {
        switch (cmd) {
            case "03":
                return DtcModel.DtcType.headline;
            case "07":
                return DtcModel.DtcType.pending;
            case "0A":
                return DtcModel.DtcType.permanent;
            case "19":
                return DtcModel.DtcType.other;
            case "01 21":
            case "01 30":
            case "01 31":
            case "01 01":
                return DtcModel.DtcType.general;
            default:
                return DtcModel.DtcType.NUN;
        }
    }

    /**
     * Builds the map key for one result. For a base result, INDEX is replaced by the ECU id and a
     * kind suffix is added, so "T*INDEX*" with ECU "7E0" and a pending command gives
     * "T*7E0*pending". For a custom result, INDEX and the points are removed and "other" is added,
     * so every custom result shares "Tother". Any other type, or a base result from another
     * command class, yields null.
     */
    private static String getExtendedTag(String tmpTag,
                                         TroubleCommandResult dtcResultModel) {
        String ecuId = dtcResultModel.getEcuId();
        // String.valueOf turns a null ECU id into the text "null" instead of passing null to
        // replace.
        String tag = tmpTag.replace(INDEX, String.valueOf(ecuId));
        String extendedTag = null;
        /** parsing Base result */
        if (dtcResultModel.getType() == TroubleCodeByHeadersMultiCommand.TYPE_BASE) {
            if (dtcResultModel.getCommand() instanceof DtcCommand)
                extendedTag = tag.concat(DTC_HEADLINE);
            if (dtcResultModel.getCommand() instanceof PendingDtcCommand)
                extendedTag = tag.concat(DTC_PENDING);
            if (dtcResultModel.getCommand() instanceof PermanentDtcCommand)
                extendedTag = tag.concat(DTC_PERMANENT);
        }

        /** parsing Custom result */
        if (dtcResultModel.getType() == TroubleCodeByHeadersMultiCommand.TYPE_CUSTOM) {
            extendedTag = tmpTag.replace(INDEX, TAG_EMPTY)
                    .replace(POINT, TAG_EMPTY)
                    .concat(DTC_OTHER);
        }
        return extendedTag;
    }

    /**
     * Expands a base DTC command's code map for one ECU into one model per code. Each model holds
     * the code, its mapped text, that ECU's status and the command's kind. A command of any other
     * class gives an empty list.
     */
    private static List<DtcModel> parsBaseMultiTroubleCodesCommand(Context context,
                                                                   ObdCommand command,
                                                                   String ecuId) {
        List<DtcModel> troublesList = new ArrayList<>();
        if (!(command instanceof BaseDtcCommand))
            return troublesList;
        BaseDtcCommand dtcCommand = (BaseDtcCommand) command;
        int commandResultStatus = dtcCommand.getResultStatus(ecuId);

        // The map's key iteration order sets the order of the resulting models.
        Map<String, String> map = dtcCommand.getCodesMap(ecuId);
        for (String dtcCode : map.keySet()) {
            String temp = map.get(dtcCode);
            troublesList.add(new DtcModel(ecuId, dtcCode, temp, TAG_EMPTY, commandResultStatus, getDtcType(dtcCommand.getCmd())));
        }

        return troublesList;
    }

    /**
     * A custom multi command with status -1 is expanded through its full trouble list. Any other
     * command or status yields one summary model per given ECU, all sharing the command's name,
     * result text and status. An empty ECU array gives an empty list.
     */
    public static List<DtcModel> parsCustomCodeDtc(Context context, ObdCommand command, Ecu[] ecus) {
        List<DtcModel> troublesList = new ArrayList<>();
        if (command instanceof CustomDtcsMultiCommand && command.getResultStatus() == -1) {
            List<DtcModel> customList = parsCustomTroubleCodesMultiCommand(context, command);
            // The expansion returns null when a trouble entry or its status list is null; nothing
            // is added then, and the list stays empty.
            if (customList != null) troublesList.addAll(customList);
            return troublesList;
        }
        String commandTitle = command.getCommandName(context);
        String commandResult = command.getCommandResult(context);
        int commandResultStatus = command.getResultStatus();
        for (Ecu ecu : ecus) {
            DtcModel dtcModel = baseParsDtc(ecu.getId(), commandTitle, commandResult, commandResultStatus, getDtcType(command.getCmd()));
            troublesList.add(dtcModel);
        }
        return troublesList;
    }

    /**
     * Builds one model per trouble entry from the formatted two-byte code, its description and its
     * status texts joined one per line. For example, a status list of two resource ids gives
     * "first\nsecond\n". A null entry or a null status list aborts the whole call with null and
     * discards the models already built. A null or empty trouble list gives an empty list.
     */
    private static List<DtcModel> parsCustomTroubleCodesMultiCommand(
            Context context,
            ObdCommand command) {
        // Reads the status from the multi command itself, so every entry gets the same status
        // whatever its own ECU.
        int commandResultStatus = command.getResultStatus();
        List<DtcModel> troublesList = new ArrayList<>();
        if (!(command instanceof CustomDtcsMultiCommand))
            return troublesList;
        CustomDtcsMultiCommand dtcCommand = (CustomDtcsMultiCommand) command;
        List<DTCModel> fullTroubleList = dtcCommand.getTroublesFullList();
        if (fullTroubleList != null && !fullTroubleList.isEmpty()) {
            for (DTCModel troubleCode : fullTroubleList) {
                if (troubleCode == null || troubleCode.getDtcStatusList() == null) {
                    return null;
                }

                String errorCode;
                String codeDescription;
                String codeDtcStatus;

                errorCode = troubleCode.getFormatted2ByteDtcCode();
                codeDescription = troubleCode.getDescription();
                StringBuilder codeDtcStatusBuilder = new StringBuilder();
                // Each status item is an int string resource id resolved through
                // Context.getString, which throws Resources.NotFoundException for an unknown id.
                for (int dtcStatusCode : troubleCode.getDtcStatusList()) {
                    codeDtcStatusBuilder.append(context.getString(dtcStatusCode)).append("\n");
                }
                codeDtcStatus = codeDtcStatusBuilder.toString();

                DtcModel dtcModel = new DtcModel(troubleCode.getEcuId(), errorCode, codeDescription, codeDtcStatus, commandResultStatus, getDtcType(dtcCommand.getCmd()));
                troublesList.add(dtcModel);
            }
        }

        return troublesList;
    }

    /**
     * Parses one command for one ECU. A base DTC command with status -1 for that ECU expands into
     * one model per code. Any other base command gives one summary from its result text for that
     * ECU, and a non-base command gives one summary from its general name, result and status.
     */
    public static List<DtcModel> parsDefaultCodeDtc(Context context, ObdCommand command, String ecuId) {
        List<DtcModel> troublesList = new ArrayList<>();
        DtcModel currentModel;
        /** parsing BaseMultiTroubleCodesCommand results */
        if (command instanceof BaseDtcCommand && ((BaseDtcCommand) command).getResultStatus(ecuId) == -1) {
            troublesList.addAll(parsBaseMultiTroubleCodesCommand(context, command, ecuId));
            return troublesList;
        }
        /** parsing BaseDtcCommand results */
        if (command instanceof BaseDtcCommand) {
            BaseDtcCommand dtcCommand = (BaseDtcCommand) command;
            String title = dtcCommand.getCommandName(context);
            String subhead = dtcCommand.getCommandResult(context, ecuId);
            currentModel = baseParsDtc(ecuId, title, subhead, dtcCommand.getResultStatus(ecuId), getDtcType(dtcCommand.getCmd()));
        } else {
            /** parsing other dtc */
            String title = command.getCommandName(context);
            String subhead = command.getCommandResult(context);
            currentModel = baseParsDtc(ecuId, title, subhead, command.getResultStatus(), getDtcType(command.getCmd()));
        }

        troublesList.add(currentModel);
        return troublesList;
    }

    /**
     * Collects the per-header results of a multi command into a map keyed by getExtendedTag, with
     * keys in first-insertion order, and then filters it through filterTroubleByEcu. A command
     * that is not this multi type, or an empty result list, returns an empty map without
     * filtering.
     */
    public static Map<String, List<DtcModel>> parsExtendedCodeDtc(Context context, String tag,
                                                                  ObdCommand command, Ecu[] ecus) {
        Map<String, List<DtcModel>> tempDtc = new LinkedHashMap<>();
        if (!(command instanceof TroubleCodeByHeadersMultiCommand)) return tempDtc;
        TroubleCodeByHeadersMultiCommand troubleCodeByHeadersMultiCommand =
                (TroubleCodeByHeadersMultiCommand) command;
        List<TroubleCommandResult<?>> dtcResultList = troubleCodeByHeadersMultiCommand.getDtcResultList();
        if (dtcResultList == null || dtcResultList.isEmpty()) return tempDtc;
        for (TroubleCommandResult<?> dtcResultModel : dtcResultList) {
            String tmpTag = getExtendedTag(tag, dtcResultModel);
            // Checked before the put below, so a later result under an existing key is merged with
            // the saved list instead of simply replacing it.
            boolean isDuplicateTroubleCode = tempDtc.containsKey(tmpTag);
            ObdCommand cmd = dtcResultModel.getCommand();
            // A result without trouble codes becomes a single summary model built from the command
            // name and the result's own text and status.
            if (dtcResultModel.getTroublesMap() == null || dtcResultModel.getTroublesMap().isEmpty()) {
                List<DtcModel> troublesList = new ArrayList<>();
                String title = cmd.getCommandName(context);
                // The subhead comes from the result object rather than the command, so each
                // header's own outcome text is used.
                String subhead = dtcResultModel.getCommandResult(context);
                DtcModel currentModel = baseParsDtc(dtcResultModel.getEcuId(), title, subhead, dtcResultModel.getResultStatus(), getDtcType(cmd.getCmd()));
                troublesList.add(currentModel);
                // The merge keeps only the top-priority status group: a saved summary with status
                // 1 plus a new one with status 0 leaves just the status 1 model.
                if (isDuplicateTroubleCode) {
                    List<DtcModel> savedList = tempDtc.get(tmpTag);
                    List<DtcModel> foundList = checkDuplicatedValue(savedList, troublesList);
                    troublesList.clear();
                    troublesList.addAll(foundList);
                }
                tempDtc.put(tmpTag, troublesList);

            } else {
                // Stays null when the type is neither base nor custom, and the custom parser can
                // also return null.
                List<DtcModel> troublesList = null;
                /** parsing Base result */
                if (dtcResultModel.getType() == TroubleCodeByHeadersMultiCommand.TYPE_BASE) {
                    String ecuId = dtcResultModel.getEcuId();
                    // The result's ECU id selects which per-ECU slice of codes and status the base
                    // command yields.
                    troublesList = parsBaseMultiTroubleCodesCommand(context, dtcResultModel.getCommand(), ecuId);
                }
                /** parsing Custom result */
                if (dtcResultModel.getType() == TroubleCodeByHeadersMultiCommand.TYPE_CUSTOM) {
                    // Custom parsing ignores the result's ECU id; each model takes its id from its
                    // own trouble entry.
                    troublesList = parsCustomTroubleCodesMultiCommand(context, dtcResultModel.getCommand());
                }

                if (isDuplicateTroubleCode) {
                    List<DtcModel> savedList = tempDtc.get(tmpTag);
                    // On a repeated key, a null parse keeps the previously saved list instead of
                    // overwriting it with null.
                    if (troublesList == null) {
                        troublesList = savedList;
                    } else if (savedList != null) {
                        List<DtcModel> foundList = checkDuplicatedValue(savedList, troublesList);
                        // Clear and addAll refill the parsed list object in place, and that same
                        // object is then stored under the key.
                        troublesList.clear();
                        troublesList.addAll(foundList);
                    }
                }
                tempDtc.put(tmpTag, troublesList);
            }
        }
        // Filtering runs only after every result is merged, because whether an ECU is kept depends
        // on the statuses of all its kinds together.
        return filterTroubleByEcu(tempDtc, ecus);
    }
}
