package mhwh.wow.post;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import mhwh.wow.AppTest;
import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.utils.PortUtils;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the post tests: the feed item a user taps, the detail screen's comment rows, the backend's view. */
abstract class PostTest extends AppTest {

    /** The TextView under v showing exactly that text, or null. */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Starts the app, waits for each caption in 精选, taps its item; answers the Intents the app fires, in order. */
    static List<Intent> openFromSift(String... captions) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View sift = main.findViewById(R.id.rv_sift_RecyclerView);
        List<Intent> opened = new ArrayList<>();
        for (String caption : captions) {
            waitFor(() -> find(sift, caption) != null);
            View item = find(sift, caption);
            while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
            item.performClick();
            opened.add(shadowOf(main).getNextStartedActivity());
        }
        return opened;
    }

    /** The comment rows of a detail screen as "nickname:text", read through its list's adapter. */
    static List<String> rows(android.app.Activity detail) {
        ListView list = detail.findViewById(R.id.nslv_home_commentList);
        ListAdapter a = list.getAdapter();
        List<String> r = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            r.add(((TextView) row.findViewById(R.id.tv_usertext)).getText() + ":" + ((TextView) row.findViewById(R.id.tv_commenttext)).getText());
        }
        return r;
    }

    /** The id of the post with that caption, from 精选 as the backend answers it. */
    static String postId(String caption) {
        for (JsonElement e : Backend.get(PortUtils.HOME_SIFT + "page/1/pageSize/100/user_Id/jingxuan").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("content").getAsString().equals(caption)) return e.getAsJsonObject().get("id").getAsString();
        }
        throw new AssertionError("no post " + caption);
    }

    /** The post's detail as the backend answers it: zan, back_info ... */
    static JsonObject detail(String id) {
        return Backend.get(PortUtils.CUEBABY_COMMMENT + "/id/" + id).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** A comment by that user, sent as the detail screens send it. */
    static void comment(String userId, String postId, String text) {
        Backend.post(PortUtils.HOME_TIDE_COMMENT, "{\"user_Id\":\"" + userId + "\",\"word_Content\":\"" + text + "\",\"meng_Id\":\"" + postId + "\"}");
    }

    static String unique(String what) {
        return what + " " + Backend.newPhone();
    }
}
