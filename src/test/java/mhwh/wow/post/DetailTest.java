/*
 * Exercises the post detail screens against the test backend. Each test creates posters and posts
 * through Backend, finds the post in the 精选 feed with openFromSift, and builds the detail activity
 * from the Intent the feed fired. It then compares the screen with what detail() reads back from
 * the backend. In these tests the post's sta picks the screen: 1 opens Cuebaby_Item_Activity, 2
 * Kids_Item_Activity, and 4 to 8 Home_Item_Activity. The Intent's "CommentPort" extra names the
 * route a comment goes to. The private helpers open a screen and wait for its comment adapter,
 * read the like icon's resource id, send a comment and idle the main looper, and wait until every
 * row has come back from the backend.
 */
package mhwh.wow.post;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.home.Cuebaby_Item_Activity;
import mhwh.wow.activity.home.Home_Item_Activity;
import mhwh.wow.activity.home.Kids_Item_Activity;
import mhwh.wow.activity.home.ReportActivity;
import mhwh.wow.activity.slidingmeu.MyIconRecord;
import mhwh.wow.activity.slidingmeu.WithMeCorrelation_Activity;
import mhwh.wow.javabean.home.SiftItemBean.NewSiftData.NewBackInfo;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Post detail, like, comment, share and report (jobs 9-13), and the rules under them. */
public class DetailTest extends PostTest {

    /** A new user with a post of that category and caption; answers the user. */
    private static JsonObject poster(String sta, String caption) {
        // Each poster is a new account on a fresh phone number, so posts from different tests
        // never share an author; the password is plain "pw".
        JsonObject a = Backend.register(Backend.newPhone(), "pw");
        // sta is the post's category and decides which detail class and which comment route the
        // feed uses.
        Backend.addPost(a.get("user_id").getAsString(), sta, caption);
        return a;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if the feed routed the post to a different detail class than the test
        // expects, rather than building the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T d = Robolectric.buildActivity(screen, intent).setup().get();
        // The adapter is set only after the detail answer has been parsed, so callers can read
        // rows right away; an answer with no entry leaves it null, which is why
        // badDetailAnswersCrashNothing builds that case without this helper.
        waitFor(() -> list(d).getAdapter() != null);
        return d;
    }

