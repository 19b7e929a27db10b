// Stand-in for MPAndroidChart's XAxis (which no registry serves); the stand-in draws no x axis.
package com.github.mikephil.charting.components;

public class XAxis {
    private boolean enabled = true;

    /**
     * This stub stores the flag but never reads it; in MPAndroidChart it turns the x axis's
     * drawing on or off.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
