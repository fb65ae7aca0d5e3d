/*
 * Shows one photo record with its description, time, and like, view and comment counts, and offers
 * edit and delete actions from a drop-down box. Most values come from Intent extras. The sta extra
 * picks the comment endpoint that loadDetails queries with the pid extra: "1" uses CUEBABY_COMMMENT and
 * any other value KIDS_COMMMENT. Clicks and network callbacks all go through mHandler by message code.
 * The detail reply fills the counts and then posts 0, which loads the rounded image and sets the
 * texts; 1 deletes the record, and 2 and 5 show failure toasts. Editing starts Edit_Activity for a
 * result and closes this screen once an edited comment comes back.
 */
package mhwh.wow.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mhwh.wow.R;
import mhwh.wow.javabean.home.SiftItemBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
 *类的用途：Item详情
 *
 */
public class Record_Item_Activity extends AppCompatActivity {

    private ImageView mRecordItemBack;//返回按钮
    private RoundedImageView mRoundedImageViewImage;//图片
    private TextView mTextViewComment, mTextViewTime, mTextViewLike, mTextViewViews, mComment;//评论、时间、点赞、阅读、数量
    //根据pid、sta获取评论数量
    private String PHOTOS_ID, PHOTOS_DESCRIBE, PHOTOS_TIME, PHOTOS_LOOK, PHOTOS_ZAN, PHOTOS_PHOTO, PID, STA;
    private LinearLayout mLinearLayout, linearLayout;  //下拉box
    private ImageView mComboBox;//下拉
    /**
     * 0 means the box is hidden and 1 means it is shown; mComboBox clicks flip it, but
     * onTouchEvent hides the box without changing it.
     */
    private int mBoxState = 0;//下拉缩回状态
    private TextView mEdit, mDelete;//编辑、删除
    private SharePreferenceUtils mSp;//SPtoken标识

