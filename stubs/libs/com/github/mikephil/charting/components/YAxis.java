// Stand-in for MPAndroidChart's YAxis (which no registry serves): the value range LineChart maps
// its points into. The stand-in draws no axis line or labels.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;
    private boolean startAtZero = true;
    private Float axisMin;
    private Float axisMax;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    /** The set minimum, else the data's lowest value (or zero, when starting at zero and lower). */
    public float getAxisMinimum(float dataMin) {
        if (axisMin != null) return axisMin;
        return startAtZero ? Math.min(0f, dataMin) : dataMin;
    }

    /** The set maximum, else the data's highest value (or zero, when starting at zero and higher). */
    public float getAxisMaximum(float dataMax) {
        if (axisMax != null) return axisMax;
        // MPAndroidChart adds ten percent of the range above a maximum taken from the data, and
        // this stub adds none.
        return startAtZero ? Math.max(0f, dataMax) : dataMax;
    }
}
