/*
 * Gives formulas a float32(a, b, c, d) function that turns four byte values into a float through
 * ParserByte.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import com.obmeren.obd.obdcommands.utils.functions.parser.ParserByte;

import net.objecthunter.exp4j.function.Function;

public class Float32Function extends BaseFunction {

    public static final String NAME = "float32";
    //((?i)float32)\(.*,.*,.*\)
    private static final String FLOAT_32 = "((?i)float32)\\(.*,.*,.*\\)";

    public Float32Function(String equation) {
        super(equation, Float32Function.FLOAT_32, NAME);
    }

    private Function float32(int numArgs) {

        return new Function(NAME.toUpperCase(), numArgs) {
            @Override
            public double apply(double... args) {

                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }

                // Each of the four arguments is checked before conversion; a value above 255
                // throws with its index and value.
                for (int idx = 0; idx < 4; idx++) {
                    if (args[idx] > 255) {
                        throw getNotValidArgumentValues("Argument's value can't be more then 255. Argument index = " + idx + ", value " + args[idx]);
                    }
                }

                final byte[] mByteArray = {
                        (byte) 0,
                        (byte) 0,
                        (byte) 0,
                        (byte) 0};

                // Each value is cut to an int and written as hexadecimal text, so 65 becomes "41".
                // The first byte ParserByte parses from that text fills the matching slot.
                final String[] mDataItems = {

                        String.format("%X", (int) args[0]),
                        String.format("%X", (int) args[1]),
                        String.format("%X", (int) args[2]),
                        String.format("%X", (int) args[3])
                };

                for (int idx = 0; idx < 4; idx++) {
                    mByteArray[idx] = ParserByte.hexStringToByteArray(mDataItems[idx])[0];
                }

                // Bytes are passed in argument order, with args[0] first.
                return ParserByte.bytesToFloat(mByteArray);
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        // The bundle is ignored, and exp4j is told to expect exactly four arguments.
        return float32(4);
    }
}
