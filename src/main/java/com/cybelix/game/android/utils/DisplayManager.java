/*
 * Converts dp to pixels with the density of AppContext's context.
 */
package com.cybelix.game.android.utils;

import com.cybelix.game.android.app.AppContext;

public class DisplayManager {

    public static int dipToPixel(int dip) {
        float density = AppContext.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5, which
        // casts to 5 rather than 4.
        return (int) (dip * density + 0.5f);
    }
}
