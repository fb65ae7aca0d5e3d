/*
 * Drives the 与我相关 screen end to end against the test backend. Each test seeds users, posts, likes
 * and comments through Backend and the helpers at the bottom, then opens
 * WithMeCorrelation_Activity as a user would and reads what its three tabs show. Rows are read
 * from the laid-out children of each RecyclerView, so a check sees only rows on screen. The lists
 * fill later than the clicks that open them, so every read sits behind waitFor or settle. Row
 * clicks are checked through the Intent the screen starts: its "id" extra names the post, and its
 * component names the detail screen chosen by the post's sta.
 */
package mhwh.wow.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mhwh.wow.AppTest;
import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.home.Cuebaby_Item_Activity;
import mhwh.wow.activity.home.Home_Item_Activity;
import mhwh.wow.activity.home.Kids_Item_Activity;
import mhwh.wow.activity.slidingmeu.WithMeCorrelation_Activity;
import mhwh.wow.fragment.left.WMC_System;
import mhwh.wow.utils.PortUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: likes and comments others left on my posts, and the system notices. */
public class WithMeTest extends AppTest {

    @Test
    public void bellShowsLikesCommentsAndNotices() {
        // The logged-in user owns the posts whose likes and comments the screen should list.
        String me = Backend.logIn(RuntimeEnvironment.getApplication()).get("user_id").getAsString();
        String[] liker1 = user(), liker2 = user();
        // p1 has sta 1 and p2 has sta 5. Captions carry my id so that post() can find each one by
        // its caption.
        String p1 = post(me, "1", "wm-p1-" + me), p2 = post(me, "5", "wm-p2-" + me);
        like(liker1[0], p1, "1");
        like(liker2[0], p2, "5");
        // Only liker2 comments, so the comment tab should hold exactly one row, for p2.
        comment(liker2[0], p2, PortUtils.HOME_FUNNY_COMMENT, "wm-hi-" + me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_home_small_bell_image).performClick();
        // The bell click only records the Intent; Robolectric does not launch it, so the test
        // builds the activity from that Intent itself.
        WithMeCorrelation_Activity wmc = Robolectric.buildActivity(WithMeCorrelation_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView likes = wmc.findViewById(R.id.rv_wmc_like_RecyclerView);
        waitFor(() -> texts(likes, R.id.tv_wmc_username).size() == 2);
        // Newest first: liker2 liked after liker1, so liker2 heads the list.
        assertEquals(List.of(liker2[1] + ":点赞了你", liker1[1] + ":点赞了你"), texts(likes, R.id.tv_wmc_username));

        wmc.findViewById(R.id.tv_comment).performClick();
        // The comment tab's fragment is created on this first click, so its RecyclerView is absent
        // until then.
        waitFor(() -> wmc.findViewById(R.id.rv_wmc_comment_RecyclerView) != null);
        RecyclerView comments = wmc.findViewById(R.id.rv_wmc_comment_RecyclerView);
        waitFor(() -> texts(comments, R.id.tv_wmc_username).size() == 1);
        assertEquals(liker2[1] + ":评论了你", texts(comments, R.id.tv_wmc_username).get(0));
        // the row opens its post, which shows the comment
        comments.getChildAt(0).findViewById(R.id.tv_wmc_username).performClick();
        Intent detail = shadowOf(wmc).getNextStartedActivity();
        assertEquals(p2, detail.getStringExtra("id"));
        // p2 has sta 5, which opens Home_Item_Activity; building it from the Intent loads the post
        // together with its comments.
        Home_Item_Activity item = Robolectric.buildActivity(Home_Item_Activity.class, detail).setup().get();
        // shows searches the whole window, so the comment text may sit in any nested view.
        waitFor(() -> shows(item.getWindow().getDecorView(), "wm-hi-" + me));

        wmc.findViewById(R.id.tv_system).performClick();
        waitFor(() -> wmc.findViewById(R.id.rv_wmc_system_RecyclerView) != null);
        RecyclerView system = wmc.findViewById(R.id.rv_wmc_system_RecyclerView);
        waitFor(() -> !texts(system, R.id.tv_wmc_system_cont).isEmpty());
        assertEquals("欢迎来到萌娃，快来晒出宝宝的第一张照片吧！", texts(system, R.id.tv_wmc_system_cont).get(0));
        RecyclerView.Adapter before = system.getAdapter();
        // The refresh is detected by the list's adapter being replaced with a new instance.
        RecordTest.pull((ViewGroup) system.getParent());
        waitFor(() -> system.getAdapter() != before);
        // Still one decoration after the refresh, so refreshing must not add another.
        assertEquals(1, system.getItemDecorationCount());
    }

    @Test
    public void listsHoldOnlyOthersActionsOnMyPostsNewestFirstAndRouteBySta() {
        String me = Backend.logIn(RuntimeEnvironment.getApplication()).get("user_id").getAsString();
        String[] c1 = user(), c2 = user(), c3 = user();
        String p1 = post(me, "1", "wr-p1-" + me), p2 = post(me, "2", "wr-p2-" + me), p5 = post(me, "5", "wr-p5-" + me);
        String theirs = post(c1[0], "1", "wr-theirs-" + me);
        comment(c1[0], p5, PortUtils.HOME_FUNNY_COMMENT, "a");
        comment(c2[0], p1, PortUtils.HOME_CUEBABY_COMMENT, "b");
        comment(c3[0], p2, PortUtils.HOME_KIDS_COMMENT, "c");
        // My own comment on my own post is not an action by others and must stay out.
        comment(me, p1, PortUtils.HOME_CUEBABY_COMMENT, "mine");
        // A comment on someone else's post stays out even though its writer also commented on
        // mine.
        comment(c2[0], theirs, PortUtils.HOME_CUEBABY_COMMENT, "not on my post");
        like(c1[0], p1, "1");
        // My like on p2 and c3's like on theirs must both stay out, so only c1 and c2 remain.
        like(me, p2, "2");
        like(c3[0], theirs, "1");
        like(c2[0], p5, "5");

        // opened from the menu item 与我相关
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.lv_left_menu);
        // Position 1 of the left menu; the view, position and id passed all refer to that row.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        WithMeCorrelation_Activity wmc = Robolectric.buildActivity(WithMeCorrelation_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView likes = wmc.findViewById(R.id.rv_wmc_like_RecyclerView);
        waitFor(() -> !texts(likes, R.id.tv_wmc_username).isEmpty());
        // c2 liked p5 after c1 liked p1, so c2 comes first.
        assertEquals(List.of(c2[1] + ":点赞了你", c1[1] + ":点赞了你"), texts(likes, R.id.tv_wmc_username));

        wmc.findViewById(R.id.tv_comment).performClick();
        waitFor(() -> wmc.findViewById(R.id.rv_wmc_comment_RecyclerView) != null);
        RecyclerView comments = wmc.findViewById(R.id.rv_wmc_comment_RecyclerView);
        waitFor(() -> !texts(comments, R.id.tv_wmc_username).isEmpty());
        // The comments were written by c1, c2, c3 in that order, so they are listed c3, c2, c1.
        assertEquals(List.of(c3[1] + ":评论了你", c2[1] + ":评论了你", c1[1] + ":评论了你"),
                texts(comments, R.id.tv_wmc_username));
        // Each target follows the post's sta: p2 (sta 2) opens Kids_Item_Activity, p1 (sta 1)
        // opens Cuebaby_Item_Activity, and p5 (sta 5) opens Home_Item_Activity.
        assertRoute(wmc, comments, 0, Kids_Item_Activity.class, p2);
        assertRoute(wmc, comments, 1, Cuebaby_Item_Activity.class, p1);
        assertRoute(wmc, comments, 2, Home_Item_Activity.class, p5);
    }

