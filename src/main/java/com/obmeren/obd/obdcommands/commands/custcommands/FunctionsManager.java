/*
 * Creates one descriptor object per custom function or operator from the equation text and hands
 * out exp4j Function and Operator instances built from them. Each accessor casts its descriptor to
 * BaseFunction or BaseOperator and asks it for the library object. Among the function accessors,
 * only avg and tavg pass a setting derived from a caller argument; the rest pass null.
 * getFunctions exposes all fourteen descriptors in a fixed order that EquationManager scans to
 * find names used in the equation. Two static checks consult a list of unsupported names.
 */
package com.obmeren.obd.obdcommands.commands.custcommands;

import com.obmeren.obd.obdcommands.utils.functions.AVGFunction;
import com.obmeren.obd.obdcommands.utils.functions.BaseFunction;
import com.obmeren.obd.obdcommands.utils.functions.BaseOperator;
import com.obmeren.obd.obdcommands.utils.functions.BinaryAndFunction;
import com.obmeren.obd.obdcommands.utils.functions.BinaryAndOperator;
import com.obmeren.obd.obdcommands.utils.functions.EqualsOperator;
import com.obmeren.obd.obdcommands.utils.functions.Float32Function;
import com.obmeren.obd.obdcommands.utils.functions.FunctionInform;
import com.obmeren.obd.obdcommands.utils.functions.GETBITFunction;
import com.obmeren.obd.obdcommands.utils.functions.IFFunction;
import com.obmeren.obd.obdcommands.utils.functions.MaxFunction;
import com.obmeren.obd.obdcommands.utils.functions.RAVGFunction;
import com.obmeren.obd.obdcommands.utils.functions.SIGNEDFunction;
import com.obmeren.obd.obdcommands.utils.functions.ShiftingOfBitsFunction;
import com.obmeren.obd.obdcommands.utils.functions.ShiftingOfBitsOperator;
import com.obmeren.obd.obdcommands.utils.functions.ShortSIGNEDFunction;
import com.obmeren.obd.obdcommands.utils.functions.TAVGFunction;

import net.objecthunter.exp4j.function.Function;
import net.objecthunter.exp4j.operator.Operator;

public class FunctionsManager {
    private final FunctionInform avgFunction;
    private final FunctionInform binaryAndFunction;
    private final FunctionInform binaryAndOperator;
    private final FunctionInform equalsOperator;
    private final FunctionInform float32Function;
    private final FunctionInform getBitFunction;
    private final FunctionInform ifFunction;
    private final FunctionInform maxFunction;
    private final FunctionInform ravgFunction;
    private final FunctionInform shiftingOfBitsFunction;
    private final FunctionInform shiftingOfBitsOperator;
    private final FunctionInform shortSignedFunction;
    private final FunctionInform signedFunction;
    private final FunctionInform tavgFunction;

    /**
     * Every descriptor receives the same equation string. The constructor is package-private, so
     * instances can only be created inside this package.
     */
    FunctionsManager(String equation) {
        tavgFunction = new TAVGFunction(equation);
        ravgFunction = new RAVGFunction(equation);
        avgFunction = new AVGFunction(equation);
        signedFunction = new SIGNEDFunction(equation);
        getBitFunction = new GETBITFunction(equation);
        shiftingOfBitsOperator = new ShiftingOfBitsOperator(equation);
        binaryAndOperator = new BinaryAndOperator(equation);
        binaryAndFunction = new BinaryAndFunction(equation);
        equalsOperator = new EqualsOperator(equation);
        shiftingOfBitsFunction = new ShiftingOfBitsFunction(equation);
        shortSignedFunction = new ShortSIGNEDFunction(equation);
        float32Function = new Float32Function(equation);
        maxFunction = new MaxFunction(equation);
        ifFunction = new IFFunction(equation);
    }

    /**
     * Names that mark an equation as unsupported. The array is empty, so isSkipEquation returns
     * false and checkFunctionForExists does not throw for any equation.
     */
    private static String[] getNotCorrectedEquation() {
        String[] noSuppFunctions = {};
        return noSuppFunctions;
    }

