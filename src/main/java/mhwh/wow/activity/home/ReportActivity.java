/*
 * Lets the user report an item identified by the bad_Id intent extra. The user picks one of six
 * category labels, may type their own text and a contact value, and then submits. Submission goes
 * through mHandler, which reads the contact field and the stored user id and calls Report; Report
 * serialises a ReportBean to JSON and posts it asynchronously with OkHttp. A network failure comes
 * back to mHandler as message 0, and a success toast is posted to the UI thread when any reply
 * arrives. mComent, COMENT and BAD_ID are the state shared between the click handlers, the handler
 * and the request.
 */
package mhwh.wow.activity.home;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import mhwh.wow.R;
import mhwh.wow.javabean.ReportBean;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportActivity  extends AppCompatActivity implements View.OnClickListener{
    private EditText mComment;
    private ImageButton mReport_back;
    private TextView mTextView;
    /**
     * Holds the category label set by the last tapped option in onClick. It stays null until an
     * option is chosen, and while it is null submission is refused.
     */
    private String mComent;
    /**
     * Holds the text actually sent as the report content: the typed comment, or the chosen
     * category label when the comment box is empty.
     */
    private String COMENT;
    /**
     * Holds the id of the reported item, read once in onCreate from the bad_Id extra. If the extra
     * is absent it is null, and it is then sent as an explicit JSON null because Gson is built
     * with serializeNulls.
     */
    private String BAD_ID;
    private EditText mIphone;
    private TextView t1, t2, t3, t4, t5, t6;
    private SharePreferenceUtils mSp;
    /**
     * Media type used for the JSON request body built in Report.
     */
    public static final MediaType mJSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * run on the main thread. This is what lets the OkHttp failure callback, which runs on a
     * worker thread, end in a Toast.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is sent only by the network failure callback in Report.
                case 0:
                    Toast.makeText(getApplicationContext(), "举报提交异常", Toast.LENGTH_LONG).show();
                    break;
                // Message 1 is sent by the submit button after COMENT has been filled, and the
                // request itself starts from here.
                case 1:
                    String contact = mIphone.getText().toString().trim();
                    // When no user id is stored under UserLogin_user_id, the literal string "null"
                    // is sent in its place, not an actual null.
                    if (mSp.getString(getApplication(), "UserLogin_user_id", null) != null) {
                        String ud = mSp.getString(getApplication(), "UserLogin_user_id", null);
                        // contact comes from trim(), so it is never null here. A blank contact field is
                        // replaced by the string "null"; for example, an empty field sends email
                        // "null".
                        if (contact == null || contact.length() <= 0) {
                            Report(COMENT, BAD_ID, "null", ud);
                        } else {
                            Report(COMENT, BAD_ID, contact, ud);
                        }
                    }else{
                        if (contact == null || contact.length() <= 0) {
                            Report(COMENT, BAD_ID, "null", "null");
                        } else {
                            Report(COMENT, BAD_ID, contact, "null");
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportactivity);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        BAD_ID = getIntent().getStringExtra("bad_Id");
        // The views must be looked up before the listeners below are attached, otherwise the
        // fields would still be null.
        iniView();
        mReport_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen does not cancel a request already enqueued; its callbacks can
                // still run afterwards.
                finish();
            }
        });

        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed text takes priority over the category, but a category must still be
                // chosen. For example, with text "abc" and a category chosen, COMENT is "abc";
                // with text "abc" and no category, the error toast shows.
                if (!mComment.getText().toString().trim().isEmpty() && mComent != null) {
                    COMENT = mComment.getText().toString().trim();
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);

                } else if (mComment.getText().toString().trim().isEmpty() && mComent != null) {
                    COMENT = mComent.toString();
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } else {
                    // Reached whenever no category has been tapped, whatever the comment box
                    // holds.
                    Toast.makeText(getApplicationContext(), "举报类型未选择", Toast.LENGTH_LONG).show();
                }


            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(mHandler);
    }

    private void iniView(){
        mComment = (EditText) findViewById(R.id.et_report_comment);
        mTextView = (TextView) findViewById(R.id.tv_report_submit);
        mReport_back = (ImageButton) findViewById(R.id.ib_report_back);
        mIphone = (EditText) findViewById(R.id.et_report_iphone);
        t1 = (TextView) findViewById(R.id.tv_report_t1);
        t2 = (TextView) findViewById(R.id.tv_report_t2);
        t3 = (TextView) findViewById(R.id.tv_report_t3);
        t4 = (TextView) findViewById(R.id.tv_report_t4);
        t5 = (TextView) findViewById(R.id.tv_report_t5);
        t6 = (TextView) findViewById(R.id.tv_report_t6);

    }
    /**
     * Handles taps on the six category views. The tapped view gets white text on the selected
     * background, the other five return to grey text on the plain background, the submit view gets
     * the bg2 background, and mComent takes that option's label. A later tap replaces the earlier
     * choice, so only one category is recorded at a time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_report_t1:
                t1.setTextColor(getResources().getColor(R.color.white));
                t1.setBackgroundResource(R.drawable.report_textbackground);
                t2.setTextColor(getResources().getColor(R.color.greyblack));
                t2.setBackgroundResource(R.drawable.report_textview_background);
                t3.setTextColor(getResources().getColor(R.color.greyblack));
                t3.setBackgroundResource(R.drawable.report_textview_background);
                t4.setTextColor(getResources().getColor(R.color.greyblack));
                t4.setBackgroundResource(R.drawable.report_textview_background);
                t5.setTextColor(getResources().getColor(R.color.greyblack));
                t5.setBackgroundResource(R.drawable.report_textview_background);
                t6.setTextColor(getResources().getColor(R.color.greyblack));
                t6.setBackgroundResource(R.drawable.report_textview_background);
                mTextView.setBackgroundResource(R.drawable.bg2);
                mComent = "色情低俗";
                break;
            // Each case follows the same pattern and differs only in which view is highlighted and
            // which label is stored.
            case R.id.tv_report_t2:
                t2.setTextColor(getResources().getColor(R.color.white));
                t2.setBackgroundResource(R.drawable.report_textbackground);
                t1.setTextColor(getResources().getColor(R.color.greyblack));
                t1.setBackgroundResource(R.drawable.report_textview_background);
                t3.setTextColor(getResources().getColor(R.color.greyblack));
                t3.setBackgroundResource(R.drawable.report_textview_background);
                t4.setTextColor(getResources().getColor(R.color.greyblack));
                t4.setBackgroundResource(R.drawable.report_textview_background);
                t5.setTextColor(getResources().getColor(R.color.greyblack));
                t5.setBackgroundResource(R.drawable.report_textview_background);
                t6.setTextColor(getResources().getColor(R.color.greyblack));
                t6.setBackgroundResource(R.drawable.report_textview_background);
                mTextView.setBackgroundResource(R.drawable.bg2);
                mComent = "政治敏感";
                break;
            case R.id.tv_report_t3:
                t3.setTextColor(getResources().getColor(R.color.white));
                t3.setBackgroundResource(R.drawable.report_textbackground);
                t1.setTextColor(getResources().getColor(R.color.greyblack));
                t1.setBackgroundResource(R.drawable.report_textview_background);
                t2.setTextColor(getResources().getColor(R.color.greyblack));
                t2.setBackgroundResource(R.drawable.report_textview_background);
                t4.setTextColor(getResources().getColor(R.color.greyblack));
                t4.setBackgroundResource(R.drawable.report_textview_background);
                t5.setTextColor(getResources().getColor(R.color.greyblack));
                t5.setBackgroundResource(R.drawable.report_textview_background);
                t6.setTextColor(getResources().getColor(R.color.greyblack));
                t6.setBackgroundResource(R.drawable.report_textview_background);
                mTextView.setBackgroundResource(R.drawable.bg2);
                mComent = "违法";
                break;
            case R.id.tv_report_t4:
                t4.setTextColor(getResources().getColor(R.color.white));
                t4.setBackgroundResource(R.drawable.report_textbackground);
                t1.setTextColor(getResources().getColor(R.color.greyblack));
                t1.setBackgroundResource(R.drawable.report_textview_background);
                t2.setTextColor(getResources().getColor(R.color.greyblack));
                t2.setBackgroundResource(R.drawable.report_textview_background);
                t3.setTextColor(getResources().getColor(R.color.greyblack));
                t3.setBackgroundResource(R.drawable.report_textview_background);
                t5.setTextColor(getResources().getColor(R.color.greyblack));
                t5.setBackgroundResource(R.drawable.report_textview_background);
                t6.setTextColor(getResources().getColor(R.color.greyblack));
                t6.setBackgroundResource(R.drawable.report_textview_background);
                mTextView.setBackgroundResource(R.drawable.bg2);
                mComent = "广告";
                break;
            case R.id.tv_report_t5:
                t5.setTextColor(getResources().getColor(R.color.white));
                t5.setBackgroundResource(R.drawable.report_textbackground);
                t1.setTextColor(getResources().getColor(R.color.greyblack));
                t1.setBackgroundResource(R.drawable.report_textview_background);
                t2.setTextColor(getResources().getColor(R.color.greyblack));
                t2.setBackgroundResource(R.drawable.report_textview_background);
                t3.setTextColor(getResources().getColor(R.color.greyblack));
                t3.setBackgroundResource(R.drawable.report_textview_background);
                t4.setTextColor(getResources().getColor(R.color.greyblack));
                t4.setBackgroundResource(R.drawable.report_textview_background);
                t6.setTextColor(getResources().getColor(R.color.greyblack));
                t6.setBackgroundResource(R.drawable.report_textview_background);
                mTextView.setBackgroundResource(R.drawable.bg2);
                mComent = "照片侵权";
                break;
            case R.id.tv_report_t6:
                t6.setTextColor(getResources().getColor(R.color.white));
                t6.setBackgroundResource(R.drawable.report_textbackground);
                t1.setTextColor(getResources().getColor(R.color.greyblack));
                t1.setBackgroundResource(R.drawable.report_textview_background);
                t2.setTextColor(getResources().getColor(R.color.greyblack));
                t2.setBackgroundResource(R.drawable.report_textview_background);
                t3.setTextColor(getResources().getColor(R.color.greyblack));
                t3.setBackgroundResource(R.drawable.report_textview_background);
                t4.setTextColor(getResources().getColor(R.color.greyblack));
                t4.setBackgroundResource(R.drawable.report_textview_background);
                t5.setTextColor(getResources().getColor(R.color.greyblack));
                t5.setBackgroundResource(R.drawable.report_textview_background);
                mTextView.setBackgroundResource(R.drawable.bg2);
                mComent = "其他";
                break;

        }
    }
    /**
     * Builds and sends one report. The parameters fill the bean's content, bad id, email and user
     * id fields in that order, so the contact text from the form is sent as the email field.
     */
    private void Report(String con, String id, String iphone,String ud){
         // A new client is created for every report sent.
         OkHttpClient okHttpClient = new OkHttpClient();
                // serializeNulls keeps null fields, such as a missing bad id, in the JSON as
                // explicit nulls instead of leaving them out.
                Gson gson = new GsonBuilder().serializeNulls().create();
        ReportBean reportBean = new ReportBean();
        reportBean.setContent(con);
        reportBean.setBad_Id(id);
        reportBean.setEmail(iphone);
        reportBean.setUser_Id(ud);
        String report = gson.toJson(reportBean);
                RequestBody requestBody = RequestBody.create(mJSON, report);
                final Request request = new Request.Builder()
                        .url(PortUtils.ID + "index.php/Home/Homepage/report")
                        .post(requestBody)
                        .build();
                Call call = okHttpClient.newCall(request);
                // enqueue returns at once and runs the call on OkHttp's worker threads, so neither
                // callback below runs on the UI thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A Toast has to be shown from the main thread, so the work is passed back
                        // to it here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mreport();
                            }
                        });
                    }
                });

    }
    /**
     * Shows the success toast. It is called only from the response callback, already on the UI
     * thread.
     */
    private void mreport(){
        Toast.makeText(getApplicationContext(),"举报成功提交",Toast.LENGTH_LONG).show();
    }
}