    /**
     * 13 likes and 13 comments on my posts: each list brings its second page at its end, every row once; a row of
     * the second page opens its own post; a pull starts again at page 1.
     */
    @Test
    public void listsLoadTheirNextPageAtTheEnd() throws Exception {
        String me = Backend.logIn(RuntimeEnvironment.getApplication()).get("user_id").getAsString();
        List<String> likers = new ArrayList<>(), commenters = new ArrayList<>(), posts = new ArrayList<>(); // 最新的在前
        // Each round makes one user who likes and comments on one new post of mine, giving 13 of
        // each. With pages of 10, that leaves 3 rows for page 2.
        for (int i = 0; i < 13; i++) {
            String[] u = user();
            String p = post(me, "5", "wm-more-" + i + "-" + me);
            like(u[0], p, "5");
            comment(u[0], p, PortUtils.HOME_FUNNY_COMMENT, "hi");
            // add(0, …) keeps the expected lists newest first, matching the screen's order.
            likers.add(0, u[1] + ":点赞了你");
            commenters.add(0, u[1] + ":评论了你");
            posts.add(0, p);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_home_small_bell_image).performClick();
        WithMeCorrelation_Activity wmc = Robolectric.buildActivity(WithMeCorrelation_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView likes = wmc.findViewById(R.id.rv_wmc_like_RecyclerView);
        waitFor(() -> RecordTest.captions(likes, R.id.tv_wmc_username).size() == 10);
        try (AutoCloseable f = failing("Newinfo/zanshowlist", 500, "")) { // 这页没来: 下次再要同一页
            RecordTest.scrollToEnd(likes);
        }
        // Back to the top so that the scroll in scrolledToEnd reaches the end again and triggers
        // the load.
        likes.scrollToPosition(0);
        settle(100);
        // All 13 rows, once each: the retried page 2 adds its 3 rows after the first 10 without
        // doubling any.
        assertEquals(likers, scrolledToEnd(likes));
        likes.scrollToPosition(0);
        settle(100);
        RecordTest.pull((ViewGroup) likes.getParent());
        waitFor(() -> RecordTest.captions(likes, R.id.tv_wmc_username).size() == 10);
        settle(500);
        // A pull starts again at page 1, so only the newest 10 rows remain.
        assertEquals(likers.subList(0, 10), RecordTest.captions(likes, R.id.tv_wmc_username));
        assertEquals(1, likes.getItemDecorationCount());

        wmc.findViewById(R.id.tv_comment).performClick();
        waitFor(() -> wmc.findViewById(R.id.rv_wmc_comment_RecyclerView) != null);
        RecyclerView comments = wmc.findViewById(R.id.rv_wmc_comment_RecyclerView);
        assertEquals(commenters, scrolledToEnd(comments));
        // Row 11 lies on page 2 (rows 10 to 12), so this checks that rows loaded later still point
        // at their own post.
        comments.scrollToPosition(11);
        waitFor(() -> comments.findViewHolderForAdapterPosition(11) != null);
        // findViewHolderForAdapterPosition finds the row by adapter position, not by its place
        // among the laid-out children.
        comments.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.tv_wmc_username).performClick();
        assertEquals(posts.get(11), shadowOf(wmc).getNextStartedActivity().getStringExtra("id"));
        assertEquals(1, comments.getItemDecorationCount());
        // 刷新失败: 显示的行照旧, 点一行仍打开它的帖子
        comments.scrollToPosition(0);
        settle(100);
        try (AutoCloseable f = failing("Newinfo/pageshowlist", 500, "")) {
            RecordTest.pull((ViewGroup) comments.getParent());
            settle(2000);
        }
        comments.getChildAt(0).findViewById(R.id.tv_wmc_username).performClick();
        assertEquals(posts.get(0), shadowOf(wmc).getNextStartedActivity().getStringExtra("id"));
    }

