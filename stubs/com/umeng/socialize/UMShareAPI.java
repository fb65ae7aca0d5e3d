/*
 * Stand-in for the Umeng social SDK's UMShareAPI (com.umeng.socialize), which no package registry
 * serves: sign-in answers for a local account of the chosen platform, kept in the app's own
 * SharedPreferences (made once per install and platform), on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final String PREFS = "umeng_socialize_accounts";
    private static final int ACTION_GET_INFO = 0;
    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (platform == null) {
            main.post(() -> listener.onError(null, ACTION_GET_INFO, new IllegalArgumentException("no platform")));
            return;
        }
        String id = account(platform.name() + "_id");
        Map<String, String> data = new HashMap<>();
        data.put("access_token", account(platform.name() + "_token"));
        data.put("uid", id);
        data.put("openid", id);
        main.post(() -> listener.onComplete(platform, ACTION_GET_INFO, data));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 本机账号: 第一次用时生成, 以后不变 */
    private String account(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String v = sp.getString(key, null);
        if (v == null) {
            v = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, v).apply();
        }
        return v;
    }
}
