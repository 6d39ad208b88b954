/*
 * Builds the diagnostic trouble code report: the text from the superclass's build comes first,
 * then a numbered section for each ECU, then a final "other codes" section. In normal mode it
 * walks the ECUs of the shared Session and, for each one, picks that ECU's codes out of the
 * default list. In extended mode it first groups the extended list by ECU id. Codes for ids not
 * found in the session go under Ecu objects built from the id, and codes of type other go to the
 * final section. Each code is turned into text by DtcInformationParser and then formatted by
 * addDtc.
 */
package com.obmeren.obd.model.report.diagnosticreport;

import android.content.Context;

import com.obmeren.obd.R;
import com.obmeren.obd.model.report.ReportBuilder;
import com.obmeren.obd.model.troubles.dtcinformarion.DtcInformation;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.parsers.DtcInformationParser;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiagnosticReportBuilder extends ReportBuilder {
    /**
     * Codes shown per ECU, only in normal mode; addDtcInformation filters them by ECU id.
     */
    private final List<DtcModel> defaultCodeDtc;
    /**
     * Codes for the final section in normal mode; they are not filtered by ECU.
     */
    private final List<DtcModel> defaultCustomCodeDtc;
    /**
     * The only source of codes in extended mode, despite its name a list; it is split into
     * known-ECU, unknown-ECU and other groups.
     */
    private final List<DtcModel> extendedCodeDtcMap;
    private final boolean isExtendedMode;
    /**
     * Passed through unchanged to every DtcInformationParser call.
     */
    private final boolean isRewarded;

    public DiagnosticReportBuilder(Map<String, List<ObdCommand<?, ?>>> mapRawCommands, List<DtcModel> defaultCodeDtc,
                                   List<DtcModel> defaultCustomCodeDtcMap, List<DtcModel> extendedCodeDtcMap,
                                   boolean isExtendedMode, boolean isRewarded) {

        super(mapRawCommands);
        this.defaultCodeDtc = defaultCodeDtc;
        this.defaultCustomCodeDtc = defaultCustomCodeDtcMap;
        this.extendedCodeDtcMap = extendedCodeDtcMap;
        this.isExtendedMode = isExtendedMode;
        this.isRewarded = isRewarded;
    }

    /**
     * Unlike addDtcInformation, this neither filters by ECU nor splits by type; the whole list
     * goes through parsCustomCodeDtc and then addDtc.
     */
    private String addCustomDtcInformation(Context context, List<DtcModel> listDtc, boolean isRewarded) {
        return addDtc(DtcInformationParser.parsCustomCodeDtc(context, listDtc, isRewarded));
    }

    /**
     * An empty list gives an empty string. Each entry is its formatted subhead, a newline and its
     * formatted description, with the raw title in front when the status is -1.
     */
    private String addDtc(List<DtcInformation> dtcInformations) {
        StringBuilder sDtcInformation = new StringBuilder();
        for (DtcInformation dtcInformation : dtcInformations) {
            // -1: the code was not resolved, so its raw title is shown too
            if (dtcInformation.getResultStatus() == -1) {
                sDtcInformation.append(dtcInformation.getCurrentTitle()).append("\t-\t");
            }
            sDtcInformation.append(formatString(dtcInformation.getCurrentSubhead())).append("\n")
                    .append(formatString(dtcInformation.getCurrentDescription()));
        }
        return sDtcInformation.toString();
    }

    /**
     * Returns "" for a null or empty list before ecu is used. Otherwise it keeps only codes whose
     * ECU id matches, buckets them into headline, pending and permanent, and ignores any other
     * type.
     */
    private String addDtcInformation(Context context, Ecu ecu, List<DtcModel> listDtc, boolean isRewarded) {
        if (listDtc == null || listDtc.isEmpty()) {
            return "";
        }
        StringBuilder sHeadlineDtc = new StringBuilder();
        StringBuilder sPendingDtc = new StringBuilder();
        StringBuilder sPermanentDtc = new StringBuilder();
        List<DtcModel> listHeadlineDtc = new ArrayList<>();
        List<DtcModel> listPendingDtc = new ArrayList<>();
        List<DtcModel> listPermanentDtc = new ArrayList<>();
        for (DtcModel dtcModel : listDtc) {
            if (ecu.getId().equals(dtcModel.getEcuId())) {
                switch (dtcModel.getType()) {
                    case headline: {
                        // A heading is written only when the first code of its type is seen, so a
                        // type with no codes gets no heading.
                        if (sHeadlineDtc.length() == 0) {
                            sHeadlineDtc.append("*").append(context.getString(R.string.dtc_headline)).append("*").append("\n");
                        }
                        listHeadlineDtc.add(dtcModel);
                        break;
                    }
                    case pending: {
                        if (sPendingDtc.length() == 0) {
                            sPendingDtc.append("*").append(context.getString(R.string.dtc_pending_headline)).append("*").append("\n");
                        }
                        listPendingDtc.add(dtcModel);
                        break;
                    }
                    case permanent: {
                        if (sPermanentDtc.length() == 0) {
                            sPermanentDtc.append("*").append(context.getString(R.string.dtc_permanent_headline)).append("*").append("\n");
                        }
                        listPermanentDtc.add(dtcModel);
                        break;
                    }
                }
            }
        }


        // The parser runs even on empty buckets, and its text follows that bucket's heading.
        sHeadlineDtc.append(addDtc(DtcInformationParser.parsDefaultDtc(listHeadlineDtc, context, isRewarded)));
        sPendingDtc.append(addDtc(DtcInformationParser.parsDefaultDtc(listPendingDtc, context, isRewarded)));
        sPermanentDtc.append(addDtc(DtcInformationParser.parsDefaultDtc(listPermanentDtc, context, isRewarded)));
        // Even empty sections leave their newline separator. For example, an ECU with one pending
        // code yields "\n", then "*<pending heading>*\n<entry>", then "\n".
        return sHeadlineDtc.toString().concat("\n") + sPendingDtc.toString().concat("\n") + sPermanentDtc.toString();
    }

    @Override
    public String build(Context context) {
        final int[] count = {1};
        String result = super.build(context);
        StringBuilder report = new StringBuilder(result);
        if (!this.isExtendedMode) {
            // With no session or no ECU array, no ECU sections are written, but the final "other"
            // section is still appended.
            if (Session.getInstance() != null && Session.getInstance().getEcuArray() != null) {
                for (Ecu ecu : Session.getInstance().getEcuArray()) {
                    report.append(count[0]).append(".\t").append(ecu.getName()).append("\n\n");
                    report.append(addDtcInformation(context, ecu, defaultCodeDtc, isRewarded)).append("\n");
                    count[0]++;
                }
            }
            // Built from defaultCustomCodeDtc.
            report.append("*").append(context.getString(R.string.other_dtc_headline)).append("*").append("\n")
                    .append(addCustomDtcInformation(context, defaultCustomCodeDtc, isRewarded)).append("\n");
            return report.toString();
        }
        // LinkedHashMap keeps known ECUs in the order their first code appears. The unknown-ECU
        // map is a HashMap, so its section order is not tied to input order.
        Map<Ecu, List<DtcModel>> mapEcuDtc = new LinkedHashMap<>();
        Map<Ecu, List<DtcModel>> mapOtherEcuDtc = new HashMap<>();
        List<DtcModel> otherDtcModel = new ArrayList<>();
        // Without a session, nothing is grouped, and the final section gets an empty list and
        // shows only its heading.
        if (Session.getInstance() != null && Session.getInstance().getEcuArray() != null) {
            Map<String, Ecu> mapIdEcu = new HashMap<>();
            for (DtcModel dtcModel : extendedCodeDtcMap) {
                // Type other goes to the final section whatever its ECU id.
                if (dtcModel.getType().equals(DtcModel.DtcType.other)) {
                    otherDtcModel.add(dtcModel);
                    continue;
                }
                boolean isCreatedEcu = false;
                // Every session ECU is checked, so a code is filed under each ECU whose id
                // matches, not just the first.
                for (Ecu ecu : Session.getInstance().getEcuArray()) {
                    if (ecu.getId().equals(dtcModel.getEcuId())) {
                        isCreatedEcu = true;
                        if (mapEcuDtc.containsKey(ecu)) {
                            List<DtcModel> listDtcModel = mapEcuDtc.get(ecu);
                            listDtcModel.add(dtcModel);
                            mapEcuDtc.put(ecu, listDtcModel);
                        } else {
                            mapEcuDtc.put(ecu, new ArrayList<DtcModel>() {{
                                add(dtcModel);
                            }});
                        }
                    }
                }
                // No session ECU has this id. mapIdEcu hands back the same Ecu object for each
                // later code with that id, so they all land under one key in mapOtherEcuDtc.
                if (!isCreatedEcu) {
                    Ecu ecu;
                    if (mapIdEcu.containsKey(dtcModel.getEcuId())) {
                        ecu = mapIdEcu.get(dtcModel.getEcuId());
                    } else {
                        ecu = new Ecu(dtcModel.getEcuId());
                    }
                    mapIdEcu.put(dtcModel.getEcuId(), ecu);
                    if (!mapOtherEcuDtc.containsKey(ecu) || mapOtherEcuDtc.get(ecu) == null) {
                        mapOtherEcuDtc.put(ecu, new ArrayList<DtcModel>() {{
                            add(dtcModel);
                        }});
                    } else {
                        List<DtcModel> listDtcModel = mapOtherEcuDtc.get(ecu);
                        listDtcModel.add(dtcModel);
                        mapOtherEcuDtc.put(ecu, listDtcModel);
                    }
                }
            }
        }
        // addDtcInformation filters by ECU id again; all codes here match because they were
        // grouped by the same comparison.
        for (Map.Entry<Ecu, List<DtcModel>> entry : mapEcuDtc.entrySet()) {
            List<DtcModel> listDtcModel = entry.getValue();
            report.append(count[0]).append(".\t").append(entry.getKey().getName()).append("\n\n");
            report.append(addDtcInformation(context, entry.getKey(), listDtcModel, isRewarded)).append("\n");
            count[0]++;
        }
        for (Map.Entry<Ecu, List<DtcModel>> entry : mapOtherEcuDtc.entrySet()) {
            List<DtcModel> listDtcModel = entry.getValue();
            // Reverses the grouped list in place, so codes for an unknown ECU are shown in the
            // reverse of their input order.
            Collections.reverse(listDtcModel);
            report.append(count[0]).append(".\t").append(entry.getKey().getName()).append("\n\n");
            report.append(addDtcInformation(context, entry.getKey(), listDtcModel, isRewarded)).append("\n");
            count[0]++;
        }
        // Filled from the type-other codes collected above.
        report.append("*").append(context.getString(R.string.other_dtc_headline)).append("*").append("\n")
                .append(addCustomDtcInformation(context, otherDtcModel, isRewarded)).append("\n");

        return report.toString();
    }

    @Override
    public String getTitleReport(Context context) {
        // The title is a fixed string resource that does not depend on the mode.
        return context.getString(R.string.txt_diagnostic_trouble_code_report);
    }
}