    /** Rotated: the restored tabs are used again, one fragment each, and only the chosen one shows. */
    @Test
    public void recreatedScreenKeepsOneFragmentPerTab() {
        Backend.logIn(RuntimeEnvironment.getApplication());
        ActivityController<WithMeCorrelation_Activity> c = Robolectric.buildActivity(WithMeCorrelation_Activity.class).setup();
        c.get().findViewById(R.id.tv_comment).performClick();
        settle(100);
        // recreate rebuilds the activity as after a rotation, so the like and comment fragments
        // come back from saved state.
        c.recreate();
        c.get().findViewById(R.id.tv_system).performClick();
        settle(100);
        List<Fragment> tabs = c.get().getSupportFragmentManager().getFragments();
        // Three tabs were opened across both lifetimes, so exactly three fragments means none was
        // added twice.
        assertEquals(3, tabs.size());
        // Only the system tab, clicked last, may be visible; every other fragment must be hidden.
        for (Fragment f : tabs) assertEquals(f instanceof WMC_System, !f.isHidden());
    }

    /**
     * Error pages and bodies without a list show each tab's failure toast; leaving before the first load, or while
     * answers or errors are on their way, crashes nothing.
     */
    @Test
    public void badAnswersAndEarlyLeavingCrashNothing() throws Exception {
        Backend.logIn(RuntimeEnvironment.getApplication());
        // Cleared first so that the final check covers only this test.
        crashes.clear();
        // Both bodies arrive with status 200, so the failure shows only in the content: an HTML
        // page, and a JSON object with no data list.
        for (String body : new String[]{"<html>error</html>", "{\"code\":500}"}) {
            try (AutoCloseable f = failing("Newinfo", 200, body)) {
                ShadowToast.reset();
                allTabs().get();
                settle(2000);
                // Three toasts for three tabs, and the two texts checked must be among them.
                assertEquals(3, ShadowToast.shownToastCount());
                assertTrue(ShadowToast.showedToast("数据读取异常") && ShadowToast.showedToast("系统通知异常"));
            }
        }
        // Destroyed straight after setup, before any answer could arrive.
        allTabs().pause().stop().destroy();
        settle(2000);
        for (int status : new int[]{200, 500}) {
            // For status 200 no failure is set up; the empty lambda only gives the try block a
            // resource to close.
            try (AutoCloseable f = status == 200 ? () -> { } : failing("Newinfo", status, "<html>error</html>")) {
                ActivityController<WithMeCorrelation_Activity> c = allTabs();
                // Runs 1.5 s of main-looper time so some answers or errors are handled before the
                // screen goes, while others may still be on their way.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
                c.pause().stop().destroy();
                // The real sleep lets answers still pending come back after destroy, and settle
                // then runs whatever they posted.
                Thread.sleep(300);
                settle(300);
            }
        }
        assertEquals(List.of(), crashes);
    }