    private static ListView list(Activity d) {
        return d.findViewById(R.id.nslv_home_commentList);
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int likeIcon(Activity d) {
        // Compares the resource the drawable was created from rather than its pixels:
        // home_like_selector means liked, anything else means not liked.
        return shadowOf(((ImageView) d.findViewById(R.id.iv_sift_item_like)).getDrawable()).getCreatedFromResId();
    }

    /** Types a comment into the detail's comment bar and sends it. */
    private static void send(Activity d, String text) {
        ((EditText) d.findViewById(R.id.et_sift_item_comment_EditText)).setText(text);
        d.findViewById(R.id.bt_sift_item_comment_button).performClick();
        // Idling runs the click's posted work and its toast, so the caller can read the latest
        // toast immediately.
        idle();
    }

    /** Waits until every row comes from the backend's answer (a comment shown at once has no word_id yet). */
    @SuppressWarnings("unchecked")
    private static void reloaded(Activity d) {
        // ListAdapter exposes no word_id, so the adapter's private mDlist is read by reflection;
        // if the field is missing, the lambda throws an AssertionError that fails the test instead
        // of waiting on.
        waitFor(() -> {
            try {
                ListAdapter adapter = list(d).getAdapter();
                Field rows = adapter.getClass().getDeclaredField("mDlist");
                rows.setAccessible(true);
                return ((List<NewBackInfo>) rows.get(adapter)).stream().allMatch(row -> row.getWord_id() != null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void detailShowsPictureAuthorAndComments() {
        String caption = unique("detail");
        // b comments before c, so the rows must keep backend order: b's row, then c's.
        JsonObject a = poster("4", caption), b = Backend.register(Backend.newPhone(), "pw"), c = Backend.register(Backend.newPhone(), "pw");
        String id = postId(caption);
        comment(id(b), id, "first of two");
        comment(id(c), id, "second of two");

        Home_Item_Activity d = open(Home_Item_Activity.class, openFromSift(caption).get(0));
        // Waiting on the row count first lets both comments arrive before their text is compared.
        waitFor(() -> rows(d).size() == 2);
        assertEquals(Arrays.asList(b.get("user_nickname").getAsString() + ":first of two",
                c.get("user_nickname").getAsString() + ":second of two"), rows(d));
        assertEquals(a.get("user_nickname").getAsString(), ((TextView) d.findViewById(R.id.tv_sift_item_username)).getText().toString());
        assertEquals(caption, ((TextView) d.findViewById(R.id.tv_sift_item_comment)).getText().toString());
        ImageView pic = d.findViewById(R.id.riv_sift_item_commment_pic);
        // The picture loads asynchronously and the rounded view wraps it; the wait ends when it
        // holds a source bitmap 80 pixels high.
        waitFor(() -> pic.getDrawable() instanceof RoundedDrawable && ((RoundedDrawable) pic.getDrawable()).getSourceBitmap().getHeight() == 80);
    }

    @Test
    public void likeAPost() {
        String caption = unique("like");
        poster("5", caption);
        String id = postId(caption);
        // Liking needs a logged-in user, unlike likeNeedsALogin, which stays a guest.
        Backend.logIn(RuntimeEnvironment.getApplication());
        Intent intent = openFromSift(caption).get(0);
        Home_Item_Activity d = open(Home_Item_Activity.class, intent);
        assertNotEquals(R.drawable.home_like_selector, likeIcon(d));

        d.findViewById(R.id.iv_sift_item_like).performClick();
        // The like is handled once preferences hold the post id under "UserLogin_user_id" plus
        // that id, so this wait ends only after the backend's answer.
        waitFor(() -> id.equals(SharePreferenceUtils.getString(d, "UserLogin_user_id" + id, null)));
        assertEquals(R.drawable.home_like_selector, likeIcon(d));
        // The backend's zan count for this new post goes from 0 to 1.
        assertEquals("1", detail(id).get("zan").getAsString());
        // A second tap must not like again; it only shows 已点赞.
        d.findViewById(R.id.iv_sift_item_like).performClick();
        idle();
        assertEquals("已点赞", toast());
        // the marker lights the heart when the post is opened again
        assertEquals(R.drawable.home_like_selector, likeIcon(open(Home_Item_Activity.class, intent)));
    }

    @Test
    public void likeNeedsALogin() {
        String caption = unique("guest like");
        poster("5", caption);
        String id = postId(caption);
        Home_Item_Activity d = open(Home_Item_Activity.class, openFromSift(caption).get(0));
        d.findViewById(R.id.iv_sift_item_like).performClick();
        idle();
        // A guest's tap is refused with 请先登录后点赞 and the heart stays off.
        assertEquals("请先登录后点赞", toast());
        assertNotEquals(R.drawable.home_like_selector, likeIcon(d));
        // The pause gives a request that should never have been sent time to reach the backend
        // before zan is checked for 0.
        settle(300);
        assertEquals("0", detail(id).get("zan").getAsString());
    }

    @Test
    public void commentAndDeleteOwnComment() {
        String caption = unique("comment");
        poster("6", caption);
        String id = postId(caption);
        String me = Backend.logIn(RuntimeEnvironment.getApplication()).get("user_nickname").getAsString();
        Home_Item_Activity d = open(Home_Item_Activity.class, openFromSift(caption).get(0));

        // The comment icon reveals the comment bar; it must be visible before anything is typed.
        d.findViewById(R.id.iv_sift_item_comment).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_sift_item_commentLinear).getVisibility());
        // Text of only spaces counts as empty and is refused with a toast.
        send(d, "   ");
        assertEquals("评论内容不能为空！", toast());
        send(d, "mine one");
        assertEquals(Collections.singletonList(me + ":mine one"), rows(d)); // shown at once
        // Waiting for the reloaded list after each send means the following steps work on rows
        // that carry their word_id.
        reloaded(d);
        send(d, "mine two");
        reloaded(d);
        assertEquals(Arrays.asList(me + ":mine one", me + ":mine two"), rows(d));
        // The backend's back_info holds both comments, so they are not only on screen.
        assertEquals(2, detail(id).getAsJsonArray("back_info").size());

        // Tapping one's own row opens the delete bar; onlyOwnCommentsCanBeDeleted shows that
        // another user's row opens a profile instead.
        list(d).performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_delete_LinearLayout).getVisibility());
        d.findViewById(R.id.tv_delete).performClick();
        // The delete reloads the list, and only "mine two" may remain.
        waitFor(() -> rows(d).equals(Collections.singletonList(me + ":mine two")));
        assertEquals(View.GONE, d.findViewById(R.id.ll_delete_LinearLayout).getVisibility());
        String left = detail(id).getAsJsonArray("back_info").toString();
        // The check runs on the backend's serialized back_info, so a deletion made only on screen
        // would fail it.
        assertTrue(left.contains("mine two") && !left.contains("mine one"));
    }

    @Test
    public void shareThroughTheStandIn() {
        String caption = unique("share");
        poster("1", caption);
        Cuebaby_Item_Activity d = open(Cuebaby_Item_Activity.class, openFromSift(caption).get(0));
        // The share icon opens a dialog of targets; choosing WeChat must close it and show a
        // success toast naming WEIXIN.
        d.findViewById(R.id.iv_sift_item_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_share_wechat).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("WEIXIN 分享成功", toast());
    }

    @Test
    public void reportThePoster() {
        String caption = unique("report");
        JsonObject a = poster("2", caption);
        JsonObject me = Backend.logIn(RuntimeEnvironment.getApplication());
        Kids_Item_Activity d = open(Kids_Item_Activity.class, openFromSift(caption).get(0));
        d.findViewById(R.id.tv_sift_item_report).performClick();
        // The report screen is built from the Intent the detail screen started, so it carries the
        // poster being reported.
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        String text = unique("spam");
        ((EditText) r.findViewById(R.id.et_report_comment)).setText(text);
        ((EditText) r.findViewById(R.id.et_report_iphone)).setText("13912345678");

        // Submitting before a report type is chosen is refused with 举报类型未选择.
        r.findViewById(R.id.tv_report_submit).performClick();
        assertEquals("举报类型未选择", toast());
        // tv_report_t4 chooses one report type; the type is not among the fields compared below.
        r.findViewById(R.id.tv_report_t4).performClick();
        r.findViewById(R.id.tv_report_submit).performClick();
        waitFor(() -> "举报成功提交".equals(toast()));
        // Expected request fields: user_Id is the reporter, bad_Id the poster, and the phone
        // number typed into the form is sent as email.
        Map<String, String> sent = Map.of("user_Id", id(me), "content", text, "bad_Id", id(a), "email", "13912345678");
        // contains rather than equality, since other reports may be recorded too.
        assertTrue(server.reports().contains(sent));
    }

    @Test
    public void staPicksTheDetailScreenAndItsCommentPath() {
        String c1 = unique("sta 1"), c2 = unique("sta 2"), c7 = unique("sta 7");
        poster("1", c1);
        poster("2", c2);
        poster("7", c7);
        Backend.logIn(RuntimeEnvironment.getApplication());
        // The Intents come back in tap order, so index 0, 1 and 2 belong to c1, c2 and c7.
        List<Intent> opened = openFromSift(c1, c2, c7);
        // The sta 7 post's Intent must name HOME_SKILL_COMMENT as its comment route.
        assertEquals(PortUtils.HOME_SKILL_COMMENT, opened.get(2).getStringExtra("CommentPort"));
        Activity[] screens = {open(Cuebaby_Item_Activity.class, opened.get(0)), open(Kids_Item_Activity.class, opened.get(1)),
                open(Home_Item_Activity.class, opened.get(2))};
        String[] captions = {c1, c2, c7};
        // Each screen sends a comment, and the backend's back_info for that post must then contain
        // it, so each class posts to a route that files it under the right post.
        for (int i = 0; i < 3; i++) {
            send(screens[i], "on " + captions[i]);
            String id = postId(captions[i]);
            String text = "on " + captions[i];
            waitFor(() -> detail(id).getAsJsonArray("back_info").toString().contains(text));
        }
    }

    /** A 欢乐 post opened from its poster's profile and a 潮爸 post opened from 与我相关's 评论 list take comments. */
    @Test
    public void postsOpenedFromAProfileOrWithMeTakeComments() {
        String c5 = unique("profile 5"), c4 = unique("with me 4");
        JsonObject a = poster("5", c5);
        String me = id(Backend.logIn(RuntimeEnvironment.getApplication()));
        Backend.addPost(me, "4", c4);
        // The logged-in user owns c4 and the poster a comments on it, so the 评论 list under the
        // bell has exactly one entry, by a.
        comment(id(a), postId(c4), "nice");

        Home_Item_Activity fromSift = open(Home_Item_Activity.class, openFromSift(c5).get(0));
        // Tapping the author's picture opens that author's profile, whose first row is the c5
        // post.
        fromSift.findViewById(R.id.riv_sift_item_userpic).performClick();
        MyIconRecord profile = Robolectric.buildActivity(MyIconRecord.class, shadowOf(fromSift).getNextStartedActivity()).setup().get();
        RecyclerView posts = profile.findViewById(R.id.rv_user_recyclerview);
        // The profile's RecyclerView fills asynchronously; a holder exists at position 0 only
        // after loading and layout.
        waitFor(() -> posts.findViewHolderForAdapterPosition(0) != null);
        posts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent fromProfile = shadowOf(profile).getNextStartedActivity();
        // Opened from the profile, the sta 5 post is given HOME_FUNNY_COMMENT as its comment
        // route.
        assertEquals(PortUtils.HOME_FUNNY_COMMENT, fromProfile.getStringExtra("CommentPort"));
        send(open(Home_Item_Activity.class, fromProfile), "from the profile");
        waitFor(() -> detail(postId(c5)).getAsJsonArray("back_info").toString().contains("from the profile"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_home_small_bell_image).performClick();
        WithMeCorrelation_Activity wmc = Robolectric.buildActivity(WithMeCorrelation_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        wmc.findViewById(R.id.tv_comment).performClick();
        // Choosing the 评论 tab builds that list's view, so the RecyclerView can be looked up only
        // after it appears.
        waitFor(() -> wmc.findViewById(R.id.rv_wmc_comment_RecyclerView) != null);
        RecyclerView comments = wmc.findViewById(R.id.rv_wmc_comment_RecyclerView);
        waitFor(() -> comments.getChildCount() == 1);
        // Tapping the commenter's name opens the commented sta 4 post, with HOME_TIDE_COMMENT and
        // the commenter's user_id as extras.
        comments.getChildAt(0).findViewById(R.id.tv_wmc_username).performClick();
        Intent fromWithMe = shadowOf(wmc).getNextStartedActivity();
        assertEquals(PortUtils.HOME_TIDE_COMMENT, fromWithMe.getStringExtra("CommentPort"));
        assertEquals(id(a), fromWithMe.getStringExtra("user_id"));
        send(open(Home_Item_Activity.class, fromWithMe), "from with me");
        waitFor(() -> detail(postId(c4)).getAsJsonArray("back_info").toString().contains("from with me"));
    }

    @Test
    public void onlyOwnCommentsCanBeDeleted() {
        String caption = unique("others");
        poster("8", caption);
        String id = postId(caption);
        JsonObject other = Backend.register(Backend.newPhone(), "pw");
        comment(id(other), id, "not mine");
        JsonObject me = Backend.logIn(RuntimeEnvironment.getApplication());
        Home_Item_Activity d = open(Home_Item_Activity.class, openFromSift(caption).get(0));
        waitFor(() -> rows(d).size() == 1);

        // Tapping another user's comment leaves the delete bar hidden and opens the commenter's
        // profile instead.
        list(d).performItemClick(null, 0, 0);
        assertEquals(View.GONE, d.findViewById(R.id.ll_delete_LinearLayout).getVisibility());
        Intent profile = shadowOf(d).getNextStartedActivity();
        assertEquals(MyIconRecord.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(other), profile.getStringExtra("user_id"));
        // the backend refuses to delete it for me
        String word = detail(id).getAsJsonArray("back_info").get(0).getAsJsonObject().get("word_id").getAsString();
        // The request sends user_Id, Id for the post, Sta and word_Id; here user_Id is mine while
        // the word belongs to the other user.
        Backend.post(PortUtils.ID + "index.php/Home/Homepage/delwords",
                "{\"user_Id\":\"" + id(me) + "\",\"Id\":\"" + id + "\",\"Sta\":\"8\",\"word_Id\":\"" + word + "\"}");
        assertEquals(1, detail(id).getAsJsonArray("back_info").size());
    }

    /** An error page or a body that is not JSON shows 数据异常; no entry, or an entry without comments, crashes no detail screen. */
    @Test
    public void badDetailAnswersCrashNothing() throws Exception {
        String c1 = unique("bad 1"), c2 = unique("bad 2"), c7 = unique("bad 7");
        poster("1", c1);
        poster("2", c2);
        poster("7", c7);
        List<Intent> opened = openFromSift(c1, c2, c7);
        List<Class<? extends Activity>> screens = Arrays.asList(Cuebaby_Item_Activity.class, Kids_Item_Activity.class, Home_Item_Activity.class);
        for (int i = 0; i < 3; i++) {
            Intent intent = opened.get(i);
            // The route after "index.php/Home/" in the url extra is the one handed to failing, so
            // inside each try only this post's detail request answers badly.
            String path = intent.getStringExtra("url").split("index.php/Home/")[1];
            // A 500 status and a 200 carrying HTML must both end in 数据异常, so the status code alone
            // does not decide the outcome.
            for (int status : new int[]{500, 200}) {
                try (AutoCloseable down = failing(path, status, "<html>busy</html>")) {
                    // Resetting the toasts keeps the previous round's 数据异常 from satisfying this
                    // round's wait.
                    ShadowToast.reset();
                    Robolectric.buildActivity(screens.get(i), intent).setup();
                    waitFor(() -> "数据异常".equals(toast()));
                }
            }
            // An empty data array leaves the adapter unset; the pause lets the load finish before
            // the adapter is checked for null.
            try (AutoCloseable none = failing(path, 200, "{\"code\":200,\"data\":[]}")) {
                Activity d = Robolectric.buildActivity(screens.get(i), intent).setup().get();
                settle(500);
                assertEquals(null, list(d).getAdapter());
            }
            // An entry holding only an id, with no back_info, must still give an adapter, one with
            // zero rows.
            try (AutoCloseable bare = failing(path, 200, "{\"code\":200,\"data\":[{\"id\":\"1\"}]}")) {
                assertEquals(0, list(open(screens.get(i), intent)).getAdapter().getCount());
            }
        }
    }
}
