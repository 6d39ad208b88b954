/*
 * Reports the page id and position used for placing default gauges.
 */
package com.obmeren.obd.model.defaultgauge;

public interface DefaultPagePosition {

    Integer getPageId();

    Integer getPagePosition();
}
