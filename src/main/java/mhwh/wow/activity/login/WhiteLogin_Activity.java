/*
 * Signs a user in either with account and password or through a QQ, WEIXIN or SINA identity, then
 * stores the returned user profile in shared preferences and closes the screen. Button taps fill
 * fields and post numbered messages to mHandler. The handler starts one of four OkHttp POSTs. Each
 * POST's response is parsed on the UI thread by parseLogin for password login or by parsePlatformLogin for platform
 * login. For platform login, UMShareAPI first delivers access_token, uid and openid to
 * umAuthListener, which copies them into activity fields and posts the message for the platform
 * whose flag onClick set.
 */
package mhwh.wow.activity.login;

import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mhwh.wow.R;
import mhwh.wow.activity.slidingmeu.MengAgreement_Activity;
import mhwh.wow.javabean.left.UserLoginBean;
import mhwh.wow.javabean.left.UserLoginFeedbackBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Acts as the click listener for the platform icons, while the other buttons get anonymous
 * listeners in iniData.
 */
public class WhiteLogin_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBack;//返回
    private ImageView mForgetpassword;
    private TextView mTextViewRegister;//注册
    private TextView mTextViewUserLogIn;//登录
    private EditText mUser_name_log_in;//用户名
    private EditText mUser_password_log_in;//密码
    /**
     * Written by the login button's listener just before it posts message 0; the handler reads
     * these fields rather than getting the values in the message.
     */
    private String mUser_name = null;
    private String mUser_password = null;
    /**
     * Filled by umAuthListener.onComplete from the platform result and read by mHandler. Nothing
     * here resets them, so a value from an earlier attempt stays until a later result overwrites
     * it.
     */
    private String access_token = null;
    private String uid = null;
    private String openid = null;
    /**
     * At most one of these flags is true after onClick. umAuthListener reads them to pick message
     * 2, 3 or 4.
     */
    private boolean QQLOGIN = false;
    private boolean WXLOGIN = false;
    private boolean WBLOGIN = false;
    private TextView mMeng;


    /**
     * Order matters here: setContentView must run before iniView looks up views, and iniView must
     * run before mMeng is styled and before iniData attaches listeners.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whitelogin_activity);
        mShareAPI = UMShareAPI.get(this);
        // The translucent status bar flag only exists from API 19 (KITKAT), so older devices skip
        // it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        iniView();
        // Underlines the text of the mMeng link, which opens the agreement screen.
        mMeng.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        iniData();
    }

    /**
     * Stays null until onCreate assigns it, so onClick and onActivityResult depend on onCreate
     * having run first.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Asks UMShareAPI for the user's info on the platform whose icon was tapped; the outcome
     * arrives later in umAuthListener, not here.
     */
    @Override
    public void onClick(View view) {
        SHARE_MEDIA platform = null;
        Log.d("loglog", "执行开始1");
        // only the platform chosen by this click may be active
        QQLOGIN = false;
        WXLOGIN = false;
        WBLOGIN = false;
        // Any id other than the three icons leaves platform null and every flag false. If a
        // completed result still comes back, onComplete ends in its no-method toast.
        switch (view.getId()) {

            case R.id.iv_qqinfo:
                platform = SHARE_MEDIA.QQ;
                Log.d("loglog", "执行开始11");
                QQLOGIN = true;
                break;
            case R.id.iv_wxinfo:
                platform = SHARE_MEDIA.WEIXIN;
                Log.d("loglog", "执行开始12");
                WXLOGIN = true;
                break;
            case R.id.iv_wbinfo:
                platform = SHARE_MEDIA.SINA;
                WBLOGIN = true;
                Log.d("loglog", "执行开始13");
                break;
            default:
                break;
        }
        mShareAPI.getPlatformInfo(this, platform, umAuthListener);
    }

    /**
     * Receives the result of getPlatformInfo. onComplete picks out access_token, uid and openid,
     * ignores all other keys, and sends the login step through mHandler instead of calling the
     * network code directly.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                // Only keys that are present are copied. For example, a map holding just openid
                // and access_token leaves uid as it was.
                for (String key : data.keySet()) {
                    Log.e("log", "key值 = " + key);
                    switch (key) {
                        case "access_token":
                            access_token = data.get("access_token");
                            Log.d("log", "access_token值");
                            break;
                        case "uid":
                            uid = data.get("uid");
                            break;
                        case "openid":
                            openid = data.get("openid");
                            break;
                        default:
                            break;
                    }
                }
                Log.d("log", "获取的返回数据：" + data.keySet().toString());
                // The flag set in onClick chooses the message: QQ is 2, WEIXIN is 3 and SINA is 4.
                if (QQLOGIN) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                } else if (WXLOGIN) {
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                } else if (WBLOGIN) {
                    Message message = new Message();
                    message.what = 4;
                    mHandler.sendMessage(message);
                } else {
                    Toast.makeText(getApplicationContext(), "未选择登录方式", Toast.LENGTH_SHORT).show();
                }
            }

        }

        // Errors and cancellation are ignored, so the screen simply stays as it was with no
        // message.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Created on the main thread, so handleMessage runs there. That makes it the hand-off point
     * from click and network callbacks to login calls and toasts. Codes used: 0 is password login,
     * 1 is network failure, and 2, 3 and 4 are QQ, WEIXIN and SINA login.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Uses the name and password stored by the login button. Both are already trimmed
                // and known to be non-empty.
                case 0:
                    LogIn(mUser_name, mUser_password);
                    break;
                // Sent by the onFailure callback of every request (an error status too) and by parseLogin
                // for a body that is not JSON, so all four logins share this one failure toast.
                case 1:
                    Toast.makeText(getApplication(), "异常", Toast.LENGTH_LONG).show();
                    break;
                // Both values must be present. If either is missing, nothing is sent and the user
                // sees no message.
                case 2:
                    if (openid != null && access_token != null) {
                        LogInQQ(openid, access_token);
                    }
                    break;
                case 3:
                    if (openid != null && access_token != null) {
                        LogInWX(openid, access_token);
                    }
                    break;
                case 4:
                    // SINA identifies the user by uid, while QQ and WEIXIN use openid.
                    if (uid != null && access_token != null) {
                        LogInWB(uid, access_token);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Passes every result on to UMShareAPI so it can handle results of screens it started during
     * getPlatformInfo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued handler messages, so a message still pending when the screen closes
        // does not start a login afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Wires the plain buttons: register, back, agreement and forgot password open their screens or
     * close this one, and the login button checks the inputs before posting message 0.
     */
    private void iniData() {
        mTextViewRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Register_Activity.class));
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The login button's colour and background change the first time the password field gains
        // focus, and nothing here changes them back.
        mUser_password_log_in.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTextViewUserLogIn.setTextColor(getResources().getColor(R.color.white));
                    mTextViewUserLogIn.setBackgroundResource(R.drawable.log_in_button);
                }
            }
        });
        mTextViewUserLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input of only spaces counts as empty. For example, "  " becomes
                // length 0 and gets the empty-field toast.
                mUser_password = mUser_password_log_in.getText().toString().trim();
                mUser_name = mUser_name_log_in.getText().toString().trim();
                // The user name is checked first, so with both fields empty only the user-name
                // toast appears.
                if (mUser_name.length() > 0) {
                    if (mUser_password.length() > 0) {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    } else {
                        Toast.makeText(getApplicationContext(), "密码为空！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "用户名拿不到啊！", Toast.LENGTH_LONG).show();

                }
            }
        });
        mMeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MengAgreement_Activity.class));
            }
        });
        mForgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplication(), ForgetPassword_Activity.class));
            }
        });
    }

    /**
     * Posts the name and password as JSON to PortUtils.WHITELOGIN. The response is handed to parseLogin
     * on the UI thread, and a network failure becomes message 1.
     */
    private void LogIn(String nickname, String password) {
        newuser mNewuser = new newuser();
        // serializeNulls writes null fields as JSON null instead of leaving them out. Both fields
        // are set here, so the body carries both keys, user_password and user_zhanghao.
        Gson jGson = new GsonBuilder().serializeNulls().create();
        mNewuser.setUser_zhanghao(nickname);
        mNewuser.setUser_password(password);
        String userJson = jGson.toJson(mNewuser);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, userJson);
        Request request = new Request.Builder().url(PortUtils.WHITELOGIN).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, which is why failure goes through
        // mHandler and success through runOnUiThread before any toast or finish.
        call.enqueue(new Callback() {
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
                // string() reads the whole body into memory before leaving the network thread, and
                // the result is captured as a final local for the Runnable.
                final String re = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseLogin(re);
                    }
                });
            }
        });
    }

    /**
     * Sends openid, token and the QQ app id to PortUtils.WHITELOGINQQ. The response is handled by
     * parsePlatformLogin, as for the other two platforms.
     */
    private void LogInQQ(String openid, String access_token) {
        newuserBean mNewuser = new newuserBean();
        Gson jGson = new GsonBuilder().serializeNulls().create();
        mNewuser.setOpenid(openid);
        mNewuser.setToken(access_token);
        // Only the QQ request sets appid. Because of serializeNulls, uid is still sent, as
        // "uid":null.
        mNewuser.setAppid(PortUtils.QQAPPID);
        String userJson = jGson.toJson(mNewuser);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, userJson);
        Request request = new Request.Builder().url(PortUtils.WHITELOGINQQ).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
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
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parsePlatformLogin(res);
                    }
                });
            }
        });
    }

    /**
     * Same as LogInQQ but without appid, sent to PortUtils.WHITELOGINWX. The body includes
     * "appid":null and "uid":null.
     */
    private void LogInWX(String openid, String access_token) {
        newuserBean mNewuser = new newuserBean();
        Gson jGson = new GsonBuilder().serializeNulls().create();
        mNewuser.setOpenid(openid);
        mNewuser.setToken(access_token);
        String userJson = jGson.toJson(mNewuser);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, userJson);
        Request request = new Request.Builder().url(PortUtils.WHITELOGINWX).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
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
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parsePlatformLogin(res);
                    }
                });
            }
        });
    }

    /**
     * Sends uid and token to PortUtils.WHITELOGINWB. For example, the body is
     * {"appid":null,"openid":null,"token":…,"uid":…} with the two null keys still present.
     */
    private void LogInWB(String uid, String access_token) {
        newuserBean mNewuser = new newuserBean();
        Gson jGson = new GsonBuilder().serializeNulls().create();
        mNewuser.setUid(uid);
        mNewuser.setToken(access_token);
        String userJson = jGson.toJson(mNewuser);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, userJson);
        Request request = new Request.Builder().url(PortUtils.WHITELOGINWB).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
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
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parsePlatformLogin(res);
                    }
                });
            }
        });
    }

    /**
     * Parses the password-login reply as UserLoginBean. On code 200 it saves the profile and
     * closes the screen. On 400 or 401 it shows the server's message, and any other code shows a
     * fixed prompt to log in again.
     */
    private void parseLogin(String re) {
        if (re != null) {
            Gson gson = new Gson();
            UserLoginBean muser = AndroidUtils.fromJson(gson, re, UserLoginBean.class);
            // A body that is not the login JSON shows the failure toast (message 1).
            if (muser == null) {
                mHandler.sendEmptyMessage(1);
                return;
            }
            ArrayList<UserLoginBean.NewUserLogindata> arrayList = new ArrayList<>();
            List<UserLoginBean.NewUserLogindata> mmData = muser.getData();
            int mCode = muser.getCode();
            SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
            switch (mCode) {
                case 200:
                    Toast.makeText(getApplicationContext(), muser.getMessage(), Toast.LENGTH_LONG).show();
                    // Every entry is written to the same four keys, so if the list holds several
                    // entries the last one's values are the ones kept.
                    for (int i = 0; i <= mmData.size() - 1; i++) {
                        sharePreferenceUtils.setString(this, "UserLogin_user_id", mmData.get(i).getUser_id());//用户ID
                        sharePreferenceUtils.setString(this, "UserLogin_user_nickname", mmData.get(i).getUser_nickname());//用户昵称
                        sharePreferenceUtils.setString(this, "UserLogin_user_pic", mmData.get(i).getUser_pic());//用户头像地址
                        sharePreferenceUtils.setString(this, "UserLogin_user_zhanghao", mmData.get(i).getUser_zhanghao());//用户账号
                    }
                    // Runs after the preferences are written, so whatever screen resumes next can
                    // read the stored user.
                    finish();
                    break;
                case 400:
                    Toast.makeText(getApplicationContext(), muser.getMessage(), Toast.LENGTH_LONG).show();
                    break;
                case 401:
                    Toast.makeText(getApplicationContext(), muser.getMessage(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "重新登录！", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Handles the reply for all three platforms using UserLoginFeedbackBean. It follows the same
     * code scheme as parseLogin, but its fallback toast asks the user to register again.
     */
    private void parsePlatformLogin(String res) {
        // Replies of 10 characters or fewer are dropped with no toast. For example, "{}" (2
        // characters) is never parsed.
        if (res.length() > 10) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            UserLoginFeedbackBean user = AndroidUtils.fromJson(gson, res, UserLoginFeedbackBean.class);
            if (user != null) {
                int mCode = user.getCode();
                SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
                ArrayList<UserLoginFeedbackBean.NewUserLoginFeedback> mData = user.getData();
                switch (mCode) {
                    case 200:
                        Toast.makeText(getApplicationContext(), user.getMessage(), Toast.LENGTH_LONG).show();
                        // Writes to the same preference keys as parseLogin, so platform and password
                        // logins leave the stored user in the same form.
                        for (int i = 0; i <= mData.size() - 1; i++) {
                            sharePreferenceUtils.setString(this, "UserLogin_user_id", mData.get(i).getUser_Id());//用户ID
                            sharePreferenceUtils.setString(this, "UserLogin_user_nickname", mData.get(i).getUser_nickname());//用户昵称
                            sharePreferenceUtils.setString(this, "UserLogin_user_pic", mData.get(i).getUser_Pic());//用户头像地址
                            sharePreferenceUtils.setString(this, "UserLogin_user_zhanghao", mData.get(i).getUser_zhanghao());//用户账号
                        }
                        finish();
                        break;
                    case 400:
                        Toast.makeText(getApplicationContext(), user.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case 401:
                        Toast.makeText(getApplicationContext(), user.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "重新注册！", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    /**
     * Looks up the views from whitelogin_activity. It must run after setContentView, or
     * findViewById finds nothing to return.
     */
    private void iniView() {
        mBack = (ImageView) findViewById(R.id.iv_login_back);
        mTextViewRegister = (TextView) findViewById(R.id.tv_login_register);
        mTextViewUserLogIn = (TextView) findViewById(R.id.tv_login_log_in);
        mUser_name_log_in = (EditText) findViewById(R.id.et_login_username);
        mUser_password_log_in = (EditText) findViewById(R.id.et_login_password);
        mMeng = (TextView) findViewById(R.id.tv_login_meng);
        mForgetpassword = (ImageView) findViewById(R.id.iv_forget_password);
    }

    /**
     * Request body for password login. Gson reads its fields directly, so the field names become
     * the JSON keys the server receives.
     */
    public class newuser {
        public String user_password;
        public String user_zhanghao;

        public void setUser_zhanghao(String user_zhanghao) {
            this.user_zhanghao = user_zhanghao;
        }

        public void setUser_password(String user_password) {
            this.user_password = user_password;
        }
    }

    /**
     * One request body shared by the three platform logins. Each caller sets only the fields its
     * platform uses, and the rest go out as null.
     */
    public class newuserBean {
        private String appid;
        private String openid;
        private String token;
        private String uid;

        public void setToken(String token) {
            this.token = token;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
