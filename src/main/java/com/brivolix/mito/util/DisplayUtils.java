/*
 * Converts between pixels and density-independent pixels using the system display density.
 */
package com.brivolix.mito.util;

import android.content.res.Resources;

public class DisplayUtils {

    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static int pixelToDip(int pixel) {
        return (int) (pixel / DENSITY + 0.5f);
    }

    /**
     * Adding 0.5 before truncation rounds positive results: at density 1.5, 3 dip gives 4.5 + 0.5
     * = 5 pixels.
     */
    public static int dipToPixel(int dip) {
        return (int) (dip * DENSITY + 0.5f);
    }
}
