/*
 * Checks the command classes against recorded adapter replies, one test per kind of job: live
 * values, multi-PID requests, supported-PID bitmasks, trouble codes and their clears, freeze
 * frames, vehicle info, readiness, mode 06 tests, custom formulas and adapter setup. Each test
 * first calls session with a protocol and ECU ids, which returns the Context used for names and
 * formatting, then hands a command and its reply text to run. The String run returns is compared
 * to the request the command sent, such as "01 0C\r", so each test pins both the request and the
 * decoding. Robolectric supplies the Android Context.
 */
package com.obmeren.obd.obdcommands;

import static com.obmeren.obd.obdcommands.ObdTestSupport.run;
import static com.obmeren.obd.obdcommands.ObdTestSupport.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.control.CalIdCommand;
import com.obmeren.obd.obdcommands.commands.control.CvnCommand;
import com.obmeren.obd.obdcommands.commands.control.DtcCommand;
import com.obmeren.obd.obdcommands.commands.control.FreezeTroubleCodeCommand;
import com.obmeren.obd.obdcommands.commands.control.OnBoardMonitoringTestCommand;
import com.obmeren.obd.obdcommands.commands.control.PendingDtcCommand;
import com.obmeren.obd.obdcommands.commands.control.PermanentDtcCommand;
import com.obmeren.obd.obdcommands.commands.control.VinCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.MonitorStatusCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommandModel;
import com.obmeren.obd.obdcommands.commands.custcommands.ObdCustomCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.MassAirFlowCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RPMCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EvapSystemVaporPressureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EvapSystemVaporPressureCommand54;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelTrimCommand;
import com.obmeren.obd.obdcommands.commands.multirequest.MultiRequestManager;
import com.obmeren.obd.obdcommands.commands.multirequest.ObdMultiRequestCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.ParticulateFilterBankCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.ParticulateFilterBankDeltaCommand;
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_01_20;
import com.obmeren.obd.obdcommands.commands.protocol.DescribeProtocolCommand;
import com.obmeren.obd.obdcommands.commands.protocol.DescribeProtocolNumberCommand;
import com.obmeren.obd.obdcommands.commands.protocol.HeadersOnCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ObdResetCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ObdVoltageCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ResetCustomTroubleCodesMultiCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ResetTroubleCodesCommand;
import com.obmeren.obd.obdcommands.commands.protocol.SelectProtocolCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EngineCoolantTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.ParticulateFilterTemperatureCommand7C;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ParticulateFilterBank;
import com.obmeren.obd.obdcommands.enums.ParticulateFilterBankDelta;
import com.obmeren.obd.obdcommands.enums.ParticulateFilterTemperature;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.EcuMonitoringRawResult;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.v2.commands.dtc.DtcCommandV2;
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel;
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError;
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ExceptionsOnlyDtcCalcParser;
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadDtcByStatus1802CalcParser;
import com.obmeren.obd.obdcommands.v2.parser.calculate.dtc.ReadDtcByStatus1902CalcParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/** One test per job of the command library, each fed the bytes an ELM327 answers with. */
@RunWith(RobolectricTestRunner.class)
public class ObdCommandJobsTest {

    /**
     * Key for per-ECU results and errors in the v2 responses; its id matches the ECU registered by
     * session in the tests that use it.
     */
    private static final Ecu ECU_7E8 = new Ecu("7E8");

