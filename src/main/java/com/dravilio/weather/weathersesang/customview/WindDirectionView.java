/*
 * Image view that shows one of eight wind-direction icons chosen by a Korean compass-direction
 * name. directionNames and directionIcons are parallel arrays in the same clockwise order from
 * north, so setIcon finds the name's position and shows the icon at that position.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import com.dravilio.weather.weathersesang.R;

public class WindDirectionView extends AppCompatImageView {

    /**
     * Order must match directionNames entry for entry: north, northeast, east and so on clockwise.
     */
    public static final int [] directionIcons = {R.drawable.icon_winddirection_white_n,
            R.drawable.icon_winddirection_white_ne,
            R.drawable.icon_winddirection_white_e,
            R.drawable.icon_winddirection_white_se,
            R.drawable.icon_winddirection_white_s,
            R.drawable.icon_winddirection_white_sw,
            R.drawable.icon_winddirection_white_w,
            R.drawable.icon_winddirection_white_nw};

    public static final String [] directionNames = {
            "북",
            "북동",
            "동",
            "남동",
            "남",
            "남서",
            "서",
            "북서"
    };

    public WindDirectionView(Context context) {
        super(context);
    }

    /**
     * Scans all eight names for an exact match. An unmatched or null name leaves index 0 and shows
     * the north icon, and "남서" gives index 5, the southwest icon.
     */
    public void setIcon(String dirName) {
        int index = 0;

        for (int i = 0; i < 8; i++) {
            if (directionNames[i].equals(dirName)) {
                index = i;
            }
        }
        setImageResource(directionIcons[index]);
    }
}
