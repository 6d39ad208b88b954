/*
 * Implemented by the app to supply DtcFileReaderSettings with the key, salt, file names, paths and
 * brand.
 */
package com.obmeren.obd.obdcommands.utils.encrypt.dtcdescription

interface DtcFileReaderSettingsDelegate {
    fun getKey(): String
    fun getSalt(): String
    fun getDtcDescriptionFileName(dtcLetter: String): String
    fun getDtcDescriptionFilePath(brand: String): String
    fun getActiveVehicleBrand(): String
}
