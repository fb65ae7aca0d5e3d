/*
 * Static helpers for network work: a connectivity check, an asynchronous OkHttp call whose result
 * returns to a Handler as a Message, and a Gson parse that returns null instead of throwing.
 */
package mhwh.wow.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidUtils {

    /**
     * Content type for JSON request bodies, with a UTF-8 charset.
     */
    public static final MediaType mJSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null network info counts as no network.
        return info != null && info.isConnected();
    }

    /**
     * 发出请求:应答正文交给 handler 作消息 what(正文在 obj),网络失败作消息 0
     */
    public static void enqueue(Request request, final Handler handler, final int what) {
        // Each call builds a new OkHttpClient, so requests share no connection pool. The callbacks
        // run on an OkHttp thread, which is why results go through the handler.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // what 0 means failure, so callers should not use 0 as their own what.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, including errors, arrives as what. string() reads the whole
                // body into memory.
                handler.sendMessage(handler.obtainMessage(what, response.body().string()));
            }
        });
    }

    /**
     * 解析应答正文:不是该类的 JSON(错误页、空正文)时为 null
     */
    public static <T> T fromJson(Gson gson, String res, Class<T> type) {
        try {
            return gson.fromJson(res, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
