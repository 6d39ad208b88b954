/*
 * Has a single method, so a screen can implement it with a lambda that takes the producer's
 * running flag.
 */
package com.obmeren.obd.service;

/**
 * Tells a screen whether the OBD service's producer is running the commands it was given:
 * ConnectionManager reports true when a producer starts and false when it is stopped.
 */
public interface ProducerCallbackListener {
    void isProgress(boolean progress);
}
