/*
 * Lets go of an ImageView's picture: the view's drawable is cleared and the old drawable's
 * callback is detached, so neither keeps a reference to the other.
 */
package mhwh.wow.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RecyleImagview {

    /**
     * 释放 ImageView 的图片:只解除引用,交给 GC。
     * 不调用 Bitmap.recycle(),因为图片可能仍被共享(如 Resources 缓存)。
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }
}
