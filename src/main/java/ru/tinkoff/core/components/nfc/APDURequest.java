/*
 * Builds APDU command bytes. The four header bytes are packed into one int, and asBytes appends a
 * data-length byte plus the data when present, then an optional trailing length byte.
 */
package ru.tinkoff.core.components.nfc;

import java.io.IOException;

public class APDURequest {

    byte[] data;
    int request = 0;
    /**
     * A value of -1 means no trailing length byte. readRecord and withLength set it otherwise.
     */
    int length = -1;

    protected APDURequest() {
    }

    /**
     * Masking each byte with 0xFF stops sign extension. For example, param1 (byte) 0x80
     * contributes 0x8000 rather than filling the upper bits with ones.
     */
    public APDURequest(byte cla, byte instr, byte param1, byte param2) {
        request =
            (cla & 0xFF) << 24
                | (instr & 0xFF) << 16
                | (param1 & 0xFF) << 8
                | (param2 & 0xFF);
    }

    public static APDURequest getProcessingOptions(byte[] options) {
        APDURequest result = new APDURequest();
        result.request = 0x80a80000;
        result.data = options;
        return result;
    }

    public static APDURequest readRecord(int sfi, int n) {
        APDURequest result = new APDURequest();
        // The fourth byte holds sfi shifted left three bits, plus 0x04. For example, sfi 1 and n 2
        // give 0x00B2020C, and length 0 adds a trailing 00.
        result.request = (0xb2 << 16) | ((n & 0xFF) << 8) | ((sfi & 0xFF) << 3) | 0x04;
        result.length = 0x00;
        return result;
    }

    /**
     * selects an application by the given file name
     *
     * @param fileName name of the file to select
     */
    public static APDURequest selectByFileName(String fileName) {
        // Converts with the platform default charset.
        return selectByFileName(fileName.getBytes());
    }

    /**
     * selects an application by the given file name
     *
     * @param fileName name of the file to select
     */
    public static APDURequest selectByFileName(byte[] fileName) {
        APDURequest result = new APDURequest();
        result.request = 0x00A40400;
        result.data = fileName;

        return result;
    }

    /**
     * serializes the request to an array of bytes
     */
    public byte[] asBytes() throws IOException {
        // Size is 4 header bytes, plus a length byte and the data when data is set, plus one
        // trailing byte when length is non-negative.
        final int size = 4
            + (data == null ? 0 : data.length + 1)
            + (length >= 0 ? 1 : 0);

        EasyStream baos = new EasyStream(size);
        try {
            baos.write(request);
            if (data != null) {
                baos.write((byte) data.length);
                baos.write(data);
            }
            if (length != -1) {
                baos.write((byte) (length & 0xFF));
            }
        } finally {
            baos.close();
        }
        return baos.toByteArray();
    }

    @Override
    public String toString() {
        try {
            return Bytes.printHexBinary(asBytes());
        } catch (IOException e) {
            return "NfcRequest malformed, req code: " + request
                + ", data: " + Bytes.printHexBinary(data)
                + ", length=" + length;
        }
    }

    /**
     * Returns this so it can be chained after a factory method.
     */
    public APDURequest withLength(int length) {
        this.length = length;

        return this;
    }
}
