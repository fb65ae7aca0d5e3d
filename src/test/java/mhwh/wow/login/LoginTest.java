/*
 * Exercises the login screen opened from the side menu, through the Screens helpers that build
 * activities, type into fields and return the toast a tap brings. The password test goes through
 * missing, wrong and right input and checks the saved user id and account. It then restarts the
 * main screen and waits for the masked nickname and the default avatar in the menu. The platform
 * test runs QQ, WeChat and Weibo logins in a row and expects a new user each time. Two more tests
 * check that refused or malformed answers keep no user.
 */
package mhwh.wow.login;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.login.WhiteLogin_Activity;
import mhwh.wow.utils.SharePreferenceUtils;

import static org.junit.Assert.*;

public class LoginTest extends Screens {

    @Test
    public void passwordLoginFromTheMenu() {
        String phone = Backend.newPhone();
        String userId = Backend.register(phone, "secret1").get("user_id").getAsString();
        ActivityController<MainActivity> main = main();
        assertEquals("点击登录", menuName(main.get()));
        main.get().findViewById(R.id.tv_log_in).performClick();
        WhiteLogin_Activity login = opened(main.get(), WhiteLogin_Activity.class);
        // Main is paused and stopped while the login screen covers it, so the later restart and
        // resume follow a valid lifecycle path.
        main.pause().stop();

        // The checks come in order: username missing, then password empty, then wrong password;
        // each refusal leaves the screen open.
        assertEquals("用户名拿不到啊！", tapForToast(login, R.id.tv_login_log_in));
        type(login, R.id.et_login_username, phone);
        assertEquals("密码为空！", tapForToast(login, R.id.tv_login_log_in));
        type(login, R.id.et_login_password, "wrong");
        assertEquals("密码错误", tapForToast(login, R.id.tv_login_log_in));
        assertFalse(login.isFinishing());
        // Nothing is stored until a login succeeds.
        assertNull(SharePreferenceUtils.getString(login, "UserLogin_user_id", null));

        type(login, R.id.et_login_password, "secret1");
        assertEquals("登录成功", tapForToast(login, R.id.tv_login_log_in));
        assertTrue(login.isFinishing());
        assertEquals(userId, SharePreferenceUtils.getString(login, "UserLogin_user_id", null));
        assertEquals(phone, SharePreferenceUtils.getString(login, "UserLogin_user_zhanghao", null));

        main.restart().resume();
        // For an 11-digit phone such as 13800001234 the menu name is 138****1234: the first three
        // digits, four stars, then everything from index 7.
        String nickname = phone.substring(0, 3) + "****" + phone.substring(7);
        // The menu updates after an asynchronous fetch, hence the polling.
        waitFor(() -> nickname.equals(menuName(main.get())));
        // the backend's default avatar is a 64x64 pink square
        waitFor(() -> menuAvatar(main.get()).getPixel(0, 0) == 0xFFF4A7B9);
    }

    @Test
    public void qqWeChatAndWeiboLogins() {
        ActivityController<MainActivity> main = main();
        String[] names = {"QQ用户", "微信用户", "微博用户"};
        int[] icons = {R.id.iv_qqinfo, R.id.iv_wxinfo, R.id.iv_wbinfo};
        String lastId = null;
        // All three rounds share one MainActivity.
        for (int i = 0; i < 3; i++) {
            main.get().findViewById(R.id.tv_log_in).performClick();
            WhiteLogin_Activity login = opened(main.get(), WhiteLogin_Activity.class);
            main.pause().stop();
            assertEquals("登录成功", tapForToast(login, icons[i]));
            assertTrue(login.isFinishing());
            String id = SharePreferenceUtils.getString(login, "UserLogin_user_id", null);
            assertNotNull(id);
            // lastId is null in the first round, so this only bites later: each platform must give
            // a different account.
            assertNotEquals(lastId, id);
            lastId = id;
            main.restart().resume();
            // The expected name is the platform's label followed by the new user id.
            String name = names[i] + id;
            waitFor(() -> name.equals(menuName(main.get())));
            waitFor(() -> menuAvatar(main.get()).getPixel(0, 0) == 0xFFF4A7B9);
            // log out again so that the menu opens the login screen
            SharePreferenceUtils.setString(login, "UserLogin_user_id", null);
        }
    }

    /** 400 answers, from the password login and from a platform login, show the backend's message and keep no user. */
    @Test
    public void refusedLoginsShowTheBackendsMessage() {
        ActivityController<MainActivity> main = main();
        main.get().findViewById(R.id.tv_log_in).performClick();
        WhiteLogin_Activity login = opened(main.get(), WhiteLogin_Activity.class);
        type(login, R.id.et_login_username, Backend.newPhone());
        type(login, R.id.et_login_password, "secret1");
        // The unknown phone makes the backend refuse the login, and its message is shown as the
        // toast.
        assertEquals("账号不存在", tapForToast(login, R.id.tv_login_log_in));

        // a QQ account without an id (the stand-in keeps its accounts there): qqLogin answers 400
        login.getSharedPreferences("umeng_socialize_accounts", 0).edit().putString("QQ_id", "").commit();
        // With an empty QQ id saved, the platform login request is refused and its message is
        // toasted.
        assertEquals("第三方登录失败: 缺少账号标识", tapForToast(login, R.id.iv_qqinfo));
        assertFalse(login.isFinishing());
        assertNull(SharePreferenceUtils.getString(login, "UserLogin_user_id", null));
    }

    /** Error pages and bodies that are not JSON, from the password login and a platform login, crash nothing and keep no user. */
    @Test
    public void badLoginAnswersCrashNothing() throws Exception {
        ActivityController<MainActivity> main = main();
        main.get().findViewById(R.id.tv_log_in).performClick();
        WhiteLogin_Activity login = opened(main.get(), WhiteLogin_Activity.class);
        type(login, R.id.et_login_username, Backend.newPhone());
        type(login, R.id.et_login_password, "secret1");
        // An HTML body is sent with 500 and an empty body with 200, so a success status without
        // JSON is covered too; both must end in the same toast.
        for (String body : new String[]{"<html>busy</html>", ""}) {
            try (AutoCloseable down = failing("Login/user_login", body.isEmpty() ? 200 : 500, body)) {
                assertEquals("异常", tapForToast(login, R.id.tv_login_log_in));
            }
        }
        try (AutoCloseable down = failing("Login/qqLogin", 500, "")) {
            assertEquals("异常", tapForToast(login, R.id.iv_qqinfo));
        }
        // A 200 HTML page is only tapped and settled, with no toast asserted: the test requires no
        // crash and, below, no saved user.
        try (AutoCloseable page = failing("Login/qqLogin", 200, "<html>an error page</html>")) {
            login.findViewById(R.id.iv_qqinfo).performClick();
            settle(500);
        }
        assertFalse(login.isFinishing());
        assertNull(SharePreferenceUtils.getString(login, "UserLogin_user_id", null));
    }
}
