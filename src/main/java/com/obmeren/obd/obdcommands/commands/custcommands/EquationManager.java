/*
 * Wraps one user equation for evaluation with the exp4j library. The constructor normalizes the
 * text, gets the known custom functions and operators from a FunctionsManager, and extracts the
 * variable names (fields) left after the function names are removed. Callers register the custom
 * functions and operators they need through the add methods, then call calcEquation or
 * checkValidation with variable values. With implicit multiplication on, the builder made in the
 * constructor is reused. With it off, single-character variables are first substituted into a
 * rewritten copy of the equation. getFieldsMap turns letter field names into numeric positions.
 */
package com.obmeren.obd.obdcommands.commands.custcommands;

import androidx.core.util.Pair;

import com.obmeren.obd.obdcommands.utils.functions.BaseEquation;
import com.obmeren.obd.obdcommands.utils.functions.FunctionInform;
import com.obmeren.obd.obdcommands.utils.functions.exception.FunctionExceptionMessage;
import com.obmeren.obd.obdcommands.utils.functions.parser.ParserEquation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.ValidationResult;
import net.objecthunter.exp4j.function.Function;
import net.objecthunter.exp4j.operator.Operator;

public class EquationManager {
    private final FunctionsManager functionsManager;
    /**
     * Field initializers run before the constructor body, so this list is ready when initFields
     * reads it.
     */
    private final List<String> standardFunctionNames = Arrays.asList(getStandardFunctionNames());
    private String equation;
    private String[] fields;
    /**
     * Filled by initFields with each custom function or operator name found in the equation, in
     * the order FunctionsManager.getFunctions lists them.
     */
    private List<String> currentCustomFunctionNames = new ArrayList<>();
    private final FunctionInform[] customAllFunction;
    /**
     * Built from the equation after initFields has lowercased the standard function names. It is
     * shared by every call that keeps implicit multiplication on.
     */
    private final ExpressionBuilder builder;
    /**
     * Filled by the add methods and handed to every builder at evaluation, so they must be added
     * before calcEquation or checkValidation is called.
     */
    private List<Function> functions;
    private List<Operator> operators;

    /**
     * EquationManager has 'law' around himself as the wrapper of expression
     * There is two different implementation of ExpressionBuilders builders it's multiplicationIsOff or on and
     * for turning off multiplication is need to create a string compile of equation
     */
    public EquationManager(String equation) {
        // Whitespace is stripped and letters are uppercased, so "a + sin(b)" becomes "A+SIN(B)".
        // initFields later lowercases the standard function names again.
        equation = equation.replaceAll("\\s+", "").toUpperCase();
        functionsManager = new FunctionsManager(equation);
        // Throws if the equation contains any name from FunctionsManager's unsupported list.
        functionsManager.checkFunctionForExists(equation);
        customAllFunction = functionsManager.getFunctions();
        this.equation = equation;
        // Must run before the builder is created, because initFields rewrites this.equation and
        // the builder takes the rewritten text.
        fields = initFields();
        builder = new ExpressionBuilder(this.equation);
        functions = new ArrayList<>();
        operators = new ArrayList<>();
    }

    /**
     * Turns an invalid exp4j validation result into a RuntimeException that carries the equation
     * and the library's error list.
     */
    private void checkValidation(Expression expression) {
        ValidationResult res = expression.validate();
        if (!res.isValid()) {
            throw new RuntimeException(FunctionExceptionMessage.NOT_VALID_EQUATION.getMessage() + equation + "\n" + res.getErrors());
        }
    }

