/*
 * Decodes one mass air flow reading from a five-byte response to the PID in
 * CommandPids.MassAirFlowSensor0166, where the MassAirFlowSensor66 value picks the two data bytes
 * and the bit that says the sensor is supported. performCalculations stores a
 * SupportedBitGenericCommandResultModel per response and refreshes validCommandResultModel;
 * getters then read that model. Stored values stay in the decoded unit, and each getter converts
 * through UnitSettings.getMAFUnit() when reading, so the numeric, minimum, maximum and formatted
 * results all follow the current unit setting. The sensor is part of getId, getName, equals and
 * hashCode, so several sensors on one PID stay distinct.
 */
package com.obmeren.obd.obdcommands.commands.fuel

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.MassAirFlowSensor66
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import com.obmeren.obd.obdcommands.utils.units.UnitSettings

import java.util.Locale
import java.util.Objects

class MassAirFlowSensorCommand66(private val mafSensor: MassAirFlowSensor66) :
    BaseService01MultiEcuCommand<Float, GenericCommandResultModel<Float>>(
        CommandPids.MassAirFlowSensor0166.pid
    ) {
    /**
     * Used both when no model exists and when the support bit is clear, so an unsupported sensor
     * reads as 0 before unit conversion.
     */
    val defaultResult: Float = 0f

    override fun getAmountOfResponseBytes(): Int = 5

    override fun getCommandName(context: Context): String {
        return mafSensor.getCommandName(context)
    }

    override fun getDefaultNumericResult(): Float = defaultResult

    /**
     * getValidResult returns the unconverted value, so the unit conversion is applied here exactly
     * once before formatting to two decimals with a dot separator.
     */
    override fun getFormattedResult(context: Context): String {
        return String.format(Locale.US, "%.2f%s",
            UnitSettings.getMAFUnit().getValue(validResult),
            getResultUnit(context))
    }

    override fun getFormattedResult(context: Context, ecuId: String): String {
        val result = getResultModel(ecuId)
        // An ECU with no stored model is shown as the default 0 converted to the current unit.
        val value = if (result == null) defaultResult else result.result
        return String.format(Locale.US, "%.2f%s",
            UnitSettings.getMAFUnit().getValue(value!!),
            getResultUnit(context))
    }

    override fun getName(): String = mafSensor.shortName

    override fun getId(): String = "${super.getId()}_${mafSensor.shortName}"

    /**
     * The base value is in the decoded unit, and converting here keeps numeric results consistent
     * with the formatted ones.
     */
    override fun getNumericResult(): Float =
        UnitSettings.getMAFUnit().getValue(super.getNumericResult())

    override fun getNumericResult(ecuId: String): Float =
        UnitSettings.getMAFUnit().getValue(super.getNumericResult(ecuId))

    override fun getMinValue(className: String): Float =
        UnitSettings.getMAFUnit().getValue(super.getMinValue(className))

    override fun getMaxValue(className: String): Float =
        UnitSettings.getMAFUnit().getValue(super.getMaxValue(className))

    override fun getResultUnit(context: Context): String =
        UnitSettings.getMAFUnit().getSymbol(context)

    /**
     * Returns the raw stored value without unit conversion; callers such as getFormattedResult
     * apply the conversion themselves.
     */
    override fun getValidResult(): Float {
        val validResult: Float = if (validCommandResultModel == null) {
            defaultResult
        } else {
            validCommandResultModel.result
        }
        return validResult
    }

    /**
     * A status of 1 becomes 0 when the valid model has its support bit clear, so a zero
     * placeholder is not reported as a real reading.
     */
    override fun getResultStatus(): Int {
        if (super.getResultStatus() == 1) {
            val result = validCommandResultModel
            if (result is SupportedBitGenericCommandResultModel && !result.isSupported) {
                return 0
            }
        }
        return super.getResultStatus()
    }

    /**
     * Same rule as above, applied to the model stored for a single ECU.
     */
    override fun getResultStatus(ecuId: String): Int {
        if (super.getResultStatus(ecuId) == 1) {
            val result = getResultModel(ecuId)
            if (result is SupportedBitGenericCommandResultModel && !result.isSupported) {
                return 0
            }
        }
        return super.getResultStatus(ecuId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as MassAirFlowSensorCommand66
        return mafSensor == that.mafSensor
    }

    override fun hashCode(): Int = Objects.hash(super.hashCode(), mafSensor)

    override fun performCalculations() {
        // performCalculations passes the five-byte count to checkBufferSize before indexing.
        checkBufferSize(amountOfResponseBytes)

        // Expand the response bytes into bits, least significant bit first
        val bits = buffer.flatMap { byte ->
            (0 until 8).map { (byte.toInt() and (1 shl it)) != 0 }
        }

        // bitNumber indexes the flattened bits, so bit n is bit n % 8 of buffer[n / 8].
        val result = if (bits[mafSensor.bitNumber]) {
            val mafA = buffer[mafSensor.firstByteNumber].toInt()
            val mafB = buffer[mafSensor.secondByteNumber].toInt()
            (0.03125f * (256 * mafA + mafB))
        } else {
            defaultNumericResult
        }

        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                result,
                bits[mafSensor.bitNumber]
            )
        )

        // The valid model is replaced only when there is none, when it came from the ECU just
        // parsed, or when its raw data is invalid; a valid model from another ECU is kept.
        val validModel = validCommandResultModel as GenericCommandResultModel<*>?
        if (validModel == null || validModel.ecuId == ecuId || !validModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }
}
