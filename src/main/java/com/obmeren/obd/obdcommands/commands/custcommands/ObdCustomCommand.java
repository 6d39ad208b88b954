/*
 * Runs a user-defined OBD request whose PID, equation, units and limits come from a
 * CustomCommandModel, and keeps one computed result per ECU. fillBuffer turns the cleaned hex
 * response into a byte buffer. performCalculations then builds or reuses the cached
 * EquationManager, maps each equation field to a 1-based buffer position, evaluates the equation
 * and stores a CustomResultModel for the current ecuId in dataList. The result that is shown is
 * picked from the ECUs' entries, using thrownExceptionMap and raw-data validity, and is converted
 * to the chosen unit on output. fillBuffer must run before performCalculations, because the
 * equation reads positions from buffer.
 */
package com.obmeren.obd.obdcommands.commands.custcommands;

import android.content.Context;

import androidx.core.util.Pair;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommandExtendedMultiEcu;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.NonNumericResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.model.CustomResultModel;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.DemoModeCommand;
import com.obmeren.obd.obdcommands.utils.units.CustomUnits;
import com.obmeren.obd.obdcommands.utils.units.CustomUnitsHelper;
import com.obmeren.obd.obdcommands.v2.model.response.result.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * <p>Generic ObdCustomCommand class.</p>
 */
public class ObdCustomCommand extends ObdCommandExtendedMultiEcu<CustomResultModel> implements DemoModeCommand, CustomCommand {
    /**
     * User defined command: PID, name, equation, units and limits
     */
    private final CustomCommandModel customCommandModel;
    /**
     * Attribute used for checking equation
     */
    private EquationManager equationManager;

    /**
     * The PID from the model is passed to the superclass as the command string (cmd).
     */
    public ObdCustomCommand(CustomCommandModel customCommandModel) {
        super(customCommandModel.getPID());
        this.customCommandModel = customCommandModel;
    }

    /**
     * Same as the other constructor, but passes the demo-mode flag on to the superclass.
     */
    public ObdCustomCommand(CustomCommandModel customCommandModel, boolean demoMode) {
        super(customCommandModel.getPID(), demoMode);
        this.customCommandModel = customCommandModel;
    }

    /**
     * Registers a handler for each function name found in the current equation, using
     * this.equationManager rather than a parameter, so checkEquation must have run first.
     * String.matches needs the whole name to match, so "avg" does not catch "tavg" or "ravg".
     * Names that match no branch are ignored.
     */
    private void addCustomFunctions() {
        for (String functionName : this.equationManager.getCurrentCustomFunctionNames()) {
            if (functionName.matches("tavg")) {
                this.equationManager.addTAVG(5);
            } else if (functionName.matches("ravg")) {
                this.equationManager.addRAVG();
            } else if (functionName.matches("avg")) {
                this.equationManager.addAVG(5);
            } else if (functionName.matches("signed")) {
                this.equationManager.addSIGNED();
            } else if (functionName.matches("getbit")) {
                this.equationManager.addGETBIT();
            } else if (functionName.matches("\\(*([a-zA-Z0-9]*[^<>]*)([<]{1,2}|[>]{1,2})(\\d*)\\)*")) {
                this.equationManager.addShiftingOfBitsSymbol();
            } else if (functionName.matches("\\(*[a-zA-Z]*&[a-zA-Z0-9]*\\)*")) {
                this.equationManager.addBinaryAndSymbol();
            } else if (functionName.matches("and")) {
                this.equationManager.addBinaryAnd();
            } else if (functionName.matches("\\s*=\\s*")) {
                this.equationManager.addEquals();
            } else if (functionName.matches("shr")) {
                this.equationManager.addShiftingOfBits();
            } else if (functionName.matches("shortsigned")) {
                this.equationManager.addShortSigned();
            } else if (functionName.matches("float32")) {
                this.equationManager.addFloat32();
            } else if (functionName.matches("max")) {
                this.equationManager.addMax();
            } else if (functionName.matches("if")) {
                this.equationManager.addIf();
            }
        }
    }

