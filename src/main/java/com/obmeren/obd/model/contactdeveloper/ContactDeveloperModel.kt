/*
 * Collects a problem description and four vehicle details as mutable strings, and turns them into
 * a plain-text email body with localized labels from string resources.
 */
package com.obmeren.obd.model.contactdeveloper

import android.content.Context
import androidx.annotation.StringRes
import com.obmeren.obd.R

data class ContactDeveloperModel(
        var problem : String = "",
        var brand : String = "",
        var model : String = "",
        var year : String = "",
        var engine : String = "",
        ) {

    /**
     * Private because only the message builder uses it, as the section heading.
     */
    @StringRes private val vehicleParametersRes: Int = R.string.vehicle_parameters
    @StringRes val problemRes: Int = R.string.describe_problem
    @StringRes val brandRes: Int = R.string.vehicle_parameters_brand
    @StringRes val modeRes: Int = R.string.vehicle_parameters_model
    @StringRes val yearRes: Int = R.string.vehicle_parameters_year
    @StringRes val engineRes: Int = R.string.vehicle_parameters_engine

    /**
     * Writes the problem label, the problem text and a blank line, then the vehicle heading and
     * one tab-separated label and value line per field; an empty field still gets its label line.
     */
    fun shareLogsEmailMessage(context: Context): String {
        return context.getString(problemRes) + "\n" + problem + "\n" + "\n" +
                context.getString(vehicleParametersRes) + "\n" +
                context.getString(brandRes) + "\t" + brand +
                "\n" + context.getString(modeRes) + "\t" + model +
                "\n" + context.getString(yearRes) + "\t" + year +
                "\n" + context.getString(engineRes) + "\t" + engine + "\n"
    }
}
