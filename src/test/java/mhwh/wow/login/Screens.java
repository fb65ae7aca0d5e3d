package mhwh.wow.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mhwh.wow.AppTest;
import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Taps, typing and screen changes shared by the login and menu tests. */
abstract class Screens extends AppTest {

    static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(200);
        return main;
    }

    /** Builds the activity that `from` started last, which must be of that type. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the side menu's row (设置, 与我相关, 意见反馈, 联系我们). */
    static void menuItem(Activity main, int row) {
        ListView list = main.findViewById(R.id.lv_left_menu);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    static String menuName(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_log_in)).getText().toString();
    }

    /** The picture the menu's avatar shows. */
    static Bitmap menuAvatar(Activity main) {
        return ((RoundedDrawable) ((ImageView) main.findViewById(R.id.riv_user_icon)).getDrawable()).getSourceBitmap();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Answers the gallery pick the activity asked for with a file: Uri of a new PNG of that size. */
    static void pick(Activity a, int width, int height) throws IOException {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        File f = File.createTempFile("pick", ".png");
        Files.write(f.toPath(), Backend.png(width, height));
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Taps the view and answers the toast it brings (at once or after the backend's answer). */
    static String tapForToast(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** All texts of the view and the views in it. */
    static String texts(View v) {
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append('\n').append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
