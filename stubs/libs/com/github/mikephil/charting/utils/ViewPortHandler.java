// Stand-in for MPAndroidChart's ViewPortHandler (which no registry serves): only the type that
// ValueFormatter names; the stand-in LineChart passes none.
package com.github.mikephil.charting.utils;

/**
 * Empty here, while MPAndroidChart's holds the chart's content area and zoom state.
 */
public class ViewPortHandler {
}
