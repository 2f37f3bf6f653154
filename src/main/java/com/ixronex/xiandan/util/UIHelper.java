/*
 * Reads screen size, orientation and density from a Context's display and resources, and converts
 * density-independent units to pixels.
 */
package com.ixronex.xiandan.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class UIHelper {

    public static int getDisplayHeight(Context context) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return metrics.heightPixels;

    }

    public static int getDisplayWidth(Context context) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return metrics.widthPixels;

    }

    public static int getScreenOrientation(Context context) {
        Display display = ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Equal sides count as square, a width smaller than the height as portrait, and anything
        // else as landscape; for example, 720x1280 gives portrait.
        return display.getWidth() == display.getHeight() ?
                Configuration.ORIENTATION_SQUARE : display.getWidth() < display .getHeight()?
                Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dipToPx(Context context, float dip) {
        // Example: 10 dip at density 1.5 gives 15.0 raw pixels, which rounds to 15.
        return roundUp(dipToRawPx(context, dip));
    }

    public static int roundUp(float value) {
        // Adds 0.5 and then truncates, so positive values round to the nearest whole number (2.6
        // gives 3, 2.4 gives 2), while negatives truncate toward zero (-2.6 gives -2).
        return (int) (value + 0.5f);
    }

    public static float dipToRawPx(Context context, float dip) {
        return dip * getDisplayDensity(context);
    }

    public static float getDisplayDensity(Context context) {
        return context.getResources()
                .getDisplayMetrics().density;
    }
}
