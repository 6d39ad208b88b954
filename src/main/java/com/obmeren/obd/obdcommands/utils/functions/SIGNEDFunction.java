/*
 * Reads the last argument as an integer, formats it in hexadecimal and parses it into bytes
 * through ParserByte. Only the first byte is then decoded as a signed 8-bit value. For 0x1234 that
 * byte is 0x12, so the result is 18.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import com.obmeren.obd.obdcommands.utils.functions.parser.ParserByte;

import net.objecthunter.exp4j.function.Function;

/**
 * Function description:
 * The method gets the value of all bits except the most significant one
 * which is used as a bit sign (if it's 1 then 128 is subtracted from
 * the value of the remaining bits)
 */
public class SIGNEDFunction extends BaseFunction {

    public static final String NAME = "signed";
    public static final String SIGNED = "((?i)signed)\\({1}[a-zA-Z]{0,}[^\\)\\(]*\\){1}";

    public SIGNEDFunction(String name) {
        super(name, SIGNED, NAME);
    }

    private Function signed(int vars) {
        return new Function(NAME.toUpperCase(), vars) {
            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }
                short res = 0;
                // Odd-length hex is padded by ParserByte. For 300, "12C" becomes bytes 0x12 and
                // 0x0C, and the first byte gives 18.
                byte[] bytes =
                        ParserByte.hexStringToByteArray(String.format("%X", (int) args[args.length - 1]));

                if (bytes.length < 1) {
                    throw getNotValidArgumentValues("Byte array length is 0.");
                }

                byte[] result = new byte[]{0, 0};
                // Shifting the sign-extended byte right by 8 yields 1 exactly when bit 7 is set.
                // For 0xC8, which is -56 as a byte, this gives 1, while 0x48 gives 0.
                if (ParserByte.getBitByPosition(bytes[0], 8) == 1) {
                    byte sign = 0;
                    for (short i = 0; i < 7; i++) {
                        int bit = ParserByte.getBit(bytes[0], i);
                        sign = ParserByte.modifyBit(sign, i, (short) (bit == 1 ? 1 : 0));
                    }

                    result[1] = sign;
                    res = ParserByte.bytesToShort(result);
                    // The loop copies bits 0 to 6, so for 0xC8 the low bits are 72 and 72 - 128 =
                    // -56.
                    res = (short) (res - 128);
                } else {
                    result[1] = bytes[0];
                    res = ParserByte.bytesToShort(result);
                }
                return res;
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        return signed(1);

    }
}
