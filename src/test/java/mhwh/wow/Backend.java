package mhwh.wow;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Test setup and checks against the backend replacement over HTTP, in the forms the app's screens send. */
public final class Backend {
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final AtomicLong phones = new AtomicLong(13800000000L);

    /** A phone number no other test has used. */
    public static String newPhone() {
        return String.valueOf(phones.incrementAndGet());
    }

    public static JsonObject get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    public static JsonObject post(String url, String json) {
        return call(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    /** Registers a new user with that password and answers its user object (user_id, user_nickname, user_pic ...). */
    public static JsonObject register(String phone, String password) {
        post(PortUtils.PHONECODE, "{\"phone\":\"" + phone + "\"}");
        String code = AppTest.server.lastCode(phone);
        return post(PortUtils.REGISTER, "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\",\"repassword\":\""
                + password + "\",\"code\":\"" + code + "\"}").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** A new user, logged in on this device as the login screen leaves it; answers the user object. */
    public static JsonObject logIn(Context context) {
        String phone = newPhone();
        JsonObject user = register(phone, "pw" + phone);
        SharePreferenceUtils.setString(context, "UserLogin_user_id", user.get("user_id").getAsString());
        SharePreferenceUtils.setString(context, "UserLogin_user_nickname", user.get("user_nickname").getAsString());
        SharePreferenceUtils.setString(context, "UserLogin_user_pic", user.get("user_pic").getAsString());
        SharePreferenceUtils.setString(context, "UserLogin_user_zhanghao", phone);
        return user;
    }

    /** Posts a photo of that category and caption, as the upload screen sends it. */
    public static void addPost(String userId, String sta, String caption) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_Id", userId)
                .addFormDataPart("sta", sta)
                .addFormDataPart("content", caption)
                .addFormDataPart("picture", "photo.png", RequestBody.create(MediaType.parse("application/octet-stream"), png(60, 80)))
                .build();
        call(new Request.Builder().url(PortUtils.CUEBABY_UPLOADING).post(body).build());
    }

    /** A plain PNG of that size. */
    public static byte[] png(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonObject call(Request request) {
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
