package com.obmeren.obd.data.model.network.response

/**
 * The backend's id of one order; it becomes the payment's order id.
 */
data class TrackingId(val trackingId: Long)
