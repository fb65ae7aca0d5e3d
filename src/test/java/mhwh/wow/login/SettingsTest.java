/*
 * Drives the settings screen end to end. It logs a user in on the main screen, opens settings from
 * the side menu, and changes the avatar and then the nickname. It checks each change three ways:
 * in the preferences the app keeps, in the backend's own login answer, and in the side menu. The
 * main screen is paused and stopped while settings is in front, and restarted after settings
 * finishes, so the menu is checked only after it comes back.
 */
package mhwh.wow.login;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.slidingmeu.Set_Activity;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import static org.junit.Assert.*;

public class SettingsTest extends Screens {

    @Test
    public void changeAvatarAndNickname() throws IOException {
        ActivityController<MainActivity> main = main();
        JsonObject user = Backend.logIn(main.get());
        // The login phone is the account name; its digits from index 7 on make a nickname unique
        // to this account, and the backend login below rebuilds the password as "pw" plus this
        // phone.
        String phone = SharePreferenceUtils.getString(main.get(), "UserLogin_user_zhanghao", null);
        menuItem(main.get(), 0);
        Set_Activity set = opened(main.get(), Set_Activity.class);
        main.pause().stop();

        set.findViewById(R.id.riv_set_icon).performClick();
        // The picked picture is 40 by 30, the same size the side menu's avatar must show at the
        // end.
        pick(set, 40, 30);
        waitFor(() -> "头像已修改".equals(ShadowToast.getTextOfLatestToast()));
        String pic = SharePreferenceUtils.getString(set, "UserLogin_user_pic", null);
        // The picture reference saved locally must differ from the user_pic the backend returned
        // at login.
        assertNotEquals(user.get("user_pic").getAsString(), pic);

        // A nickname of a single space counts as empty, so saving is refused with a toast.
        type(set, R.id.et_set_nickname, " ");
        assertEquals("昵称为空！", tapForToast(set, R.id.tv_set_save));
        String name = "宝妈" + phone.substring(7);
        type(set, R.id.et_set_nickname, name);
        assertEquals("昵称已修改", tapForToast(set, R.id.tv_set_save));
        assertEquals(name, SharePreferenceUtils.getString(set, "UserLogin_user_nickname", null));

        // Logging in again through the backend reads the stored user, so nickname and picture are
        // checked as the backend keeps them and not only as the app cached them.
        JsonObject stored = Backend.post(PortUtils.WHITELOGIN, "{\"user_zhanghao\":\"" + phone + "\",\"user_password\":\"pw" + phone + "\"}")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(name, stored.get("user_nickname").getAsString());
        assertEquals(pic, stored.get("user_pic").getAsString());

        set.findViewById(R.id.ib_set_back).performClick();
        assertTrue(set.isFinishing());
        // Bringing the main screen back is what must refresh the menu's name and avatar from the
        // new values.
        main.restart().resume();
        waitFor(() -> name.equals(menuName(main.get())));
        waitFor(() -> menuAvatar(main.get()).getWidth() == 40);
        assertEquals(30, menuAvatar(main.get()).getHeight());
    }
}
