/*
 * Plays an animation-list XML resource on an ImageView, decoding one frame at a time.
 * animateRawManuallyFromXML first reads each item's drawable id and duration into a list. It then
 * hands that list to a Player bound to the main looper. Each run of the Player decodes one bitmap,
 * sets it on the view and reposts itself after that frame's duration, until the list runs out.
 */
package mhwh.wow.custom;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动播放 animation-list 帧动画:自己解析 XML,每次只解码一帧,不用 AnimationDrawable 一次载入全部帧
 */
public class MyAnimationDrawable {

    /**
     * Items must use android:-prefixed drawable and duration attributes, because attributes
     * without that namespace are not found.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * 在 imageView 上按顺序把各帧播放一遍。onStart 在第一帧显示时、onComplete 在最后一帧结束后
     * (解析或解码失败时也一样)各在主线程调用一次,之后不再碰 imageView。
     * 播放中 imageView 的图片被别处换掉或释放时,就地结束。
     */
    public static void animateRawManuallyFromXML(int resourceId, ImageView imageView,
                                                 Runnable onStart, Runnable onComplete) {
        Resources res = imageView.getResources();
        List<int[]> frames = new ArrayList<>(); // {drawable 资源 id, 时长 ms}
        XmlResourceParser parser = null;
        try {
            parser = res.getXml(resourceId);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // A missing drawable gives id 0, which fails to decode and ends playback. A
                    // missing duration gives 0 ms, so the next frame follows on the next handler
                    // pass.
                    frames.add(new int[]{parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0),
                            parser.getAttributeIntValue(ANDROID_NS, "duration", 0)});
                }
            }
        } catch (Exception e) {
            // A parse error drops any frames already read, so the Player finishes on its first run
            // without showing anything.
            frames.clear();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        Player player = new Player(res, imageView, frames, onStart, onComplete);
        player.handler.post(player);
    }

    private static class Player implements Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Resources res;
        final ImageView imageView;
        final List<int[]> frames;
        final Runnable onStart, onComplete;
        int index;
        Drawable shown; // 当前显示的帧

        Player(Resources res, ImageView imageView, List<int[]> frames, Runnable onStart, Runnable onComplete) {
            this.res = res;
            this.imageView = imageView;
            this.frames = frames;
            this.onStart = onStart;
            this.onComplete = onComplete;
        }

        @Override
        public void run() {
            // From the second frame on, a view drawable other than shown means another caller
            // replaced it.
            if (index >= frames.size() || (index > 0 && imageView.getDrawable() != shown)) {
                finish();
                return;
            }
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(res, frames.get(index)[0]);
            } catch (RuntimeException | OutOfMemoryError e) {
                // 当作解码失败
            }
            if (bitmap == null) {
                finish();
                return;
            }
            shown = new BitmapDrawable(res, bitmap);
            imageView.setImageDrawable(shown);
            if (index == 0 && onStart != null) {
                onStart.run();
            }
            // The delay is the duration of the frame just shown, and index then points at the next
            // one. For example, two 100 ms frames make onComplete run about 200 ms after the first
            // frame appears.
            handler.postDelayed(this, frames.get(index++)[1]);
        }

        private void finish() {
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }
}
