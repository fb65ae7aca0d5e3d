/*
 * Stand-in for the Luban image compressor (top.zibin.luban, 1.0.x call form
 * Luban.get(ctx).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(l).launch()), which no
 * package registry serves: decodes the picture, scales it down, writes a JPEG into the app's cache
 * dir off the main thread and reports to the listener on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses one image file on a worker thread into a JPEG in the cache dir and posts onStart,
 * then onSuccess or onError, to the main thread.
 */
public class Luban {
    public static final int THIRD_GEAR = 3;
    private static final int MAX_SIDE = 1280; //长边最大像素
    private static final int QUALITY = 60;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private File mFile;
    private int mGear = THIRD_GEAR;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    /**
     * The gear is stored but compress never reads it, so every gear gives the same output, unlike
     * Luban, which picks its first- or third-gear method by this value.
     */
    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        final OnCompressListener l = mListener;
        final File src = mFile;
        if (l != null) mHandler.post(l::onStart);
        new Thread(() -> {
            try {
                File out = compress(src);
                if (l != null) mHandler.post(() -> l.onSuccess(out));
            } catch (Throwable e) {
                if (l != null) mHandler.post(() -> l.onError(e));
            }
        }).start();
    }

    private File compress(File src) throws IOException {
        if (src == null) throw new IOException("no file");
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(src, o);
        int side = Math.max(o.outWidth, o.outHeight);
        if (side <= 0) throw new IOException("cannot decode " + src);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (side / (o.inSampleSize * 2) >= MAX_SIDE) o.inSampleSize *= 2;
        Bitmap bm = decode(src, o);
        if (bm == null) throw new IOException("cannot decode " + src);
        int max = Math.max(bm.getWidth(), bm.getHeight());
        if (max > MAX_SIDE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bm, bm.getWidth() * MAX_SIDE / max, bm.getHeight() * MAX_SIDE / max, true);
            if (scaled != bm) bm.recycle();
            bm = scaled;
        }
        File dir = new File(mContext.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) throw new IOException("cannot write " + out);
        } finally {
            bm.recycle();
        }
        return out;
    }

    private static Bitmap decode(File f, BitmapFactory.Options o) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }
}
