/*
 * Gives formulas an infix "&" operator that does the same bitwise AND, for example "A&255".
 */
package com.obmeren.obd.obdcommands.utils.functions;

import com.obmeren.obd.obdcommands.utils.functions.parser.ParserEquation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.operator.Operator;

public class BinaryAndOperator extends BaseOperator {

    public static final String BINARY_AND = "\\(*[a-zA-Z]*&[a-zA-Z0-9]*\\)*";
    private static final String BINARY_AND_SYMBOL = "&";

    public BinaryAndOperator(String equation) {
        super(equation, BinaryAndOperator.BINARY_AND, BINARY_AND_SYMBOL);

        // The matcher below scans the constructor argument, which hides the field. When it finds a
        // match, it replaces the result of this call with the last match.
        this.equation = ParserEquation.getEqualsInsideFunction(this.equation);

        Matcher matcher = Pattern
                .compile(BINARY_AND, Pattern.CASE_INSENSITIVE)
                .matcher(equation);
        while (matcher.find()) {
            super.equation = equation.substring(matcher.start(), matcher.end());
        }
    }

    private Operator binaryAndOperator(final int numArgs) {

        // Left-associative with precedence 9999, so "&" binds tighter than + and *.
        return new Operator(BINARY_AND_SYMBOL, numArgs, true, 9999) {
            @Override
            public double apply(double... args) {

                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }

                // Example: 0x1F3 & 0xFF yields 0xF3.
                final long number = (long) args[0];
                int mask = (int) args[args.length - 1];

                return number & mask;
            }
        };
    }

    @Override
    public Operator getOperator() {
        return binaryAndOperator(2);
    }
}
