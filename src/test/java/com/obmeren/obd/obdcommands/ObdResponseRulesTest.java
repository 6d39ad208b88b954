/*
 * Checks the rules every command applies to the raw reply before decoding. The echoed request, a
 * SEARCHING... line and spaces are dropped, CAN and K-line headers are removed, and adapter error
 * texts become exceptions or per-command results. Multi-frame replies from several ECUs are joined
 * per ECU, and a reply for another PID is not used as the value. Every scripted reply ends with
 * the adapter prompt.
 */
package com.obmeren.obd.obdcommands;

import static com.obmeren.obd.obdcommands.ObdTestSupport.run;
import static com.obmeren.obd.obdcommands.ObdTestSupport.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.control.DtcCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RPMCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ObdRawCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.BusInitException;
import com.obmeren.obd.obdcommands.exceptions.EmptyResponseException;
import com.obmeren.obd.obdcommands.exceptions.MisunderstoodCommandException;
import com.obmeren.obd.obdcommands.exceptions.NoDataException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.exceptions.StoppedException;
import com.obmeren.obd.obdcommands.exceptions.UnableToConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply rules the commands rest on: echo, spaces, headers, error texts, frames, stray PIDs. */
@RunWith(RobolectricTestRunner.class)
public class ObdResponseRulesTest {

    @Test
    public void echoSpacesAndHeadersAreStripped() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        RPMCommand echoed = new RPMCommand();
        // The echo 010C is skipped, and the unspaced frame still yields header 7E8, length 04 and
        // the data 1A F8.
        run(echoed, "010C\r7E804410C1AF8\r\r>");
        assertEquals("1726 rpm", echoed.getCommandResult(ctx));
        RPMCommand spaced = new RPMCommand();
        run(spaced, "SEARCHING...\r7E8 04 41 0C 1A F8 \r\r>");
        assertEquals("1726 rpm", spaced.getCommandResult(ctx));

        // The session switches mid-test to K-line with ECU address 10, and the next reply is
        // parsed under that protocol.
        session(ObdProtocol.ISO_14230_4_KWP_FAST, "10");
        RPMCommand kLine = new RPMCommand(); // header 83 F1 10, checksum B3 at the end
        run(kLine, "83 F1 10 41 0C 1A F8 B3 \r\r>");
        assertEquals("1726 rpm", kLine.getCommandResult(ctx));
    }

    @Test
    public void errorTextsOfTheAdapterBecomeTheirExceptions() throws Exception {
        session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        assertError(NoDataException.class, "NO DATA\r\r>");
        assertError(MisunderstoodCommandException.class, "?\r\r>");
        assertError(UnableToConnectException.class, "SEARCHING...\rUNABLE TO CONNECT\r\r>");
        assertError(BusInitException.class, "BUS INIT: ...ERROR\r\r>");
        assertError(StoppedException.class, "STOPPED\r\r>");
        // A reply of nothing but line ends and the prompt counts as empty.
        assertError(EmptyResponseException.class, "\r\r>");
    }

    @Test
    public void errorTextsAreTheResultOfTheEcuThatSentThem() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        RPMCommand noData = new RPMCommand();
        // Unlike the raw command, RPM does not throw on NO DATA; it gives status 0 and the "No
        // data" text.
        run(noData, "NO DATA\r\r>");
        assertEquals(0, noData.getResultStatus());
        assertEquals("No data", noData.getCommandResult(ctx));
        RPMCommand unknown = new RPMCommand();
        run(unknown, "?\r\r>");
        assertEquals("The adapter does not understand the command", unknown.getCommandResult(ctx));
        DtcCommand noCodes = new DtcCommand();
        // For a trouble-code request the same NO DATA means no codes, so the status is 1 and the
        // text is "No trouble codes".
        run(noCodes, "NO DATA\r\r>");
        assertEquals(1, noCodes.getResultStatus());
        assertEquals("No trouble codes", noCodes.getCommandResult(ctx));
    }

    @Test
    public void framesOfSeveralEcusAreJoinedPerEcu() throws Exception {
        session(ObdProtocol.ISO_15765_4_CAN, "7E8", "7E9");
        DtcCommand codes = new DtcCommand();
        // 7E9's single frame arrives between 7E8's first frame (10 0A, 10 bytes) and its follow-on
        // 21. The frames are joined by header, so 7E8 yields a count of 04 and four codes, the
        // last one from 03 00.
        run(codes, "7E8 10 0A 43 04 01 33 02 44 \r7E9 04 43 01 C1 23 \r7E8 21 01 71 03 00 00 00 00 \r\r>");
        assertEquals("[P0133, P0171, P0244, P0300]",
                codes.getCodesMap("7E8").keySet().stream().sorted().toList().toString());
        assertEquals("[U0123]", codes.getCodesMap("7E9").keySet().toString());
    }

    @Test
    public void aReplyToAnotherPidIsNotTakenAsTheValue() throws Exception {
        Context ctx = session(ObdProtocol.ISO_15765_4_CAN, "7E8");
        RPMCommand rpm = new RPMCommand();
        // The reply is for PID 0D, not 0C, so RPM does not take its value: the status is 0, the
        // number is 0 and the text says the answer could not be read.
        run(rpm, "7E8 03 41 0D 32 \r\r>");
        assertEquals(0, rpm.getResultStatus());
        assertEquals(0f, rpm.getNumericResult(), 0f);
        assertEquals("The answer could not be read", rpm.getCommandResult(ctx));
    }

    /**
     * Runs a raw 01 00 request against the given reply and expects run itself to throw the named
     * exception.
     */
    private static void assertError(Class<? extends ResponseException> type, String reply) {
        assertThrows(type, () -> run(new ObdRawCommand("01 00"), reply));
    }
}
