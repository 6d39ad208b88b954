package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommandExtendedMultiEcu;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.utils.DemoModeCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CvnCommand extends ObdCommandExtendedMultiEcu<GenericCommandResultModel<String>> implements DemoModeCommand {
    String cvn = "";

    public CvnCommand() {
        super(CommandPids.CvnCommand_0906.getPid(), false);
    }

    // Rebuilds the hex string from its complete digit pairs
    private String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; i < hex.length() - 1; i += 2) {
            sb.append(hex.substring(i, (i + 2)));
        }

        return sb.toString();
    }


    private GenericCommandResultModel<String> findCommandResultModel() {

        GenericCommandResultModel<String> resultModel = getResultModel(ecuId);

        if (resultModel != null && resultModel.isValidRawData()) {
            thrownExceptionMap.remove(ecuId);
        }

        if (!thrownExceptionMap.containsKey(ecuId)) {
            resultModel = getResultModel(ecuId);

            if (resultModel.isValidRawData()) {
                return resultModel;
            }

        } else {

            for (GenericCommandResultModel<String> model : dataList) {

                if (!thrownExceptionMap.containsKey(model.getEcuId())
                        && model.isValidRawData()) {

                    return model;
                }
            }
        }

        return null;
    }


    @Override
    public String checkResponseLength(StringBuilder builder) {
        return builder.toString();
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public String getCanData(String[] allEcuRow, Ecu[] ecuIdList) {

        StringBuilder builder = new StringBuilder();
        String[] ecuRawLines = getCanEcuRowLines(allEcuRow, ecuIdList);

        if (ecuRawLines == null || ecuRawLines.length == 0) {
            return "";
        }

        int index = getIndexOfResponseCommand(ecuRawLines[0]);

        if (index < 0) {
            return "";
        }

        String cmdString = cmd.replaceAll("\\s", "");

        for (int i = 0; i < ecuRawLines.length; i++) {
            String line = ecuRawLines[i];

            int start;

            if (i == 0) {
                start = index + cmdString.length();
            } else {
                start = line.toUpperCase().indexOf(ecuId) + ecuId.length() + 2;
            }

            builder.append(line.substring(start));
        }

        // skip the leading byte
        return builder.substring(2);
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.CVN.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[]{
                "7E8 10 10 49 06 02 17 91 BC \n7E8 21 82 16 E0 62 BE 00 00 "
        };
    }

    @Override
    public InputStream getDemoStream(int position) {
        int index = position % getDemoCoreCommands().length;
        String fakeResponse = getDemoCoreCommands()[index];
        try {
            if (fakeResponse.equals(ResponseExample.OK.getValue())
                    || fakeResponse.equals(ResponseExample.NO_DATA.getValue())
                    || fakeResponse.equals(ResponseExample.UNABLE_TO_CONNECT.getValue())
                    || fakeResponse.equals(ResponseExample.ERROR.getValue())) {
                return new ByteArrayInputStream(fakeResponse.getBytes("UTF-8"));
            } else {
                return new ByteArrayInputStream(fakeResponse.getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getFormattedResult(Context context) {
        GenericCommandResultModel<String> valid = getValidCommandResultModel();
        return valid == null ? GenericCommandResultModel.NUN_RESULT
                : valid.getResult();
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {

        GenericCommandResultModel<String> tempModel = getResultModel(ecuId);

        if (tempModel == null) {
            return GenericCommandResultModel.NUN_RESULT;
        }

        return tempModel.getResult();
    }

    @Override
    public int getIndexOfResponseCommand(String rawResponseLine) {

        String lineToCompare = rawResponseLine.replaceAll("\\s", "").toUpperCase();
        String compareLine = getResponseCmd();

        int firstPos = getResponseCmdPositions(lineToCompare).first;

        if (firstPos > -1 && lineToCompare.contains(compareLine)) {
            return lineToCompare.toUpperCase().indexOf(compareLine);
        } else if (rawResponseLine.contains("7F06")
                || rawResponseLine.contains("NODATA")) {
            addException(ecuId, new NegativeResponseException());
        } else {
            addException(ecuId, new ReadProtocolException());
        }

        return -1;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.CVN.getValue();
    }

    @Override
    public String getNonCanData(String[] allEcuRow, Ecu[] ecuIdList) {

        StringBuilder resultBuilder = new StringBuilder();
        String[] ecuRawLines = getNoCanEcuRowLines(allEcuRow, ecuIdList);

        if (ecuRawLines.length == 0) {
            return "";
        }

        int index = getIndexOfResponseCommand(ecuRawLines[0]);

        if (index < 0) {
            return "";
        }

        String cmdString = cmd.replaceAll("\\s", "");

        for (String line : ecuRawLines) {
            line = line.replaceAll("\\s", "");
            resultBuilder.append(line.substring(index + cmdString.length() + 2,
                    line.length() - 2));
        }

        return resultBuilder.toString();
    }

    @Override
    public int getResultStatus() {

        GenericCommandResultModel<String> valid = getValidCommandResultModel();
        String ecuId = valid == null ? null : valid.getEcuId();

        return getResultStatus(ecuId);
    }

    @Override
    protected void performCalculations() {
        String tmpRawData = rawData;

        while (tmpRawData.startsWith("00000000")) {
            tmpRawData = tmpRawData.substring(8);
        }

        String[] result = splitEqually(tmpRawData, getAmountOfResponseBytes() * 2);

        StringBuilder builder = new StringBuilder();

        int count = 0;
        for (int r = 0; r < result.length; r++) {
            cvn = convertHexToString(result[r]);
            cvn = cvn.replaceAll("[\u0000-\u001f]", "");

            if (!cvn.replace("0", "").isEmpty()) {
                count++;

                builder.append("#");
                builder.append(count);
                builder.append("[");
                builder.append(cvn);
                builder.append("] ");
            }
        }

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData,
                builder.toString()));

        GenericCommandResultModel<String> model = getValidCommandResultModel();

        if (model == null
                || model.getEcuId().equals(ecuId) || !model.isValidRawData()) {

            setValidCommandResultModel(findCommandResultModel());
        }
    }

    public String[] splitEqually(String text, int size) {

        String[] ret = new String[(text.length() + size - 1) / size];

        int start = 0;
        for (int i = 0; start < text.length(); i++) {
            ret[i] = text.substring(start, Math.min(text.length(), start + size));
            start += size;
        }

        return ret;
    }
}
