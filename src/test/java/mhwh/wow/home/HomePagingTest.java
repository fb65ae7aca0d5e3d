package mhwh.wow.home;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import mhwh.wow.Backend;
import mhwh.wow.activity.MainActivity;

import static org.junit.Assert.assertEquals;

public class HomePagingTest extends Feeds {

    /**
     * Every page: scrolling to the end appends page 2, then page 3, in order; a pull-to-refresh starts over at page 1,
     * and the next scroll brings page 2 again; the adapter announces each page as the rows inserted at the end.
     * A page rebuilt after the user left it also pages on from page 1.
     */
    @Test
    public void pagesAppendInOrderAndStartOverAfterRefreshOrReload() {
        String uid = Backend.register(Backend.newPhone(), "pw").get("user_id").getAsString();
        String tag = "pg" + System.nanoTime() + "-";
        List<List<String>> expected = postInEachCategory(uid, tag, 41);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int page = 0; page < TABS.length; page++) {
            List<String> mine = expected.get(page);
            RecyclerView rv = tab(a, page);
            waitFor(() -> count(rv) == 20);
            List<String> inserted = new ArrayList<>(), expectedInserts = new ArrayList<>();
            rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int n) {
                    inserted.add(start + "+" + n);
                }
            });
            for (int p = 2; p <= 3; p++) {
                int n = count(rv);
                scrollToEnd(rv);
                waitFor(() -> count(rv) > n);
                expectedInserts.add(n + "+" + (count(rv) - n)); // the adapter announces the rows appended
            }
            assertEquals(STAS[page], expectedInserts, inserted);
            assertEquals(STAS[page], mine.subList(0, Math.min(60, mine.size())), mine(shown(rv), tag));

            String fresh = tag + STAS[page] + "-new";
            Backend.addPost(uid, page == 0 ? "3" : STAS[page], fresh); // sta 3 只在精选里
            mine.add(0, fresh);
            pull(rv, 300);
            waitFor(() -> count(rv) == 20);
            scrollToEnd(rv);
            waitFor(() -> count(rv) == 40);
            assertEquals(STAS[page], mine.subList(0, 40), mine(shown(rv), tag));
        }
        // 离开过两页以上的页面重建列表: 又从第一页往下翻
        for (int page = 2; page <= 7; page++) {
            RecyclerView rv = tab(a, page);
            waitFor(() -> count(rv) == 20);
            scrollToEnd(rv);
            waitFor(() -> count(rv) == 40);
            assertEquals(STAS[page], expected.get(page).subList(0, 40), mine(shown(rv), tag));
        }
    }
}
