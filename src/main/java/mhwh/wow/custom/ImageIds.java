/*
 * Holds two public, static and mutable int arrays of ten entries each, meant for a custom gallery
 * and its playback animation.
 */
package mhwh.wow.custom;

public class ImageIds {
    //自定义画廊imageid和播放动画
    public static int[] mIageId=new int[]{2130837640,2130837651,
            2130837653,2130837654,2130837655,2130837656,2130837657
            ,2130837658,2130837659,2130837641
    };
    public static int[] durations=new int[]{2130837642,2130837643,2130837644
            ,2130837645,2130837646,2130837647,2130837648,2130837649,2130837650,2130837652
    };
}
