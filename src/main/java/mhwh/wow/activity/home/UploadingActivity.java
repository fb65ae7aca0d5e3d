/*
 * Lets a signed-in user pick a photo, compress it, choose a category, type a caption of up to 100
 * characters and post all of it to the server as a multipart form. A photo arrives either through
 * the "photo_data" intent extra, read once after onCreate through handler message 4, or from the
 * gallery picker in onActivityResult. Both paths go through compressImage, whose Luban callback stores
 * the compressed file's path in ImageUrl. The category buttons set sta, and the publish button
 * only proceeds when ImageUrl and sta are both set and nothing has been submitted yet. mHandler is
 * where every outcome, including compression errors and HTTP callbacks, comes back to the main
 * thread as a toast, keyed by msg.what 0 to 4.
 */
package mhwh.wow.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import mhwh.wow.R;
import mhwh.wow.custom.MyAnimationDrawable;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.RecyleImagview;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UploadingActivity extends Activity {
    /**
     * Request code for the gallery pick; onActivityResult matches on it to route the returned
     * image URI into compression.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Content URI returned by the gallery picker; it is only used to query MediaStore for the file
     * path.
     */
    private Uri PHOTO_DATA=null;
    private ImageButton mImageButton; //返回图标
    private TextView mButtonAffirmIssue;//发布文本
    private ImageView mImageViewUploading;//展示图片
    /**
     * Path of the compressed image, set only in the Luban onSuccess callback; while it stays null
     * the publish button refuses to submit.
     */
    private String ImageUrl=null; //上传的地址；
    /**
     * Category code sent as the "sta" form field: "1", "2" and "4" to "9" come from the radio
     * buttons and "3" from the personal tab; null means nothing has been chosen yet.
     */
    private String sta =null;
    private TextView mAll;    //选中类型；
    private TextView mPersonage;//选中类型；
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButtonCuebaby;
    private RadioButton mRadioButtonTide;
    private RadioButton mRadioButtonFunny;
    private RadioButton mRadioButtonOnTheRoad;
    private RadioButton mRadioButtonSkill;
    private RadioButton mRadioButtonEatShow;
    private RadioButton mRadioButtonCoquetry;
    private RadioButton mRadioButtonKids;
    /**
     * Stays 0 until a logged-in submission has been started, after which the publish button only
     * shows "已提交...", so one screen posts at most once.
     */
    private int mSubmitCount=0;//控制文件提交
    private SharePreferenceUtils sp;//登录ID
    private EditText mCustom_edittext;//输入框
    private TextView left_word_num;//剩余总数
    private TextView other_char_hint;//已输入总数
    /**
     * File path passed in by the caller under the "photo_data" extra; read in handler case 4.
     */
    private String photo_data;//拍照照片；
    /**
     * Caption cap used both for the remaining-count display and for the LengthFilter installed
     * once it is exceeded.
     */
    private static final int MAX_INPUT_NUM = 100; //限定输入长度
    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * Activity (the main thread); the OkHttp and Luban callbacks post here so their toasts and
     * view changes run on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Submit request from the publish button; the login check happens here rather than
                // in the click handler, so a user who is not logged in gets a toast and
                // mSubmitCount stays 0, letting them try again after logging in.
                case 0:
                    if (sp.getString(getApplication(),"UserLogin_user_id",null) !=null){
                        mButtonAffirmIssue.setBackgroundResource(R.drawable.bg2);
                        String mCustomEdittext = mCustom_edittext.getText().toString().trim();
                        // Posts the compressed image path, the category code and the trimmed
                        // caption; an empty caption is still sent as an empty "content" field.
                        sendUpload(ImageUrl,sta,mCustomEdittext);
                        // Incremented after the upload is queued, which is what blocks further
                        // submissions from the publish button.
                        mSubmitCount++;
                    }else {
                        Toast.makeText(getApplicationContext(),"请先登录",Toast.LENGTH_LONG).show();
                    }
                    break;
                // Cases 1 and 2 report the HTTP outcome and case 3 reports a failed pick or a
                // compression failure from compressImage.
                case 1:
                    Toast.makeText(getApplicationContext(),"成功",Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(),"异常",Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(),"图片选择失败",Toast.LENGTH_LONG).show();
                    break;
                // Deferred start-up work: runs only after onCreate has returned and the views are
                // bound, because it is delivered through the message queue.
                case 4:
                    photo_data = getIntent().getStringExtra("photo_data");
                    if (photo_data != null){
                        // Plays the animation drawable in the preview while compression runs; the
                        // two empty runnables mean nothing extra happens at the start or end of
                        // the animation.
                        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mImageViewUploading, new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        File file=new File(photo_data);
                        // Same compression path as a gallery pick, so ImageUrl is set the same way
                        // for both sources.
                        compressImage(file);
                    }

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploading_activity);
        // The translucent status bar flag only exists from KitKat onward, so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明适配；
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        iniView();
        iniButton();
        initData();
        // Queued rather than called directly so the intent photo is handled after onCreate
        // finishes.
        Message message=new Message();
        message.what=4;
        mHandler.sendMessage(message);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(mHandler);
    }

    /**
     * 加载组件
     */
    private void iniView() {
        // Binds every view that the listeners and the handler use later; it must run before
        // iniButton and initData, which attach listeners to these fields.
        mCustom_edittext = (EditText) findViewById(R.id.et_custom_edittext);
        other_char_hint = (TextView) findViewById(R.id.other_char_hint);
        left_word_num = (TextView) findViewById(R.id.left_word_num);
        mImageButton = (ImageButton) findViewById(R.id.ib_uploading_back);
        mButtonAffirmIssue = (TextView) findViewById(R.id.bt_uploading_affirm_issue);
        mImageViewUploading = (ImageView) findViewById(R.id.iv_uploading_image);
        mAll = (TextView) findViewById(R.id.tv_all);
        mPersonage = (TextView) findViewById(R.id.tv_personage);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_home_uploading_RadioGroup);
        mRadioButtonCuebaby =(RadioButton) findViewById(R.id.rb_home_uploading_cuebaby);
        mRadioButtonTide =(RadioButton) findViewById(R.id.rb_home_uploading_tide);
        mRadioButtonFunny =(RadioButton) findViewById(R.id.rb_home_uploading_funny);
        mRadioButtonOnTheRoad =(RadioButton) findViewById(R.id.rb_home_uploading_ontheroad);
        mRadioButtonSkill =(RadioButton) findViewById(R.id.rb_home_uploading_skill);
        mRadioButtonEatShow =(RadioButton) findViewById(R.id.rb_home_uploading_eatshow);
        mRadioButtonCoquetry =(RadioButton) findViewById(R.id.rb_home_uploading_coquetry);
        mRadioButtonKids =(RadioButton) findViewById(R.id.rb_home_uploading_kids);
    }
    /**
     * 加载按钮
     */
    private void iniButton() {
        //返回;
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadingActivity.this.onBackPressed();
            }
        });
        // "All" tab: highlights itself and re-shows the eight category buttons hidden by the
        // personal tab; sta is left unchanged until a button is tapped.
        mAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPersonage.setTextColor(getApplicationContext().getResources().getColor(R.color.greyblack));
                mAll.setTextColor(getApplicationContext().getResources().getColor(R.color.bluegreen));
                mRadioButtonCuebaby.setVisibility(View.VISIBLE);
                mRadioButtonTide.setVisibility(View.VISIBLE);
                mRadioButtonFunny.setVisibility(View.VISIBLE);
                mRadioButtonOnTheRoad.setVisibility(View.VISIBLE);
                mRadioButtonSkill.setVisibility(View.VISIBLE);
                mRadioButtonEatShow.setVisibility(View.VISIBLE);
                mRadioButtonCoquetry.setVisibility(View.VISIBLE);
                mRadioButtonKids.setVisibility(View.VISIBLE);
            }
        });
        //探探
        mRadioButtonCuebaby.setOnClickListener(new View.OnClickListener() {
            // Each category button only writes its fixed code into sta; the RadioGroup handles the
            // visual checked state.
            @Override
            public void onClick(View view) {
                sta = "1";
            }
        });
        //热点
        mRadioButtonTide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sta = "4";
            }
        });
        //搞笑
        mRadioButtonFunny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sta = "5";
            }
        });
        //路上
        mRadioButtonOnTheRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sta = "6";
            }
        });
        //技能
        mRadioButtonSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sta = "7";
            }
        });
        //吃秀
        mRadioButtonEatShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sta = "8";
            }
        });
        //Coquetry
        mRadioButtonCoquetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sta = "9";
            }
        });
        //宝宝
        mRadioButtonKids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sta = "2";
            }
        });
        // Personal tab: unchecks and hides every category button and forces sta to "3", so a
        // submission from this tab always carries that code.
        mPersonage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAll.setTextColor(getApplicationContext().getResources().getColor(R.color.greyblack));
                mPersonage.setTextColor(getApplicationContext().getResources().getColor(R.color.bluegreen));
                mRadioButtonCuebaby.setChecked(false);
                mRadioButtonTide.setChecked(false);
                mRadioButtonFunny.setChecked(false);
                mRadioButtonOnTheRoad.setChecked(false);
                mRadioButtonSkill.setChecked(false);
                mRadioButtonEatShow.setChecked(false);
                mRadioButtonCoquetry.setChecked(false);
                mRadioButtonKids.setChecked(false);
                mRadioButtonCuebaby.setVisibility(View.GONE);
                mRadioButtonTide.setVisibility(View.GONE);
                mRadioButtonFunny.setVisibility(View.GONE);
                mRadioButtonOnTheRoad.setVisibility(View.GONE);
                mRadioButtonSkill.setVisibility(View.GONE);
                mRadioButtonEatShow.setVisibility(View.GONE);
                mRadioButtonCoquetry.setVisibility(View.GONE);
                mRadioButtonKids.setVisibility(View.GONE);
                sta = "3";
            }
        });
        // Checks, in order, that nothing was submitted, that a compressed image exists and that a
        // category was chosen; only then does it queue message 0, where the login check follows.
        mButtonAffirmIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubmitCount==0) {
                    if (ImageUrl!=null) {
                        if (sta !=null) {
                            Message message=new Message();
                            message.what=0;
                            mHandler.sendMessage(message);
                        }else{
                            Toast.makeText(getApplication(),"您的上传地方未选择！",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getApplication(),"您的图片未选择！",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getApplication(), "已提交...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Wires the caption counter and makes the preview image open the photo picker.
     */
    private void initData() {
        mCustom_edittext.addTextChangedListener(new TextWatcher() {
            // Holds the text as it stood before the latest edit; afterTextChanged bases every
            // count on it.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Captured before the change is applied, so for example typing one character into
                // a 30-character caption leaves temp at 30 characters.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cursor positions are recorded on each change.
                selectionStart = mCustom_edittext.getSelectionStart();
                selectionEnd = mCustom_edittext.getSelectionEnd();
                String lastword = s.toString().trim();
                if (lastword.length() > 0) {
                    // The hint view becomes visible when any character of the pre-edit text is not
                    // a single byte, as checked by isContentValid.
                    if (!isContentValid(temp.toString())) {
                        other_char_hint.setVisibility(View.VISIBLE);
                        // 不提示
                        String temp1;
                        for (int i = 0; i < temp.toString().length(); i++) {
                            temp1 = temp.toString()
                                    .substring(i, i + 1);
                            if (!isInputValid(temp1)) {
                            }
                        }
                    } else {
                        other_char_hint.setVisibility(View.GONE);
                    }
                    // Worked example: if temp is 30 characters long, left_word_num shows 70 and
                    // other_char_hint shows 30.
                    if (temp.length() <= MAX_INPUT_NUM) {
                        left_word_num.setText(String.valueOf(MAX_INPUT_NUM
                                - temp.length()));
                        other_char_hint
                                .setText(String.valueOf(temp.length()));
                    } else {
                        // Replaces the EditText's input filters with a single LengthFilter of
                        // MAX_INPUT_NUM, after which the field itself refuses text beyond 100
                        // characters.
                        mCustom_edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                                MAX_INPUT_NUM) });
                    }
                } else {
                    // A caption that is empty or only whitespace hides the hint view.
                    other_char_hint.setVisibility(View.GONE);
                }
                // Runs whether or not the trimmed text is empty, so clearing the field still
                // refreshes the counts from temp.
                if (temp.length() <= MAX_INPUT_NUM) {
                    left_word_num.setText(String.valueOf(MAX_INPUT_NUM
                            - temp.length()));
                    other_char_hint.setText(String.valueOf(temp.length()));

                } else {
                    mCustom_edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                            MAX_INPUT_NUM) });
                }

            }
        });

        // Tapping the preview is the only way to open the gallery choice.
        mImageViewUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });
    }

    /**
     * 照片选择
     */
    private void showImage() {
        // Dialog with a single negative button that leads to the gallery; closing the dialog
        // otherwise does nothing.
        AlertDialog menuDialog = new AlertDialog.Builder(this)
                .setTitle("图库")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.dismiss();
                                // ACTION_PICK on the external images URI with an image MIME type
                                // asks a gallery app to return one content URI in the result
                                // intent.
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
                            }
                        }).show();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // The gallery result is turned into a file path and compressed; a null intent, as when the
        // picker returns nothing, only shows a toast.
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    PHOTO_DATA= data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // Asks MediaStore for the DATA column of the picked URI to get a filesystem
                    // path; the first row is read after moveToFirst. No cursor, no such column, no
                    // row or no path reports a failed pick (case 3).
                    Cursor actualimagecursor = managedQuery(PHOTO_DATA,proj,null,null,null);
                    int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String img_path = actual_image_column_index >= 0 && actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
                    if (img_path == null) {
                        mHandler.sendEmptyMessage(3);
                        break;
                    }
                    File file=new File(img_path);
                    compressImage(file);
                }else{
                    Toast.makeText(getApplicationContext(),"未选择照片",Toast.LENGTH_LONG).show();
                }
                break;
            case PHOTO_REQUEST_CUT:
                // Reads a bitmap from the result extras and shows it directly, without compressing
                // it or setting ImageUrl.
                if (data != null)
                    setPicToView(data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the "data" bitmap from the extras in the preview; a result with no extras bundle
     * changes nothing.
     */
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            mImageViewUploading.setImageBitmap(photo);
        }
    }
    /**
     * 图像压缩
     */
    private void compressImage(File picturePath) {
        // Luban compresses the file at THIRD_GEAR and reports the result through the listener;
        // launch starts the work.
        Luban.get(this)
                .load(picturePath)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override public void onStart() {

                    }
                    @Override public void onSuccess(File file) {
                        // Frees whatever the preview was holding before it shows the new image.
                        RecyleImagview.releaseImageViewResouce(mImageViewUploading);
                        // The compressed file, not the source photo, is what gets uploaded;
                        // setting this path is what enables the publish button.
                        ImageUrl = file.toString();
                        mImageViewUploading.setImageURI(Uri.fromFile(file));


                    }

                    // Compression failure goes through the handler as case 3 so the toast is shown
                    // from the main thread.
                    @Override public void onError(Throwable e) {
                        Message message=new Message();
                        message.what=3;
                        mHandler.sendMessage(message);
                    }
                }).launch();
    }
    /**
     * 上传信息
     */
    private void sendUpload(String imageUrl,String msta,String mcontent){
        // Builds and sends the upload; it assumes the user id is present, which handler case 0 has
        // checked just before calling.
        Toast.makeText(getApplicationContext(),"提交中...",Toast.LENGTH_LONG).show();
        File file=new File(imageUrl);
        OkHttpClient mOkHttpClient=new OkHttpClient();
        // The image bytes are sent as a generic binary part; the ".png" suffix below only changes
        // the file name reported to the server.
        RequestBody fileBody1 = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Form fields: user_Id from shared preferences, sta, content and the picture part.
        RequestBody requestBody =builder
                .addFormDataPart("user_Id",sp.getString(getApplication(),"UserLogin_user_id",null))
                .addFormDataPart("sta",msta)
                .addFormDataPart("content",mcontent)
                .addFormDataPart("picture", file.getName()+".png", fileBody1)
                .build();
        // PortUtils.CUEBABY_UPLOADING is the target URL; the call is queued on OkHttp's own
        // threads, so this method returns at once.
        Request request=new Request.Builder().url(PortUtils.CUEBABY_UPLOADING).post(requestBody).build();
        Call call=mOkHttpClient.newCall(request);
        // Both callbacks run on an OkHttp worker thread, which is why they post to mHandler
        // instead of touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network or I/O failure, with no response received, maps to case 2.
                Message message=new Message();
                message.what=2;
                mHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status is a failure (case 2); any other response counts as success,
                // whatever its body, and maps to case 1.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Message message=new Message();
                message.what=1;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * 判断内容是否合法
     */
    private boolean isContentValid(String content) {
        // Stops at the first character that is not a single byte; an empty string counts as valid.
        boolean isValid = true;
        for (int i = 0; i < content.length(); i++) {
            String temp = content.substring(i, i + 1);
            if (!isInputValid(temp)) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * 判断输入是否合法
     */
    private boolean isInputValid(String s) {
        // Encodes one character with the platform default charset (UTF-8 on Android); for example
        // "a" gives 1 byte and passes, while a Chinese character gives 3 bytes and fails.
        byte[] ch_array = s.getBytes();
        if (ch_array.length == 1) {// 除去中文\全角符号等
            return true;
        } else {
            return false;
        }
    }
}
