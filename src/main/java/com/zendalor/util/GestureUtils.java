/*
 * Reads the activity's display size into a small pair of public int fields. Screen is a plain
 * holder with no checks.
 */
package com.zendalor.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GestureUtils {

    /**
     * Size of the activity's display in pixels.
     */
    public static Screen getScreenPix(Activity activity) {
        // getMetrics fills dm in place, which is why a fresh DisplayMetrics is made first.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new Screen(dm.widthPixels, dm.heightPixels);
    }

    public static class Screen {
        public int widthPixels;
        public int heightPixels;

        public Screen(int widthPixels, int heightPixels) {
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
        }
    }
}
