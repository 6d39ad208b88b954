/*
 * Checks the APDU command builders and Bytes.parseHexBinary against fixed hex strings. The
 * builders covered are SELECT by name with a zero length byte, READ RECORD, GET PROCESSING OPTIONS
 * and a bare four-byte header. Hex parsing must accept both cases and throw on an odd length or a
 * non-hex digit.
 */
package ru.tinkoff.core.components.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class APDURequestTest {

    @Test
    public void buildsSelectReadRecordAndGpoCommands() throws Exception {
        assertEquals("00A4040007A000000003101000",
                APDURequest.selectByFileName(Bytes.parseHexBinary("A0000000031010")).withLength(0).toString());
        // For readRecord(2, 1), P1 01 is the record number and P2 0x14 is 2 shifted left three
        // bits with 4 added, then Le 00.
        assertEquals("00B2011400", APDURequest.readRecord(2, 1).toString());
        assertArrayEquals(Bytes.parseHexBinary("80A80000028300"),
                APDURequest.getProcessingOptions(Bytes.parseHexBinary("8300")).asBytes());
        assertEquals("CAFE0102", new APDURequest((byte) 0xCA, (byte) 0xFE, (byte) 1, (byte) 2).toString());
    }

    @Test
    public void hexParsingAcceptsEitherCaseAndRejectsBadInput() {
        assertArrayEquals(new byte[]{0x0A, 0x1F, (byte) 0xFF}, Bytes.parseHexBinary("0A1fff"));
        assertThrows(IllegalArgumentException.class, () -> Bytes.parseHexBinary("ABC"));
        assertThrows(IllegalArgumentException.class, () -> Bytes.parseHexBinary("0G"));
    }
}
