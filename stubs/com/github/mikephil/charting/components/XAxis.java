// Stand-in for MPAndroidChart, which no registry here serves: the horizontal axis, labelled along the
// top of the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
