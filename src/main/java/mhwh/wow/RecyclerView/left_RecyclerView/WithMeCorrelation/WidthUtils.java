/*
 * Reads the screen width and height in pixels from the display metrics of the context's resources,
 * afresh on every call.
 */
package mhwh.wow.RecyclerView.left_RecyclerView.WithMeCorrelation;

import android.content.Context;

/**
 * 屏幕宽高(像素)
 */
public class WidthUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
