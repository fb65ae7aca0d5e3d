/*
 * Resets a forgotten password in two steps: the phone goes to PortUtils.FORGETPASSWORD (code sent
 * empty, as the interface comment says); on code 200 the new-password fields appear and the new
 * password, typed twice, goes with that phone to PortUtils.NEWPASSWORD. On its 200 the screen
 * closes. The backend's message is always shown.
 */
package mhwh.wow.activity.login;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import mhwh.wow.R;
import mhwh.wow.javabean.left.UserLoginBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Two network steps share one mHandler, and their answers are told apart only by msg.what. Each
 * post therefore passes its own code, 1 or 2.
 */
public class ForgetPassword_Activity extends AppCompatActivity {
    private ImageButton mBack;//返回
    private EditText mPhone;//手机号
    private TextView mNext;//下一步
    private LinearLayout mNewPasswordLayout;//新密码区域
    private EditText mPassword;//新密码
    private EditText mRepassword;//再次输入新密码
    private TextView mSubmit;//确定
    /**
     * Phone last sent to FORGETPASSWORD; NEWPASSWORD is sent for this one once that answered 200.
     */
    private String mPhoneNumber = null;
    /**
     * 0 is a network failure, 1 the forget_pwd answer and 2 the reset_pwd answer (body in msg.obj).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only a generic message is shown. The fields keep their state, so the user
                    // can tap again.
                    Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // The body is parsed as UserLoginBean, and only its code and message are read.
                    UserLoginBean mForget = new Gson().fromJson((String) msg.obj, UserLoginBean.class);
                    Toast.makeText(getApplicationContext(), mForget.getMessage(), Toast.LENGTH_LONG).show();
                    // A later non-200 answer hides the fields again. The reset then cannot go
                    // ahead until a first step succeeds.
                    if (mForget.getCode() == 200) {
                        mNewPasswordLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNewPasswordLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    UserLoginBean mReset = new Gson().fromJson((String) msg.obj, UserLoginBean.class);
                    Toast.makeText(getApplicationContext(), mReset.getMessage(), Toast.LENGTH_LONG).show();
                    if (mReset.getCode() == 200) {
                        // Only a 200 closes the screen; on any other code the typed passwords stay
                        // for another try.
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpassword_activity);
        // The translucent status bar flag exists only from KitKat on; older versions keep the
        // normal status bar.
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
        // Drops answer messages already queued, so none is handled after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void iniView() {
        mBack = (ImageButton) findViewById(R.id.ib_forget_back);
        mPhone = (EditText) findViewById(R.id.et_forget_phone);
        mNext = (TextView) findViewById(R.id.tv_forget_next);
        mNewPasswordLayout = (LinearLayout) findViewById(R.id.ll_forget_new_password);
        mPassword = (EditText) findViewById(R.id.et_forget_password);
        mRepassword = (EditText) findViewById(R.id.et_forget_repassword);
        mSubmit = (TextView) findViewById(R.id.tv_forget_submit);
    }

    private void iniData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //下一步
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim() makes input of only spaces count as empty.
                String phone = mPhone.getText().toString().trim();
                if (phone.length() > 0) {
                    // Stored before the answer arrives. If the phone field is edited afterwards,
                    // the reset still uses this number.
                    mPhoneNumber = phone;
                    forget mForget = new forget();
                    mForget.phone = phone;
                    mForget.code = "";//暂时无用,传空
                    // Gson writes the public fields by name, so the JSON keys are phone and code.
                    post(PortUtils.FORGETPASSWORD, new Gson().toJson(mForget), 1);
                } else {
                    Toast.makeText(getApplicationContext(), "手机号为空！", Toast.LENGTH_LONG).show();
                }
            }
        });
        //重新设置密码
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = mPassword.getText().toString().trim();
                String repassword = mRepassword.getText().toString().trim();
                // Checked in order, so only the first empty field is reported. The two passwords
                // are not compared here; both go to the backend.
                if (password.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "新密码为空！", Toast.LENGTH_LONG).show();
                } else if (repassword.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "确认密码为空！", Toast.LENGTH_LONG).show();
                } else {
                    newPassword mNewPassword = new newPassword();
                    mNewPassword.password = password;
                    mNewPassword.repassword = repassword;
                    // Taken from mPhoneNumber, the phone of the last "next" tap, not from the
                    // phone field.
                    mNewPassword.phone = mPhoneNumber;
                    post(PortUtils.NEWPASSWORD, new Gson().toJson(mNewPassword), 2);
                }
            }
        });
    }

    /**
     * Posts the JSON body to url; the answer goes to mHandler as message what, a failure as 0.
     */
    private void post(String url, String json, final int what) {
        // AndroidUtils.mJSON gives the body's media type. Each tap builds and sends a new request,
        // so two taps produce two answers.
        RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, json);
        AndroidUtils.enqueue(new Request.Builder().url(url).post(requestBody).build(), mHandler, what);
    }

    /**
     * 忘记密码请求体
     */
    public class forget {
        public String phone;
        public String code;
    }

    /**
     * 重新设置密码请求体
     */
    public class newPassword {
        /**
         * Gson writes these as password, repassword and phone. The inner class's hidden reference
         * to the activity is synthetic, so Gson leaves it out.
         */
        public String password;
        public String repassword;
        public String phone;
    }
}
