/*
 * Contract the app implements to give DtcFileReaderSettings its brand, file locations and
 * decryption secrets.
 */
package com.obmeren.obd.obdcommands.utils.encrypt

interface DtcFileReaderSettingsDelegate {

    val activeVehicleBrand: String?

    fun getDtcDescriptionFilePath(brand: String): String?

    fun getDtcDescriptionFileName(dtcLetter: String): String?

    val key: String?

    val salt: String?

}