    /**
     * Returns true as soon as the equation contains one name from the unsupported list.
     */
    public static boolean isSkipEquation(String equation) {
        for (String string : getNotCorrectedEquation()) {
            if (equation.contains(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Show the avg of given elements
     *
     * @param param parameter
     * @return parametric function
     */
    public Function avg(int param) {
        // The cast assumes the avg descriptor is a BaseFunction. getArgSize turns param into the
        // setting the function is built with.
        BaseFunction func = (BaseFunction) avgFunction;
        Function function = func.getFunction(func.getArgSize(param));
        return function;
    }

    /**
     * Runs the same scan as isSkipEquation, but throws a RuntimeException naming the equation
     * instead of returning true.
     */
    public void checkFunctionForExists(String equation) {
        for (String string : getNotCorrectedEquation()) {
            if (equation.contains(string)) {
                throw new RuntimeException(equation + " is not created");
            }
        }

    }

    /**
     * Convert given value to float
     *
     * @return function
     */
    public Function float32() {
        BaseFunction func = (BaseFunction) float32Function;
        // null is passed because no caller setting applies to this function. The same holds for
        // every other accessor that calls getFunction(null).
        Function function = func.getFunction(null);
        return function;
    }

    /**
     * Show AND bitwise of values
     *
     * @return function;
     */
    public Function getBinaryAnd() {
        BaseFunction func = (BaseFunction) binaryAndFunction;
        Function function = func.getFunction(null);
        return function;
    }


    /**
     * Show AND bitwise of values
     *
     * @return function;
     */
    public Operator getBinaryAndSymbol() {
        // Operators come from BaseOperator.getOperator, which takes no setting.
        BaseOperator func = (BaseOperator) binaryAndOperator;
        Operator operator = func.getOperator();
        return operator;
    }

    /**
     * Get value from array parameter(value) by index(position)
     *
     * @return function
     */
    public Function getBit() {
        BaseFunction func = (BaseFunction) getBitFunction;
        Function function = func.getFunction(null);
        return function;
    }

    /**
     * Returns 1 if first equals second otherwise 0
     *
     * @return function
     */
    public Operator getEquals() {
        BaseOperator func = (BaseOperator) equalsOperator;
        Operator res = func.getOperator();
        return res;
    }

    /**
     * A new array is returned on each call. Its order decides the order in which EquationManager
     * matches and records custom names.
     */
    public FunctionInform[] getFunctions(){
        return new FunctionInform[]{tavgFunction, ravgFunction, avgFunction, signedFunction, getBitFunction,
                shiftingOfBitsOperator, binaryAndOperator, binaryAndFunction, equalsOperator,
                shiftingOfBitsFunction, shortSignedFunction, float32Function, maxFunction, ifFunction};
    }

    public Function getIf() {
        BaseFunction func = (BaseFunction) ifFunction;
        Function res = func.getFunction(null);
        return res;
    }

    /**
     * Shifting value on right or left side
     *
     * @return function
     */
    public Function getShiftingOfBits() {
        BaseFunction func = (BaseFunction) shiftingOfBitsFunction;
        Function function = func.getFunction(null);
        return function;
    }

    /**
     * Shifting value on right or left side
     *
     * @return function
     */
    public Operator getShiftingOfBitsSymbol() {
        BaseOperator func = (BaseOperator) shiftingOfBitsOperator;
        Operator function = func.getOperator();
        return function;
    }

    /**
     * Returns the max value of given values
     */
    public Function max() {
        BaseFunction func = (BaseFunction) maxFunction;
        Function res = func.getFunction(null);
        return res;
    }

    /**
     * Calculate ravg of values
     *
     * @return function;
     */
    public Function ravg() {
        BaseFunction function = (BaseFunction) ravgFunction;
        Function function1 = function.getFunction(null);
        return function1;
    }

    /**
     * Convert given value into signed int
     *
     * @return function
     */
    public Function shortSigned() {
        BaseFunction func = (BaseFunction) shortSignedFunction;
        Function function = func.getFunction(null);
        return function;
    }

    /**
     * Convert given value into signed
     *
     * @return function
     */
    public Function signed() {
        BaseFunction func = (BaseFunction) signedFunction;
        Function function = func.getFunction(null);
        return function;
    }

    /**
     * Show the avg of given elements by seconds
     *
     * @param param parametric value
     * @return function
     */
    public Function tavg(int param) {
        BaseFunction func = (BaseFunction) tavgFunction;
        // getArgSeconds turns param into the seconds setting the time-based average is built with.
        Function function = func.getFunction(func.getArgSeconds(param));
        return function;
    }
}
