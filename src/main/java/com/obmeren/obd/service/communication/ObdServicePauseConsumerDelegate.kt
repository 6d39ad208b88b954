package com.obmeren.obd.service.communication

/**
 * This interface is used to consume the pause/resume events of the ObdService.
 */
interface ObdServicePauseConsumerDelegate {
    /**
     * Callers poll isPaused() after setPause(true) until the pause has taken hold.
     */
    fun setPause(isPaused: Boolean)
    fun isPaused(): Boolean
}
