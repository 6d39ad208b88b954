/*
 * Describes one default gauge: its key, label, value range, pattern file and page.
 */
package com.test.dash.dashtest.defaultgauge;

public interface DefaultGauge {

    String getFileName();

    String getKey();

    float getMax();

    float getMin();

    String getName();

    int getPageId();

    String getTopText();

}
