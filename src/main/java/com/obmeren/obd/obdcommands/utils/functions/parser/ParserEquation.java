/*
 * Regex helpers that pull variable names, single letters, the inner expression and the function
 * name out of equation strings.
 */
package com.obmeren.obd.obdcommands.utils.functions.parser;

import java.util.ArrayList;
import java.util.Arrays;

public class ParserEquation {

    private static final String REGEX_GROUP_LETTERS = "([^A-Z]%*)";
    private static final String REGEX_NOT_LETTERS = "([^A-Z])";
    private static final String REGEX_FUNCTIONS = "[A-Za-z]{1,}\\(.*\\)";
    private static final String REGEX_GROUPS = "(.*[^(])\\((.*)\\)";

    public static String[] getLetters(String equation) {
        // Uppercasing comes first, so the non-letter separators become underscores. Empty pieces
        // are then dropped and duplicates kept, so "b*a + ab" gives the sorted array [A, AB, B].
        String equationSplit = equation.toUpperCase().replaceAll("\\s*" + REGEX_GROUP_LETTERS, "_");
        ArrayList<String> words = new ArrayList<>();
        for (String text : equationSplit.split("_")) {
            if (!text.isEmpty()) words.add(text);
        }
        String[] list = new String[words.size()];
        words.toArray(list);
        Arrays.sort(list);
        return list;
    }

    public static char[] getLettersByOne(String equation){
        String equationSplit = equation.toUpperCase().replaceAll(REGEX_NOT_LETTERS, "");
        return equationSplit.toCharArray();
    }

    public static String getEqualsInsideFunction(String equation){
        // The greedy groups split the string at its last opening parenthesis, so "shr(A, 2)"
        // becomes "A, 2".
        return equation.replaceAll(REGEX_GROUPS, "$2");
    }

    public static String getFunctionName(String equation){
        // Returns null unless the whole string is letters followed by a parenthesised part.
        // "max(A, 5)" gives "max", while "A+1" gives null.
        return equation.matches(REGEX_FUNCTIONS) ? equation.replaceAll(REGEX_GROUPS, "$1") : null;
    }
}
