/*
 * Sets up the image loader once at process start, before any screen is created. Its disk cache has
 * no size limit and lives in the directory Tools.imgCacheFile returns.
 */
package mhwh.wow;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import mhwh.wow.utils.Tools;

/**
 * 应用入口:ImageLoader 只初始化一次,图片缓存放在 Tools.imgCacheFile 给出的目录里。
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(Tools.imgCacheFile(this)))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
