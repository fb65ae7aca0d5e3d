package mhwh.wow.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mhwh.wow.AppTest;
import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.fragment.home.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the home tests: driving the home feed's pages and lists on screen. */
public abstract class Feeds extends AppTest {
    // 首页分类按钮,按 ViewPager 页的顺序,和各页列表的 sta ("" = 精选,全部)
    static final int[] TABS = {R.id.tv_home_sift, R.id.tv_home_cuebaby, R.id.tv_home_tide, R.id.tv_home_funny,
            R.id.tv_home_ontheroad, R.id.tv_home_skill, R.id.tv_home_eatshow, R.id.tv_home_coquetry, R.id.tv_home_kids};
    static final String[] STAS = {"", "1", "4", "5", "6", "7", "8", "9", "2"};
    // 各页列表的接口 (index.php/Home/ 之后的部分)
    static final String[] PATHS = {"Jingxuan/showlist", "Mengbao/showlist", "Fashion/fashionshowlist",
            "Funny/funnyshowlist", "Travel/travelshowlist", "Skill/skillshowlist", "Eatshow/eatshowshowlist",
            "Coquetry/coquetryshowlist", "Qinson/showlist"};

    /** Posts n photos in each category; answers each page's captions of them, newest first. */
    static List<List<String>> postInEachCategory(String uid, String tag, int n) {
        List<List<String>> expected = new ArrayList<>();
        for (String sta : STAS) expected.add(new ArrayList<>());
        for (int s = 1; s < STAS.length; s++)
            for (int i = 0; i < n; i++) {
                Backend.addPost(uid, STAS[s], tag + STAS[s] + "-" + i);
                expected.get(s).add(0, tag + STAS[s] + "-" + i);
                expected.get(0).add(0, tag + STAS[s] + "-" + i);
            }
        return expected;
    }

    /** Taps the tab of that page and answers the page's list. */
    static RecyclerView tab(MainActivity a, int page) {
        ((RadioButton) a.findViewById(TABS[page])).performClick();
        return list(a, page);
    }

    static RecyclerView list(MainActivity a, int page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment)
                for (Fragment p : f.getChildFragmentManager().getFragments())
                    if (p.getTag().endsWith(":" + page)) return find(p.getView(), RecyclerView.class);
        throw new AssertionError("no page " + page);
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Scrolls down to the last item, as a finger flinging to the end does. */
    static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(Math.max(0, count(rv) - 8));
        settle(100);
        rv.smoothScrollToPosition(count(rv) - 1);
        waitFor(() -> rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A finger on the top of the list drags down dy pixels and lets go. */
    static void pull(RecyclerView rv, int dy) {
        rv.scrollToPosition(0);
        settle(100);
        View layout = (View) rv.getParent();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = 20;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The text each row of the list shows, in the list's order. */
    static List<String> captions(RecyclerView rv, int textId) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter ad = rv.getAdapter();
        if (ad == null) return out;
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
        for (int i = 0; i < ad.getItemCount(); i++) {
            ad.bindViewHolder(h, i);
            out.add(((TextView) h.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The list once laid out; fails unless rows are on screen (when it has items), each showing its item's text. */
    static RecyclerView shown(RecyclerView rv, int textId) {
        waitFor(() -> !rv.isLayoutRequested());
        List<String> all = captions(rv, textId);
        assertEquals("rows on screen", all.isEmpty(), rv.getChildCount() == 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            int pos = rv.getChildAdapterPosition(rv.getChildAt(i));
            if (pos >= 0) assertEquals(all.get(pos), ((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rv;
    }

    static RecyclerView shown(RecyclerView rv) {
        return shown(rv, R.id.tv_homecomment);
    }

    /** Runs the body with no network: none reported active, and every connection refused. */
    static void offline(Runnable body) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ProxySelector proxies = ProxySelector.getDefault();
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        ProxySelector.setDefault(new ProxySelector() { // 没有网: 每个连接都被拒绝
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            body.run();
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }

    /** Offline, every page shows the first 20 of its expected captions, from the cache. */
    static void offlineShowsFirstPages(List<List<String>> expected, String tag) throws IOException {
        offline(() -> {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int page = 0; page < TABS.length; page++) {
                RecyclerView rv = tab(a, page);
                waitFor(() -> count(rv) > 0);
                assertEquals(STAS[page], expected.get(page).subList(0, 20), mine(shown(rv), tag));
            }
        });
    }

    /** The home list's captions that start with tag, in order. */
    static List<String> mine(RecyclerView rv, String tag) {
        List<String> out = new ArrayList<>();
        for (String c : captions(rv, R.id.tv_homecomment)) if (c.startsWith(tag)) out.add(c);
        return out;
    }
}
