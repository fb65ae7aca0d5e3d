/*
 * Tests the main screen's record tab, which lists the logged-in user's own posts, and the record
 * and edit screens opened from it. Each test seeds posts through Backend and opens the tab with
 * openRecordTab. Rows are read either from laid-out children (row) or by binding every adapter
 * position (captions). The tests cover the first page cached in preferences under cacheKey, and
 * paging and pull-to-refresh driven by scrolls and synthetic touch events. They also cover bad
 * answers from failing routes, and a tab destroyed or rebuilt while a load is still running, after
 * which crashes must stay empty.
 */
package mhwh.wow.record;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import mhwh.wow.AppTest;
import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.login.WhiteLogin_Activity;
import mhwh.wow.activity.record.Edit_Activity;
import mhwh.wow.activity.record.Record_Item_Activity;
import mhwh.wow.RecyclerView.record_RecyclerView.MyAdapter;
import mhwh.wow.javabean.record.TimeRecordBean;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the record tab (own posts), a record's screen, its edit and delete. */
public class RecordTest extends AppTest {
    /**
     * The application context, shared with Backend.logIn and SharePreferenceUtils, so the
     * preferences read here are the app's own.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recordTabShowsOwnPostsEditsAndDeletes() {
        String me = Backend.logIn(app).get("user_id").getAsString();
        String other = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        // Captions carry the user id, so they are unique to this run's user.
        String a = "rec-a-" + me, b = "rec-b-" + me;
        Backend.addPost(me, "1", a);
        Backend.addPost(me, "5", b);
        // A post by another user, which must not appear in my record tab.
        Backend.addPost(other, "5", "rec-other-" + me);
        String bId = find(records(me), b);
        // other likes b and comments on it, so b's record must show 1 like and 1 comment.
        Backend.post(PortUtils.SIFT_LIKE, "{\"user_Id\":\"" + other + "\",\"Id\":\"" + bId + "\",\"Sta\":\"5\"}");
        Backend.post(PortUtils.HOME_FUNNY_COMMENT, "{\"user_Id\":\"" + other + "\",\"word_Content\":\"hi\",\"meng_Id\":\"" + bId + "\"}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openRecordTab(main);
        // Both rows must be laid out before tapping, since row searches only the visible children.
        waitFor(() -> row(list, b) != null && row(list, a) != null);
        assertFalse(captions(list).contains("rec-other-" + me));

        // the record of sta "5": picture, caption, time and counts
        Record_Item_Activity item = openRow(main, list, b);
        TextView caption = item.findViewById(R.id.tv_timerecord_comment);
        waitFor(() -> b.equals(caption.getText().toString()));
        assertFalse(((TextView) item.findViewById(R.id.tv_timerecord_time)).getText().toString().isEmpty());
        assertEquals("1", ((TextView) item.findViewById(R.id.tv_like_measure)).getText().toString());
        assertEquals("1", ((TextView) item.findViewById(R.id.tv_record_comment)).getText().toString());

        // edit: an empty caption is not sent, a new one comes back to the record screen
        item.findViewById(R.id.iv_record_item_box).performClick();
        // The box icon opens a drop-down whose edit entry starts Edit_Activity for a result,
        // prefilled with the caption.
        item.findViewById(R.id.tv_record_item_edit).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(item).getNextStartedActivityForResult();
        Edit_Activity edit = Robolectric.buildActivity(Edit_Activity.class, forResult.intent).setup().get();
        EditText text = edit.findViewById(R.id.et_record_item_edit_custom_edittext);
        assertEquals(b, text.getText().toString());
        // Two spaces count as empty: the edit screen stays open and sends nothing.
        text.setText("  ");
        edit.findViewById(R.id.tv_record_item_edit_alter).performClick();
        settle(500);
        assertFalse(edit.isFinishing());
        text.setText("rec-b2-" + me);
        edit.findViewById(R.id.tv_record_item_edit_alter).performClick();
        waitFor(edit::isFinishing);
        // Results are not passed between separately built activities here, so the edit screen's
        // result code and Intent are handed to the record screen by hand.
        shadowOf(item).receiveResult(forResult.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The record screen shows the new caption and then finishes.
        assertEquals("rec-b2-" + me, caption.getText().toString());
        assertTrue(item.isFinishing());
        // The backend renamed the record rather than adding a new one: the new caption exists and
        // the old one is gone.
        assertNotNull(find(records(me), "rec-b2-" + me));
        assertNull(find(records(me), b));

        // delete through the drop-down
        Record_Item_Activity itemA = openRow(main, list, a);
        itemA.findViewById(R.id.iv_record_item_box).performClick();
        itemA.findViewById(R.id.tv_record_item_delete).performClick();
        // The delete finishes the record screen, and the backend no longer holds a.
        waitFor(itemA::isFinishing);
        assertNull(find(records(me), a));
    }

    @Test
    public void recordTabNeedsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_record)).performClick();
        // A guest's tap on the record tab starts the login screen instead, while the home tab
        // stays checked and no record list is built.
        settle(300);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WhiteLogin_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertNull(main.findViewById(R.id.rv_recyclerview));
    }

    @Test
    public void recordListFetchesAfterCacheAndPullRefreshes() {
        String me = Backend.logIn(app).get("user_id").getAsString();
        Backend.addPost(me, "3", "cache-a-" + me);
        RecyclerView list = openRecordTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> row(list, "cache-a-" + me) != null);

        // a new start shows the cached page, then the new post without a pull
        Backend.addPost(me, "4", "cache-b-" + me);
        RecyclerView list2 = openRecordTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The second start must end on the fresh first page, newest first, with each post once,
        // after showing the cached one.
        waitFor(() -> captions(list2).equals(List.of("cache-b-" + me, "cache-a-" + me)));

        // pull-to-refresh reloads it
        Backend.addPost(me, "6", "cache-c-" + me);
        // The pause lets the list come to rest before the pull starts.
        settle(300);
        // The touch events go to the list's parent, the refresh layout that wraps it.
        pull((ViewGroup) list2.getParent());
        waitFor(() -> captions(list2).equals(List.of("cache-c-" + me, "cache-b-" + me, "cache-a-" + me)));
    }

    @Test
    public void recordListPagesInOrder() {
        String me = Backend.logIn(app).get("user_id").getAsString();
        // 45 posts fill two pages of 20 and a last page of 5.
        for (int i = 0; i < 45; i++) {
            Backend.addPost(me, "1", "pg-" + i + "-" + me);
        }
        RecyclerView list = openRecordTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> captions(list).size() == 20);
        scrollToEnd(list);
        waitFor(() -> captions(list).size() == 40);
        scrollToEnd(list);
        waitFor(() -> captions(list).size() == 45);
        // After paging, the value stored under the cache key holds the newest post, pg-44.
        assertTrue(SharePreferenceUtils.getString(app, cacheKey(me), "").contains("pg-44-" + me));
        List<String> shown = captions(list);
        // Newest first: row k shows post 44 - k, so row 0 is pg-44 and row 44 is pg-0.
        for (int k = 0; k < 45; k++) {
            assertEquals("pg-" + (44 - k) + "-" + me, shown.get(k));
        }
        // the oldest row opens its own record
        list.scrollToPosition(44);
        settle(300);
        // The list's context is the MainActivity it lives in, which openRow needs to find the
        // started Intent.
        MainActivity main = (MainActivity) list.getContext();
        Record_Item_Activity item = openRow(main, list, "pg-0-" + me);
        // The record screen receives the caption through the Photos_describe extra.
        assertEquals("pg-0-" + me, item.getIntent().getStringExtra("Photos_describe"));

        // after a refresh, "more" goes on with page 2
        Backend.addPost(me, "1", "pg-45-" + me);
        list.scrollToPosition(0);
        settle(300);
        pull((ViewGroup) list.getParent());
        // A refresh reloads only the first page: 20 rows, headed by the new pg-45.
        waitFor(() -> captions(list).size() == 20 && captions(list).get(0).equals("pg-45-" + me));
        scrollToEnd(list);
        waitFor(() -> captions(list).size() == 40);
        // The next "more" must fetch page 2: with 46 posts newest first, rows 0 to 19 are pg-45 to
        // pg-26, so row 20 is pg-25.
        assertEquals("pg-25-" + me, captions(list).get(20));
    }

    @Test
    public void recordListRecoversFromBadAnswers() throws Exception {
        String me = Backend.logIn(app).get("user_id").getAsString();
        // 25 posts make one page of 20 and a second page of 5.
        for (int i = 0; i < 25; i++) {
            Backend.addPost(me, "1", "bad-" + i + "-" + me);
        }
        RecyclerView list;
        // The list route answers HTML with status 200, so parsing fails and 异常 is shown.
        try (AutoCloseable c = failing("Photo/photoshowlist", 200, "<html>error</html>")) {
            list = openRecordTab(Robolectric.buildActivity(MainActivity.class).setup().get());
            settle(2000);
            assertEquals("异常", ShadowToast.getTextOfLatestToast());
        }
        // A bad first answer must leave nothing cached under the key.
        assertNull(SharePreferenceUtils.getString(app, cacheKey(me), null));
        ViewGroup layout = (ViewGroup) list.getParent();
        pull(layout);
        // With the override closed, a pull loads the first page of 20.
        waitFor(() -> captions(list).size() == 20);

        // a refresh that gets an empty body ends the refresh; a failed "more" asks for the same page again
        try (AutoCloseable c = failing("Photo/photoshowlist", 200, "")) {
            settle(1000);
            pull(layout);
            settle(2000);
        }
        // A top of 0 means the refresh layout has put the list back at rest instead of holding it
        // pulled down.
        assertEquals(0, list.getTop());
        try (AutoCloseable c = failing("Photo/photoshowlist", 500, "")) {
            scrollToEnd(list);
        }
        // Back to the top and down again triggers a new "more" request now that the route answers
        // normally.
        list.scrollToPosition(0);
        settle(300);
        scrollToEnd(list);
        waitFor(() -> captions(list).size() == 25);
        // Rows 0 to 19 hold bad-24 to bad-5, so bad-4 at row 20 shows that page 2 arrived, and
        // arrived once.
        assertEquals("bad-4-" + me, captions(list).get(20));
    }

    @Test
    public void recordTabLeftEarlyOrRebuilt() throws Exception {
        String me = Backend.logIn(app).get("user_id").getAsString();
        // The list is cleared so only errors raised during this test are compared at the end.
        crashes.clear();
        // the home pages' first loads run before the record tab opens and leaves
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle(2000);
        openRecordTab(c.get());
        c.pause().stop().destroy();
        settle(2000);
        // the first load's answer comes 500 ms late, after the tab is gone
        Field field = BackendServer.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer http = (HttpServer) field.get(server);
        http.createContext("/index.php/Home/Photo/photoshowlist", exchange -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // A content length of 2 matches the two bytes of "{}".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        try {
            c = Robolectric.buildActivity(MainActivity.class).setup();
            settle(2000);
            openRecordTab(c.get());
            // Advances the main looper by 1.5 s of fake time while the request's real 500 ms sleep
            // is still under way.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            c.pause().stop().destroy();
            // The real sleep gives the delayed answer time to reach the destroyed tab before the
            // crash list is checked.
            Thread.sleep(1000);
            settle(300);
        } finally {
            // Removed in finally, so the slow handler does not outlive this test.
            http.removeContext("/index.php/Home/Photo/photoshowlist");
        }
        assertEquals(List.of(), crashes);

        // the view made again (hidden, then shown before its first load ran) lists each record once
        Backend.addPost(me, "1", "re-a-" + me);
        Backend.addPost(me, "5", "re-b-" + me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openRecordTab(main);
        waitFor(() -> captions(list).size() == 2);
        // Clearing the cache makes the rebuilt view depend on its own load rather than on the
        // cached page.
        SharePreferenceUtils.setString(app, cacheKey(me), null);
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fragment);
        // commitNow applies each transaction immediately, so the view is rebuilt before the
        // visibility hints change.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        f.setUserVisibleHint(false);
        settle(2000);
        f.setUserVisibleHint(true);
        RecyclerView list2 = f.getView().findViewById(R.id.rv_recyclerview);
        waitFor(() -> list2.getAdapter() != null);
        settle(500);
        assertEquals(List.of("re-b-" + me, "re-a-" + me), captions(list2));

        // the adapter given other rows shows them
        MyAdapter adapter = (MyAdapter) list2.getAdapter();
        List<TimeRecordBean.NewRecordData> rows = new ArrayList<>();
        for (String text : List.of("re-x-" + me, "re-y-" + me)) {
            rows.add(new TimeRecordBean.NewRecordData());
            rows.get(rows.size() - 1).setPhotos_describe(text);
        }
        // After setaddData, the first bound row must show re-x, the first of the given rows.
        adapter.setaddData(rows);
        settle(300);
        View first = list2.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("re-x-" + me, ((TextView) first.findViewById(R.id.tv_record_item_title)).getText().toString());
    }

    @Test
    public void recordScreensShowFailures() throws Exception {
        // The caption comes from the Photos_describe extra, so "desc" shows even when the detail
        // route answers with no entry.
        Intent intent = new Intent(app, Record_Item_Activity.class).putExtra("pid", "1").putExtra("sta", "1")
                .putExtra("photos_id", "1").putExtra("Photos_describe", "desc");
        Record_Item_Activity item;
        try (AutoCloseable c = failing("Mengbao/showmengbao", 200, "{\"code\":200,\"data\":[]}")) {
            item = Robolectric.buildActivity(Record_Item_Activity.class, intent).setup().get();
            TextView caption = item.findViewById(R.id.tv_timerecord_comment);
            waitFor(() -> "desc".equals(caption.getText().toString()));
        }
        // An HTML body from the detail route must end in 数据异常.
        try (AutoCloseable c = failing("Mengbao/showmengbao", 200, "<html>error</html>")) {
            Robolectric.buildActivity(Record_Item_Activity.class, intent).setup();
            waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        }
        // A failed delete shows 删除中异常 and keeps the record screen open.
        try (AutoCloseable c = failing("Photo/photodelete", 500, "")) {
            item.findViewById(R.id.iv_record_item_box).performClick();
            item.findViewById(R.id.tv_record_item_delete).performClick();
            waitFor(() -> "删除中异常".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(item.isFinishing());
        }

        // edit: text is capped at 100 characters, a refused change is not reported as made
        Edit_Activity edit = Robolectric.buildActivity(Edit_Activity.class, intent).setup().get();
        EditText text = edit.findViewById(R.id.et_record_item_edit_custom_edittext);
        // 101 characters written over the whole text are cut to 100, and the remaining counter
        // shows 0.
        text.getText().replace(0, text.length(), "x".repeat(101));
        assertEquals(100, text.length());
        assertEquals("0", ((TextView) edit.findViewById(R.id.tv_text2)).getText().toString());
        // A refused update shows 编辑提交异常 and keeps the edit screen open.
        try (AutoCloseable c = failing("Photo/photoupdate", 500, "")) {
            edit.findViewById(R.id.tv_record_item_edit_alter).performClick();
            waitFor(() -> "编辑提交异常".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(edit.isFinishing());
        }
    }

    // ---------- helpers ----------

    /** Scrolls the list to its last row the way a fling does (it settles, then stops). */
    static void scrollToEnd(RecyclerView list) {
        // Aims at the last adapter position; the settle afterwards lets the smooth scroll finish
        // and any "more" load start.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(1500);
    }

