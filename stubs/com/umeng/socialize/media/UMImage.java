/*
 * Stand-in for the Umeng social SDK's UMImage (com.umeng.socialize.media), which no package
 * registry serves: an image to share, given as a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Context mContext;
    private final int mResId;

    public UMImage(Context context, int resId) {
        mContext = context;
        mResId = resId;
    }
}
