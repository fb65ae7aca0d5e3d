/*
 * Checks MainActivity's side menu for a guest and then for a logged-in user, using only its views
 * and the intents it starts. As a guest, the home avatar toggles the menu, and every menu row and
 * the login label start the login screen. The profile avatar only toasts, and the record tab also
 * leads to login while home stays checked. After Backend.logIn the activity is stopped and
 * restarted, after which the menu shows the nickname, each row opens its own screen and the
 * profile avatar opens the profile.
 */
package mhwh.wow.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mhwh.wow.AppTest;
import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.login.WhiteLogin_Activity;
import mhwh.wow.activity.slidingmeu.ContactUs_Activity;
import mhwh.wow.activity.slidingmeu.Feedback_Activity;
import mhwh.wow.activity.slidingmeu.MyIconRecord;
import mhwh.wow.activity.slidingmeu.Set_Activity;
import mhwh.wow.activity.slidingmeu.WithMeCorrelation_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SideMenuTest extends AppTest {

    /** Job 2: the Home and Record avatars toggle the menu; as a guest every menu item opens the login screen. */
    @Test
    public void avatarsToggleMenuAndItemsNeedLogin() {
        // The controller is kept so the activity can be stopped and restarted after the login.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        View menu = a.findViewById(R.id.fl_left);
        ListView items = a.findViewById(R.id.lv_left_menu);
        TextView login = a.findViewById(R.id.tv_log_in);
        assertFalse(menu.isShown());
        a.findViewById(R.id.riv_home_icon).performClick();
        assertTrue(menu.isShown());
        assertEquals("点击登录", login.getText().toString());
        // The four rows, in order: settings, related to me, feedback, contact us.
        for (int i = 0; i < 4; i++)
            assertEquals(List.of("设置", "与我相关", "意见反馈", "联系我们").get(i), ((TextView) items.getChildAt(i).findViewById(R.id.tv_left_item)).getText().toString());
        for (int i = 0; i < 4; i++) {
            shadowOf(items).performItemClick(i);
            assertEquals(WhiteLogin_Activity.class.getName(), next(a).getComponent().getClassName());
        }
        login.performClick();
        assertEquals(WhiteLogin_Activity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.riv_user_icon).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The guest tap only toasts; no activity is started.
        assertNull(next(a));
        a.findViewById(R.id.riv_home_icon).performClick();
        assertFalse(menu.isShown());
        // The record tab is gated too; the home tab stays selected afterwards.
        a.findViewById(R.id.rb_record).performClick(); // 记录页也要登录
        assertEquals(WhiteLogin_Activity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_home)).isChecked());

        // 登录后回到主界面: 菜单显示昵称,各项打开各自的界面,记录页的头像也开关菜单
        JsonObject user = Backend.logIn(a);
        // The activity goes through pause, stop, restart and resume, as when returning from
        // another screen, before the menu is checked for the nickname.
        c.pause().stop().restart().start().resume();
        settle(200);
        assertEquals(user.get("user_nickname").getAsString(), login.getText().toString());
        a.findViewById(R.id.rb_record).performClick();
        settle(200);
        // The record page has its own avatar, which toggles the same menu.
        a.findViewById(R.id.riv_record_icon).performClick();
        assertTrue(menu.isShown());
        List<Class<?>> screens = List.of(Set_Activity.class, WithMeCorrelation_Activity.class, Feedback_Activity.class, ContactUs_Activity.class);
        for (int i = 0; i < 4; i++) {
            shadowOf(items).performItemClick(i);
            assertEquals(screens.get(i).getName(), next(a).getComponent().getClassName());
        }
        a.findViewById(R.id.riv_user_icon).performClick();
        Intent profile = next(a);
        assertEquals(MyIconRecord.class.getName(), profile.getComponent().getClassName());
        assertEquals("12", profile.getStringExtra("W"));
        a.findViewById(R.id.riv_record_icon).performClick();
        assertFalse(menu.isShown());
    }

    /**
     * Robolectric removes the intent it returns, so each call sees the next started activity, and
     * null once none is left; the loops rely on one intent per click.
     */
    private static Intent next(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