    /** With Me with all three tabs opened, each about to load. */
    private static ActivityController<WithMeCorrelation_Activity> allTabs() {
        // Clicking the comment and system tabs creates their fragments, so all three tabs start
        // loading.
        ActivityController<WithMeCorrelation_Activity> c = Robolectric.buildActivity(WithMeCorrelation_Activity.class).setup();
        c.get().findViewById(R.id.tv_comment).performClick();
        c.get().findViewById(R.id.tv_system).performClick();
        return c;
    }

    /** Waits for the first page of 10 rows, scrolls to the end and answers every row's text once more came. */
    private static List<String> scrolledToEnd(RecyclerView list) {
        waitFor(() -> RecordTest.captions(list, R.id.tv_wmc_username).size() == 10);
        RecordTest.scrollToEnd(list);
        waitFor(() -> RecordTest.captions(list, R.id.tv_wmc_username).size() > 10);
        // Waits a little longer so that a doubled page would show up as extra rows before the
        // texts are read.
        settle(500);
        return RecordTest.captions(list, R.id.tv_wmc_username);
    }

    private static void assertRoute(Activity wmc, RecyclerView list, int row, Class<?> screen, String postId) {
        // getChildAt counts only laid-out rows, so the row must be on screen.
        list.getChildAt(row).findViewById(R.id.tv_wmc_username).performClick();
        Intent next = shadowOf(wmc).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(postId, next.getStringExtra("id"));
    }

    /** A new user: {id, nickname}. */
    private static String[] user() {
        com.google.gson.JsonObject u = Backend.register(Backend.newPhone(), "pw");
        return new String[]{u.get("user_id").getAsString(), u.get("user_nickname").getAsString()};
    }

    /** Posts and answers the new post's id. */
    private static String post(String user, String sta, String caption) {
        Backend.addPost(user, sta, caption);
        // The id is looked up by caption among the user's records, so captions must be distinct.
        return RecordTest.find(RecordTest.records(user), caption);
    }

    private static void like(String user, String post, String sta) {
        // The JSON is built by joining strings; callers pass the post's own sta.
        Backend.post(PortUtils.SIFT_LIKE, "{\"user_Id\":\"" + user + "\",\"Id\":\"" + post + "\",\"Sta\":\"" + sta + "\"}");
    }

    private static void comment(String user, String post, String port, String text) {
        // port selects which of PortUtils' comment addresses receives the comment.
        Backend.post(port, "{\"user_Id\":\"" + user + "\",\"word_Content\":\"" + text + "\",\"meng_Id\":\"" + post + "\"}");
    }

    /** The texts of that view in the laid-out rows, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the children laid out now are read, so rows scrolled off screen are missing
            // from the result.
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static boolean shows(View v, String text) {
        // Compares the whole text exactly, then searches children depth first and returns true at
        // the first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
