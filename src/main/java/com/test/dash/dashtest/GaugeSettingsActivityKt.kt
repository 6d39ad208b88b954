/*
 * Defines one internal string key whose value is spelled the same as its constant name.
 */
package com.test.dash.dashtest

internal const val EXTRA_IS_CREATING_DEVICE_MODE = "EXTRA_IS_CREATING_DEVICE_MODE"
