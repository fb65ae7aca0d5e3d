/*
 * Drives the profile screen inside Robolectric against the test backend, with posts seeded through
 * Backend before MainActivity is built. A click on an avatar only records an intent, so each test
 * rebuilds the profile activity from the intent the click started. The first test reaches another
 * user's profile from a feed row and checks that blocking and unblocking, once the server has
 * them, change what the main lists show after a pull-to-refresh. It then opens the own profile
 * while its list endpoint fails. The second test pages the own profile by 20 and checks the list
 * survives failed load-more and refresh, and that a post's detail screen links back to the
 * profile.
 */
package mhwh.wow.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.home.Cuebaby_Item_Activity;
import mhwh.wow.activity.slidingmeu.MyIconRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends Feeds {

    /** Job 14 from a feed avatar: the poster's posts; block hides them from the viewer's lists, unblock shows them again. */
    @Test
    public void feedAvatarOpensPosterProfileWithBlock() throws Exception {
        // The poster's whole answer is kept because its nickname is later compared with the
        // profile header.
        JsonObject poster = Backend.register(Backend.newPhone(), "pw");
        String pid = poster.get("user_id").getAsString();
        // A second account posts in category 5, so one tagged row survives the block and shows the
        // feed still loads other posters.
        String oid = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        // The nanoTime prefix tells this run's posts apart from anything else on the shared
        // backend; mine keeps only rows with this prefix.
        String tag = "pf" + System.nanoTime() + "-";
        Backend.addPost(pid, "1", tag + "a");
        Backend.addPost(pid, "2", tag + "b");
        Backend.addPost(oid, "5", tag + "other");
        // me is the viewer whose block list is polled on the server below.
        String me = Backend.logIn(RuntimeEnvironment.getApplication()).get("user_id").getAsString();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sift = list(a, 0);
        // Expected order is newest first: other, b, a.
        waitFor(() -> mine(sift, tag).size() == 3);
        assertEquals(List.of(tag + "other", tag + "b", tag + "a"), mine(shown(sift), tag));

        // The index of tag+b among the feed captions is used as its adapter position; the click
        // goes to that row's avatar, not to the row.
        sift.findViewHolderForAdapterPosition(captions(sift, R.id.tv_homecomment).indexOf(tag + "b"))
                .itemView.findViewById(R.id.riv_home_usericon_image).performClick();
        MyIconRecord p = Robolectric.buildActivity(MyIconRecord.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView posts = p.findViewById(R.id.rv_user_recyclerview);
        // Only the poster's two posts, newest first; the other account's post must not appear.
        waitFor(() -> count(posts) == 2);
        assertEquals(List.of(tag + "b", tag + "a"), posts(posts));
        assertEquals(poster.get("user_nickname").getAsString(), ((TextView) p.findViewById(R.id.tv_my_username)).getText().toString());
        TextView shield = p.findViewById(R.id.tv_shield);
        // The block control is visible on someone else's profile; the own-profile test expects it
        // GONE.
        assertEquals(View.VISIBLE, shield.getVisibility());

        shield.performClick();
        // The block request is asynchronous, so the test polls the server's block list for this
        // viewer until the poster's id is in it.
        waitFor(() -> server.blocked(me).contains(pid));
        assertEquals("取消屏蔽", shield.getText().toString());
        // Lists already on screen keep their rows until refreshed, so each list is pulled before
        // it is checked.
        pull(sift, 300);
        waitFor(() -> mine(sift, tag).size() == 1);
        assertEquals(List.of(tag + "other"), mine(shown(sift), tag));
        RecyclerView cuebaby = tab(a, 1);
        // Before its own refresh the tab still shows the poster's category-1 post; only the pull
        // below removes it.
        assertEquals(List.of(tag + "a"), mine(shown(cuebaby), tag));
        pull(cuebaby, 300);
        waitFor(() -> mine(cuebaby, tag).isEmpty());

        shield.performClick();
        // The same control unblocks on a second click; waiting for an empty list works because
        // this viewer blocked nobody else.
        waitFor(() -> server.blocked(me).isEmpty());
        assertEquals("屏蔽", shield.getText().toString());
        pull(sift, 300);
        waitFor(() -> mine(sift, tag).size() == 3);

        // 自己的主页拿到错误页: 提示异常, 也不把看过的别人主页当作自己的缓存列表
        RecyclerView own;
        // Until closed, the list endpoint answers 500 with an HTML body; try-with-resources
        // restores it before the pull further down.
        try (AutoCloseable f = failing("Homepage/showlist", 500, "<html>error</html>")) {
            a.findViewById(R.id.riv_user_icon).performClick();
            own = Robolectric.buildActivity(MyIconRecord.class, shadowOf(a).getNextStartedActivity()).setup().get()
                    .findViewById(R.id.rv_user_recyclerview);
            // No list arrives to wait for, so a fixed settle lets the failed request finish before
            // the toast is read.
            settle(1000);
            assertEquals("异常", ShadowToast.getTextOfLatestToast());
            // Empty: the rows of the poster's profile seen earlier must not be shown as the own
            // list.
            assertEquals(List.of(), posts(own));
        }
        // 服务好了: 下拉刷新显示自己的帖子
        Backend.addPost(me, "1", tag + "mine");
        // With the endpoint restored, a pull on the same activity fetches the list again.
        pull(own, 300);
        waitFor(() -> count(own) == 1);
        assertEquals(List.of(tag + "mine"), posts(own));
    }

    /**
     * Job 14, own profile from the menu avatar: pages of 20 in order (also when it opens on the cached list), refresh,
     * and a post's author avatar opens the profile again.
     */
    @Test
    public void ownProfilePagesRefreshesAndOpensPosts() throws Exception {
        // The whole login answer is kept for the nickname check.
        JsonObject user = Backend.logIn(RuntimeEnvironment.getApplication());
        String me = user.get("user_id").getAsString();
        String tag = "own" + System.nanoTime() + "-";
        List<String> expected = new ArrayList<>();
        // 45 posts fill two pages of 20 and a third of 5; inserting at 0 keeps expected newest
        // first.
        for (int i = 0; i < 45; i++) {
            Backend.addPost(me, "1", tag + i);
            expected.add(0, tag + i);
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.riv_user_icon).performClick();
        MyIconRecord p = Robolectric.buildActivity(MyIconRecord.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView first = p.findViewById(R.id.rv_user_recyclerview);
        // The first page is tag44 down to tag25.
        waitFor(() -> count(first) == 20);
        assertEquals(expected.subList(0, 20), posts(first));
        assertEquals(View.GONE, p.findViewById(R.id.tv_shield).getVisibility());
        assertEquals(user.get("user_nickname").getAsString(), ((TextView) p.findViewById(R.id.tv_my_username)).getText().toString());
        p.findViewById(R.id.ib_myiconrecord_back).performClick();
        assertTrue(p.isFinishing());

        // 再打开: 先是缓存的列表,再换成新的; 往下翻一次只多一页
        Backend.addPost(me, "1", tag + "new");
        expected.add(0, tag + "new");
        a.findViewById(R.id.riv_user_icon).performClick();
        p = Robolectric.buildActivity(MyIconRecord.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView posts = p.findViewById(R.id.rv_user_recyclerview);
        // A reopened screen may first show the cached rows, topped by tag44, so the wait needs
        // both 20 rows and tag+new on top.
        waitFor(() -> count(posts) == 20 && captions(posts, R.id.tv_left_icon_comment).get(0).equals(tag + "new"));
        assertEquals(expected.subList(0, 20), posts(posts));
        scrollToEnd(posts);
        waitFor(() -> count(posts) > 20);
        // The settle after the count grows would let a second appended page show up; the next line
        // demands exactly one page, 40 rows.
        settle(500);
        assertEquals(expected.subList(0, 40), posts(posts));
        // 加载更多和刷新拿到没有列表的回答: 列表照旧, 行仍打开它的帖子, 下次加载更多还要同一页
        try (AutoCloseable f = failing("Homepage/showlist", 200, "{\"code\":500}")) {
            scrollToEnd(posts);
            settle(500);
            // Load-more and refresh failures raise different toasts, which tells the two paths
            // apart.
            assertEquals("加载更多异常", ShadowToast.getTextOfLatestToast());
            pull(posts, 300);
            settle(2000);
            assertEquals("刷新数据异常", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(expected.subList(0, 40), posts(posts));
        posts.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row tap starts the detail screen with the post's text as the content extra.
        assertEquals(expected.get(0), shadowOf(p).getNextStartedActivity().getStringExtra("content"));
        scrollToEnd(posts);
        // The failed load-more did not advance the page: this scroll fetches page 3, which holds
        // the last 6 of 46 posts.
        waitFor(() -> count(posts) == 46);
        assertEquals(expected, posts(posts));

        Backend.addPost(me, "1", tag + "newer");
        expected.add(0, tag + "newer");
        pull(posts, 300);
        // A refresh starts over at page 1, which now begins with tag+newer.
        waitFor(() -> count(posts) == 20);
        assertEquals(expected.subList(0, 20), posts(posts));
        scrollToEnd(posts);
        waitFor(() -> count(posts) == 40);
        assertEquals(expected.subList(0, 40), posts(posts));

        // After scrolling to the end, row 0 may have no view holder, so the list returns to the
        // top and waits for one.
        posts.scrollToPosition(0);
        waitFor(() -> posts.findViewHolderForAdapterPosition(0) != null);
        posts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(p).getNextStartedActivity();
        assertEquals(Cuebaby_Item_Activity.class.getName(), detail.getComponent().getClassName());
        Cuebaby_Item_Activity d = Robolectric.buildActivity(Cuebaby_Item_Activity.class, detail).setup().get();
        // The author avatar on the detail screen opens the profile again; it is the viewer's own,
        // so the block control stays hidden.
        d.findViewById(R.id.riv_sift_item_userpic).performClick();
        MyIconRecord again = Robolectric.buildActivity(MyIconRecord.class, shadowOf(d).getNextStartedActivity()).setup().get();
        RecyclerView posts2 = again.findViewById(R.id.rv_user_recyclerview);
        waitFor(() -> count(posts2) == 20);
        assertEquals(expected.subList(0, 20), posts(posts2));
        assertEquals(View.GONE, again.findViewById(R.id.tv_shield).getVisibility());
    }

    /** The profile list's texts, in order, as the rows on screen show them. */
    private static List<String> posts(RecyclerView rv) {
        // Profile rows carry their text in tv_left_icon_comment, not the feed's tv_homecomment, so
        // both helpers get this id.
        return captions(shown(rv, R.id.tv_left_icon_comment), R.id.tv_left_icon_comment);
    }
}
