/*
 * dip2px multiplies by the system display density and adds 0.5 before truncating, so 3 dp at
 * density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package com.telrolin.util.core;

import android.content.res.Resources;

/**
 * Screen unit conversion with the density of the device's display.
 */
public class ScreenUtil {

    public static int dip2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
