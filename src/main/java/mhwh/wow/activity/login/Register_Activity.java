/*
 * Registers a user by phone: "获取验证码" posts the phone to PortUtils.PHONECODE, then the register
 * button posts phone, password twice and the code to PortUtils.REGISTER. OkHttp callbacks come back
 * to the main thread through mHandler; the backend's message is shown, and code 200 of the register
 * answer closes the screen back to the login screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import mhwh.wow.R;
import mhwh.wow.javabean.PhoneCodeBean;
import mhwh.wow.javabean.left.UserLoginBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Two requests share mHandler and are told apart by msg.what. The code request keeps no state, and
 * the register request reads every field again.
 */
public class Register_Activity extends AppCompatActivity {
    private ImageButton mBack;//返回
    private EditText mPhone;//手机号
    private TextView mGetCode;//获取验证码
    private EditText mCode;//验证码
    private EditText mPassword;//密码
    private EditText mRepassword;//再次输入密码
    private TextView mRegister;//注册
    /**
     * 0 is a network failure, 1 the code answer and 2 the register answer (body in msg.obj).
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
                    // The code answer's code is ignored: only its message is shown, and nothing is
                    // unlocked or counted down.
                    UserLoginBean mCodeBean = new Gson().fromJson((String) msg.obj, UserLoginBean.class);
                    Toast.makeText(getApplicationContext(), mCodeBean.getMessage(), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    UserLoginBean mUser = new Gson().fromJson((String) msg.obj, UserLoginBean.class);
                    Toast.makeText(getApplicationContext(), mUser.getMessage(), Toast.LENGTH_LONG).show();
                    // 注册成功回到登录界面
                    if (mUser.getCode() == 200) {
                        // Any other code leaves every field filled, so the user can correct one
                        // and submit again.
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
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
        mBack = (ImageButton) findViewById(R.id.ib_register_back);
        mPhone = (EditText) findViewById(R.id.et_register_phone);
        mGetCode = (TextView) findViewById(R.id.tv_register_get_code);
        mCode = (EditText) findViewById(R.id.et_register_code);
        mPassword = (EditText) findViewById(R.id.et_register_password);
        mRepassword = (EditText) findViewById(R.id.et_register_repassword);
        mRegister = (TextView) findViewById(R.id.tv_register_register);
    }

    private void iniData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //获取验证码
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so spaces alone count as empty. Nothing limits repeated taps, and each
                // tap sends a new code request.
                String phone = mPhone.getText().toString().trim();
                if (phone.length() > 0) {
                    PhoneCodeBean mPhoneCodeBean = new PhoneCodeBean();
                    mPhoneCodeBean.setPhone(phone);
                    // Gson writes the bean's fields; only the phone is set here.
                    post(PortUtils.PHONECODE, new Gson().toJson(mPhoneCodeBean), 1);
                } else {
                    Toast.makeText(getApplicationContext(), "手机号为空！", Toast.LENGTH_LONG).show();
                }
            }
        });
        //注册
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is read afresh at submit, so the phone sent here may differ from the
                // one that asked for the code.
                String phone = mPhone.getText().toString().trim();
                String code = mCode.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                String repassword = mRepassword.getText().toString().trim();
                // Checked in the order phone, code, password, confirmation, and only the first
                // empty one is reported. Whether the passwords match and the code is valid is left
                // to the backend.
                if (phone.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "手机号为空！", Toast.LENGTH_LONG).show();
                } else if (code.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "验证码为空！", Toast.LENGTH_LONG).show();
                } else if (password.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "密码为空！", Toast.LENGTH_LONG).show();
                } else if (repassword.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "确认密码为空！", Toast.LENGTH_LONG).show();
                } else {
                    register mRegisterBean = new register();
                    mRegisterBean.phone = phone;
                    mRegisterBean.password = password;
                    mRegisterBean.repassword = repassword;
                    mRegisterBean.code = code;
                    // Gson writes the keys phone, password, repassword and code from the public
                    // fields of register.
                    post(PortUtils.REGISTER, new Gson().toJson(mRegisterBean), 2);
                }
            }
        });
    }

    /**
     * Posts the JSON body to url; the answer goes to mHandler as message what, a failure as 0.
     */
    private void post(String url, String json, final int what) {
        // Builds a JSON POST to url; AndroidUtils.mJSON gives the body's media type.
        RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, json);
        AndroidUtils.enqueue(new Request.Builder().url(url).post(requestBody).build(), mHandler, what);
    }

    /**
     * 注册请求体
     */
    public class register {
        /**
         * An inner class, but Gson leaves out its synthetic reference to the activity, so only
         * these four fields are sent.
         */
        public String phone;
        public String password;
        public String repassword;
        public String code;
    }
}
