/*
 * Builds the fallback vehicle profile from string resources and fixed literals.
 * getDefaultAutoProfileWithObdStandard takes that profile, sets its brand to Other and adds an
 * enhanced profile that Jackson parses from default_vehicle_json.
 */
package com.obmeren.obd.model.autoprofile

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoFuelType
import com.obmeren.obd.model.profilecommands.EnhancedProfile

class DefaultVehicleProfile {
    /**
     * Passed as the profile id, so a default profile never carries an id.
     */
    val ID_NULL: String? = null

    val defaultAutoProfile: AutoProfile
        get() {
            val resources = App.getInstance().applicationContext.resources
            val id_null = ID_NULL
            val name = resources.getString(R.string.default_auto_name)
            val engineDisplacement =
                resources.getString(R.string.default_engine_capacity).toFloat()
            val vehicleWeight = resources.getString(R.string.default_auto_weight).toFloat()
            val fuelPrice = resources.getString(R.string.default_fuel_price).toFloat()
            val currencyLabel = resources.getString(R.string.default_currency)
            val tripFlag = resources.getString(R.string.default_trip_flag).toInt()
            val maxIdleNumber =
                resources.getString(R.string.default_max_trip_idle).toInt()
            val defaultAutoProfileSelected = 1f
            val profileCommandByGroup =
                resources.getString(R.string.default_use_group_command_flag).toInt()
            val cmdFromFirmware = ""
            val autoBrand = ""
            val autoImage = ""
            val dynamicCommandsLevel = "0100"
            // The arguments are positional, so their order must match the AutoProfile constructor
            // exactly.
            return AutoProfile(
                id_null, name, engineDisplacement, vehicleWeight, fuelPrice, currencyLabel,
                AutoFuelType.gasoline.id, tripFlag, profileCommandByGroup, maxIdleNumber,
                cmdFromFirmware, autoImage, autoBrand, defaultAutoProfileSelected, "",
                dynamicCommandsLevel, 0
            )
        }

    fun getDefaultAutoProfileWithObdStandard(): AutoProfile {
        // The getter returns a fresh object, so setting the brand here does not change later
        // defaultAutoProfile results.
        val autoProfile = defaultAutoProfile
        autoProfile.brand = "Other"
        // The anonymous subclass keeps the generic target type for Jackson. readValue throws on
        // malformed JSON, and the explicit throw covers a null result.
        val typeReference = object : TypeReference<EnhancedProfile>() {}
        val enhancedProfile = ObjectMapper().readValue(
            default_vehicle_json,
            typeReference)
            ?: throw NullPointerException("DefaultVehicleProfile. Exception: enhancedProfile is null.")
        autoProfile.setEnhancedProfile(enhancedProfile)
        return autoProfile
    }
}
