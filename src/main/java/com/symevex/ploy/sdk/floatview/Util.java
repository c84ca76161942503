/*
 * Converts dp to whole pixels using the system display density.
 */
package com.symevex.ploy.sdk.floatview;

import android.content.res.Resources;

public class Util {

    public static int dp2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * density + 0.5f);
    }
}
