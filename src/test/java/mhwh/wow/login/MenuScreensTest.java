/*
 * Runs the feedback and contact screens opened from the side menu, and the menu's guest gate.
 * Screens.menuItem opens rows by index: 2 for feedback and 3 for contact. The feedback test
 * attaches two generated pictures, fills text and email, then finds its record among the server's
 * feedback by its unique text. It checks the user id, email and picture count there.
 */
package mhwh.wow.login;

import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.login.WhiteLogin_Activity;
import mhwh.wow.activity.slidingmeu.ContactUs_Activity;
import mhwh.wow.activity.slidingmeu.Feedback_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and contact us from the side menu, and the menu's login gate. */
public class MenuScreensTest extends Screens {

    @Test
    public void feedbackWithTwoPictures() throws Exception {
        MainActivity main = main().get();
        // The login must come first, because a guest's menu rows open the login screen.
        String userId = Backend.logIn(main).get("user_id").getAsString();
        menuItem(main, 2);
        Feedback_Activity feedback = opened(main, Feedback_Activity.class);

        // Empty content is refused before any request is sent.
        assertEquals("反馈内容为空！", tapForToast(feedback, R.id.tv_feedback_submit));
        feedback.findViewById(R.id.iv_feedback_add).performClick();
        // Each add tap starts a gallery pick, which pick answers with a new PNG; the sizes differ
        // so the two files differ.
        pick(feedback, 20, 20);
        feedback.findViewById(R.id.iv_feedback_add).performClick();
        pick(feedback, 30, 20);
        assertEquals("已选 2 张图片", ((TextView) feedback.findViewById(R.id.tv_feedback_count)).getText().toString());
        // The user id makes the text unique, so the server's record of this submission can be
        // found below.
        String text = "按钮太小 " + userId;
        type(feedback, R.id.et_feedback_content, text);
        type(feedback, R.id.et_feedback_email, "mum" + userId + "@mail.test");
        assertEquals("反馈成功", tapForToast(feedback, R.id.tv_feedback_submit));
        assertTrue(feedback.isFinishing());

        // get throws when no record matches, which fails the test.
        Map<String, Object> sent = server.feedback().stream().filter(f -> text.equals(f.get("content"))).findFirst().get();
        assertEquals(userId, sent.get("userid"));
        assertEquals("mum" + userId + "@mail.test", sent.get("email"));
        assertEquals(2, ((List<?>) sent.get("img")).size());
    }

    @Test
    public void contactUs() {
        MainActivity main = main().get();
        Backend.logIn(main);
        menuItem(main, 3);
        ContactUs_Activity contact = opened(main, ContactUs_Activity.class);
        // texts joins every text in the window, so the phrase can sit in any view.
        assertTrue(texts(contact.getWindow().getDecorView()).contains("欢迎联系我们"));
        contact.findViewById(R.id.ib_contactus_back).performClick();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void menuNeedsALogin() {
        MainActivity main = main().get();
        for (int row = 0; row < 4; row++) {
            menuItem(main, row);
            assertEquals(WhiteLogin_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("请先登录", tapForToast(main, R.id.riv_user_icon));
        // The guest tap only toasts; no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
