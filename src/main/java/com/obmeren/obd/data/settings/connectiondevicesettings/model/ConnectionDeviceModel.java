/*
 * Holds one connection-setting question: its key, the question text, answer labels keyed by answer
 * id in display order, an optional default answer key and an optional extra view. The shorter
 * constructors all delegate to the five-argument one, filling in 1010 for no default and null for
 * no content; only the default key and content can change afterwards.
 */
package com.obmeren.obd.data.settings.connectiondevicesettings.model;

import android.view.View;

import java.util.LinkedHashMap;

public class ConnectionDeviceModel {

    private final int key;
    private final String question;
    private final LinkedHashMap<Integer, String> answerMap;

    /**
     * 1010 means no default, so an answer whose own key is 1010 can never be preselected.
     */
    private int defaultKey;
    private View content;

    public ConnectionDeviceModel(int key, String question, LinkedHashMap<Integer, String> answerMap) {
        this(key, question, answerMap, 1010, null);
    }

    public ConnectionDeviceModel(int key, String question, LinkedHashMap<Integer, String> answerMap, int defaultKey, View content) {
        this.key = key;
        this.question = question;
        this.answerMap = answerMap;
        this.defaultKey = defaultKey;
        this.content = content;
    }

    public ConnectionDeviceModel(int key, String question, LinkedHashMap<Integer, String> answerMap, View content) {
        this(key, question, answerMap, 1010, content);
    }

    public ConnectionDeviceModel(int key, String question, LinkedHashMap<Integer, String> answerMap, int defaultKey) {
        this(key, question, answerMap, defaultKey, null);
    }

    public LinkedHashMap<Integer, String> getAnswerMap() {
        return answerMap;
    }

    public View getContent() {
        return content;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    public int getKey() {
        return key;
    }

    public String getQuestion() {
        return question;
    }

    public void setContent(View content) {
        this.content = content;
    }

    public void setDefaultKey(int defaultKey) {
        this.defaultKey = defaultKey;
    }
}
