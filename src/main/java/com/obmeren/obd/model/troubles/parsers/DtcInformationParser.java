/*
 * Turns lists of DTC models into display-ready DtcInformation lists, either as one flat list or
 * grouped under tags built from a prefix, an ECU id and the DTC type. Negative (fault) results get
 * their title and subhead chosen here. When checkFreeVersion reports a free, unsubscribed install,
 * the subhead becomes a full-version message and, except for the first code of a group, the title
 * is masked to its first two characters plus "**". Non-negative results pass through unchanged.
 * checkDuplicatedValue merges lists and keeps only the most severe status tier present, and the
 * grouped parser counts codes per type and ECU in a Bundle.
 */
package com.obmeren.obd.model.troubles.parsers;

import android.content.Context;
import android.os.Bundle;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.troubles.dtcinformarion.DtcInformation;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.obdcommands.commands.ObdCommandResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so all state lives in the local variables of each static call.
 */
public class DtcInformationParser {

    /**
     * Wraps the values unchanged; used for every non-negative model and, in parsCustomCodeDtc, for
     * every model except negative 'other' ones.
     */
    private static DtcInformation baseParsDtc(String preFilter,
                                              String postFilter,
                                              int resultStatus) {
        return new DtcInformation(preFilter, postFilter, resultStatus);
    }

    /**
     * Concatenates infoList then dtcInformationList, splits the entries into insertion-ordered
     * sets by status, and returns only one tier: e.g. [A neg, B pos] + [C neutral] gives [A].
     * Entries whose status is none of the three are dropped, and empty inputs give an empty list.
     */
    private static List<DtcInformation> checkDuplicatedValue(List<DtcInformation> infoList, List<DtcInformation> dtcInformationList) {
        List<DtcInformation> bufferList = new ArrayList<>(infoList);
        bufferList.addAll(dtcInformationList);
        LinkedHashSet<DtcInformation> negativeResultSet = new LinkedHashSet<>();
        LinkedHashSet<DtcInformation> positiveResultSet = new LinkedHashSet<>();
        LinkedHashSet<DtcInformation> neutralResultSet = new LinkedHashSet<>();

        for (DtcInformation information : bufferList) {
            if (information.getResultStatus() == ObdCommandResult.RESULT_STATUS_NEGATIVE) {
                // frequency walks the set comparing with equals, so an entry is added only if no
                // content-equal entry is already present.
                if (Collections.frequency(negativeResultSet, information) == 0) {
                    negativeResultSet.add(information);
                }
            }
            if (information.getResultStatus() == ObdCommandResult.RESULT_STATUS_POSITIVE) {
                if (Collections.frequency(positiveResultSet, information) == 0) {
                    positiveResultSet.add(information);
                }
            }
            if (information.getResultStatus() == ObdCommandResult.RESULT_STATUS_NEUTRAL) {
                if (Collections.frequency(neutralResultSet, information) == 0) {
                    neutralResultSet.add(information);
                }
            }
        }
        // Priority is negative, then positive, then neutral; a lower tier is returned only when
        // every higher tier is empty.
        if (!negativeResultSet.isEmpty()) {
            return new ArrayList<>(negativeResultSet);
        }
        if (!positiveResultSet.isEmpty()) {
            return new ArrayList<>(positiveResultSet);
        }

        return new ArrayList<>(neutralResultSet);
    }

    /**
     * A subscribed caller returns false without reading Settings; otherwise all three settings
     * must agree that the install is free and no paid edition is owned.
     */
    private static boolean checkFreeVersion(Context context, boolean isSubscribed) {
        if (isSubscribed) {
            return false;
        }
        return Settings.getInstance(context).isFree()
                && !Settings.getInstance(context).isFullAppSubsPurchased()
                && !Settings.getInstance(context).isDiagnosticsEditionOwned();
    }

    /**
     * Builds a new formatter on each call and formats epoch milliseconds as day/month/year in the
     * device's default time zone.
     */
    public static String getDateFormat(long currentTime) {
        Date date = new Date(currentTime);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        formatter.format(date);
        return formatter.format(date);
    }

