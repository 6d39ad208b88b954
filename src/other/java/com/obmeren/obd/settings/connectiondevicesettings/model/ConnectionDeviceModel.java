/*
 * Holds one settings question for the holders: its text, its answers keyed by integer in display
 * order, an optional preselected key and an optional view to embed above the answers.
 */
package com.obmeren.obd.settings.connectiondevicesettings.model;

import android.view.View;

import java.util.LinkedHashMap;

public class ConnectionDeviceModel {
    private final String question;
    /**
     * The map is kept by reference, not copied. Its iteration order sets the button order and its
     * keys become the button tags.
     */
    private final LinkedHashMap<Integer, String> answerMap;
    /**
     * This is only stored and returned by getKey.
     */
    private final int key;
    /**
     * 1010 means no preselection. A real answer key equal to 1010 could therefore never be
     * preselected.
     */
    private int defaultKey;
    /**
     * When bound, this view is moved into the holder's container and taken from any parent it had.
     */
    private View content;

    public ConnectionDeviceModel(int key, String question, LinkedHashMap<Integer, String> answerMap, int defaultKey, View content) {
        this.key = key;
        this.question = question;
        this.answerMap = answerMap;
        this.defaultKey = defaultKey;
        this.content = content;
    }

    // 1010 marks that no default key is set
    public ConnectionDeviceModel(int key, String question, LinkedHashMap<Integer, String> answerMap, View content) {
        this(key, question, answerMap, 1010, content);
    }

    /**
     * This form sets a default answer but has no embedded view.
     */
    public ConnectionDeviceModel(int key, String question, LinkedHashMap<Integer, String> answerMap, int defaultKey) {
        this(key, question, answerMap, defaultKey, null);
    }

    public ConnectionDeviceModel(int key, String question, LinkedHashMap<Integer, String> answerMap) {
        this(key, question, answerMap, 1010, null);
    }

    public String getQuestion() {
        return question;
    }

    public LinkedHashMap<Integer, String> getAnswerMap() {
        return answerMap;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    public void setDefaultKey(int defaultKey) {
        this.defaultKey = defaultKey;
    }

    public View getContent() {
        return content;
    }

    public void setContent(View content) {
        this.content = content;
    }

    public int getKey() {
        return key;
    }
}
