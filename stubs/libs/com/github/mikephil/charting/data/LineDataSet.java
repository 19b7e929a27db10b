// Stand-in for MPAndroidChart's LineDataSet (which no registry serves): a line's entries and how
// LineChart draws them. Widths and sizes are in dp.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private int color = Color.BLACK;
    private float lineWidth = 1f;
    private float circleSize = 3f;
    private int valueTextColor = Color.BLACK;
    private int circleColor = Color.BLACK;
    private int circleColorHole = Color.WHITE;

    /**
     * The label is dropped here; MPAndroidChart's LineDataSet keeps it as the set's label for the
     * legend.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColorHole(int circleColorHole) {
        this.circleColorHole = circleColorHole;
    }

    public int getCircleColorHole() {
        return circleColorHole;
    }
}
