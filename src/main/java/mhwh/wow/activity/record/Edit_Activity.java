/*
 * Lets the user change the text description of one photo record and send it to the server. The
 * photo URL, the current description and the record id arrive as Intent extras and fill the image
 * and the EditText. A TextWatcher keeps the used and remaining-of-100 counters current, and shows
 * the count view only when the text holds characters that are not single-byte. Tapping the submit
 * view posts message 0 to mHandler, which sends the trimmed text as JSON through Alter. A network
 * failure or an error status comes back as message 1, a toast; any other server reply makes finishEdit
 * return the edited text as the activity result and close the screen.
 */
package mhwh.wow.activity.record;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;

import mhwh.wow.R;
import mhwh.wow.utils.ImageLoaderManager;
import mhwh.wow.utils.PortUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Class describe:记录编辑
 */

public class Edit_Activity extends AppCompatActivity {
    /**
     * Filled from Intent extras in iniData; PHOTOS_ID is the value Alter sends to identify the
     * record being edited.
     */
    private String PHOTOS_PHOTO, PHOTOS_DESCRIBE, PHOTOS_ID;//编辑传递的数据
    private ImageButton mBack;
    private EditText mEditText;
    private TextView mSubmit, mUsedCount, mRemainCount;
    private ImageView mImageView;

