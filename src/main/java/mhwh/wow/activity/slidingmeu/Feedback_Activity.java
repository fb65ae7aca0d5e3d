/*
 * Sends the user's feedback: the text (required), a contact email and any number of pictures picked
 * from the gallery go as one multipart form to PortUtils.FEEDBACK, one "img" part per picture. The
 * backend's message is shown and code 200 closes the screen.
 */
package mhwh.wow.activity.slidingmeu;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mhwh.wow.R;
import mhwh.wow.javabean.left.UserLoginBean;
import mhwh.wow.utils.ImageCameraUtils;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Picked paths collect in mImagePaths, and submit builds one form from them plus the text fields.
 * The list is never cleared, so a retry after a failure sends the same pictures again.
 */
public class Feedback_Activity extends AppCompatActivity {
    /**
     * The request code matched in onActivityResult; results under any other code are ignored
     * there.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private ImageButton mBack;//返回
    private EditText mContent;//反馈内容
    private EditText mEmail;//联系邮箱
    private ImageView mAddImage;//添加图片
    private TextView mImageCount;//已选图片数
    private TextView mSubmit;//提交
    /**
     * Only grows. Each successful pick appends a path, so picking the same picture twice gives two
     * entries and two uploads.
     */
    private List<String> mImagePaths = new ArrayList<>();//已选图片路径
    /**
     * 0 is a network failure, 1 the feedback answer (body in msg.obj).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // The answer is read as UserLoginBean, for its code and message only.
                    UserLoginBean mFeedback = new Gson().fromJson((String) msg.obj, UserLoginBean.class);
                    Toast.makeText(getApplicationContext(), mFeedback.getMessage(), Toast.LENGTH_LONG).show();
                    // On any code but 200 the text and the picked pictures stay for another try.
                    if (mFeedback.getCode() == 200) {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        // The translucent status bar flag exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明适配；
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        iniView();
        iniData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops answer messages already queued, so none reaches the views after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void iniView() {
        mBack = (ImageButton) findViewById(R.id.ib_feedback_back);
        mContent = (EditText) findViewById(R.id.et_feedback_content);
        mEmail = (EditText) findViewById(R.id.et_feedback_email);
        mAddImage = (ImageView) findViewById(R.id.iv_feedback_add);
        mImageCount = (TextView) findViewById(R.id.tv_feedback_count);
        mSubmit = (TextView) findViewById(R.id.tv_feedback_submit);
    }

    private void iniData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //打开相册选择
        mAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pick from the external image store returns one picture per trip, so several
                // pictures need several taps.
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(i, PHOTO_REQUEST_GALLERY);
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or spaces-only text stops here. The email is not checked and may be sent
                // empty.
                String content = mContent.getText().toString().trim();
                if (content.length() > 0) {
                    Feedback(content, mEmail.getText().toString().trim());
                } else {
                    Toast.makeText(getApplicationContext(), "反馈内容为空！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a return with no data or no path that can be resolved counts
        // as no picture.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            Uri uri = data != null ? data.getData() : null;
            // ImageCameraUtils turns the content uri into a file path; a null from it is treated
            // the same as no pick.
            String path = uri != null ? ImageCameraUtils.getRealPathFromUri(this, uri) : null;
            if (path != null) {
                mImagePaths.add(path);
                // After three picks the label reads 已选 3 张图片.
                mImageCount.setText("已选 " + mImagePaths.size() + " 张图片");
            } else {
                Toast.makeText(getApplicationContext(), "未选择照片", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 提交反馈
     */
    private void Feedback(String content, String email) {
        // The userid comes from the login data kept in preferences under "UserLogin_user_id".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userid", SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null))
                .addFormDataPart("content", content)
                .addFormDataPart("email", email);
        // Files are attached in pick order, each as its own part named img, so two picks give two
        // img parts.
        for (String path : mImagePaths) {
            File file = new File(path);
            // The file is read when the body is written, not here, so a missing file shows up only
            // when the request is sent.
            builder.addFormDataPart("img", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // Sent with answer code 1, the one handler case that parses a body.
        Request request = new Request.Builder().url(PortUtils.FEEDBACK).post(builder.build()).build();
        AndroidUtils.enqueue(request, mHandler, 1);
    }
}
