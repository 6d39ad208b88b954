package com.obmeren.obd.data.model.dtc

/**
 * One ECU of a diagnostic list: its name and the comma-separated ELM setup, session-init and
 * diagnostic command lists. The defaults give the no-argument constructor that JSON reading needs.
 */
data class EcuRawDtcDiagnosticData(
    var ecuName: String = "",
    var initDiagnosticCmdList: String = "",
    var elmCmdList: String = "",
    var diagnosticCmdList: String = ""
)
