package com.obmeren.obd.obdcommands.commands.base.obdservice01;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommandExtendedMultiEcu;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.session.Ecu;

/**
 * A service 01 command that several ECUs may answer, with one result model per ECU id.
 */
public abstract class BaseService01MultiEcuCommand<K, T extends GenericCommandResultModel<K>>
        extends ObdCommandExtendedMultiEcu<T> {

    public BaseService01MultiEcuCommand(String commandPId) {
        super(commandPId);
    }

    public BaseService01MultiEcuCommand(String commandPId, boolean useImperialUnits) {
        super(commandPId, useImperialUnits);
    }

    @Override
    public String checkResponseLength(StringBuilder rawData) {
        return rawData.toString();
    }

    /**
     *
     * @param rows - data rows
     * @param ecuList - array of ECU modules which should prepare a response for obd command
     * @return data bytes of the CAN response rows
     */
    @Override
    public String getCanData(String[] rows, Ecu[] ecuList) {
        StringBuilder body = new StringBuilder().append("");
        String[] canRows = getCanEcuRowLines(rows, ecuList);
        if(canRows == null || canRows.length == 0) {
            return "";
        }

        // Only the first row is located by the response command. Later rows are located by ecuId
        // instead.
        int firstLineIndex = getIndexOfResponseCommand(canRows[0]);
        if(firstLineIndex < 0) {
            return "";
        }

        // For example, cmd "01 0C" gives "010C". If the response command sits at index 3, the
        // first row's data starts at 3 + 4 = 7.
        String cmdNoSpaces = cmd.replaceAll("\\s", "");

        for (int i = 0; i < canRows.length; i++) {
            String row = canRows[i];
            // Strip spaces so that offsets computed on stripped text line up with the row.
            String dataNoSpaces = row.replaceAll("\\s", "");
            // The upper-cased copy is used only to find ecuId. It has the same length as the row,
            // so the index can be applied to the original text.
            String ecuIdNoSpacesUpper = dataNoSpaces.toUpperCase();
            // Data in later rows starts two characters after the ECU id.
            int startIndex = i == 0 ? firstLineIndex + cmdNoSpaces.length() : ecuIdNoSpacesUpper.indexOf(ecuId) + ecuId.length() + 2;
            String bodyRow = dataNoSpaces.substring(startIndex);
            body.append(bodyRow);
        }
        return body.toString();
    }

    /**
     * Default numeric result, used when no numeric result is available
     * @return number
     */
    public abstract float getDefaultNumericResult();

    @Override
    public int getIndexOfResponseCommand(String rawData) {
        String rawDataNoSpaces = rawData.replaceAll("\\s","").toUpperCase();
        String responseCmd = getResponseCmd();

        if(getResponseCmdPositions(rawDataNoSpaces).first < 0 || !rawDataNoSpaces.contains(responseCmd)) {
            addException(
                    ecuId,
                    new ReadProtocolException()
            );
            return -1;
        }
        // Find OBD service(command id) position in no-spaces data
        int serviceIndex = rawDataNoSpaces.toUpperCase().indexOf(responseCmd);
        return serviceIndex;
    }

    @Override
    public String getNonCanData(String[] rows, Ecu[] ecuList) {
        StringBuilder body = new StringBuilder().append("");
        String[] nonCanRows = getNoCanEcuRowLines(rows, ecuList);
        if(nonCanRows.length == 0) {
            return "";
        }

        int firstLineIndex = getIndexOfResponseCommand(nonCanRows[0]);
        if(firstLineIndex < 0) {
            return "";
        }

        String cmdNoSpaces = cmd.replaceAll("\\s", "");
        for (String row : nonCanRows) {
            // Strip spaces, then drop the last two characters of the row
            String dataNoSpaces = row.replaceAll("\\s", "");
            // Every row reuses the first row's offset. A row shorter than that offset plus 2
            // throws StringIndexOutOfBoundsException.
            String bodyRow = dataNoSpaces.substring(firstLineIndex + cmdNoSpaces.length(), dataNoSpaces.length() - 2);
            body.append(bodyRow);
        }
        return body.toString();
    }

    @Override
    public float getNumericResult() {
        return getPerformCalculationsNumericResult();
    }

    @Override
    public float getNumericResult(String ecuId) {
        return getPerformCalculationsNumericResult(ecuId);
    }

    /**
     * Returns the valid result as a float.
     * @return value of the valid result if it is a number, otherwise the default numeric result
     */
    @Override
    public float getPerformCalculationsNumericResult() {
        // Null or non-numeric results fall back to the default.
        K result = getValidResult();

        if (result instanceof Number) {
            return ((Number) result).floatValue();
        } else {
            return getDefaultNumericResult();
        }
    }

    @Override
    public float getPerformCalculationsNumericResult(String ecuId) {
        // Falls back to the default when there is no result, when ecuId is null or empty, when
        // there is no model for that ECU, or when its result is not a Number.
        if(!isExistsResult()) {
            return getDefaultNumericResult();
        }

        if (isExistsResult()) {
            if(ecuId == null || ecuId.isEmpty()){
                return getDefaultNumericResult();
            }
            T model = getResultModel(ecuId);
            if(model == null || model.getResult() == null || !(model.getResult() instanceof Number)) {
                return getDefaultNumericResult();
            }
            final float number;
            if (model.getResult() instanceof Number) {
                number = ((Number)model.getResult()).floatValue();
            } else {
                return getDefaultNumericResult();
            }
            return number;
        }
        return getDefaultNumericResult();
    }

    /**
     * @return the valid result of this command
     */
    public abstract K getValidResult();
}
