/*
 * Holds one raw monitor test record for an ECU as unparsed strings: IDs, unit and scaling ID,
 * result and optional limits. Equality and hashing cover every constructor field, so two records
 * match when all these strings match. The mutable isCanProtocol flag appears in toString but not
 * in equality.
 */
package com.obmeren.obd.obdcommands.model.onboardmonitortest

/**
Class representing the raw test results obtained from querying the ECU for a given MID or TID.
 */
class EcuMonitoringRawResult(
    val ecuId: String,
    val monitorID: String? = null,
    val testID: String,
    val unitScalingID: String,
    val result: String,
    val min: String? = null,
    val max: String? = null,
    val commandID: String? = null,
) {
    /**
     * Mutable after construction and defaults to true; it is left out of equals and hashCode, so
     * changing it never changes equality.
     */
    var isCanProtocol = true

    /**
     * Prints every field, including null ones as "null", one per line.
     */
    override fun toString(): String {
        return """
               isCanProtocol: $isCanProtocol
               ECU: $ecuId
               MID: $monitorID
               CID: $commandID
               TID: $testID
               UnitScalingID: $unitScalingID
               result: $result
               min: $min
               max: $max
               """.trimIndent()
    }

    /**
     * Compares every constructor field, nullable ones included; a null and a non-null value are
     * never equal.
     */
    override fun equals(other: Any?) =
        other is EcuMonitoringRawResult
                && other.ecuId == ecuId
                && other.testID == testID
                && other.unitScalingID == unitScalingID
                && other.result == result
                && other.min == min
                && other.max == max
                && other.monitorID == monitorID
                && other.commandID == commandID

    /**
     * Hashes the same fields that equals compares.
     */
    override fun hashCode(): Int =
        listOf(ecuId, testID, unitScalingID, result, min, max, monitorID, commandID).hashCode()
}
