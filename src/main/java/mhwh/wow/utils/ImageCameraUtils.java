/*
 * Turns an image Uri into a file path, or null. File Uris give their own path, and content Uris
 * are resolved by reading the MediaStore DATA column through the ContentResolver; any other scheme
 * gives null. getRealPathFromUri picks what to query, and queryData reads the first row.
 */
package mhwh.wow.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class ImageCameraUtils {

    /**
     * 由图片 Uri 得到文件绝对路径,得不到时返回 null
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 文档 id 形如 "image:123"
            String docId = DocumentsContract.getDocumentId(uri);
            // For "image:123", indexOf gives 5 and the argument is "123". An id with no colon
            // gives -1 and is used whole.
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{docId.substring(docId.indexOf(':') + 1)});
        }
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, args, null);
            // An empty result, a missing column or a thrown RuntimeException all end in null, and
            // the cursor is closed in every case.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // 没有 DATA 列或无权限
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
