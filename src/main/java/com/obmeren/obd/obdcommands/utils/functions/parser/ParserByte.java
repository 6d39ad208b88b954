/*
 * Static helpers for bit access, big-endian byte decoding and parsing hex strings into bytes.
 */
package com.obmeren.obd.obdcommands.utils.functions.parser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ParserByte {
    public static byte getBitByPosition(byte value, int position) {
        // Positions count from 0 at the least significant bit. The byte is sign-extended first, so
        // any position of 7 or more returns the sign bit.
        return (byte) ((value >> position) & 1);
    }

    public static byte getBit(byte value, int position) {
        return (byte) ((value >> position) & 1);
    }

    public static byte modifyBit(byte val, short posBit, short bitValue) {
        val &= ~(1 << posBit);
        // Only the low bit of bitValue is used. A bitValue of 3 sets the bit, while 2 clears it.
        val |= (bitValue << posBit) & (1 << posBit);
        return val;
    }

    public static short bytesToShort(byte[] bytes) {
        // Reads the first two bytes as big-endian, so {0x01, 0x02} gives 258. ByteBuffer throws if
        // fewer than two bytes are given.
        return ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getShort();
    }

    public static float bytesToFloat(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getFloat();
    }

    public static byte[] hexStringToByteArray(String s) {
        if (s.length() == 1) {
            s = "0" + s;
        }
        if ((s.length() % 2) != 0) {
            char c = s.charAt(s.length() - 1);
            // An odd-length string gets a 0 inserted before its last digit, so "12C" becomes
            // "120C", which gives {0x12, 0x0C}.
            s = s.substring(0, s.length() - 1).concat("0" + c);
        }
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String getDec(byte[] bytes){
        if (bytes==null) return "null";
        long val = 0;
        long multiplyer = 1;
        for (byte b : bytes) {
            // Bytes are read as unsigned little-endian, so {0x01, 0x02} gives 1 + 2*256 = 513. An
            // empty array gives "0".
            val += (b & 0xFFL) * multiplyer;  // 0xFF to leave unsigned
            multiplyer *=  256;
        }
        return ""+val;
    }
}
