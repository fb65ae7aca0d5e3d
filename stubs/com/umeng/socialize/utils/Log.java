/*
 * Stand-in for the Umeng social SDK's Log (com.umeng.socialize.utils), which no package registry
 * serves: passes on to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
