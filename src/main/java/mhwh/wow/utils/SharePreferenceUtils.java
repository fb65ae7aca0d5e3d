/*
 * Reads and writes strings in one private SharedPreferences file, fetched by the same fixed name
 * on each call, so both methods share its data.
 */
package mhwh.wow.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的 SharedPreferences 文件:登录信息和各列表的 JSON 缓存。
 * 方法是 static 的,调用方多数通过从未赋值的字段调用。
 */
public class SharePreferenceUtils {

    private static final String NAME = "mhwh_wow";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    // value 为 null 时删除该 key
    public static void setString(Context context, String key, String value) {
        // apply() saves in the background but updates the in-memory values at once.
        sp(context).edit().putString(key, value).apply();
    }
}