    @Test
    public void liveValuesOfService01AreDecodedPerEcuWithTheirUnits() throws Exception {
        // Two ECUs answer one request, and each reply line starts with its id, so results are kept
        // and read per ECU.
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8", "7E9");
        RPMCommand rpm = new RPMCommand();
        // RPM is (A*256+B)/4: 1A F8 is 6904, giving 1726 for 7E8, and 0F A0 is 4000, giving 1000
        // for 7E9.
        assertEquals("01 0C\r", run(rpm, "7E8 04 41 0C 1A F8 \r7E9 04 41 0C 0F A0 \r\r>"));
        assertEquals("1726 rpm", rpm.getFormattedResult(ctx, "7E8"));
        assertEquals("1000 rpm", rpm.getFormattedResult(ctx, "7E9"));
        assertEquals("Engine speed", rpm.getCommandName(ctx));

        SpeedCommand speed = new SpeedCommand();
        // Speed is the single data byte: 0x32 is 50 km/h.
        run(speed, "7E8 03 41 0D 32 \r\r>");
        assertEquals("50 km/h", speed.getCommandResult(ctx));
        EngineCoolantTemperatureCommand coolant = new EngineCoolantTemperatureCommand();
        // Coolant is A minus 40: 0x7B is 123, so 83 degrees.
        run(coolant, "7E8 03 41 05 7B \r\r>");
        assertEquals(83f, coolant.getNumericResult(), 0f);
        MassAirFlowCommand maf = new MassAirFlowCommand();
        // Air flow is (A*256+B)/100: 01 F4 is 500, so 5.00 g/s.
        run(maf, "7E8 04 41 10 01 F4 \r\r>");
        assertEquals("5.00 g/s", maf.getCommandResult(ctx));
        FuelTrimCommand trim = new FuelTrimCommand();
        // Fuel trim is (A-128)*100/128: 0x90 is 144, so 16*100/128 = 12.5 percent.
        assertEquals("01 06\r", run(trim, "7E8 03 41 06 90 \r\r>"));
        assertEquals(12.5f, trim.getNumericResult(), 0.01f);
    }

    @Test
    public void multiPidRequestFillsTheValuesOfItsCommands() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        RPMCommand rpm = new RPMCommand();
        SpeedCommand speed = new SpeedCommand();
        MultiRequestManager manager = new MultiRequestManager();
        manager.setCommandPids(Arrays.asList(rpm, speed, new EngineCoolantTemperatureCommand()));
        // The request lists the PIDs in ascending order, 05 0C 0D, although they were given as
        // RPM, speed, coolant.
        ObdMultiRequestCommand multi = manager.getObdMultiRequestCommands(6).get(0);
        // The reply spans two CAN frames: 10 0A opens a 10-byte message and 21 carries the rest,
        // padded with 00 after the last value.
        assertEquals("01 05 0C 0D\r",
                run(multi, "7E8 10 0A 41 05 7B 0C 1A F8 \r7E8 21 0D 32 00 00 00 00 00 \r\r>"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Run on empty input, each command still yields its value from the multi request's reply,
        // and the empty output shows it sent no request of its own.
        rpm.run(new ByteArrayInputStream(new byte[0]), out, true);
        speed.run(new ByteArrayInputStream(new byte[0]), out, true);
        assertEquals("", out.toString());
        assertEquals("1726 rpm", rpm.getFormattedResult(ctx));
        assertEquals("50 km/h", speed.getFormattedResult(ctx));
    }

    @Test
    public void multiPidRequestRunAgainGivesTheNewValues() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        RPMCommand rpm = new RPMCommand();
        MultiRequestManager manager = new MultiRequestManager();
        manager.setCommandPids(Arrays.asList(rpm, new SpeedCommand()));
        ObdMultiRequestCommand multi = manager.getObdMultiRequestCommands(6).get(0);
        // The second reply changes only RPM, to 0F A0, and 1000 is read back, so a rerun replaces
        // the values from the first run.
        run(multi, "7E8 06 41 0C 1A F8 0D 32 \r\r>");
        run(multi, "7E8 06 41 0C 0F A0 0D 32 \r\r>");
        rpm.run(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream(), true);
        assertEquals("1000 rpm", rpm.getFormattedResult(ctx));
    }

    @Test
    public void signedAndOffsetValuesAreDecodedWithTheirScaling() throws Exception {
        // session is called only for its setup; these checks read numeric results, which need no
        // Context.
        session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        EvapSystemVaporPressureCommand vacuum = new EvapSystemVaporPressureCommand();
        run(vacuum, "7E8 04 41 32 FF 38 \r\r>"); // -200 / 4 Pa
        assertEquals(-50f, vacuum.getNumericResult(), 0f);
        EvapSystemVaporPressureCommand54 evap = new EvapSystemVaporPressureCommand54();
        run(evap, "7E8 04 41 54 7F 9B \r\r>"); // 32667 - 32767 Pa
        assertEquals(-100f, evap.getNumericResult(), 0f);
        // A 7C reply carries a support byte and then four 2-byte temperatures; the command reads
        // the field its enum names, here the first, 10 68.
        ParticulateFilterTemperatureCommand7C dpf =
                new ParticulateFilterTemperatureCommand7C(ParticulateFilterTemperature.PFB_1_INLET_TEMPERATURE);
        run(dpf, "7E8 0B 41 7C 01 10 68 00 00 00 00 00 00 \r\r>"); // 4200 / 10 - 40 deg C
        assertEquals(380f, dpf.getNumericResult(), 0.01f);
    }

