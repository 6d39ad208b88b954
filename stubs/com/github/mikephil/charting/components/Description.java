// Stand-in for MPAndroidChart, which no registry here serves: the chart's description, which has no
// text here and is not drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