    //json
    public static final MediaType mJSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Replaced by the parsed data list in updateDetails.
     */
    private List<SiftItemBean.NewSiftData> mSiftDatas = new ArrayList<SiftItemBean.NewSiftData>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_item_activity);
        //获取Pid、sta标识
        PHOTOS_ID = getIntent().getStringExtra("photos_id");
        PHOTOS_DESCRIBE = getIntent().getStringExtra("Photos_describe");
        PHOTOS_TIME = getIntent().getStringExtra("Photos_time");
        PHOTOS_LOOK = getIntent().getStringExtra("Photos_look");
        PHOTOS_ZAN = getIntent().getStringExtra("Photos_zan");
        PHOTOS_PHOTO = getIntent().getStringExtra("Photos_photo");
        // PID and STA drive the comment-count request; the post is found by PID alone.
        PID = getIntent().getStringExtra("pid");
        STA = getIntent().getStringExtra("sta");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        iniView();
        // One Message is prepared here and its what is chosen by STA. The message that displays
        // the image and texts (what = 0) is posted only later, from updateDetails.
        Message message = new Message();//接收消息
        initData();
        switch (STA) {
            case "1":
                message.what = 3;
                mHandler.sendMessage(message);
                break;
            case "2":
            default:
                message.what = 4;
                mHandler.sendMessage(message);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued for mHandler once the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initData() {

        mRecordItemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mComboBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Showing the box also darkens the outer layout's background; hiding it restores
                // white.
                if (mBoxState == 0) {
                    //更换View颜色
                    linearLayout.setBackgroundResource(R.color.greyblack);
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mBoxState = 1;

                } else {
                    //更换View颜色
                    linearLayout.setBackgroundResource(R.color.white);
                    mLinearLayout.setVisibility(View.GONE);
                    mBoxState = 0;
                }
            }
        });
        //编辑
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //传递3个数据
                Intent intent = new Intent(getApplicationContext(), Edit_Activity.class);
                intent.putExtra("Photos_photo", PHOTOS_PHOTO);
                intent.putExtra("Photos_describe", PHOTOS_DESCRIBE);
                intent.putExtra("photos_id", PHOTOS_ID);
                // Request code 1 is the only case onActivityResult acts on.
                startActivityForResult(intent, 1);
            }
        });
        //删除
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is routed through mHandler (what = 1), which calls sendDelete.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * POSTs {"photos_Id":...} as JSON to PortUtils.RECORD_DELETE asynchronously. A network failure
     * or an error status posts what = 2; any other response, whatever its body, closes the screen
     * on the UI thread through finishDelete.
     */
    private void sendDelete() {

        OkHttpClient okHttpClient = new OkHttpClient();//创建OkHttpClient对象
        Gson gson = new Gson();
        Delete de = new Delete();
        de.setPhotos_Id(PHOTOS_ID);//参数照片ID
        String json = gson.toJson(de);
        final RequestBody requestBody = RequestBody.create(mJSON, json);
        //创建一个Request
        final Request request = new Request.Builder()
                .url(PortUtils.RECORD_DELETE)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishDelete();
                    }
                });
            }
        });
    }

    private void finishDelete() {
        finish();//finish所在的Activity
    }

    private void iniView() {
        mRecordItemBack = (ImageView) findViewById(R.id.iv_record_item_back);
        mRoundedImageViewImage = (RoundedImageView) findViewById(R.id.riv_timerecord_image);
        mTextViewComment = (TextView) findViewById(R.id.tv_timerecord_comment);
        mTextViewLike = (TextView) findViewById(R.id.tv_like_measure);
        mTextViewViews = (TextView) findViewById(R.id.tv_Views);
        mTextViewTime = (TextView) findViewById(R.id.tv_timerecord_time);
        mComment = (TextView) findViewById(R.id.tv_record_comment);
        mComboBox = (ImageView) findViewById(R.id.iv_record_item_box);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_check_box_LinearLayout);
        mEdit = (TextView) findViewById(R.id.tv_record_item_edit);
        mDelete = (TextView) findViewById(R.id.tv_record_item_delete);
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request 1 with RESULT_OK, a returned comment is shown and this screen closes as
        // well; a null extra shows a failure text and keeps the screen open. Other result codes
        // change nothing.
        switch (requestCode) {
            case 1:
                //返回数据判断
                if (resultCode == RESULT_OK) {
                    String returnedData = intent.getStringExtra("comment");
                    if (returnedData != null) {
                        mTextViewComment.setText(returnedData);
                        finish();
                    } else {
                        mTextViewComment.setText("修改失败");
                    }
                }
                break;
            default:
        }
    }

    private Handler mHandler = new Handler() {
        // The Handler is created on the main thread, so every case here may touch views. The
        // network callbacks post to it instead of updating the UI themselves.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {
                case 0:
                    //圆角项目
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.b)
                            .showImageForEmptyUri(R.drawable.b)
                            .showImageOnFail(R.drawable.b)
                            .cacheInMemory(true)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .cacheOnDisc(true)
                            .considerExifParams(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    // Asks the loader to decode to about 300 by 300. Together with RGB_565 and
                    // IN_SAMPLE_INT this keeps the bitmap smaller in memory than the full-size
                    // photo.
                    ImageSize mImageSize = new ImageSize(300, 300);
                    final ImageLoader imageLoader = ImageLoader.getInstance();
                    // loadImage delivers the bitmap to the listener instead of to a view, so
                    // onLoadingComplete sets it on the RoundedImageView itself.
                    imageLoader.loadImage(PHOTOS_PHOTO, mImageSize, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            mRoundedImageViewImage.setImageBitmap(loadedImage);
                        }
                    });
                    mTextViewComment.setText(PHOTOS_DESCRIBE);
                    mTextViewTime.setText(PHOTOS_TIME);
                    break;
                case 1:
                    sendDelete();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "删除中异常", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    //获取车宝信息
                    loadDetails(PortUtils.CUEBABY_COMMMENT);
                    break;
                case 4:
                    //获取宝贝信息
                    loadDetails(PortUtils.KIDS_COMMMENT);
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };


    /**
     * GETs url + "/id/" + PID; for PID "12" that is the endpoint followed by /id/12. A failure or
     * an error status posts what = 5, and the body is parsed on the UI thread by updateDetails.
     */
    private void loadDetails(final String url) {
        OkHttpClient okHttpClient = new OkHttpClient();//创建OkHttpClient对象
        //创建一个Request
        final Request request = new Request.Builder()
                .url(url + "/id/" + PID)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 5;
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
                        updateDetails(res);
                    }
                });

            }
        });
    }

    private void updateDetails(String json) {
        // serializeNulls affects only serialization; here the Gson instance only parses the reply
        // into SiftItemBean.
        Gson gson = new GsonBuilder().serializeNulls().create();
        SiftItemBean siftitem = AndroidUtils.fromJson(gson, json, SiftItemBean.class);
        // A body that is not the detail JSON counts as a failure (what = 5).
        if (siftitem == null) {
            mHandler.sendEmptyMessage(5);
            return;
        }
        // If the data list is not empty, the like, view and comment counts are taken from its
        // first entry.
        mSiftDatas = siftitem.getData();
        if (mSiftDatas != null && !mSiftDatas.isEmpty()) {
            mTextViewLike.setText(mSiftDatas.get(0).getZan());
            mTextViewViews.setText(mSiftDatas.get(0).getLiulan());
            mComment.setText(mSiftDatas.get(0).getWordsnum());
        }
        // Posted whether or not data was present, so the image, description and time are shown
        // after every detail reply that parses.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch release that reaches the activity hides the drop-down and restores the white
        // background. mBoxState keeps its value, so after a hide here the next box click sets it
        // to 0 and leaves the box hidden.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //更换View颜色
            linearLayout.setBackgroundResource(R.color.white);
            mLinearLayout.setVisibility(View.GONE);

        }
        return super.onTouchEvent(event);
    }

    /**
     * Delete存储
     */
    class Delete {

        @Override
        public String toString() {
            return "Delete{" +
                    "photos_Id='" + photos_Id + '\'' +
                    '}';
        }

        /**
         * Gson writes this field under the JSON key photos_Id, which RECORD_DELETE receives.
         */
        private String photos_Id;

        public void setPhotos_Id(String photos_Id) {
            this.photos_Id = photos_Id;
        }

    }
}
