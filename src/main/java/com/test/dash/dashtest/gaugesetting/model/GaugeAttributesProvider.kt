package com.test.dash.dashtest.gaugesetting.model

import com.test.dash.dashtest.attributes.gauge.GaugeAttributes

/**
 * setImportedAttributes takes nullable attributes alongside a success flag, so implementations
 * must handle null.
 */
interface GaugeAttributesProvider {

    /**
     * To load gauge attributes required to export.
     * @return gauge attributes required to export pattern to file
     */
    fun getAttributesForExport(): GaugeAttributes?

    /**
     * To load gauge attributes required to import.
     * @return gauge attributes required to import pattern from file
     */
    fun getAttributesForImport(): GaugeAttributes?

    /**
     * To transmit parsed gauge attributes from imported file.
     * @param importedAttributes imported settings attributes
     * @param isSuccess result about importing pattern from file
     */
    fun setImportedAttributes(importedAttributes: GaugeAttributes?, isSuccess: Boolean)
}
