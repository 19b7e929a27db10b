// Stand-in for MaterialIconView of net.steamcrafted materialiconlib (which no registry serves): an
// image view that shows the drawable its layout gives it, tinted with a colour resource.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {
    /**
     * The materialIcon attribute is ignored here, unlike the library view.
     */
    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorResource(int colorRes) {
        setColorFilter(getResources().getColor(colorRes));
    }
}
