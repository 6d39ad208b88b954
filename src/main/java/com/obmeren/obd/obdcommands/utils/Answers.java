/*
 * Static relay that forwards custom events to one registered listener, so setAnswersListener must
 * run before logCustom.
 */
package com.obmeren.obd.obdcommands.utils;

public class Answers {

    private static AnswersListener answers;

    public static void setAnswersListener(AnswersListener answers){
        Answers.answers = answers;
    }

    public static void logCustom(AnswersEvent customEvent) {
        answers.logCustom(customEvent);
    }
}
