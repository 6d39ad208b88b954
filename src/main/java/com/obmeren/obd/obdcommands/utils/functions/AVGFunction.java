package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import java.util.ArrayDeque;

import net.objecthunter.exp4j.function.Function;

/**
 * For mathematic equations pich formula:
 * <p>
 * AVG(?)  => "((?i)avg)\\({1}[a-zA-Z]{0,}\\){1}"
 * <p>
 * Before using it, it must be checked by a regular expression: {@link #AVG}
 * <p>
 * if matches:
 * * See parser for parsing and use method: {@link #getFunction(Bundle)}
 * <p>
 * If not matching:
 * * Skip
 */

public class AVGFunction extends BaseFunction {

    public static final String NAME = "avg";
    /**
     * Accepts only letters between the parentheses, e.g. "AVG(a)" or "avg()"; digits or spaces
     * fail this and fall back to prefix matching.
     */
    public static final String AVG = "((?i)avg)\\({1}[a-zA-Z]{0,}\\){1}";

    /**
     * Shared by every Function built from this instance, so their readings pool in one window.
     */
    private ArrayDeque<Double> deque = new ArrayDeque<>();

    public AVGFunction(String equation) {
        super(equation, AVG, NAME);
    }

    /**
     * Moving average: returns 0 until argSize readings are held. With argSize 3, inputs 3, 6, 9
     * give 0, 0, 6, and then 12 gives (6+9+12)/3 = 9.
     */
    private Function avg(final int argSize, int numArgs) {

        return new Function(NAME.toUpperCase(), numArgs) {
            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }

                // Fractions are dropped first: 2.7 counts as 2.
                final double lastValue = (int) args[0];

                deque.add(lastValue);

                double total;

                if (deque.size() < argSize) {

                    total = 0;

                } else {

                    total = deque.pop();

                    for (Double aDouble : deque) {
                        total += aDouble;
                    }

                    total /= argSize;
                }

                return total;
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {

        if (bundle == null || !bundle.containsKey(BaseFunction.ARG_SIZE)) {

            String errorMessage;

            if (bundle == null) {

                errorMessage = "bundle is null.";

            } else {

                errorMessage = "not found " + BaseFunction.ARG_SIZE + ".";
            }

            throw getNotValidBundles(errorMessage);
        }

        // ARG_SIZE should come from getArgSize, which rejects sizes of zero or below.
        return avg(bundle.getInt(BaseFunction.ARG_SIZE), 1);
    }
}
