package ru.tinkoff.core.components.nfc;

public class Bytes {
    /**
     * Used to build output as Hex
     */
    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    /**
     * Converts a hex digit to its value, or -1 if it is not a hex digit
     */
    private static int hexToBin(char ch) {
        if ('0' <= ch && ch <= '9') return ch - '0';
        else if ('A' <= ch && ch <= 'F') return ch - 'A' + 10;
        else if ('a' <= ch && ch <= 'f') return ch - 'a' + 10;
        else return -1;
    }

    /**
     * Acts like Javax.xml.bind.DatatypeConverter.parseHexBinary
     *
     * @param in - hex string to parse
     */
    public static byte[] parseHexBinary(String in) {
        int len = in.length();
        if (len % 2 != 0)
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + in);

        // Each pair of characters becomes one byte, high digit first, and either case is accepted:
        // "0A1f" gives 0x0A, 0x1F.
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int h = hexToBin(in.charAt(i));
            int l = hexToBin(in.charAt(i + 1));
            if (h == -1 || l == -1) {
                throw new IllegalArgumentException("contains illegal character for hexBinary: " + in);
            }

            // Values above 127 wrap to negative bytes, so "FF" gives -1.
            b[i / 2] = (byte) (h * 16 + l);
        }

        return b;
    }

    /**
     * Acts like Javax.xml.bind.DatatypeConverter.printHexBinary
     *
     * @param orig - array of bytes to transform
     */
    public static String printHexBinary(byte[] orig) {
        StringBuilder r = new StringBuilder(orig.length * 2);
        for (byte b : orig) {
            r
                .append(hexCode[(b >> 4) & 0xF])
                .append(hexCode[b & 0x0F]);
        }
        return r.toString();
    }
}
