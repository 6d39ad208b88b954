package com.test.dash.dashtest.data

/**
 * A gauge's key and the name shown on it; DashboardFragment.replaceDevicesKeys renames stored
 * gauges from a map of these.
 */
open class GaugeModel(val key: String, val name: String)