    //json
    public static final MediaType mJSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // iniView must run first, because iniData fills the views it looks up and attaches
        // listeners to them.
        iniView();
        iniData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued for mHandler once the activity is destroyed, so queued
        // work does not reach views of a finished screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    //接收Item数据
    private void iniData() {
        // The extra keys must match the ones Record_Item_Activity puts into its Intent; a missing
        // key yields null here.
        PHOTOS_PHOTO = getIntent().getStringExtra("Photos_photo");
        Log.d("log", "Photos_photo:" + PHOTOS_PHOTO);
        PHOTOS_DESCRIBE = getIntent().getStringExtra("Photos_describe");
        Log.d("log", "Photos_describe:" + PHOTOS_DESCRIBE);
        PHOTOS_ID = getIntent().getStringExtra("photos_id");
        Log.d("log", "photos_id:" + PHOTOS_ID);
        ImageLoaderManager.getImgMager(R.drawable.b).loadImg(mImageView, PHOTOS_PHOTO);
        mEditText.setText(PHOTOS_DESCRIBE);//初始化
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click goes through mHandler with what = 0 rather than calling Alter
                // directly; the handler skips the request when the trimmed text is empty.
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
        iniEditText();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Serializes an Edite holding PHOTOS_ID and the given text with Gson, e.g.
     * {"photos_Id":"7","content":"hi"}, and POSTs it asynchronously to PortUtils.RECORD_ALTER.
     * OkHttp runs the callbacks on a background thread, so a failure or an error status is reported
     * through mHandler (what = 1), and the reply is handed to finishEdit on the UI thread.
     */
    private void Alter(String coment) {
        Toast.makeText(getApplicationContext(), "提交...", Toast.LENGTH_LONG).show();
        Gson gson = new Gson();
        Edite edite = new Edite();
        edite.setPhotos_Id(PHOTOS_ID);
        edite.setContent(coment);
        String jso = gson.toJson(edite);
        Log.d("log", "编辑" + jso);
        final RequestBody requestBody = RequestBody.create(mJSON, jso);
        OkHttpClient okHttpClient = new OkHttpClient();//创建OkHttpClient对象
        //创建一个Request
        final Request request = new Request.Builder()
                .url(PortUtils.RECORD_ALTER)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is read here, off the UI thread, because reading it can block on the
                // network; finishEdit only logs it and does not inspect its content.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishEdit(res);
                    }
                });
            }
        });
    }

    /**
     * Puts the current EditText text, trimmed, under the "comment" extra with RESULT_OK, which
     * Record_Item_Activity.onActivityResult reads. It does this for any successful server reply,
     * whatever the reply says.
     */
    private void finishEdit(String res) {
        Log.d("log", "编辑反馈" + res);
        //返回数据
        Intent intent = new Intent();
        intent.putExtra("comment", mEditText.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    //初始化
    private void iniView() {
        mBack = (ImageButton) findViewById(R.id.ib_record_item_edit_back);
        mImageView = (ImageView) findViewById(R.id.iv_record_item_edit_image);
        mEditText = (EditText) findViewById(R.id.et_record_item_edit_custom_edittext);
        mSubmit = (TextView) findViewById(R.id.tv_record_item_edit_alter);
        mUsedCount = (TextView) findViewById(R.id.tv_text1);
        mRemainCount = (TextView) findViewById(R.id.tv_text2);
    }

    /**
     * Upper bound on the description length; the counters in the watcher use it too.
     */
    private static final int MAX_INPUT_NUM = 100;

    //集中事件
    private void iniEditText() {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_NUM)});
        mEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the CharSequence passed in before each change; the validity check and both
                // counters in afterTextChanged are computed from temp.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mEditText.getSelectionStart();
                selectionEnd = mEditText.getSelectionEnd();
                String lastword = s.toString().trim();
                if (lastword.length() > 0) {
                    lastword = lastword.substring(lastword.length() - 1, lastword.length());
                    // If any character of temp fails the single-byte test, mUsedCount is shown; if
                    // all pass, it is hidden.
                    if (!isContentValid(temp.toString())) {
                        mUsedCount.setVisibility(View.VISIBLE);
                        for (int i = 0; i < temp.toString().length(); i++) {
                            String value = temp.toString().substring(i, i + 1);
                            if (!isInputValid(value)) {

                            }
                        }
                    } else {
                        mUsedCount.setVisibility(View.GONE);
                    }
                    // Up to 100 characters, mRemainCount shows the remaining count and mUsedCount
                    // the used count, e.g. 37 characters give 63 and 37. The LengthFilter of
                    // MAX_INPUT_NUM set above caps typed and pasted input at 100.
                    if (temp.length() <= MAX_INPUT_NUM) {
                        mRemainCount.setText(String.valueOf(MAX_INPUT_NUM - temp.length()));
                        mUsedCount.setText(String.valueOf(temp.length()));
                    } else {
                        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_NUM)});
                    }
                } else {
                    // Text that is empty or only whitespace hides the count view.
                    mUsedCount.setVisibility(View.GONE);
                }
                // Repeats the count update after either branch, so the counters also change for
                // empty or whitespace-only text.
                if (temp.length() <= MAX_INPUT_NUM) {
                    mRemainCount.setText(String.valueOf(MAX_INPUT_NUM - temp.length()));
                    mUsedCount.setText(String.valueOf(temp.length()));
                } else {
                    mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_NUM)});
                }

            }

        });
    }

    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {
        // The Handler is created on the main thread, so both cases run there. Case 0 submits the
        // trimmed text only if it is non-empty; case 1 is the failure toast posted from Alter's
        // callback.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String mCom = mEditText.getText().toString().trim();
                    if (mCom.length() > 0) {
                        Alter(mCom);
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "编辑提交异常", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    /**
     * 验证修改的内容是否符合
     */
    private boolean isContentValid(String content) {
        // Returns false at the first character that fails isInputValid; an empty string counts as
        // valid.
        for (int i = 0; i < content.length(); i++) {
            String value = content.substring(i, i + 1);
            if (!isInputValid(value)) {
                return false;
            }
        }
        return true;
    }

    private boolean isInputValid(String s) {
        // getBytes uses the platform default charset, which on Android is UTF-8, so only ASCII
        // characters encode to one byte. For example, "a" gives 1 byte and a Chinese character
        // gives 3, which fails the check.
        byte[] ch_array = s.getBytes();
        //半角符号
        return ch_array.length == 1;
    }

    /**
     * edite存储
     */
    class Edite {
        @Override
        public String toString() {
            return "Edite{" +
                    "photos_Id='" + photos_Id + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * Gson serializes these fields by name, so photos_Id and content are the JSON keys that
         * RECORD_ALTER receives.
         */
        private String photos_Id;
        private String content;

        public String getPhotos_Id() {
            return photos_Id;
        }

        public void setPhotos_Id(String photos_Id) {
            this.photos_Id = photos_Id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
