package com.obmeren.obd.service;

/**
 * Interface to communicate status changes during binding<br>
 */
public interface OnBindingStateListener {

    /**
     * Binding state codes. For example, isConnected compares the helper state with UNBOUND.
     */
    int IS_BOUND = 4;
    int UNBOUND = 5;
    int BIND_IN_PROGRESS = 6;

    /**
     * Binding execution in progress
     */
    void onServiceBindInProgress();

    /**
     * Communication with the service is not yet installed
     */
    void onServiceUnbound();

    /**
     * Communication with the service is installed
     */
    void onServiceBound();
}