    /**
     * Rewrites the equation for evaluation without implicit multiplication. Spans that must stay
     * names are recorded as start-to-end index pairs: custom function and operator names, standard
     * function names as given by ParserEquation, and fields that getFieldsMap keeps whole. Every
     * other character that is a key of variables is replaced by the integer part of its value, so
     * 2.7 is written as 2 and -1.5 as -1.
     */
    private String getEquationForImplicitMultiplicationIsOff(String equation, Map<String, Double> variables) {
        Map<Integer, Integer> ranged = new TreeMap<>();

        for (FunctionInform inform : customAllFunction) {
            String nameFunction = inform.getName();
            if (nameFunction != null && !nameFunction.isEmpty()) {
                String regex;
                Pattern p;
                Matcher m;

                // A function name counts only at the start or after a non-word character, while an
                // operator name counts anywhere it appears. Position matching ignores case.
                if ((inform.getTypeEquation().equals(BaseEquation.TypeFunction.function.name())
                        && equation.matches("(?i)(^|.*\\W+)" + nameFunction + ".*"))
                        || (inform.getTypeEquation().equals(BaseEquation.TypeFunction.operator.name()) && equation.contains(nameFunction))) {
                    regex = "(?i)" + nameFunction;
                    p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    m = p.matcher(equation);
                    while (m.find()) {
                        // Keys are start offsets, so a later match at the same start overwrites
                        // the earlier end.
                        ranged.put(m.start(), m.end());
                    }
                }

            }

        }

        for (String nameFunction : standardFunctionNames) {
            if (equation.toLowerCase().contains(nameFunction)) {
                // The lowercased name is written into the field this.equation, not into the local
                // text being scanned.
                this.equation = this.equation.replaceAll("(?i)" + nameFunction, nameFunction.toLowerCase());
                String nameindex = ParserEquation.getFunctionName(nameFunction);
                if (nameindex != null) {
                    String regex = "(?i)" + nameindex;
                    Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(equation);
                    while (m.find()) {
                        ranged.put(m.start(), m.end());
                    }
                }
            }
        }
        List<String> multiSymbolFields = new ArrayList<>();
        // A field is protected only when getFieldsMap returns a pair with that exact name, meaning
        // the field was not split into single letters.
        List<Pair<String, Integer>> fieldsMap = getFieldsMap(fields);
        for (Pair<String, Integer> pair : fieldsMap) {
            for (String field : fields) {
                if (field.equals(pair.first)) {
                    multiSymbolFields.add(field);
                    break;
                }
            }
        }
        for (String field : multiSymbolFields) {
            String regex = "(?i)" + (field);
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(equation);
            while (m.find()) {
                ranged.put(m.start(), m.end());
            }
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < equation.length(); i++) {
            // At a recorded start, the whole span is copied and i jumps to its end, so the
            // character right after the span is handled in the same pass. If the span reaches the
            // end of the text, the loop stops.
            if (ranged.size() > 0 && ranged.containsKey(i)) {
                stringBuilder.append(equation, i, ranged.get(i));
                i = ranged.get(i);
                if (i >= equation.length()) {
                    break;
                }
            }
            // Substitution works one character at a time, so only single-character keys of
            // variables can be replaced here.
            String variable = equation.substring(i, i + 1);
            if (variables.containsKey(variable)) {
                stringBuilder.append(variables.get(variable).intValue());
            } else {
                stringBuilder.append(variable);
            }
        }

        // An empty equation leaves the builder empty, and the input is returned unchanged.
        if (stringBuilder.length() > 0) {
            equation = stringBuilder.toString();
        }
        return equation;

    }

    /**
     * Names of exp4j's built-in functions and constants, compared in lowercase against the
     * equation.
     */
    private String[] getStandardFunctionNames() {
        return new String[]{"sin", "cos", "tan", "cot", "asin", "acos", "atan",
                "sinh", "cosh", "tanh", "abs", "log", "log10", "log2", "log1p",
                "ceil", "floor", "sqrt", "cbrt", "pow", "exp", "expm1",
                "signum", "pi", "\u03C0", "\u03C6"
        };
    }

