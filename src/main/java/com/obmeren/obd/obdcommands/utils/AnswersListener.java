/*
 * Single-method sink that receives each custom event passed through Answers.
 */
package com.obmeren.obd.obdcommands.utils;

public interface AnswersListener {
    void logCustom(AnswersEvent customEvent);
}