    // Types other than headline, pending, permanent and other get no tag (null)
    private static String getExtendedTag(String preFix, String ecuId, DtcModel.DtcType dtcType) {
        // Every "INDEX" in the prefix becomes the ECU id, e.g. "dtc_INDEX_" with ECU "7E8" and
        // pending gives "dtc_7E8_pending". The 'other' tag drops INDEX and every '*' instead, so
        // all 'other' codes share one tag whatever their ECU.
        String indexedTag = preFix.replace("INDEX", ecuId);
        String newTag = null;
        if (dtcType == DtcModel.DtcType.headline) {
            newTag = indexedTag + "headline";
        }
        if (dtcType == DtcModel.DtcType.pending) {
            newTag = indexedTag + "pending";
        }
        if (dtcType == DtcModel.DtcType.permanent) {
            newTag = indexedTag + "permanent";
        }
        if (dtcType == DtcModel.DtcType.other) {
            newTag = preFix.replace("INDEX", "").replace("*", "") + "other";
        }
        return newTag;
    }

    /**
     * Same as getDateFormat but with 24-hour hours, minutes and seconds.
     */
    public static String getTimeFormat(long currentTime) {
        Date date = new Date(currentTime);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.format(date);
        return formatter.format(date);
    }

    /**
     * Negative 'other' models are expanded and appended as they are. Any other model is appended,
     * and then the whole accumulated list is cut down to its top status tier. For example, [X neg
     * other, Y neutral] gives [X], because Y is filtered out at its own step.
     */
    public static List<DtcInformation> parsCustomCodeDtc(Context context, List<DtcModel> list, boolean isSubscribed) {
        List<DtcInformation> dtcInformationList = new ArrayList<>();
        for (DtcModel model : list) {
            if (model.getType().equals(DtcModel.DtcType.other) && model.getResultStatus() == ObdCommandResult.RESULT_STATUS_NEGATIVE) {
                dtcInformationList.addAll(parsCustomTroubleCodes(context, model, isSubscribed));
            } else {
                DtcInformation information = baseParsDtc(model.getCode(), model.getSubhead(), model.getResultStatus());
                dtcInformationList.add(information);
                List<DtcInformation> bufferList = new ArrayList<>();
                bufferList.add(information);
                // information is both already in the list and in bufferList; the equal-entry check
                // collapses the two copies into one.
                List<DtcInformation> customDTCList = checkDuplicatedValue(dtcInformationList, bufferList);
                dtcInformationList.clear();
                dtcInformationList.addAll(customDTCList);
            }
        }
        return dtcInformationList;
    }

    /**
     * Always returns one entry. The description is split on "- " and the non-empty pieces are
     * rejoined, each led by "- ", so "a- - b" becomes "- a- b".
     */
    private static List<DtcInformation> parsCustomTroubleCodes(Context context, DtcModel model, boolean isSubscribed) {
        int resultStatus = model.getResultStatus();
        List<DtcInformation> customList = new ArrayList<>();
        String codeTitle = model.getCode();
        String codeSubhead = model.getSubhead();
        String customDesc = model.getDescription();
        StringBuilder customSubhead = new StringBuilder();
        String[] builderArray = customDesc.split("- ");
        for (String str : builderArray) {
            if (!str.isEmpty()) {
                customSubhead.append("- ").append(str);
            }
        }
        if (checkFreeVersion(context, isSubscribed)) {
            // Requires a code of at least two characters, or substring throws.
            codeTitle = codeTitle.substring(0, 2) + "**";
            codeSubhead = context.getString(R.string.dtc_available_in_full_version);
            customDesc = "";
        } else {
            if (codeSubhead == null) {
                codeSubhead = context.getString(R.string.dtc_description_have_depends_on_vehicle);
            }
            customDesc = customSubhead.toString();
        }
        // The ECU suffix is added after masking, so the ECU stays visible even when the code is
        // hidden.
        String codeWithECUIndex = codeTitle.concat(("  [" + context.getString(R.string.txt_ecu, model.getEcuId()) + "]"));
        DtcInformation information = new DtcInformation(codeWithECUIndex, codeSubhead, customDesc, resultStatus);
        customList.add(information);
        return customList;
    }

    /**
     * count rises only for negative, non-general models, so the first of them gets counter 1 and
     * keeps its full title in free mode while later ones are masked. For example, [A neg pending,
     * B pos general, C neg pending] gives A counter 1 and C counter 2, and B passes through
     * unchanged.
     */
    public static List<DtcInformation> parsDefaultDtc(List<DtcModel> list, Context context, boolean isSubscribed) {
        int count = 0;
        List<DtcInformation> dtcInformationList = new ArrayList<>();
        for (DtcModel model : list) {
            if (!model.getType().equals(DtcModel.DtcType.general) && model.getResultStatus() == ObdCommandResult.RESULT_STATUS_NEGATIVE) {
                count++;
                dtcInformationList.addAll(parsTroubleCodes(context, model, isSubscribed, count));
            } else {
                dtcInformationList.add(baseParsDtc(model.getCode(), model.getSubhead(), model.getResultStatus()));
            }
        }
        return dtcInformationList;
    }

