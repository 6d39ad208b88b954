/*
 * Lists the two Bluetooth connection modes: secure and insecure.
 */
package com.obmeren.obd.service.connection.bluetooth

enum class BtConnectionType {
    SECURE, INSECURE
}