    /**
     * Derives the variable names by removing custom function and operator names, plus standard
     * names that ParserEquation maps to a name, from a copy of the equation. ParserEquation then
     * splits the remaining letters. As side effects it records the custom names found and
     * lowercases standard names in this.equation. Returns null only when the equation is null.
     */
    private String[] initFields() {
        String temp = equation;
        if (temp == null) {
            return null;
        }
        for (FunctionInform inform : customAllFunction) {
            String nameFunction = inform.getName();
            if (nameFunction != null && !nameFunction.isEmpty()) {

                if ((inform.getTypeEquation().equals(BaseEquation.TypeFunction.function.name())
                        && temp.matches("(?i)(^|.*\\W+)" + nameFunction + ".*"))
                        || (inform.getTypeEquation().equals(BaseEquation.TypeFunction.operator.name()) && temp.contains(nameFunction)))
                {
                    currentCustomFunctionNames.add(nameFunction);
                    // Removing the name from the copy stops its letters from being read as
                    // variables later.
                    temp = temp.replaceAll("(?i)" + nameFunction, "");
                }

            }
        }

        for (String nameFunction : standardFunctionNames) {
            if (temp.toLowerCase().contains(nameFunction)) {
                equation = equation.replaceAll("(?i)" + nameFunction, nameFunction.toLowerCase());
                String nameindex = ParserEquation.getFunctionName(nameFunction);
                if (nameindex != null) {
                    temp = temp.replaceAll(nameindex, "");
                }
            }
        }

        String res[] = ParserEquation.getLetters(temp);
        return res;
    }

    /**
     * // should be used for to turn off multiplication
     */
    private ExpressionBuilder setImplicitMultiplicationOff(Map<String, Double> variables) {
        // Substitutes values into the current equation and builds a fresh builder from the result
        // on every call.
        String equation = getEquationForImplicitMultiplicationIsOff(this.equation, variables);
        ExpressionBuilder builder = new ExpressionBuilder(equation);
        builder.implicitMultiplication(false);
        return builder;
    }

    /**
     * // should be used for to turn on multiplication
     */
    private ExpressionBuilder setImplicitMultiplicationOn() {
        // Reuses the constructor's builder, so repeated calls register the function and operator
        // lists on the same instance.
        builder.implicitMultiplication(true);
        return builder;
    }

    /**
     * Show the avg of given elements
     *
     * @param param the count of values
     */
    public void addAVG(int param) {
        // param is passed to FunctionsManager, which sets the argument count of the returned
        // function from it.
        Function function = functionsManager.avg(param);
        functions.add(function);
    }

    /**
     * Show AND bitwise of values
     */
    public void addBinaryAnd() {
        Function andBin = functionsManager.getBinaryAnd();
        functions.add(andBin);
    }

    /**
     * Show AND bitwise of values
     */
    public void addBinaryAndSymbol() {
        Operator andBint = functionsManager.getBinaryAndSymbol();
        operators.add(andBint);
    }

    /**
     * Returns 1 if first equals second otherwise 0
     */
    public void addEquals() {
        Operator res = functionsManager.getEquals();
        operators.add(res);
    }

    /**
     * Convert given value to float
     */
    public void addFloat32() {
        Function function = functionsManager.float32();
        functions.add(function);
    }

    /**
     * Get value from array parameter(value) by index(position)
     */
    public void addGETBIT() {
        Function function = functionsManager.getBit();
        functions.add(function);
    }

    /**
     * Function determine case of equation
     */
    public void addIf() {
        Function function = functionsManager.getIf();
        functions.add(function);
    }

    /**
     * Returns the max value of given values
     */
    public void addMax() {
        Function function = functionsManager.max();
        functions.add(function);
    }

    /**
     * Calculate ravg of values
     */
    public void addRAVG() {
        Function function = functionsManager.ravg();
        functions.add(function);
    }

    /**
     * Convert given value into signed
     */
    public void addSIGNED() {
        Function function = functionsManager.signed();
        functions.add(function);
    }

    /**
     * Shifting value on right or left side
     */
    public void addShiftingOfBits() {
        Function function = functionsManager.getShiftingOfBits();
        functions.add(function);
    }

    /**
     * Shifting value on right or left side
     */
    public void addShiftingOfBitsSymbol() {
        Operator symbol = functionsManager.getShiftingOfBitsSymbol();
        operators.add(symbol);
    }

    /**
     * Convert given value into signed int
     */
    public void addShortSigned() {
        Function function = functionsManager.shortSigned();
        functions.add(function);
    }