    /**
     * The Bundle serves as a string-to-int counter keyed by type name plus ECU id, e.g.
     * "pending7E8", so numbering restarts for each type and ECU pair. Types with no case below hit
     * default and are skipped without touching the map.
     */
    public static Map<String, List<DtcInformation>> parsExtendedCodeDtc(Context context, String preFix, List<DtcModel> list, boolean isSubscribed) {
        Bundle bundle = new Bundle();
        Map<String, List<DtcInformation>> dtcInformationMap = new LinkedHashMap<>();
        for (DtcModel model : list) {
            // The tag is null for general models, so they all share the null key, which
            // LinkedHashMap accepts.
            String ecTypeTag = getExtendedTag(preFix, model.getEcuId(), model.getType());
            boolean isContainsValue = dtcInformationMap.containsKey(ecTypeTag);
            List<DtcInformation> dtcInformationList;
            List<DtcModel> dtcModels = new ArrayList<>();
            dtcModels.add(model);
            String key = model.getType().name().concat(model.getEcuId());
            int dtcCounter = bundle.getInt(key, 0);
            switch (model.getType()) {
                case general:
                case headline:
                case pending:
                case permanent:
                    dtcCounter += 1;
                    bundle.putInt(key, dtcCounter);
                    dtcInformationList = parsTroubleCodes(context, model, isSubscribed, dtcCounter);
                    break;
                case other:
                    dtcInformationList = parsCustomCodeDtc(context, dtcModels, isSubscribed);
                    break;
                default:
                    continue;
            }
            // When the tag already exists, the new entries are merged with the stored ones and
            // reduced to the top tier; the result then replaces the stored list. For example,
            // stored [N neutral] plus new [D neg] leaves [D].
            if (isContainsValue) {
                List<DtcInformation> buffList = checkDuplicatedValue(dtcInformationMap.get(ecTypeTag), dtcInformationList);
                dtcInformationList.clear();
                dtcInformationList.addAll(buffList);
            }
            dtcInformationMap.put(ecTypeTag, dtcInformationList);
        }
        return dtcInformationMap;
    }

    /**
     * A non-negative model goes through parsDefaultDtc as a one-element list; there it takes the
     * baseParsDtc branch, so the call does not come back here. A negative model yields one entry:
     * counter 1 keeps the title, any other counter masks it in free mode, and a missing subhead
     * becomes the vehicle-dependent message when not free.
     */
    private static List<DtcInformation> parsTroubleCodes(Context context, DtcModel model, boolean isSubscribed, int dtcCounter) {
        if (model != null && model.getResultStatus() != ObdCommandResult.RESULT_STATUS_NEGATIVE) {
            List<DtcModel> buffModel = new ArrayList<>();
            buffModel.add(model);
            return parsDefaultDtc(buffModel, context, isSubscribed);
        }
        int resultStatus = model.getResultStatus();
        List<DtcInformation> list = new ArrayList<>();
        String codeTitle = model.getCode();
        String codeSubhead = model.getSubhead();

        if (dtcCounter == 1) {
            if (checkFreeVersion(context, isSubscribed)) {
                codeSubhead = context.getString(R.string.dtc_available_in_full_version);
            } else {
                if (codeSubhead == null) {
                    codeSubhead = context.getString(R.string.dtc_description_have_depends_on_vehicle);
                }
            }
        } else {
            if (checkFreeVersion(context, isSubscribed)) {
                codeTitle = codeTitle.substring(0, 2) + "**";
                codeSubhead = context.getString(R.string.dtc_available_in_full_version);
            } else {
                if (codeSubhead == null) {
                    codeSubhead = context.getString(R.string.dtc_description_have_depends_on_vehicle);
                }
            }
        }
        DtcInformation information = new DtcInformation(codeTitle, codeSubhead, resultStatus);
        list.add(information);
        return list;
    }

    /**
     * Gives names to the integer status codes -1, 1 and 0 from ObdCommandResult.
     */
    public enum DtcResultStatus {
        RESULT_STATUS_NEGATIVE(ObdCommandResult.RESULT_STATUS_NEGATIVE),
        RESULT_STATUS_POSITIVE(ObdCommandResult.RESULT_STATUS_POSITIVE),
        RESULT_STATUS_NEUTRAL(ObdCommandResult.RESULT_STATUS_NEUTRAL);

        private final int resultStatus;

        DtcResultStatus(int resultStatus) {
            this.resultStatus = resultStatus;
        }

        public int getResultStatus() {
            return resultStatus;
        }
    }
}
