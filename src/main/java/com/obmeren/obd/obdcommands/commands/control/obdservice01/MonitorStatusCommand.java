/*
 * Reads the monitor status PID by splitting the three data bytes after the first into named bits;
 * the ignition-type bit selects the monitor set, and MonitorTestHelper turns the bits into
 * MonitorTest entries stored per ECU in dataList. After each stored reply the valid model is
 * reselected. getValidResult and the formatters read that model or a given ECU's model, with an
 * empty list as fallback. A reply without a usable ignition bit adds an exception for that ECU and
 * stores nothing.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest;
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTestHelper;
import com.obmeren.obd.obdcommands.utils.AppContext;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorStatusCommand extends BaseService01MultiEcuCommand<List<MonitorTest>, GenericCommandResultModel<List<MonitorTest>>> {

    private static final String TAG = "BaseMonitorStatusCommand";

    /**
     * Shared empty list, returned when there is no model or no stored list.
     */
    private final List<MonitorTest> defaultResult = new ArrayList<>(0);
    /**
     * Letters of the three decoded data bytes; each bit's key is its letter followed by the bit
     * index, such as "C5".
     */
    private final String[] bitNameLetters = new String[] {"B", "C", "D"};

    public MonitorStatusCommand() {
        super(CommandPids.MonitorStatusCommand_0101.getPid());
    }

    /**
     * Returns null when isExistsResult() reports no result; otherwise it returns the fixed text "
     * - " whatever the list holds.
     */
    private String formattedResult(List<MonitorTest> results) {
        if (!isExistsResult()) {
            return null;
        }
        String ecuId;
        String testName;
        boolean testAvailable;
        boolean testComplete;
        for (MonitorTest monitorTest: results) {
            if (monitorTest.getEcuId().equals(this.ecuId)) {
                ecuId = monitorTest.getEcuId();
                testName = monitorTest.getMonitorTestName();
                testAvailable = monitorTest.isTestAvailable();
                testComplete = monitorTest.isTestCompleted();
            }
        }
        return " - ";
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public float getDefaultNumericResult() {
        return 0f;
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[] {"7E8 10 41 01 00 07 6D 00\n" +
                "7E9 10 41 01 00 08 6D 00"};
    }

    @Override
    public InputStream getDemoStream(int counter) {
        String[] demoCoreCommands = getDemoCoreCommands();
        // The counter wraps modulo the array length, so with the single demo entry every counter
        // selects index 0.
        String command = demoCoreCommands[counter % demoCoreCommands.length];
        try {
            // The chosen string becomes bytes in the platform default charset; if anything throws,
            // the stack trace is printed and null is returned.
            return command.equals(ResponseExample.OK.getValue()) ||
                    command.equals(ResponseExample.NO_DATA.getValue()) ||
                    command.equals(ResponseExample.UNABLE_TO_CONNECT.getValue()) ||
                    command.equals(ResponseExample.ERROR.getValue())
                    ? new ByteArrayInputStream(command.getBytes())
                    : new ByteArrayInputStream(command.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getFormattedResult(Context context) {
        return formattedResult(getValidResult());
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        return formattedResult(getResultModel(ecuId) == null ? defaultResult : getResultModel(ecuId).getResult());
    }

    @Override
    public String getId() {
        return super.getId().concat("_2");
    }

    @Override
    public List<MonitorTest> getValidResult() {
        GenericCommandResultModel<List<MonitorTest>> validCommandResultModel = getValidCommandResultModel();
        return validCommandResultModel == null || validCommandResultModel.getResult() == null
                ? defaultResult
                : validCommandResultModel.getResult();
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // B0 - B7, C0 - C7, D0 - D7
        final Map<String, Integer> bits = new HashMap<>(bitNameLetters.length * 8);
        for (int i = 0, k = 0; i < bitNameLetters.length; i++) { // 3 bytes with bits (not includes header character)
            // k is pre-incremented, so index 0 is skipped and letters B, C and D read indices 1, 2
            // and 3.
            final int byteWithBits = buffer.get(++k); // 3 bytes with bits and 1 header byte
            for (int j = 7; j >= 0; j--) {
                // Each bit is stored as 0 or 1; for data bytes 00 07 6D 00, byte B is 0x07, giving
                // B0, B1 and B2 = 1 and B3 to B7 = 0.
                bits.put(bitNameLetters[i] + j, (byteWithBits & (1 << j)) == 0 ? 0 : 1);
            }
        }

        final Context context = getContext();
        final int engineType = getEngineIgnitionType(ecuId, bits);
        // -1 means no usable ignition type; returning here leaves dataList and the valid pick
        // unchanged for this reply.
        if (engineType == -1) {
            return;
        }
        MonitorTestHelper monitorTestHelper = new MonitorTestHelper(context, this.ecuId, engineType, bits);
        List<MonitorTest> monitorTests = new ArrayList<>();
        // Continuous monitor tests come first in the list, followed by the non-continuous ones.
        monitorTests.addAll(monitorTestHelper.getContinuousMonitorTests());
        monitorTests.addAll(monitorTestHelper.getNonContinuousMonitorTests());
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, monitorTests));

        GenericCommandResultModel<List<MonitorTest>> validCommandResultModel = getValidCommandResultModel();
        if (validCommandResultModel == null
                || validCommandResultModel.getEcuId().equals(ecuId)
                || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    private int getEngineIgnitionType(String ecuId, Map<String, Integer> bits) {
        try {
            // Only a B3 value of 0 or 1 is accepted and returned as the ignition type; otherwise a
            // ReadProtocolException is recorded for this ECU and -1 is returned.
            if (bits != null && bits.containsKey("B3") &&
                    (bits.get("B3") == 0 || bits.get("B3") == 1)) { // use compression ignition or spark
                return bits.get("B3");
            } else {
                addException(ecuId, new ReadProtocolException());
                return -1;
            }
        } catch (Exception e) {
            Logger.log(TAG.concat("#getEngineIgnitionType() -> bad engine ignition type"));
            return -1;
        }
    }
}
