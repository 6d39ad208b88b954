/*
 * Maps a single integer value to an entry, either by an exact value or by an inclusive range, and
 * falls back to `$NUN` when nothing matches. getName fills each entry's resource with the same
 * heavy-duty vehicles string.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

/**
 * A null hexArray never matches. A one-element array must equal the value, and a two-element array
 * is an inclusive low..high range.
 */
enum class EmissionRequirements(private val hexArray: Array<Int>?, nameRes: Int) {
    `$NUN`(null, R.string.emission_requirements_nun),
    `$00_0D`(arrayOf(0, 13), R.string.emission_requirements_iso_sae),
    `$0E`(arrayOf(14), R.string.emission_requirements_0e),
    `$0F`(arrayOf(15), R.string.emission_requirements_0f),
    `$10`(arrayOf(16), R.string.emission_requirements_10),
    `$11`(arrayOf(17), R.string.emission_requirements_11),
    `$12_FF`(arrayOf(18, 255), R.string.emission_requirements_iso_sae);

    private val nameRes: Int

    init {
        this.nameRes = nameRes
    }

    /**
     * Every entry's resource receives the same heavy-duty vehicles argument.
     */
    fun getName(context: Context): String {
        return context.getString(
            nameRes,
            context.getString(R.string.emission_requirements_heavy_duty_vehicles)
        )
    }

    companion object {
        @JvmStatic
        fun getEmissionRequirements(value: Int): EmissionRequirements {
            // Entries are checked in declaration order and the first match wins: 5 falls in 0..13
            // and gives `$00_0D`, 14 gives `$0E`, 200 falls in 18..255, and -1 or 300 reach
            // `$NUN`.
            for (emissionRequirement in EmissionRequirements.entries) {
                if (emissionRequirement.hexArray != null && emissionRequirement.hexArray.size == 1 && emissionRequirement.hexArray[0] == value) {
                    return emissionRequirement
                }
                if (emissionRequirement.hexArray != null && emissionRequirement.hexArray.size == 2 && emissionRequirement.hexArray[0] <= value && emissionRequirement.hexArray[1] >= value) {
                    return emissionRequirement
                }
            }
            return `$NUN`
        }
    }
}
