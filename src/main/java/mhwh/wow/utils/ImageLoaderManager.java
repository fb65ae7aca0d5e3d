/*
 * Shows remote images in ImageViews through the Universal Image Loader singleton. Call getImgMager
 * first: it creates the shared instance once and rebuilds the static display options on every
 * call, and loadImg then uses those options.
 */
package mhwh.wow.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import mhwh.wow.R;

public class  ImageLoaderManager {
	private static ImageLoaderManager manager=null;
	private static ImageLoader imgLoader=null;
	private static  DisplayImageOptions options=null;
	public static ImageLoaderManager getImgMager(int oriImage){
		if(manager==null){
			manager=new ImageLoaderManager();
			imgLoader=ImageLoader.getInstance();
		}
		 // Because options is static, the placeholder from the latest call applies to every later
		 // loadImg. For example, getImgMager(A) then getImgMager(B) makes all loads show B while
		 // loading or on failure.
		 options = new DisplayImageOptions.Builder().showStubImage(R.drawable.b)
		.showImageOnLoading(oriImage)// 设置图片在加载过程中显示的图片
		.showImageForEmptyUri(R.drawable.b) //可控项，设置空的加载地址时显示的图片
		.resetViewBeforeLoading(false)	// default
		.showImageOnFail(oriImage) //可控项，加载错误时的图片
		.cacheInMemory(false) //可控项，相同的图片地址，缓存在内存里
		.cacheOnDisk(true) //可控项，是否将图片存在硬盘缓存中
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//默认值
		.cacheOnDisc(true) //缓存到sd卡中
		.considerExifParams(true) //一些图片的 Exif头信息 ，由EXIF确定是否需要旋转图片
		.delayBeforeLoading(100) //下载前的延迟时间
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
		return manager;
	}
	public void loadImg(ImageView iv,String url){
		// Does nothing until getImgMager has run once, since both fields start as null.
		if(imgLoader!=null&&options!=null){
			imgLoader.displayImage(url,iv,options);
		}
	}
}
