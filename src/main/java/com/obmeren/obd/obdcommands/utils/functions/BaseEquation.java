/*
 * Base for the formula parts. It pulls the text of one function or operator out of a raw equation
 * string and builds the RuntimeExceptions its subclasses throw, each message starting with the
 * part's name. Subclasses supply getName and getTypeEquation from FunctionInform.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import com.obmeren.obd.obdcommands.utils.functions.exception.FunctionExceptionMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseEquation implements FunctionInform {

    /**
     * Remains empty when neither constructor finds a match.
     */
    protected String equation = "";

    BaseEquation(final String rawEquation, final String regEx) {
        Matcher matcher = Pattern
                .compile(regEx, Pattern.CASE_INSENSITIVE)
                .matcher(rawEquation);
        // Every match is visited, case-insensitively, but only the last one is kept.
        while (matcher.find()) {
            equation = rawEquation.substring(matcher.start(), matcher.end());
        }
    }

    BaseEquation(final String rawEquation, final String regEx, final String equalIgnoreCase) {
        this(rawEquation, regEx);

        // Fallback used only when the pattern found nothing and the raw text begins with the given
        // name, in any case.
        if (equation.isEmpty()) {
            if (rawEquation.toUpperCase().matches("(?i)" + equalIgnoreCase + "(.*)")) {
                final StringBuilder equation = new StringBuilder();
                final String[] items = rawEquation.split("");
                int counterOpen = 0;
                int counterClose = 0;

                LOOP:
                for (String item : items) {

                    // Skips the empty piece that split("") can produce at the start.
                    if (!item.equals("")) {

                        if (item.equals("(")) {
                            counterOpen++;
                        } else if (item.equals(")")) {
                            ++counterClose;
                        }

                        equation.append(item);

                        // Stops at the first point where the parentheses balance, so
                        // "if(a>1,b,c)+2" yields "if(a>1,b,c)"; text with no parentheses is copied
                        // whole.
                        if (counterClose == counterOpen && counterOpen > 0) {
                            break LOOP;
                        }
                    }
                }

                this.equation = equation.toString();
            }
        }
    }

    RuntimeException getNotValidArgument(final String valueOfArgument) {
        return new RuntimeException(getName() + FunctionExceptionMessage.NOT_VALID_ARGUMENTS.getMessage() + ":" + " " + valueOfArgument);
    }

    /**
     * Builds the same message as getNotValidArgument.
     */
    RuntimeException getNotValidArgumentValues(final String valueOfArgument) {
        return new RuntimeException(getName() + FunctionExceptionMessage.NOT_VALID_ARGUMENTS.getMessage() + ":" + " " + valueOfArgument);
    }

    RuntimeException getNotValidArgumentsException() {
        return new RuntimeException(getName() + FunctionExceptionMessage.DO_NOT_HAVE_VALUE.getMessage());
    }

    RuntimeException getNotValidBundles(final String valueOfArgument) {
        return new RuntimeException(getName() + FunctionExceptionMessage.NOT_VALID_BUNDLE_ARGUMENTS.getMessage() + ":" + " " + valueOfArgument);
    }

    /**
     * These names are what getTypeEquation returns in BaseFunction and BaseOperator.
     */
    public enum TypeFunction {
        function, operator
    }
}
