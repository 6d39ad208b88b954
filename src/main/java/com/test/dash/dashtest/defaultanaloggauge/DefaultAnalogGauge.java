/*
 * Read-only description of a default analog gauge: labels, value range, pattern file and page.
 */
package com.test.dash.dashtest.defaultanaloggauge;

public interface DefaultAnalogGauge {

    String getName();

    String getKey();

    String getTopText();

    float getMin();

    float getMax();

    String getFileName();

    int getPageId();
}
