/*
 * Settings of the signed-in user. Tapping the avatar picks a picture from the gallery, Luban
 * compresses it and it is posted as multipart to PortUtils.SETUSERICON; the answer carries the user
 * with the new avatar address, stored under "UserLogin_user_pic". The nickname field posts to
 * PortUtils.SETUSERNAME and on code 200 the name is stored under "UserLogin_user_nickname". The menu
 * and the home avatar read both keys again in their onStart.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import mhwh.wow.R;
import mhwh.wow.javabean.left.UserLoginBean;
import mhwh.wow.utils.ImageCameraUtils;
import mhwh.wow.utils.ImageLoaderManager;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Two uploads share mHandler. The avatar goes from the gallery pick through onActivityResult,
 * compressImage and setUserIcon, with answer code 1. The nickname goes straight to SETUSERNAME
 * with code 2.
 */
public class Set_Activity extends AppCompatActivity {
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private ImageButton mBack;//返回
    private RoundedImageView mUserIcon;//用户头像
    private EditText mNickname;//昵称
    private TextView mSave;//保存昵称
    /**
     * Nickname last sent to SETUSERNAME; stored when the answer is 200.
     */
    private String mName = null;
    /**
     * 0 is a network failure, 1 the avatar answer, 2 the nickname answer (body in msg.obj) and 3 a
     * compression failure.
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
                    UserLoginBean mUser = new Gson().fromJson((String) msg.obj, UserLoginBean.class);
                    Toast.makeText(getApplicationContext(), mUser.getMessage(), Toast.LENGTH_LONG).show();
                    if (mUser.getCode() == 200) {
                        List<UserLoginBean.NewUserLogindata> mData = mUser.getData();
                        // Each entry overwrites the same key, so with several entries the last
                        // one's picture wins. An empty list leaves the stored address unchanged.
                        for (int i = 0; i <= mData.size() - 1; i++) {
                            SharePreferenceUtils.setString(Set_Activity.this, "UserLogin_user_pic", mData.get(i).getUser_pic());//用户头像地址
                        }
                        // Reloads from preferences rather than from mData, so the view shows
                        // whatever address is stored last.
                        ImageLoaderManager.getImgMager(R.color.white).loadImg(mUserIcon, SharePreferenceUtils.getString(Set_Activity.this, "UserLogin_user_pic", null));
                    }
                    break;
                case 2:
                    UserLoginBean mNameBean = new Gson().fromJson((String) msg.obj, UserLoginBean.class);
                    Toast.makeText(getApplicationContext(), mNameBean.getMessage(), Toast.LENGTH_LONG).show();
                    if (mNameBean.getCode() == 200) {
                        // Stores the name that was sent, because the answer is checked only for
                        // code 200.
                        SharePreferenceUtils.setString(Set_Activity.this, "UserLogin_user_nickname", mName);//用户昵称
                    }
                    break;
                case 3:
                    // Sent from the Luban error callback as code 3, which carries no body.
                    Toast.makeText(getApplicationContext(), "图片选择失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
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
        mHandler.removeCallbacksAndMessages(null);
    }

    private void iniView() {
        mBack = (ImageButton) findViewById(R.id.ib_set_back);
        mUserIcon = (RoundedImageView) findViewById(R.id.riv_set_icon);
        mNickname = (EditText) findViewById(R.id.et_set_nickname);
        mSave = (TextView) findViewById(R.id.tv_set_save);
        //加载头像和昵称
        ImageLoaderManager.getImgMager(R.color.white).loadImg(mUserIcon, SharePreferenceUtils.getString(this, "UserLogin_user_pic", null));
        // With no stored nickname, the null default leaves the field empty.
        mNickname.setText(SharePreferenceUtils.getString(this, "UserLogin_user_nickname", null));
    }

    private void iniData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //点击头像打开相册选择
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(i, PHOTO_REQUEST_GALLERY);
            }
        });
        //保存昵称
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so spaces alone count as empty and nothing is sent.
                String username = mNickname.getText().toString().trim();
                if (username.length() > 0) {
                    mName = username;
                    name mNameBean = new name();
                    // The user id comes from the login data in preferences. Gson writes the keys
                    // userid and username.
                    mNameBean.userid = SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null);
                    mNameBean.username = username;
                    RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, new Gson().toJson(mNameBean));
                    AndroidUtils.enqueue(new Request.Builder().url(PortUtils.SETUSERNAME).post(requestBody).build(), mHandler, 2);
                } else {
                    Toast.makeText(getApplicationContext(), "昵称为空！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any return without a usable path ends in the no-photo toast,
        // and nothing is uploaded.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            Uri uri = data != null ? data.getData() : null;
            String path = uri != null ? ImageCameraUtils.getRealPathFromUri(this, uri) : null;
            if (path != null) {
                // The picked picture is never shown directly; the avatar view changes only after
                // the upload answers 200.
                compressImage(new File(path));
            } else {
                Toast.makeText(getApplicationContext(), "未选择照片", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 图像压缩,压缩后上传
     */
    private void compressImage(File picturePath) {
        // Luban.THIRD_GEAR chooses the compression mode, and the compressed File arrives in
        // onSuccess.
        Luban.get(this)
                .load(picturePath)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is uploaded, not the original picture.
                        setUserIcon(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Routed through mHandler, which was created on the main thread, so the
                        // toast is shown there whatever thread Luban calls back on.
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendMessage(message);
                    }
                }).launch();
    }

    /**
     * 上传头像
     */
    private void setUserIcon(File file) {
        // The file is read when the body is written, so it must still exist when the request is
        // sent.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The picture goes in the part named photourl under the compressed file's name, and userid
        // goes alongside as a plain form field.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userid", SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null))
                .addFormDataPart("photourl", file.getName(), fileBody)
                .build();
        // Answer code 1 makes the handler store and show the new avatar.
        AndroidUtils.enqueue(new Request.Builder().url(PortUtils.SETUSERICON).post(requestBody).build(), mHandler, 1);
    }

    /**
     * 修改昵称请求体
     */
    public class name {
        /**
         * Gson writes userid and username; the inner class's hidden reference to the activity is
         * synthetic and left out.
         */
        public String userid;
        public String username;
    }
}
