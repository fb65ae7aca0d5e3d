package mhwh.wow.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.RecyclerView.record_RecyclerView.SuperSwipeRefreshLayout;
import mhwh.wow.activity.MainActivity;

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
        waitFor(() -> mine(sift, tag).size() == all.size());
        assertEquals(all, mine(shown(sift), tag));
        for (int page = 1; page < TABS.length; page++) {
            RecyclerView rv = tab(a, page);
            assertEquals(TABS[page], tabs.getCheckedRadioButtonId());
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
        Backend.addPost(uid, "5", tag + "new");
        // 松手时下拉距离 = 手指移动 × DRAG_RATE,至少 REFRESH_DISTANCE_DP 才刷新
        int finger = (int) (SuperSwipeRefreshLayout.REFRESH_DISTANCE_DP * a.getResources().getDisplayMetrics().density
                / SuperSwipeRefreshLayout.DRAG_RATE);
        pull(rv, finger - 4);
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
        ActivityController<MainActivity> online = Robolectric.buildActivity(MainActivity.class).setup();
        for (int page = 0; page < TABS.length; page++) {
            RecyclerView rv = tab(online.get(), page);
            waitFor(() -> !mine(rv, tag).isEmpty());
        }
        online.pause().stop().destroy();
        for (int s = 1; s < STAS.length; s++) Backend.addPost(uid, STAS[s], tag + STAS[s] + "-later");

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
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int page = 0; page < TABS.length; page++) {
                RecyclerView rv = tab(a, page);
                waitFor(() -> !mine(rv, tag).isEmpty());
                List<String> shown = mine(shown(rv), tag);
                if (page == 0) assertEquals(8, shown.size());
                else assertEquals(List.of(tag + STAS[page]), shown);
                for (String c : shown) assertTrue(c, !c.endsWith("-later"));
            }
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }
}
