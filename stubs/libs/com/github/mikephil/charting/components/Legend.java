// Stand-in for MPAndroidChart's Legend (which no registry serves); the stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    /**
     * This stub stores the flag but never reads it; in MPAndroidChart it turns legend drawing on
     * or off.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
