/*
 * Loads native-lib once, on first use of the companion, and records any load failure in a static
 * flag.
 */
package com.obmeren.obd.util

class NativeLibHelper {

    companion object {
        @JvmStatic
        var hasNativeLibError: Boolean = false

        init {
            try {
                System.loadLibrary("native-lib")
            } catch (error: UnsatisfiedLinkError) {
                hasNativeLibError = true
            }
        }
    }
}
