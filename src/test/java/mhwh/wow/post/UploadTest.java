/*
 * Tests the photo posting path. The camera icon on the main screen fires an ACTION_PICK Intent,
 * the test answers it with a picker result, and the main screen then starts UploadingActivity.
 * That screen previews the photo, counts the caption and publishes it to a chosen section. The
 * class runs with ShadowFileImageDecoder so a file Uri can be decoded into the preview. A
 * successful post is looked up in three backend lists and in the 精选 feed; failures are checked
 * through toasts and through the post being absent.
 */
package mhwh.wow.post;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.home.UploadingActivity;
import mhwh.wow.utils.PortUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a photo (job 8): camera icon, picker result, upload screen; and what the upload refuses. */
@Config(shadows = ShadowFileImageDecoder.class)
public class UploadTest extends PostTest {

    /** Taps the camera icon and answers the picker with that result; answers the Intent the app then fires. */
    private static Intent pick(MainActivity main, Intent result) {
        main.findViewById(R.id.iv_camera).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // receiveResult hands the picker's answer to the main screen as RESULT_OK; a null result
        // Intent stands for a pick that returned no data.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, result);
        // Gives null when the app started nothing after the result, as noPhotoNoUpload expects for
        // a cancelled pick.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void postAPhotoFromTheCamera() throws Exception {
        String id = Backend.logIn(RuntimeEnvironment.getApplication()).get("user_id").getAsString();
        String caption = unique("upload");
        File photo = File.createTempFile("photo", ".png");
        // The photo is 60 by 80, so a preview bitmap 80 pixels high identifies it.
        Files.write(photo.toPath(), Backend.png(60, 80));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = pick(main, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(UploadingActivity.class.getName(), next.getComponent().getClassName());

        UploadingActivity up = Robolectric.buildActivity(UploadingActivity.class, next).setup().get();
        ImageView preview = up.findViewById(R.id.iv_uploading_image);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable // the compressed photo
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight() == 80);
        ((EditText) up.findViewById(R.id.et_custom_edittext)).getText().append(caption);
        // One counter shows characters left out of 100, the other shows characters typed; an
        // 18-character caption, for example, shows 82 and 18.
        assertEquals(String.valueOf(100 - caption.length()), ((TextView) up.findViewById(R.id.left_word_num)).getText().toString());
        assertEquals(String.valueOf(caption.length()), ((TextView) up.findViewById(R.id.other_char_hint)).getText().toString());
        View publish = up.findViewById(R.id.bt_uploading_affirm_issue);
        publish.performClick();
        // Publishing before a section is chosen is refused with 您的上传地方未选择！.
        assertEquals("您的上传地方未选择！", ShadowToast.getTextOfLatestToast());
        up.findViewById(R.id.rb_home_uploading_cuebaby).performClick();
        publish.performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));

        // The post must appear in the cuebaby section, the user's home list and the time record,
        // each queried for this user id.
        assertTrue(Backend.get(PortUtils.HOME_CUEBABY + "page/1/pageSize/20/user_Id/" + id).toString().contains(caption));
        assertTrue(Backend.get(PortUtils.USER_HOME + "page/1/pageSize/20/user_Id/" + id).toString().contains(caption));
        assertTrue(Backend.get(PortUtils.TIME_RECORD + "/page/1/pageSize/20/user_Id/" + id).toString().contains(caption));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(again.findViewById(R.id.rv_sift_RecyclerView), caption) != null); // in 精选
    }

    @Test
    public void noPhotoNoUpload() {
        Backend.logIn(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a cancelled pick
        assertNull(pick(main, null));
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast());
        // a picture the device cannot give a file for
        Intent next = pick(main, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        UploadingActivity up = Robolectric.buildActivity(UploadingActivity.class, next).setup().get();
        String caption = unique("no photo");
        ((EditText) up.findViewById(R.id.et_custom_edittext)).setText(caption);
        up.findViewById(R.id.rb_home_uploading_funny).performClick();
        up.findViewById(R.id.bt_uploading_affirm_issue).performClick();
        settle(500);
        // Without a picture, publishing is refused with 您的图片未选择！; the pause before the check gives
        // a wrongly sent upload time to reach the backend.
        assertEquals("您的图片未选择！", ShadowToast.getTextOfLatestToast());
        // The caption must be missing from the 精选 list.
        assertFalse(Backend.get(PortUtils.HOME_SIFT + "page/1/pageSize/20/user_Id/jingxuan").toString().contains(caption));
    }

    /** A picture picked on the upload screen that has no file shows 图片选择失败; an upload the backend refuses shows 异常, not 成功. */
    @Test
    public void failedPickAndRefusedUploadShowAsFailures() throws Exception {
        Backend.logIn(RuntimeEnvironment.getApplication());
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), Backend.png(60, 80));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UploadingActivity up = Robolectric.buildActivity(UploadingActivity.class, pick(main, new Intent().setData(Uri.fromFile(photo)))).setup().get();
        ImageView preview = up.findViewById(R.id.iv_uploading_image);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        // Tapping the preview opens a choice dialog; its negative button starts a new pick from
        // the upload screen itself.
        preview.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(200);
        Intent picker = shadowOf(up).getNextStartedActivity();
        // The same fileless Uri, now answered to the upload screen, must give 图片选择失败.
        shadowOf(up).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        waitFor(() -> "图片选择失败".equals(ShadowToast.getTextOfLatestToast()));

        up.findViewById(R.id.rb_home_uploading_cuebaby).performClick();
        // The upload route answers 500 with an empty body, which must show 异常 and not 成功.
        try (AutoCloseable down = failing("Jingxuan/addmessage", 500, "")) {
            up.findViewById(R.id.bt_uploading_affirm_issue).performClick();
            waitFor(() -> "异常".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
