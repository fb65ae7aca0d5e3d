package mhwh.wow.utils;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class Tools {
	public static File imgCacheFile(Context mContext){ //获取img 存放的路径
		// Builds the relative path <package name>/img/cache and lets StorageUtils choose the base
		// storage location.
		return StorageUtils.getOwnCacheDirectory(mContext, mContext.getPackageName()+File.separator+"img"+File.separator+"cache");
	}

}
