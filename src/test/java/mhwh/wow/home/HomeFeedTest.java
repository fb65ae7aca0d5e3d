/*
 * Robolectric tests of the home feed's nine category pages, run against the shared backend
 * replacement. Each test registers a new user and prefixes its captions with a tag from
 * System.nanoTime(), then reads lists through mine(), so rows left by other tests are ignored. The
 * tests drive MainActivity by tab taps, pulls, scrolling, teardown, offline runs and injected bad
 * answers, and compare the captions shown with the expected ones, newest first.
 */
package mhwh.wow.home;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.RecyclerView.record_RecyclerView.SuperSwipeRefreshLayout;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.fragment.home.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends Feeds {

    /** Job 1: the nine tabs, 精选 first and chosen; each page shows the posts of its own category. */
    @Test
    public void eachTabShowsItsCategory() {
        String uid = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        String tag = "tab" + System.nanoTime() + "-";
        List<String> all = new ArrayList<>();
        // There is one post per category, each put at the front, so all ends up newest first, as
        // 精选 lists every category. The sta order 1, 4, 5, 6, 7, 8, 9, 2 leaves captions ending 2,
        // 9, 8, 7, 6, 5, 4, 1.
        for (int s = 1; s < STAS.length; s++) {
            Backend.addPost(uid, STAS[s], tag + STAS[s]);
            all.add(0, tag + STAS[s]);
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = a.findViewById(R.id.rg_home_RadioGroup);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) labels.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
        assertEquals(List.of("精选", "萌宝", "亲子", "潮爸", "欢乐", "在路上", "育儿技能", "萌吃秀", "卖萌"), labels);
        assertEquals(R.id.tv_home_sift, tabs.getCheckedRadioButtonId());

        RecyclerView sift = list(a, 0);
        // 精选 loads without a tap, and waiting for all eight posts keeps the check off a partly
        // loaded list.
        waitFor(() -> mine(sift, tag).size() == all.size());
        assertEquals(all, mine(shown(sift), tag));
        for (int page = 1; page < TABS.length; page++) {
            RecyclerView rv = tab(a, page);
            assertEquals(TABS[page], tabs.getCheckedRadioButtonId());
            // Each other page must hold exactly its own category's one post, so a list showing
            // another category's post fails here.
            waitFor(() -> !mine(rv, tag).isEmpty());
            assertEquals(List.of(tag + STAS[page]), mine(shown(rv), tag));
        }
    }

    /** A pull shorter than the threshold springs back without reloading; a longer one reloads the list. */
    @Test
    public void pullRefreshesOnlyPastTheThreshold() {
        String uid = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        String tag = "pull" + System.nanoTime() + "-";
        Backend.addPost(uid, "5", tag + "old");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = list(a, 0);
        waitFor(() -> mine(rv, tag).size() == 1);
        // This post is added after the first load, so only a reload can show it.
        Backend.addPost(uid, "5", tag + "new");
        // 松手时下拉距离 = 手指移动 × DRAG_RATE,至少 REFRESH_DISTANCE_DP 才刷新
        int finger = (int) (SuperSwipeRefreshLayout.REFRESH_DISTANCE_DP * a.getResources().getDisplayMetrics().density
                / SuperSwipeRefreshLayout.DRAG_RATE);
        pull(rv, finger - 4);
        // Three seconds are long enough that a reload, had one started, would have shown the new
        // row by the check below.
        settle(3000);
        assertEquals(List.of(tag + "old"), mine(shown(rv), tag));
        pull(rv, finger + 4);
        waitFor(() -> mine(rv, tag).size() == 2);
        assertEquals(List.of(tag + "new", tag + "old"), mine(shown(rv), tag));
    }

    /** Offline (no active network, no connection at all) every page shows the list cached while online. */
    @Test
    public void offlinePagesShowTheCachedLists() throws IOException {
        String uid = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        String tag = "off" + System.nanoTime() + "-";
        for (int s = 1; s < STAS.length; s++) Backend.addPost(uid, STAS[s], tag + STAS[s]);
        // Visiting every tab online lets each page load its list and cache it.
        ActivityController<MainActivity> online = Robolectric.buildActivity(MainActivity.class).setup();
        for (int page = 0; page < TABS.length; page++) {
            RecyclerView rv = tab(online.get(), page);
            waitFor(() -> !mine(rv, tag).isEmpty());
        }
        online.pause().stop().destroy();
        // These posts come after caching, so offline no row may end in -later.
        for (int s = 1; s < STAS.length; s++) Backend.addPost(uid, STAS[s], tag + STAS[s] + "-later");

        offline(() -> {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int page = 0; page < TABS.length; page++) {
                RecyclerView rv = tab(a, page);
                waitFor(() -> !mine(rv, tag).isEmpty());
                List<String> shown = mine(shown(rv), tag);
                // 精选 holds the eight one-per-category posts, and only their count is checked.
                if (page == 0) assertEquals(8, shown.size());
                else assertEquals(List.of(tag + STAS[page]), shown);
                for (String c : shown) assertTrue(c, !c.endsWith("-later"));
            }
        });
    }

    /** Offline after loading more, every page shows its first page, not the last page loaded. */
    @Test
    public void offlineCacheKeepsTheFirstPageAfterLoadMore() throws IOException {
        String uid = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        String tag = "off2" + System.nanoTime() + "-";
        // 21 posts per category give each page one row past the first page of 20, and give 精选 168
        // rows.
        List<List<String>> expected = postInEachCategory(uid, tag, 21);
        ActivityController<MainActivity> online = Robolectric.buildActivity(MainActivity.class).setup();
        for (int page = 0; page < TABS.length; page++) {
            RecyclerView rv = tab(online.get(), page);
            waitFor(() -> count(rv) == 20);
            scrollToEnd(rv);
            waitFor(() -> count(rv) > 20);
        }
        online.pause().stop().destroy();
        // Offline, each page must show its first 20 expected captions, so the cache holds page 1
        // and not page 2.
        offlineShowsFirstPages(expected, tag);
    }

    /** 精选, 萌宝 and 亲子 left before their first load (1.5 s) load their lists when shown again. */
    @Test
    public void pagesLeftBeforeTheirFirstLoadLoadWhenShownAgain() {
        String uid = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        String tag = "left" + System.nanoTime() + "-";
        Backend.addPost(uid, "1", tag + "1");
        Backend.addPost(uid, "2", tag + "2");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no looper time in between, 萌宝 and then 精选 are both left before their 1.5 s first
        // load.
        tab(a, 1);
        RecyclerView sift = tab(a, 0);
        waitFor(() -> mine(sift, tag).size() == 2);
        // 精选 shows both posts, the sta 2 one first because it was posted last.
        assertEquals(List.of(tag + "2", tag + "1"), mine(shown(sift), tag));
        RecyclerView cuebaby = tab(a, 1);
        waitFor(() -> !mine(cuebaby, tag).isEmpty());
        assertEquals(List.of(tag + "1"), mine(shown(cuebaby), tag));
        // Page 8 is left for page 7 and then shown again, which is the same case for the last tab.
        tab(a, 8);
        tab(a, 7);
        RecyclerView kids = tab(a, 8);
        waitFor(() -> !mine(kids, tag).isEmpty());
        assertEquals(List.of(tag + "2"), mine(shown(kids), tag));
    }

    /** Leaving the app while the pages' first loads, or a page's load-more, are on their way crashes nothing. */
    @Test
    public void leavingWhileListsLoadCrashesNothing() {
        // crashes is shared by all tests, so entries from earlier tests are dropped.
        crashes.clear();
        String uid = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        postInEachCategory(uid, "away" + System.nanoTime() + "-", 21);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // 精选 and 萌宝 send their first loads
        // The activity is torn down while those first loads may still be answering.
        first.pause().stop().destroy();
        settle(500);
        for (int page = 0; page < TABS.length; page++) {
            // Each page gets a fresh activity: its first page loads, scrolling starts a load-more,
            // and the activity is destroyed with that request possibly still out.
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            RecyclerView rv = tab(c.get(), page);
            waitFor(() -> count(rv) == 20);
            scrollToEnd(rv);
            c.pause().stop().destroy();
            settle(500);
        }
        assertEquals(List.of(), crashes);
    }

    /**
     * Every page: an error page, an empty body or JSON without a data list (one each, by page) on the first load, a
     * refresh or a load-more crashes nothing; the list keeps the rows it showed, the refresh header closes, the next
     * load-more asks the failed page again, and the cache keeps the last good list.
     */
    @Test
    public void badAnswersKeepEachList() throws Exception {
        crashes.clear();
        // page % 3 picks the bad answer: pages 0, 3 and 6 get a 500 HTML page, pages 1, 4 and 7
        // get a 200 with no body, and pages 2, 5 and 8 get a 200 JSON with no data list.
        int[] status = {500, 200, 200};
        String[] body = {"<html>error</html>", "", "{\"code\":500}"};
        String uid = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        String tag = "bad" + System.nanoTime() + "-";
        // 25 posts per category give each page 25 rows and 精选 200, so a second page always has
        // rows.
        List<List<String>> expected = postInEachCategory(uid, tag, 25);
        List<AutoCloseable> fails = new ArrayList<>();
        // The JDK server sends a request to the context with the longest matching path, so these
        // contexts answer the list requests until they are closed.
        for (int page = 0; page < TABS.length; page++) fails.add(failing(PATHS[page], status[page % 3], body[page % 3]));
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int page = 0; page < TABS.length; page++) {
            RecyclerView rv = tab(first, page);
            settle(2000);
            // A failed first load leaves the list empty.
            assertEquals(STAS[page], 0, count(rv));
        }
        for (AutoCloseable f : fails) f.close();

        // With the failures removed, a new activity loads good lists, and the cache keeps them.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int page = 0; page < TABS.length; page++) {
            RecyclerView rv = tab(a, page);
            waitFor(() -> count(rv) == 20);
            try (AutoCloseable c = failing(PATHS[page], status[page % 3], body[page % 3])) {
                ShadowToast.reset();
                // The drag starts a refresh, and its failure shows a toast.
                pull(rv, 300);
                waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
                waitFor(() -> rv.getTop() == 0); // the refresh header closes
                ShadowToast.reset();
                // A load-more for page 2 then fails the same way and also shows a toast.
                scrollToEnd(rv);
                waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            }
            assertEquals(STAS[page], expected.get(page).subList(0, 20), mine(shown(rv), tag));
            scrollToEnd(rv); // asks page 2 again
            waitFor(() -> count(rv) > 20);
            List<String> mine = expected.get(page);
            // Two pages hold at most 40 rows. A category page shows all 25 (min(40, 25)), and 精选
            // shows its newest 40 of 200.
            assertEquals(STAS[page], mine.subList(0, Math.min(40, mine.size())), mine(shown(rv), tag));
        }
        // The failed refresh and load-more must not have replaced the cached first pages.
        offlineShowsFirstPages(expected, tag);
        assertEquals(List.of(), crashes);
    }

    /** Rotated: the restored menu, content and tab fragments are used again, one each, and the chosen tab still shows. */
    @Test
    public void recreatedMainScreenKeepsOneFragmentPerTab() {
        Backend.logIn(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) c.get().findViewById(R.id.rb_record)).setChecked(true);
        settle(300);
        // recreate() rebuilds the activity as a configuration change does, with its fragments
        // restored from saved state.
        c.recreate();
        settle(300);
        List<Fragment> all = c.get().getSupportFragmentManager().getFragments();
        // The restored fragments must be reused rather than joined by new copies, which leaves
        // exactly four.
        assertEquals(4, all.size());
        // With the record tab chosen, the home fragment is hidden and the other three are visible.
        for (Fragment f : all) assertEquals(!(f instanceof HomeFragment), f.isVisible());
        ((RadioButton) c.get().findViewById(R.id.rb_home)).setChecked(true);
        settle(100);
        assertEquals(4, c.get().getSupportFragmentManager().getFragments().size());
    }
}
