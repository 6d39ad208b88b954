/*
 * Turns a shift expression such as A<<2 or A>>3 into a binary exp4j operator. The constructor
 * reduces the inherited equation to its inner expression and picks the direction once. getName and
 * getOperator both derive the symbol from that same equation.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import com.obmeren.obd.obdcommands.utils.functions.parser.ParserEquation;

import net.objecthunter.exp4j.operator.Operator;

public class ShiftingOfBitsOperator extends BaseOperator {
    public final static String SHIFTING_OF_BITS = "\\(*([a-zA-Z0-9]*[^<>]*)([<]{1,2}|[>]{1,2})(\\d*)\\)*";
    private final boolean isLeft;

    public ShiftingOfBitsOperator(String name) {
        super(name, SHIFTING_OF_BITS, "");
        // A wrapper call is stripped first, so f(A<<2) becomes A<<2. Text with nothing before its
        // opening parenthesis is left as it is.
        equation = ParserEquation.getEqualsInsideFunction(equation);
        isLeft = equation.contains("<");
    }

    private Operator shiftingOfBitsOperator(boolean isLeft, int vars) {
        String symbol = equation.replaceAll(isLeft ? "[^<]" : "[^>]", "");
        // Removing every character other than the chosen bracket turns A<<2 into <<. Precedence
        // 9999 makes this operator bind tighter than exp4j's addition and multiplication. The true
        // argument makes it left-associative, so 5<<2 gives 20 and 20>>2 gives 5.
        return new Operator(symbol, vars, true, 9999) {
            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }
                long firstValue = (long) args[0];
                int shift = (int) args[args.length - 1];
                return isLeft ? firstValue << shift : firstValue >> shift;
            }
        };
    }

    @Override
    public String getName() {
        return equation.replaceAll(isLeft ? "[^<]" : "[^>]", "");
    }

    @Override
    public Operator getOperator() {
        return shiftingOfBitsOperator(isLeft, 2);
    }
}
