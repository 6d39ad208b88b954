/*
 * Converts the superclass's mass-air-flow reading into hourly fuel consumption by dividing by the
 * air-fuel ratio, scaling by 3600 and dividing by fuel density. After the superclass parses a
 * response, performCalculations swaps the raw model for this ECU in dataList for two keyed models:
 * the MAF value and the derived fuel value. It then re-chooses the valid result model that the
 * no-argument getters read. The per-ECU getters look the fuel key up directly, and every getter
 * converts through the fuel consumption unit.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.MassAirFlowCommand;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FuelConsumptionByMAFCommand extends MassAirFlowCommand {

    private final float airFuelRatio;
    private final float fuelDensityGramsPerLiter;

    /**
     * Both keys join the inherited cmd value with a class name, so the MAF copy and the fuel value
     * sit under separate keys in dataList.
     */
    private final String massAirFlowCommandKey;
    private final String fuelConsumptionByMAFCommandKey;

    public FuelConsumptionByMAFCommand(float airFuelRatio, float fuelDensityGramsPerLiter) {
        super();
        this.airFuelRatio = airFuelRatio;
        this.fuelDensityGramsPerLiter = fuelDensityGramsPerLiter;

        massAirFlowCommandKey = cmd + MassAirFlowCommand.class.getName();
        fuelConsumptionByMAFCommandKey = cmd + FuelConsumptionByMAFCommand.class.getName();
    }

    @Override
    protected void performCalculations() {
        // Must run first: the superclass parses the response and stores the model for ecuId that
        // is read next.
        super.performCalculations();
        float result = 0.0f;

        Map<String, GenericCommandResultModel<Float>> dataMapToSave =
                new HashMap<>(2);

        GenericCommandResultModel<Float> resultModel =
                (GenericCommandResultModel<Float>) getResultModel(ecuId);
        if (resultModel != null && resultModel.getResult() != null) {
            // Example: 10 / 14.7 × 3600 / 740 ≈ 3.31, for a reading of 10, an AFR of 14.7 and a
            // density of 740 g/L.
            result = resultModel.getResult() / airFuelRatio * 3600f / fuelDensityGramsPerLiter;
            // The MAF value is stored again under its own key so it stays available after the
            // original model is removed below.
            dataMapToSave.put(massAirFlowCommandKey,
                    new GenericCommandResultModel<>(
                            resultModel.getEcuId(),
                            massAirFlowCommandKey,
                            resultModel.getRawData(),
                            resultModel.getResult()));
        }

        // Stored even when no MAF model exists, in which case the result is 0.
        GenericCommandResultModel<Float> fuelConsumptionByMAFCommandModel =
                new GenericCommandResultModel<>(ecuId, fuelConsumptionByMAFCommandKey, rawData, result);

        dataMapToSave.put(fuelConsumptionByMAFCommandKey, fuelConsumptionByMAFCommandModel);

        // Replaces the superclass's entry with the keyed models; their append order follows the
        // HashMap's iteration order.
        dataList.remove(resultModel);
        dataList.addAll(dataMapToSave.values());

        GenericCommandResultModel<Float> validCommandResultModel =
                (GenericCommandResultModel<Float>) getValidCommandResultModel();

        // Re-chooses the valid model when none exists, when it belongs to this same ECU so it
        // picks up the new value, when it holds another key such as the MAF one, or when its raw
        // data is invalid.
        if (validCommandResultModel == null ||
                validCommandResultModel.getEcuId().equals(ecuId) ||
                !validCommandResultModel.getKey().equals(fuelConsumptionByMAFCommandKey) ||
                !validCommandResultModel.isValidRawData()) {

            setValidCommandResultModel((GenericCommandResultModel<Float>)
                    findAnyValidCommandResultModel(ecuId, fuelConsumptionByMAFCommandKey));
        }
    }

    @Override
    public String getResultUnit(Context ctx) {
        return UnitSettings.getFuelConsumptionUnit().getSymbol(ctx);
    }

    @Override
    public String getName() {
        return "Fuel Consumption MAF";
    }

    @Override
    public String getId() {
        return "FuelConsumptionMAF";
    }

    @Override
    public float getNumericResult() {
        float result = getPerformCalculationsNumericResult();
        return UnitSettings.getFuelConsumptionUnit().getValue(result);
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        // Returns the valid model's result chosen in performCalculations, not a value for a
        // specific ECU.
        return getValidResult();
    }

    @Override
    public float getNumericResult(String ecuId) {
        float result = getPerformCalculationsNumericResult(ecuId);
        return UnitSettings.getFuelConsumptionUnit().getValue(result);
    }

    @Override
    public float getPerformCalculationsNumericResult(String ecuId) {
        // Looks up only the fuel key; an ECU with no stored model gives 0.
        GenericCommandResultModel<Float> resultModel =
                (GenericCommandResultModel<Float>) getResultModel(ecuId,
                        fuelConsumptionByMAFCommandKey);

        return resultModel == null ? 0 : resultModel.getResult();
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return String.format(Locale.US,"%.2f%s", getNumericResult(), getResultUnit(ctx));
    }

    @Override
    public String getFormattedResult(Context ctx, String ecuId) {
        GenericCommandResultModel<Float> resultModel =
                (GenericCommandResultModel<Float>) getResultModel(ecuId,
                        fuelConsumptionByMAFCommandKey);

        float result = resultModel == null ? 0 : resultModel.getResult();
        return String.format(Locale.US,"%.2f%s", UnitSettings.getFuelConsumptionUnit().getValue(result), getResultUnit(ctx));
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.fuel_consumption_maf);
    }

    @Override
    public float getMaxValue(String ecuId) {
        // The extremes from the superclass are passed through the fuel consumption unit, like the
        // other results.
        float result = super.getMaxValue(ecuId);
        return UnitSettings.getFuelConsumptionUnit().getValue(result);
    }

    @Override
    public float getMinValue(String ecuId) {
        float result = super.getMinValue(ecuId);
        return UnitSettings.getFuelConsumptionUnit().getValue(result);
    }
}