    static RecyclerView openRecordTab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rb_record)).performClick();
        // The tab's fragment builds its RecyclerView after the tap, so the lookup waits until it
        // exists.
        waitFor(() -> main.findViewById(R.id.rv_recyclerview) != null);
        return main.findViewById(R.id.rv_recyclerview);
    }

    static Record_Item_Activity openRow(MainActivity main, RecyclerView list, String caption) {
        // The caption's row must be laid out, since row searches only the visible children.
        row(list, caption).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Record_Item_Activity.class, intent).setup().get();
    }

    /** The laid-out row that shows that caption, or null. */
    static View row(RecyclerView list, String caption) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (caption.equals(((TextView) v.findViewById(R.id.tv_record_item_title)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** The captions of all rows the list holds, in its order. */
    static List<String> captions(RecyclerView list) {
        return captions(list, R.id.tv_record_item_title);
    }

    /** The texts of that view in all rows the list holds, in its order. */
    static List<String> captions(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows off screen are read
            // too, unlike in row.
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            out.add(((TextView) h.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The key of the user's cached first page. */
    static String cacheKey(String user) {
        // The page-1 list URL with pageSize 10 and the user id; it has to match, character for
        // character, the string the app caches under.
        return PortUtils.TIME_RECORD + "page/1/pageSize/10/user_Id/" + user;
    }

    /** The user's records as the backend holds them (first 100). */
    static JsonArray records(String user) {
        // Asks for one page of 100 to see the user's records in a single answer.
        return Backend.get(PortUtils.TIME_RECORD + "/page/1/pageSize/100/user_Id/" + user).getAsJsonArray("data");
    }

    /** The photos_id of the record with that caption, or null. */
    static String find(JsonArray records, String caption) {
        for (JsonElement e : records) {
            // Compares photos_describe exactly; the first match wins.
            if (caption.equals(e.getAsJsonObject().get("photos_describe").getAsString())) {
                return e.getAsJsonObject().get("photos_id").getAsString();
            }
        }
        return null;
    }

    /** A pull down the refresh layout, as a finger does it. */
    static void pull(ViewGroup layout) {
        // Every event shares the down time t and advances its event time, so the layout sees one
        // continuous drag.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves down in 40-pixel steps from y 40 to 600, 15 moves in all, then lifts at y 600 at t
        // + 700.
        for (int y = 40; y <= 600; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }
}
