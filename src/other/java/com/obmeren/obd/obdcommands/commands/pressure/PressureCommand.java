/*
 * Base class for pressure requests. performCalculations stores the int returned by
 * preparePressureValue in pressure. The result getters treat that number as kPa and convert it
 * through the unit chosen in UnitSettings. Subclasses change only preparePressureValue, the names,
 * the PID and the reply length.
 */
package com.obmeren.obd.obdcommands.commands.pressure;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.utils.units.PressureUnits;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

public abstract class PressureCommand extends ObdCommand {

    /**
     * Holds the decoded value, taken as kPa; it is 0 until performCalculations runs.
     */
    protected int pressure = 0;
    
    public PressureCommand(String command) {
        super(command);
    }

    protected int preparePressureValue() {
        // Index 2 skips the two leading reply bytes, which the demo replies show as 41 followed by
        // the PID.
        return buffer.get(2);
    }

    /** {@inheritDoc} */
    @Override
    protected void performCalculations() {
    	pressure = preparePressureValue();
    }

    /**
     * <p>getResultUnit.</p>
     *
     * @return result unit
     */
    @Override
    public String getResultUnit(Context ctx) {
    	return UnitSettings.getPressureUnit().getSymbol(ctx);
    }

    /**
     * <p>getFormattedResult.</p>
     *
     * @return formatted result
     */
    @Override
    public String getFormattedResult(Context ctx) {
    	// The value is rounded by getConvertedResult, passed through getValue and then truncated
    	// by the int cast. The symbol follows the number with no space between them.
    	return String.format(Locale.US, "%d%s",
                (int) UnitSettings.getPressureUnit().getValue(getConvertedResult(pressure)),
    			UnitSettings.getPressureUnit().getSymbol(ctx));
    }

    /**
     * Get value in the user selected units, as shown by getFormattedResult.
     *
     * @return calculated value
     */
    @Override
    public float getNumericResult() {
        return UnitSettings.getPressureUnit().getValue(getConvertedResult(pressure));
    }

    public int getConvertedResult(float valueInKPaDefault){
    	// Math.round returns an int, and ties round up, so 2.5 becomes 3.
    	return Math.round(UnitSettings.getPressureUnit().getDefaultValue(
				PressureUnits.kPa, valueInKPaDefault));
    }
}
