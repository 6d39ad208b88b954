/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.test.dash.dashtest.customview;

public class DigitGaugeView {
}
