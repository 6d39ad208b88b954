/*
 * Lists NOx and particulate-matter control-area status flags; NOx entries share value 0x7D and PM
 * entries share 0x7E, with bitNumber 0 to 3 picking the flag within each. Each flag builds its
 * request, maps its boolean to a yes or no resource and resolves its display name.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context

import com.obmeren.obd.obdcommands.R

enum class CAStatus(val value: Int, val bitNumber: Int, val shortName: String, private val commandName: Int) {
    NOX_CAS_INSIDE(0x7D, 0, "7DNOX_CAS_INSIDE", R.string.pid_017D_nox_control_area_inside),
    NOX_CAS_OUTSIDE(0x7D, 1, "7DNOX_CAS_OUTSIDE", R.string.pid_017D_nox_control_area_outside),
    NOX_NTE_CAS_INSIDE(0x7D, 2, "7DNOX_NTE_CAS_INSIDE", R.string.pid_017D_nox_nte_control_area_inside),
    NOX_NTE_CAS_DEFICIENCY(0x7D, 3, "7DNOX_NTE_CAS_DEFICIENCY", R.string.pid_017D_nox_nte_control_area_deficiency),
    PM_CAS_INSIDE(0x7E, 0, "7EPM_CAS_INSIDE", R.string.pid_017E_pm_control_area_inside),
    PM_CAS_OUTSIDE(0x7E, 1, "7EPM_CAS_OUTSIDE", R.string.pid_017E_pm_control_area_outside),
    PM_NTE_CAS_INSIDE(0x7E, 2, "7EPM_NTE_CAS_INSIDE", R.string.pid_017E_pm_nte_control_area_inside),
    PM_NTE_CAS_DEFICIENCY(0x7E, 3, "7DPM_NTE_CAS_DEFICIENCY", R.string.pid_017E_pm_nte_control_area_deficiency);

    /**
     * Entries that share a value build the same request, so all four NOx flags send "01 7D".
     */
    fun buildObdCommand(): String {
        return "01 ${String.format("%02X", this.value)}"
    }

    fun getStatusResultRes(statusValue: Boolean): Int {
        return if (statusValue) {
            R.string.shft_yes
        } else {
            R.string.shft_no
        }
    }

    /**
     * Takes no format argument, unlike the lettered enums.
     */
    fun getCommandName(context: Context): String {
        return context.getString(commandName)
    }
}