    /**
     * Chooses the result to show. A valid model for the active ECU clears that ECU's recorded
     * exception. If an exception remains, the first other ECU without an exception and with valid
     * raw data is used. Otherwise the active ECU's own model is used if it is valid, and null is
     * returned when nothing qualifies.
     */
    private CustomResultModel getValidCustomCommandResultModel() {
        CustomResultModel resultModel = getResultModel(ecuId);
        if (resultModel != null && resultModel.isValidRawData()) {
            thrownExceptionMap.remove(ecuId);
        }
        if (thrownExceptionMap.containsKey(ecuId)) {
            // if active ecu throw error loop through the rest of data list that checks if there
            // any ecu that response with valid data
            for (CustomResultModel commandResultModel : dataList) {
                // make sure that data from ecu were not thrown an exception and data contains of valid data
                if (!thrownExceptionMap.containsKey(commandResultModel.getEcuId()) && commandResultModel.isValidRawData()) {
                    return commandResultModel;
                }
            }
        } else {
            CustomResultModel ecuResultModel = getResultModel(ecuId);
            if (ecuResultModel.isValidRawData()) {
                return ecuResultModel;
            }
        }
        return null;
    }

    /**
     * A null ecuId defers to the no-argument overload. Any other value is found by a linear scan
     * of dataList on exact ECU id equality.
     */
    private boolean isExistsResult(String ecuId) {
        if (ecuId == null) {
            return isExistsResult();
        } else {
            for (CustomResultModel commandResultModel : dataList) {
                if (ecuId.equals(commandResultModel.getEcuId())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Custom functions are registered only when the equation uses them. If validation against the
     * variable map fails, a ReadProtocolException is thrown instead of a number. The evaluated
     * value is narrowed to float.
     */
    @Override
    public float calculateResult(EquationManager equationManager, Map<String, Double> equationVariableMap, boolean debug) {
        if (equationManager.isEquationExistsCustomFunctions()) {
            this.addCustomFunctions();
        }
        if (equationManager.checkValidation(equationVariableMap, debug)) {
            return equationManager.calcEquation(equationVariableMap, debug).floatValue();
        }
        throw new ReadProtocolException();
    }

    /**
     * Returns the cached manager when there is one. A null or empty equation drops the cache, so a
     * new manager is built from that value. Equations flagged by FunctionsManager.isSkipEquation
     * abort with ReadProtocolException before any manager is created.
     */
    @Override
    public EquationManager checkEquation(String equation) {
        if (equation == null || equation.isEmpty()) {
            equationManager = null;
        }
        if (FunctionsManager.isSkipEquation(equation)) {
            throw new ReadProtocolException();
        }
        if (equationManager == null) {
            equationManager = new EquationManager(equation);
        }
        return equationManager;
    }

    /**
     * Pads the builder in place with '0' up to the next multiple of 4 characters. For example,
     * length 6 gives ceil(6/4)*4 - 6 = 2 zeros, for a length of 8.
     */
    @Override
    public String checkResponseLength(StringBuilder stringBuilder) {
        if ((stringBuilder.length() % 4) != 0) {
            float frame = 4.0f;
            int missing = ((int) Math.ceil(stringBuilder.length() / frame) * 4) - stringBuilder.length();
            for (int i = missing; i > 0; i--) {
                stringBuilder.append("0");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Two commands are equal when they are the same class and cmd joined with the model name gives
     * the same string.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObdCustomCommand that = (ObdCustomCommand) o;
        String id1 = cmd.concat(this.customCommandModel.getName());
        String id2 = that.cmd.concat(that.customCommandModel.getName());
        return id1.equals(id2);
    }

    /**
     * Whitespace, "BUS INIT"/"BUSINIT" and dots are removed. What remains must be uppercase hex
     * only, otherwise the command is dropped from the cache and NonNumericResponseException is
     * thrown (an empty string fails too). Each pair of characters becomes one int, so "41 05 7B"
     * gives [65, 5, 123]. A trailing odd character is ignored.
     */
    @Override
    public void fillBuffer() {
        rawData = rawData.replaceAll("\\s", ""); //removes all [ \t\n\x0B\f\r]
        rawData = rawData.replaceAll("(BUS INIT)|(BUSINIT)|(\\.)", "");

        if (!rawData.matches("([0-9A-F])+")) {
            removeCmdFromCache();
            throw new NonNumericResponseException(rawData);
        }
        int start = 0;
        int end = 2;
        buffer.clear();
        while (end <= rawData.length()) {
            int decimal = Integer.decode("0x" + rawData.substring(start, end));
            buffer.add(decimal);
            start = end;
            end += 2;
        }
    }

    /**
     * Joins the data parts of the CAN frames for the matched ECUs. The first line is cut just past
     * the response key, skipping cmd.length() characters from where the key starts. Later lines
     * are cut two characters past the current ecuId.
     */
    @Override
    public String getCanData(String[] adjustedRawData, Ecu[] ecuCanId) {
        StringBuilder finalResponse = new StringBuilder();

        String[] lines = getCanEcuRowLines(adjustedRawData, ecuCanId);
        if (lines == null || lines.length == 0) return finalResponse.toString();

        // A negative index means getIndexOfResponseCommand has already recorded a
        // ReadProtocolException for this ECU, so an empty string is returned.
        int startIndex = getIndexOfResponseCommand(lines[0]);

        if (startIndex < 0) {
            return "";
        }

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            finalResponse.append(
                    line.substring(i == 0
                            ? startIndex + cmd.length() : line.toUpperCase().
                            indexOf(ecuId) + ecuId.length() + 2));
        }
        return finalResponse.toString();
    }

    /**
     * Sets ecuId directly and uses the session's ECU array, so getCanData can be called outside a
     * live request.
     */
    public String getCanDataForTest(String[] adjustedRawData, String testEcuId) {
        this.ecuId = testEcuId;
        return getCanData(adjustedRawData, Session.getInstance().getEcuArray());
    }

    @Override
    public String getCommandName(Context context) {
        return this.customCommandModel.getName();
    }

    /**
     * If there is no valid model and no exception, the superclass result is used. If there is a
     * valid model, it is formatted unless its key has a recorded exception. Otherwise the error
     * text of the first exception in the map's iteration order is returned.
     */
    @Override
    public String getCommandResult(Context context) {
        CustomResultModel commandResultModel = getValidCommandResultModel();
        if (commandResultModel == null && thrownExceptionMap.isEmpty()) { // if command response doesn't have valid data handle it like error
            return super.getCommandResult(context);
        } else if (commandResultModel != null) {
            if (thrownExceptionMap.containsKey(commandResultModel.getKey())) {
                return context.getString(
                        Objects.requireNonNull(thrownExceptionMap.get(commandResultModel.getKey()))
                        .getErrorResult()
                );
            } else {
                return getFormattedResult(context);
            }
        } else {
            // Returns the command result of the first thrown error in the map
            return context.getString(
                    thrownExceptionMap
                            .entrySet()
                            .iterator()
                            .next()
                            .getValue()
                            .getErrorResult());
        }
    }

    /**
     * A single demo reply holding frames from two ECU ids, separated by a newline.
     */
    @Override
    public String[] getDemoCoreCommands() {
        return new String[]{
                "7EA 10 61 02 03 60 59 30\n7EB 10 61 02 01 60 59 10"
        };
    }

    /**
     * pos wraps around by the array length. Both branches give the same UTF-8 stream. An encoding
     * failure logs the stack trace and returns null.
     */
    @Override
    public InputStream getDemoStream(int pos) {
        String[] commands = getDemoCoreCommands();
        String command = commands[pos % commands.length];
        try {
            if (command.equals(ResponseExample.OK.getValue()) || command.equals(ResponseExample.NO_DATA.getValue())
                    || command.equals(ResponseExample.UNABLE_TO_CONNECT.getValue()) || command.equals(ResponseExample.ERROR.getValue())) {
                return new ByteArrayInputStream(command.getBytes("UTF-8"));
            } else {
                return new ByteArrayInputStream(command.getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The minimum buffer size is the position paired with the last field returned by getFields.
     */
    @Override
    public Pair<List<Pair<String, Integer>>, Integer> getEquationData(EquationManager equationManager) {
        String[] variables = equationManager.getFields();
        List<Pair<String, Integer>> fieldsMap = equationManager.getFieldsMap(variables);
        int minBufferSize = fieldsMap.get(variables.length - 1).second;
        return new Pair<>(fieldsMap, minBufferSize);
    }

    /**
     * Positions are 1-based. With buffer [65, 5, 123], a field at position 3 gets 123.0. The
     * LinkedHashMap keeps the fields in fieldsMap order for evaluation.
     */
    @Override
    public Map<String, Double> getEquationMap(List<? extends Pair<String, Integer>> fieldsMap, ArrayList<Integer> buffer) {
        Map<String, Double> equationVariableMap = new LinkedHashMap<>();
        for (Pair<String, Integer> pair : fieldsMap) {
            int index = pair.second - 1;
            equationVariableMap.put(pair.first, (double) buffer.get(index));
        }
        return equationVariableMap;
    }

    /**
     * Two decimals in US locale, with the unit symbol appended without a space, so 12.3 becomes
     * "12.30" followed by the symbol.
     */
    @Override
    public String getFormattedResult(Context context) {
        return String.format(Locale.US, "%.2f%s", getNumericResult(), getResultUnit(context));
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        return String.format(Locale.US, "%.2f%s", getNumericResult(ecuId), getResultUnit(context));
    }

    /**
     * Combines cmd, a fixed marker and the model name, so commands that share a PID but have
     * different names get different ids.
     */
    @Override
    public String getId() {
        return cmd.concat("_CustomCommand_").concat(this.customCommandModel.getName());
    }

    /**
     * Works on the line after removing whitespace and upper-casing it, so the returned index is an
     * offset into that stripped text. A missing response key records a ReadProtocolException for
     * the current ecuId and returns -1.
     */
    @Override
    public int getIndexOfResponseCommand(String line) {
        line = line.replaceAll("\\s", "").toUpperCase();
        String resKey = getResponseCmd();
        if (getResponseCmdPositions(line).first > -1 && line.contains(resKey)) {
            return line.toUpperCase().indexOf(resKey);
        } else {
            addException(ecuId, new ReadProtocolException());
            return -1;
        }
    }

    /**
     * Limits come only from the model and are the same for every ECU.
     */
    @Override
    public float getMaxValue() {
        return this.customCommandModel.getMax();
    }

    /**
     * The ecuId is ignored, so this gives the same value as getMaxValue().
     */
    @Override
    public float getMaxValue(String ecuId) throws NullPointerException {
        return getMaxValue();
    }

    @Override
    public float getMinValue() {
        return this.customCommandModel.getMin();
    }

    /**
     * The ecuId is ignored, so this gives the same value as getMinValue().
     */
    @Override
    public float getMinValue(String ecuId) throws NullPointerException {
        return getMinValue();
    }

    @Override
    public String getName() {
        return this.customCommandModel.getName();
    }

    /**
     * Builds the response for non-CAN ECU lines, with the same failure handling as getCanData.
     */
    @Override
    public String getNonCanData(String[] adjustedRawData, Ecu[] ecuCanId) {
        StringBuilder finalResponse = new StringBuilder();

        String[] lines = getNoCanEcuRowLines(adjustedRawData, ecuCanId);
        if (lines == null || lines.length == 0) return finalResponse.toString();

        // The start index is taken from the first ECU line and applied to every line. The last two
        // characters of each stripped line are dropped.
        int startIndex = getIndexOfResponseCommand(lines[0]);

        if (startIndex < 0) {
            return "";
        }
        for (String line : lines) {
            String strippedLine = line.replaceAll("\\s", ""); //removes all [ \t\n\x0B\f\r]
            // For example, with startIndex 6, a 4-character cmd and a 20-character line,
            // characters 10 to 17 are appended.
            finalResponse.append(strippedLine.substring(startIndex + cmd.length(), strippedLine.length() - 2));
        }

        return finalResponse.toString();
    }

    /**
     * Test entry point that sets ecuId before calling getNonCanData with the session's ECU array.
     */
    public String getNonCanDataForTest(String[] adjustedRawData, String testEcuId) {
        this.ecuId = testEcuId;
        return getNonCanData(adjustedRawData, Session.getInstance().getEcuArray());
    }

    /**
     * The raw equation result is converted through the unit selected by index in the model.
     */
    @Override
    public float getNumericResult() {
        CustomUnits units = CustomUnits.getUnitByIndex(this.customCommandModel.getUnits());
        CustomUnitsHelper customUnit = new CustomUnitsHelper(units);
        return customUnit.getValue(getPerformCalculationsNumericResult());
    }

    /**
     * Same unit conversion as getNumericResult(), applied to the stored result for the given ECU.
     */
    @Override
    public float getNumericResult(String ecuId) {
        CustomUnits units = CustomUnits.getUnitByIndex(this.customCommandModel.getUnits());
        CustomUnitsHelper customUnit = new CustomUnitsHelper(units);
        return customUnit.getValue(getPerformCalculationsNumericResult(ecuId));
    }

    @Override
    public ObdCommand<Result, com.obmeren.obd.obdcommands.v2.model.response.error.Error> getObdCommand() {
        return this;
    }

    /**
     * Returns CustomResultModel.NUN_RESULT when no valid model has been chosen.
     */
    @Override
    public float getPerformCalculationsNumericResult() {
        CustomResultModel resultModel = getValidCommandResultModel();
        return resultModel == null ? CustomResultModel.NUN_RESULT : resultModel.getResult();
    }

    /**
     * A null or empty ecuId always yields NUN_RESULT, and so does an ECU with no stored entry.
     */
    @Override
    public float getPerformCalculationsNumericResult(String ecuId) {
        if (isExistsResult(ecuId)) {
            if (ecuId != null && !ecuId.isEmpty()) {
                CustomResultModel resultModel = getResultModel(ecuId);
                return resultModel == null ? CustomResultModel.NUN_RESULT : resultModel.getResult();
            } else {
                return CustomResultModel.NUN_RESULT;
            }
        } else {
            return CustomResultModel.NUN_RESULT;
        }
    }

    /**
     * Reports the status of the ECU that owns the chosen model, or the status for null when there
     * is none.
     */
    @Override
    public int getResultStatus() {
        CustomResultModel resultModel = getValidCommandResultModel();
        return getResultStatus(resultModel == null ? null : resultModel.getEcuId());
    }

    /**
     * The unit symbol comes from the same unit index that getNumericResult converts with.
     */
    @Override
    public String getResultUnit(Context context) {
        CustomUnits units = CustomUnits.getUnitByIndex(this.customCommandModel.getUnits());
        CustomUnitsHelper customUnit = new CustomUnitsHelper(units);
        return customUnit.getSymbol(context);
    }

    /**
     * Runs in order: get the equation manager, find the needed fields, check the buffer size, read
     * the variables by position, evaluate, replace this ECU's entry, then choose the result again.
     * A null manager ends the run with nothing stored.
     */
    @Override
    public void performCalculations() {
        EquationManager equationManager = checkEquation(this.customCommandModel.getEquation());
        if (equationManager == null) return;
        Pair<List<Pair<String, Integer>>, Integer> equationData = getEquationData(equationManager);
        checkBufferSize(equationData.second);
        Map<String, Double> equationVariableMap = getEquationMap(equationData.first, buffer);
        // this.equationManager is the same object that checkEquation just returned.
        float result = calculateResult(this.equationManager, equationVariableMap, true);
        CustomResultModel commandResultModel = getResultModel(ecuId);
        // Removing any previous entry keeps dataList to one model per ECU.
        if (commandResultModel != null) {
            dataList.remove(commandResultModel);
        }
        dataList.add(new CustomResultModel(ecuId, cmd, rawData, result));

        // check the state of the data and therefore of the command
        CustomResultModel result1 = getValidCommandResultModel();

        // If there is no valid data, or the result is current than we set the state of custom command with null or the response from active ecu
        if (result1 == null || (result1.getEcuId().equals(ecuId) || !result1.isValidRawData())) {
            // The chosen model may belong to a different ECU when the active one has a recorded
            // exception.
            setValidCommandResultModel(getValidCustomCommandResultModel());
        }
    }

    /**
     * Leaves rawData unchanged.
     */
    @Override
    public void removeHeaders() {

    }
}