    /**
     * Show the avg of given elements by seconds
     */
    public void addTAVG(int param) {
        // param is passed to FunctionsManager, which turns it into the seconds setting of the
        // function.
        Function function = functionsManager.tavg(param);
        functions.add(function);
    }

    /**
     * Builds an exp4j expression with the registered operators and functions, declares every key
     * of variables, binds the values, validates and evaluates. An invalid expression throws
     * RuntimeException. A NaN or infinite result makes the BigDecimal constructor throw
     * NumberFormatException. The BigDecimal holds the exact binary value of the double, so 0.1
     * becomes 0.1000000000000000055511151231257827021181583404541015625.
     */
    public BigDecimal calcEquation(Map<String, Double> variables, boolean multiplicationIsOn) {
        ExpressionBuilder builder = multiplicationIsOn ? setImplicitMultiplicationOn() : setImplicitMultiplicationOff(variables);
        Expression expression = builder
                .operator(operators)
                .functions(functions)
                .variables(variables.keySet())
                .build()
                .setVariables(variables);
        checkValidation(expression);
        return new BigDecimal(expression.evaluate());
    }

    /**
     * Determine if equation is valid
     * Variables and functions should be set
     *
     * @param variables           fields values
     * @param multiplicationIsOn should be set
     * @return true if the equation is valid
     */
    public boolean checkValidation(Map<String, Double> variables, boolean multiplicationIsOn) {
        // Builds the same expression as calcEquation but does not evaluate it.
        ExpressionBuilder builder = multiplicationIsOn ? setImplicitMultiplicationOn() : setImplicitMultiplicationOff(variables);
        Expression expression = builder.operator(operators)
                .functions(functions)
                .variables(variables.keySet())
                .build()
                .setVariables(variables);
        ValidationResult res = expression.validate();
        // The private check throws on an invalid result, so whenever this method returns, it
        // returns true.
        checkValidation(expression);
        return res.isValid();
    }

    public List<String> getCurrentCustomFunctionNames() {
        return currentCustomFunctionNames;
    }

    public String[] getFields() {
        return fields;
    }

    /**
     * Maps letter field names to positions counted from A = 1, using 'A' = 65 as the note below
     * says. Examples assume getLettersByOne returns the name's own letters. One letter gives its
     * place (C gives 3). Two letters whose first value is at most 5 give first × 26 + second, so
     * AB gives 28 and EZ gives 156. Longer names, or two-letter names starting after E, are split
     * into single characters, so FA gives F = 6 and A = 1.
     */
    public List<Pair<String, Integer>> getFieldsMap(String[] fields) {

        List<Pair<String, Integer>> fileds = new ArrayList<>(fields.length);
        for (String field : fields) {
            // Empty names produce no pair.
            if (field.isEmpty()) continue;
//            Capital letter 'A' in the English alphabet has the decimal number 65, and has the hex number 41.
            char[] chars = ParserEquation.getLettersByOne(field);
            int position = -1;
            int bigPositionAfterAZ = -1;
            if (field.length() == 1) {
                position = chars[0] - 64;
            }
            if (field.length() == 2) {
                bigPositionAfterAZ = chars[0] - 64;
                // When the first value is above 5, position stays -1 and the name is split below
                // instead.
                if (bigPositionAfterAZ <= 5) {
                    position = bigPositionAfterAZ * 26;
                    position += chars[1] - 64;
                }
            }
            // The recursion ends because the split pieces are single characters, each handled by
            // the one-letter branch.
            if (field.length() > 2 || bigPositionAfterAZ > 5) {
                fileds.addAll(getFieldsMap(String.valueOf(ParserEquation.getLettersByOne(field)).trim().split("")));
            } else {
                fileds.add(new Pair<>(field, position));
            }
        }
        return fileds;
    }

    public boolean isEquationExistsCustomFunctions() {
       // True once initFields has recorded at least one custom function or operator name.
       return !(currentCustomFunctionNames == null || currentCustomFunctionNames.size() <= 0);
    }
}
