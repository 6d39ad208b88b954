/*
 * Gives formulas a getbit(x, pos) function that reads one bit from the low byte of a value.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import com.obmeren.obd.obdcommands.utils.functions.parser.ParserByte;

import java.math.BigInteger;

import net.objecthunter.exp4j.function.Function;

public class GETBITFunction extends BaseFunction {

    public static final String NAME = "getbit";
    public static final String GET_BIT = "((?i)getbit)\\([a-zA-Z]*,\\s*\\d*\\)";

    public GETBITFunction(String equation) {
        super(equation, GETBITFunction.GET_BIT, NAME);
    }

    private Function getBit(int numArgs) {

        return new Function(NAME.toUpperCase(), numArgs) {
            @Override
            public double apply(double... args) {

                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }

                // Both arguments are cut to int, and the position is taken from the last argument.
                final int number = (int) args[0];
                final int position = (int) args[args.length - 1];

                final String bString = Long.toBinaryString(number);

                if (bString.length() == 0) {
                    throw getNotValidArgumentValues("Byte string length is 0.");
                }

                // Positions 8 and above are rejected, since only one byte is inspected.
                if (position >= 8) {
                    throw getNotValidArgumentValues("Position can't be more 7");
                }

                final BigInteger bigInteger = new BigInteger(bString, 2);
                // The last byte of the big-endian array holds the lowest eight bits: 300 gives
                // bytes 01 2C, so 2C is passed on.
                final byte[] bytes = bigInteger.toByteArray();

                return ParserByte.getBitByPosition(bytes[bytes.length - 1], position);
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        return getBit(2);
    }
}