    @Test
    public void particulateFilterPressuresKeepTheirHundredthsOfAKilopascal() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        String reply = "7E8 09 41 7A 07 00 32 04 D2 00 39 \r\r>"; // delta 0.50, inlet 12.34, outlet 0.57 kPa
        // Each command reads its own 2-byte field from the same reply and reports Pa: 0x04D2 is
        // 1234 hundredths of a kPa, so 12340 Pa.
        ParticulateFilterBankCommand inlet = new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_1_INLET_PRESSURE);
        run(inlet, reply);
        assertEquals("12340 Pa", inlet.getFormattedResult(ctx));
        ParticulateFilterBankCommand outlet = new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_1_OUTLET_PRESSURE);
        run(outlet, reply);
        // Outlet is 0x0039, 57 hundredths of a kPa, so 570 Pa.
        assertEquals(570f, outlet.getNumericResult(), 0f);
        ParticulateFilterBankDeltaCommand delta = new ParticulateFilterBankDeltaCommand(ParticulateFilterBankDelta.PFB_1_DELTA_PRESSURE);
        run(delta, reply);
        // Delta is 0x0032, 50 hundredths of a kPa, so 500 Pa.
        assertEquals(500f, delta.getNumericResult(), 0f);
    }

    @Test
    public void supportedPidsAreReadFromTheBitmask() throws Exception {
        session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        AvailablePidsCommand_01_20 pids = new AvailablePidsCommand_01_20();
        // Keys are hex PID numbers without a leading zero, such as "C" and "1E".
        assertEquals("01 00\r", run(pids, "7E8 06 41 00 BE 1F A8 13 \r\r>"));
        // BE 1F A8 13: PIDs 01, 03-07, 0C-10, 13, 15, 1C, 1F and 20 are supported
        assertTrue(pids.getAvailablePids().get("1"));
        assertFalse(pids.getAvailablePids().get("2"));
        assertTrue(pids.getAvailablePids().get("C"));
        assertFalse(pids.getAvailablePids().get("1E"));
        assertTrue(pids.getAvailablePids().get("20"));
        // Every PID from 01 to 20 gets an entry, true or false, so the map holds 32 keys.
        assertEquals(32, pids.getAvailablePids().size());
    }

    @Test
    public void storedPendingAndPermanentCodesAreReadFromEveryEcu() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8", "7E9");
        DtcCommand stored = new DtcCommand();
        // The byte after 43 counts the codes: 7E8 reports two, 01 33 and 02 44, and 7E9 one.
        assertEquals("03\r", run(stored, "7E8 06 43 02 01 33 02 44 \r7E9 04 43 01 C1 23 \r\r>"));
        // The keys are sorted before comparing, so the map's own order is not relied on.
        assertEquals("[P0133, P0244]", stored.getCodesMap("7E8").keySet().stream().sorted().toList().toString());
        // The top two bits of C1 select the letter U, leaving 01 23, so the code reads U0123.
        assertEquals("[U0123]", stored.getCodesMap("7E9").keySet().toString());
        // The test pins status -1 for 7E9 on the stored-code request, and 1 for 7E9 on the pending
        // one, where it reported zero codes.
        assertEquals(-1, stored.getResultStatus("7E9"));

        PendingDtcCommand pending = new PendingDtcCommand();
        assertEquals("07\r", run(pending, "7E8 04 47 01 01 71 \r7E9 02 47 00 \r\r>"));
        // With null as the id, the map still holds the code that 7E8 reported.
        assertEquals("[P0171]", pending.getCodesMap(null).keySet().toString());
        assertEquals(1, pending.getResultStatus("7E9"));

        PermanentDtcCommand permanent = new PermanentDtcCommand();
        assertEquals("0A\r", run(permanent, "7E8 02 4A 00 \r7E9 02 4A 00 \r\r>"));
        assertTrue(permanent.getCodesMap(null).isEmpty());
        // Both ECUs report a count of zero, which formats as the text "No trouble codes".
        assertEquals("No trouble codes", permanent.getCommandResult(ctx, "7E8"));
    }

    @Test
    public void manufacturerCodesAreReadWithUdsAndKwpServices() throws Exception {
        session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        DtcCommandV2 uds = new DtcCommandV2("1902FF", ObdProtocol.ISO_15765_4_CAN, new ReadDtcByStatus1902CalcParser());
        // After 59 02 and the mask FF, each code takes four bytes, three for the code and one for
        // status: 01 33 00 with 2F, then C1 23 45 with 09; 0x0B counts these 11 bytes.
        assertEquals("1902FF\r", run(uds, "7E8 10 0B 59 02 FF 01 33 00 \r7E8 21 2F C1 23 45 09 00 00 \r\r>"));
        List<DTCModel> udsCodes = uds.getResponseV2().getResult(ECU_7E8).getDtcList();
        assertEquals("P0133", udsCodes.get(0).getFormatted2ByteDtcCode());
        assertEquals(0x2F, udsCodes.get(0).getDtcStatusByte());
        assertEquals("U0123", udsCodes.get(1).getFormatted2ByteDtcCode());
        // The hex form keeps all three code bytes, while the 2-byte form drops the last.
        assertEquals("C12345", udsCodes.get(1).getHexDtcCode());

        DtcCommandV2 kwp = new DtcCommandV2("1802FF00", ObdProtocol.ISO_15765_4_CAN, new ReadDtcByStatus1802CalcParser());
        // The KWP reply gives a count of 01, then the 2-byte code 01 33 and its status E0.
        run(kwp, "7E8 05 58 01 01 33 E0 \r\r>");
        DTCModel kwpCode = kwp.getResponseV2().getResult(ECU_7E8).getDtcList().get(0);
        assertEquals("P0133", kwpCode.getFormatted2ByteDtcCode());
        assertEquals(0xE0, kwpCode.getDtcStatusByte());
    }

    @Test
    public void codesAreClearedWithService04AndTheUdsAndKwpClears() throws Exception {
        session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        ResetTroubleCodesCommand clear = new ResetTroubleCodesCommand();
        // 44 is the positive reply to service 04, read as status 1.
        assertEquals("04\r", run(clear, "7E8 01 44 \r\r>"));
        assertEquals(1, clear.getResultStatus());

        ResetCustomTroubleCodesMultiCommand customClear = new ResetCustomTroubleCodesMultiCommand();
        // run returns every request written, showing the multi command sends four clears in order,
        // each answered by its own 54 reply and prompt.
        assertEquals("14\r14FF00\r14FFFF\r14FFFFFF\r", run(customClear,
                "7E8 01 54 \r\r>7E8 01 54 \r\r>7E8 01 54 \r\r>7E8 01 54 \r\r>"));

        DtcCommandV2 uds = new DtcCommandV2("14FFFFFF", ObdProtocol.ISO_15765_4_CAN, new ExceptionsOnlyDtcCalcParser());
        run(uds, "7E8 01 54 \r\r>");
        // A positive 54 reply leaves no error recorded for the ECU.
        assertNull(uds.getResponseV2().getError(ECU_7E8));
        DtcCommandV2 refused = new DtcCommandV2("14FF00", ObdProtocol.ISO_15765_4_CAN, new ExceptionsOnlyDtcCalcParser());
        // 7F opens a negative reply to service 14; run returns normally and the error is stored
        // for the ECU, wrapping a NegativeResponseException.
        run(refused, "7E8 03 7F 14 22 \r\r>");
        assertTrue(((DefaultError) refused.getResponseV2().getError(ECU_7E8)).getException()
                instanceof NegativeResponseException);
    }

    @Test
    public void freezeFrameReadsItsTroubleCodeAndValuesWithService02() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        FreezeTroubleCodeCommand code = new FreezeTroubleCodeCommand("00");
        // The request adds the frame number after the PID; the reply echoes PID 02 and frame 00
        // before the code bytes 01 33.
        assertEquals("02 02 00\r", run(code, "7E8 05 42 02 00 01 33 \r\r>"));
        assertEquals("P0133", code.getTroublesList().get(0).getFormatted2ByteDtcCode());

        RPMCommand rpm = new RPMCommand();
        // In mode 2 with frame "00" the request becomes 02 0C 00 instead of 01 0C, and the same
        // formula still gives 1726.
        rpm.switchToMode2("00");
        assertEquals("02 0C 00\r", run(rpm, "7E8 05 42 0C 00 1A F8 \r\r>"));
        assertEquals("1726 rpm", rpm.getFormattedResult(ctx));
    }

    @Test
    public void freezeFrameCodeOnKLineKeepsAnAPairThatSpansItsTwoBytes() throws Exception {
        // On ISO 9141-2 each reply carries a three-byte header, and the ECU id "10" matches its
        // last byte, the sender.
        session(ObdProtocol.ISO_9141_2, "10");
        FreezeTroubleCodeCommand code = new FreezeTroubleCodeCommand("00");
        run(code, "48 6B 10 42 02 00 0A A1 C4 \r\r>"); // P0AA1: bytes 0A A1
        assertEquals("P0AA1", code.getTroublesList().get(0).getFormatted2ByteDtcCode());
    }

    @Test
    public void vehicleInfoIsAssembledFromSeveralFrames() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        VinCommand vin = new VinCommand();
        // 10 14 opens a 20-byte message: 49 02 01 and 17 ASCII bytes, read in order across the
        // three frames.
        assertEquals("09 02\r", run(vin, "7E8 10 14 49 02 01 31 47 31 \r7E8 21 4A 43 35 34 34 34 52 \r"
                + "7E8 22 37 32 35 32 33 36 37 \r\r>"));
        assertEquals("1G1JC5444R7252367", vin.getCommandResult(ctx));
        CalIdCommand calId = new CalIdCommand();
        assertEquals("09 04\r", run(calId, "7E8 10 13 49 04 01 4A 4D 42 \r7E8 21 2A 34 38 37 36 30 31 \r"
                + "7E8 22 31 31 00 00 00 00 00 \r\r>"));
        // The 16-byte field is padded with 00 after its 12 characters, so the test checks
        // containment only.
        assertTrue(calId.getCommandResult(ctx).contains("JMB*48760111"));
    }

    @Test
    public void calibrationVerificationNumberKeepsItsLeadingZeroByte() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        CvnCommand cvn = new CvnCommand();
        assertEquals("09 06\r", run(cvn, "7E8 07 49 06 01 00 12 AB CD \r\r>"));
        // All four CVN bytes are kept, the leading 00 included, in brackets after "#1" and
        // followed by a space.
        assertEquals("#1[0012ABCD] ", cvn.getFormattedResult(ctx));
    }

    @Test
    public void readinessListsTheMonitorsAndTheirState() throws Exception {
        session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        MonitorStatusCommand readiness = new MonitorStatusCommand();
        // spark ignition; misfire, fuel system, components available, fuel system incomplete;
        // catalyst and EVAP available, EVAP incomplete
        assertEquals("01 01\r", run(readiness, "7E8 06 41 01 00 27 05 04 \r\r>"));
        // Completion is read from the last byte, where a set bit means incomplete; catalyst has
        // its bit clear in 04, so it counts as completed.
        List<MonitorTest> tests = readiness.getValidResult();
        MonitorTest catalyst = find(tests, "Catalyst monitor");
        assertTrue(catalyst.isTestAvailable() && catalyst.isTestCompleted());
        MonitorTest evap = find(tests, "Evaporative system monitor");
        assertTrue(evap.isTestAvailable() && !evap.isTestCompleted());
        MonitorTest fuel = find(tests, "Fuel system monitor");
        assertTrue(fuel.isTestAvailable() && !fuel.isTestCompleted());
        // The oxygen sensor bit is clear in 05, so that monitor is listed, since find does not
        // throw, but marked unavailable.
        assertFalse(find(tests, "Oxygen sensor monitor").isTestAvailable());
    }

    @Test
    public void onBoardMonitorTestsGiveValuesAndLimitsPerTest() throws Exception {
        session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        OnBoardMonitoringTestCommand monitor = new OnBoardMonitoringTestCommand("01");
        // 0x13 is 19 bytes: 46 and then two 9-byte records, each a MID, test id, unit id and three
        // 2-byte values for result, min and max.
        assertEquals("06 01\r", run(monitor, "7E8 10 13 46 01 80 0A 00 1A 00 \r7E8 21 00 01 00 01 81 0A 03 \r"
                + "7E8 22 E8 00 00 0F A0 00 00 \r\r>"));
        List<EcuMonitoringRawResult> results = monitor.getEcuMonitoringRawResultList();
        assertEquals(2, results.size());
        EcuMonitoringRawResult second = results.get(1);
        assertEquals("81", second.getTestID());
        assertEquals("0A", second.getUnitScalingID());
        // Values stay as hex text rather than scaled numbers: 03 E8 becomes "03E8".
        assertEquals("03E8", second.getResult());
        assertEquals("0000", second.getMin());
        assertEquals("0FA0", second.getMax());
    }

    @Test
    public void customPidIsCalculatedWithItsFormula() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        ObdCustomCommand boost = new ObdCustomCommand(new CustomCommandModel("Boost", "221208",
                "(A*256+B)/10-100", "-100", "200", "kPa", null, null, null));
        // 62 12 08 is the positive reply to 22 12 08; with A = 0x04 and B = 0xB0 the formula gives
        // 1200 / 10 - 100 = 20.
        assertEquals("221208\r", run(boost, "7E8 05 62 12 08 04 B0 \r\r>"));
        assertEquals(20f, boost.getPerformCalculationsNumericResult(), 0.001f);
        assertEquals("Boost", boost.getCommandName(ctx));
    }

    @Test
    public void adapterSetUpCommandsAreSentAndRead() throws Exception {
        Context ctx = session(ObdProtocol.AUTO, "7E8");
        ObdResetCommand reset = new ObdResetCommand();
        // The adapter echoes AT Z before its banner; the formatted result drops the spaces and the
        // dot.
        assertEquals("AT Z\r", run(reset, "AT Z\r\rELM327 v1.5\r\r>"));
        assertEquals("ELM327v15", reset.getFormattedResult(ctx));
        assertEquals("AT SP 6\r", run(new SelectProtocolCommand(ObdProtocol.ISO_15765_4_CAN), "OK\r\r>"));
        assertEquals("AT H1\r", run(new HeadersOnCommand(), "OK\r\r>"));
        DescribeProtocolNumberCommand number = new DescribeProtocolNumberCommand();
        // The reply A6 still parses to the CAN protocol, the same one selected with SP 6 above.
        assertEquals("AT DPN\r", run(number, "A6\r\r>"));
        assertEquals(ObdProtocol.ISO_15765_4_CAN, number.getObdProtocol());
        DescribeProtocolCommand describe = new DescribeProtocolCommand();
        run(describe, "AUTO, ISO 15765-4 (CAN 11/500)\r\r>");
        // Spaces are stripped from the description as well.
        assertEquals("AUTO,ISO15765-4(CAN11/500)", describe.getFormattedResult(ctx));
        ObdVoltageCommand voltage = new ObdVoltageCommand();
        assertEquals("AT RV\r", run(voltage, "12.6V\r\r>"));
        // The trailing V is dropped before the number is parsed.
        assertEquals(12.6f, voltage.getNumericResult(), 0.001f);
    }

    /**
     * Throws with the whole list when no monitor has the name, so a missing monitor fails the test
     * with the names present instead of a NullPointerException.
     */
    private static MonitorTest find(List<MonitorTest> tests, String name) {
        for (MonitorTest test : tests) {
            if (test.getMonitorTestName().equals(name)) return test;
        }
        throw new AssertionError(name + " not in " + tests);
    }
}
