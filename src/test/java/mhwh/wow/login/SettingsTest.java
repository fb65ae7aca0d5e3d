package mhwh.wow.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.slidingmeu.Set_Activity;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends Screens {

    /** Answers the gallery pick the activity asked for with a file: Uri of a new PNG of that size. */
    static void pick(Activity a, int width, int height) throws IOException {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        File f = File.createTempFile("pick", ".png");
        Files.write(f.toPath(), Backend.png(width, height));
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void changeAvatarAndNickname() throws IOException {
        ActivityController<MainActivity> main = main();
        JsonObject user = Backend.logIn(main.get());
        String phone = SharePreferenceUtils.getString(main.get(), "UserLogin_user_zhanghao", null);
        menuItem(main.get(), 0);
        Set_Activity set = opened(main.get(), Set_Activity.class);
        main.pause().stop();

        set.findViewById(R.id.riv_set_icon).performClick();
        pick(set, 40, 30);
        waitFor(() -> "头像已修改".equals(ShadowToast.getTextOfLatestToast()));
        String pic = SharePreferenceUtils.getString(set, "UserLogin_user_pic", null);
        assertNotEquals(user.get("user_pic").getAsString(), pic);

        type(set, R.id.et_set_nickname, " ");
        assertEquals("昵称为空！", tapForToast(set, R.id.tv_set_save));
        String name = "宝妈" + phone.substring(7);
        type(set, R.id.et_set_nickname, name);
        assertEquals("昵称已修改", tapForToast(set, R.id.tv_set_save));
        assertEquals(name, SharePreferenceUtils.getString(set, "UserLogin_user_nickname", null));

        JsonObject stored = Backend.post(PortUtils.WHITELOGIN, "{\"user_zhanghao\":\"" + phone + "\",\"user_password\":\"pw" + phone + "\"}")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(name, stored.get("user_nickname").getAsString());
        assertEquals(pic, stored.get("user_pic").getAsString());

        set.findViewById(R.id.ib_set_back).performClick();
        assertTrue(set.isFinishing());
        main.restart().resume();
        waitFor(() -> name.equals(menuName(main.get())));
        waitFor(() -> menuAvatar(main.get()).getWidth() == 40);
        Bitmap avatar = menuAvatar(main.get());
        assertEquals(30, avatar.getHeight());
    }
}
