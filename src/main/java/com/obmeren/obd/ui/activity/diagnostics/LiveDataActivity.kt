/*
 * Intent extra keys for passing an own command's category and id.
 */
package com.obmeren.obd.ui.activity.diagnostics

const val EXTRA_OWN_COMMAND_CATEGORY = "EXTRA_OWN_COMMAND_CATEGORY"
const val EXTRA_OWN_COMMAND_ID = "EXTRA_OWN_COMMAND_ID"
