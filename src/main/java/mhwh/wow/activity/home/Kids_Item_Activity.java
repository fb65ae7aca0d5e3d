/*
 * Shows one post's detail screen: the author's avatar and name, the post text, a large picture and
 * a comment list, with actions to like, comment, delete one's own comment, report and share.
 * Intent extras read in readExtras fill the post fields. onCreate queues handler message 1, which
 * draws those fields and calls loadDetail to fetch the comments from URL. Every request runs
 * asynchronously through OkHttp, and its callback either posts a numbered message to mHandler or
 * hops to the UI thread, so all view and list changes happen on the main thread. musercommentids
 * is the shared comment list, and each change to it is shown by building a fresh ListLazyAdapter.
 */
package mhwh.wow.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mhwh.wow.R;
import mhwh.wow.RecyclerView.left_RecyclerView.WithMeCorrelation.WidthUtils;
import mhwh.wow.activity.slidingmeu.MyIconRecord;
import mhwh.wow.custom.NoScrollListView;
import mhwh.wow.javabean.home.SiftItemBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.ImageLoaderManager;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;
import mhwh.wow.utils.SystemTime;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The signed-in user is identified only by the "UserLogin_user_id" preference. A null value there
 * means logged out, and the like, comment and delete paths all read it again at the moment they
 * run.
 */
public class Kids_Item_Activity extends AppCompatActivity {
    //评论list
    private List<SiftItemBean.NewSiftData.NewBackInfo> musercommentids = new ArrayList<>();
    /**
     * Content type for every POST body sent here. Each body is a Gson-serialized inner class, so
     * the inner classes' field names become the JSON keys.
     */
    public static final MediaType mJSON = MediaType.parse("application/json; charset=utf-8");
    private TextView mComment, mUserName, mReport, mDelete, mNoDelete;
    private ImageView mImageViewLike, mImageViewComment, mImageViewShare;
    private RoundedImageView mUserIcon, mPic;
    private EditText mCommentEditText;
    private Button mCommentButton;
    private NoScrollListView mNoScrollListView;
    private SharePreferenceUtils mSp;
    private LinearLayout mLinearLayout, mDeleteLL;
    private ImageButton mBack;
    /**
     * Raw intent extra. It is only compared with "123" in the avatar click handler.
     */
    private String BIAOJI;
    /**
     * Post fields copied from the intent extras. MID is the post id and is sent in the like,
     * comment and delete payloads. STA is sent with like and delete. USER_ID is the author's id,
     * and URL is the detail endpoint used by loadDetail.
     */
    private String ADDMENG_USER_PIC, ADDMENG_USER_NICKNAME, MID, CONTENT, STA, USER_ID, PIC, URL,
            WIDTH, HEIGHT;
    /**
     * Guards repeat likes within this activity instance only. It starts at 0 on every launch, so a
     * new instance allows another like request.
     */
    private int likeCount = 0;
    private InputMethodManager imm;
    private ListLazyAdapter adapter;
    /**
     * Position in musercommentids of the comment the user chose to delete. It is set by the list
     * item click and read by mdelete and removeComment.
     */
    private int DELETEIDS = 0;
    /**
     * Created on the main thread, so it is bound to the main looper. Messages sent from OkHttp's
     * background threads are therefore handled on the UI thread. The msg.what codes are 0 like, 1
     * initial render, 2 rebind the list, 3 to 5 and 8 error toasts, 6 submit a comment, 7 delete,
     * and 9 reload after a comment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://点赞
                    // The like is sent only when a user id is stored. The icon switches and
                    // likeCount rises before the request returns, so a second tap shows the
                    // "already liked" toast even if the request later fails.
                    if (SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null) != null) {
                        if (likeCount == 0) {
                            mImageViewLike.setImageResource(R.drawable.home_like_selector);
                            likeCount++;
                            like(SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null));
                        } else {
                            Toast.makeText(getApplication(), "已点赞", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplication(), "请先登录后点赞", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Runs after onCreate returns, because sendMessage only queues the message.
                // readExtras and iniView have filled the fields and views by then, even though the
                // message is sent before they are called.
                case 1://从上级页面刚进入时显示的数据
                    mUserName.setText(ADDMENG_USER_NICKNAME);
                    mComment.setText(CONTENT);
                    ImageLoaderManager.getImgMager(R.drawable.b).loadImg(mUserIcon, ADDMENG_USER_PIC);
                    //获取imageloader对象。
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    //图片地址
                    String uri = PIC;
                    // The bitmap is decoded for a 1000 by 1000 target with no scaling, then set by
                    // hand in the listener. An empty or failed URI shows white while the image is
                    // missing.
                    ImageSize mImageSize = new ImageSize(1000, 1000);
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.color.white).showImageForEmptyUri(R.color.white)
                            .showImageOnFail(R.color.white).cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
                    //在监听的回调方法下面进行对图片相关操作。
                    imageLoader.loadImage(uri, mImageSize, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            mPic.setImageBitmap(loadedImage);
                        }
                    });
                    // Restores the liked icon from a previous visit. saveLiked stores MID under
                    // "UserLogin_user_id" followed by MID, so the icon shows only when a user is
                    // logged in and that stored value equals the current MID.
                    if (SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null) != null) {
                        if (SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id" + MID, null) != null) {
                            if (SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id" + MID, null)
                                    .equals(MID))
                                    {
                                mImageViewLike.setImageResource(R.drawable.home_like_selector);
                            }
                        }
                    }
                    loadDetail();
                    break;
                // Rebinds the list with a new adapter each time, because ListLazyAdapter copies
                // the list when it is built and does not see later changes.
                case 2:
                    mNoScrollListView.setDividerHeight(0);
                    mNoScrollListView.setAdapter(new ListLazyAdapter(musercommentids));
                    break;
                case 3:
                    Toast.makeText(getApplication(), "数据异常", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getApplication(), "点赞异常", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getApplication(), "评论提交异常", Toast.LENGTH_LONG).show();
                    break;
                // Adds the comment locally before the server call, so it appears at once. The
                // entry carries time, user id, picture, nickname and text but no word id. When the
                // POST responds, message 9 clears the list and reloads it from the server.
                case 6:
                    //拿到评论内容
                    String mcomment = mCommentEditText.getText().toString().trim();
                    SiftItemBean.NewSiftData.NewBackInfo info = new SiftItemBean.NewSiftData.NewBackInfo();
                    info.setAdd_time(SystemTime.getsystemTime());
                    //wowid

                    info.setWord_user_id(SharePreferenceUtils.getString
                            (getApplication(), "UserLogin_user_id", null));
                    info.setWord_content(mcomment);
                    //wowpic
                    info.setWord_user_pic(SharePreferenceUtils.getString(getApplication(),
                            "UserLogin_user_pic", null));
                    //wownickname
                    info.setWord_user_nickname(SharePreferenceUtils.getString(getApplication(),
                            "UserLogin_user_nickname", null));
                    musercommentids.add(info);
                    String mmuserid = SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null);
                    // The text was captured in mcomment above, so the box can be cleared before
                    // mComment sends it.
                    mCommentEditText.setText("");
                    mLinearLayout.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0); //强制隐藏键盘
                    mNoScrollListView.setDividerHeight(0);
                    mNoScrollListView.setAdapter(new ListLazyAdapter(musercommentids));
                    mComment(MID, mmuserid, mcomment.trim(), PortUtils.HOME_KIDS_COMMENT);
                    break;
                case 7:
                    mdelete();
                    break;
                case 8:
                    Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                    break;
                //评论提交后重新加载
                case 9:
                    musercommentids.clear();
                    loadDetail();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sift_item_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Message 1 is queued here but handled only after onCreate finishes, so it sees the values
        // that readExtras and iniView set below.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);

        readExtras();
        iniView();
        iniData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no handler case runs against this screen after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Wires every click listener. It must run after iniView, since each listener is attached to a
     * view field that iniView looks up.
     */
    private void iniData() {
        //返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
                finish();
            }
        });
        //点赞
        mImageViewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
        //头像
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
                // When BIAOJI is "123", the click only closes this screen. Otherwise it opens
                // MyIconRecord for the post author and passes BIAOJI "123" along with the author's
                // id, picture and nickname.
                if (BIAOJI != null && BIAOJI.equals("123")) {
                    finish();
                } else {
                    Intent intent = new Intent(getApplication(), MyIconRecord.class);
                    intent.putExtra("BIAOJI", "123");
                    intent.putExtra("W", "10");
                    intent.putExtra("user_id", USER_ID);
                    intent.putExtra("addmeng_user_pic", ADDMENG_USER_PIC);
                    intent.putExtra("addmeng_user_nickname", ADDMENG_USER_NICKNAME);
                    startActivity(intent);
                }
            }
        });
        //点击评论按钮
        mImageViewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                //强制获取焦点
                mCommentEditText.setFocusable(true);
                mCommentEditText.setFocusableInTouchMode(true);
                mCommentEditText.requestFocus();
                // toggleSoftInput flips the keyboard, so a second tap while the keyboard is
                // already showing hides it again.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //强制显示或者关闭系统键盘
            }
        });
        //提交评论
        mCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A comment is sent only when a user is logged in and the trimmed text is not
                // empty. Handler case 6 then reads the text from the box again.
                if (SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null) != null) {
                    if (mCommentEditText.getText().toString().trim().length() != 0) {
                        Message message = new Message();
                        message.what = 6;
                        mHandler.sendMessage(message);
                    } else {
                        Toast.makeText(getApplicationContext(), "评论内容不能为空！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //点击评论：自己的评论可删除，别人的评论跳转用户页
        mNoScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping one's own comment shows the delete bar and remembers its position in
                // DELETEIDS. Any other comment, including every comment when no one is logged in
                // (the stored id is then null and equals returns false), opens that commenter's
                // MyIconRecord page.
                if (musercommentids.get(i).getWord_user_id().equals(
                        SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null))) {
                    mDeleteLL.setVisibility(View.VISIBLE);
                    mLinearLayout.setVisibility(View.GONE);
                    DELETEIDS = i;
                } else {
                    Intent intent = new Intent(getApplication(), MyIconRecord.class);
                    intent.putExtra("W", "10");
                    intent.putExtra("user_id", musercommentids.get(i).getWord_user_id());
                    intent.putExtra("addmeng_user_pic", musercommentids.get(i).getWord_user_pic());
                    intent.putExtra("addmeng_user_nickname", musercommentids.get(i).getWord_user_nickname());
                    startActivity(intent);
                }
            }
        });
        //取消删除
        mNoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
            }
        });
        //删除
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is recolored, message 7 is queued, and the bar is hidden at once. The
                // row itself disappears only after the server responds, through removeComment.
                mDelete.setBackgroundResource(R.color.bluegreen);
                mDelete.setTextColor(getResources().getColor(R.color.white));
                Message message = new Message();
                message.what = 7;
                mHandler.sendMessage(message);
                mDeleteLL.setVisibility(View.GONE);
            }
        });
        //跳转举报页面
        mReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                // Passes the post author's id, not a comment's id, to ReportActivity.
                intent.putExtra("bad_Id", USER_ID);
                startActivity(intent);
            }
        });
        mImageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showDialog();
            }
        });
    }

    /**
     * Builds a bottom share sheet with five targets. Each target shares the same fixed text, the
     * bundled drawable image and a fixed target address, reports the outcome to umShareListener,
     * and closes the sheet.
     */
    private void showDialog() {
        //分享
        final UMImage image = new UMImage(getApplicationContext(), R.drawable.meng);
        // setDialogSize runs before show(), but the window content is replaced only after show().
        // The setLayout call then widens the window to full width and lets its height wrap the
        // content, overriding the size set in setDialogSize.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        setDialogSize(dialog);//重新设置dialog尺寸
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.mydialog);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        ImageView imageViewqq = (ImageView) window.findViewById(R.id.iv_share_qq);
        ImageView imageViewqqspace = (ImageView) window.findViewById(R.id.iv_share_qq_space);
        ImageView imageViewwechat = (ImageView) window.findViewById(R.id.iv_share_wechat);
        ImageView imageViewwechatfriend = (ImageView) window.findViewById(R.id.iv_share_wechat_friend);
        ImageView imageViewwb = (ImageView) window.findViewById(R.id.iv_share_wb);

        imageViewqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Kids_Item_Activity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withText("萌wow最火爆的亲子社交App")
                        .withMedia(image)
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .setCallback(umShareListener)
                        .share();
                dialog.cancel();
            }
        });
        imageViewqqspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Kids_Item_Activity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .withText("萌wow最火爆的亲子社交App")
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .share();
                dialog.cancel();
            }
        });
        imageViewwechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Kids_Item_Activity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText("萌wow最火爆的亲子社交App")
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .share();
                dialog.cancel();
            }
        });
        imageViewwechatfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Kids_Item_Activity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("萌wow最火爆的亲子社交App")
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .share();
                dialog.cancel();
            }
        });
        imageViewwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Kids_Item_Activity.this).setPlatform(SHARE_MEDIA.SINA)
                        .withText("萌wow最火爆的亲子社交App")
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .share();
                dialog.cancel();
            }
        });
    }

    /**
     * 设置dialog大小的方法
     *
     * @param dg
     */
    private void setDialogSize(Dialog dg) {
        //得到dialog对应的Window
        Window dialogWindow = dg.getWindow();
        //得到Window的属性集合
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //清除属性
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //设置对齐方式（左上角对齐）
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        //设置坐标
        lp.x = 0;
        // The gravity is top-left and y is set to the full screen height, so the window is pushed
        // to the bottom edge. Any part that would go off-screen is clamped by the window manager.
        lp.y = WidthUtils.getScreenHight(getApplication());
        //设置dialog的尺寸
        //获取屏幕宽度
        int width = WidthUtils.getScreenWidth(getApplication());
        //获取dialog的高度
        int height = getResources().getDimensionPixelOffset(R.dimen.d_height);
        // Full screen width and a height from the d_height dimension resource, in pixels.
        lp.width = width;
        lp.height = height;
        //把lp设置给属性集合
        dialogWindow.setAttributes(lp);
    }


    //分享结果监听
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功，Toast提醒
            Log.d("plat", "platform" + platform);
            // Compares the enum constant's name. That one platform gets a "saved" toast, and every
            // other platform gets a "shared" toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(Kids_Item_Activity.this, platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Kids_Item_Activity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败，Toast提醒，以及通过log查看具体错误原因
            Toast.makeText(Kids_Item_Activity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            // The failure toast always shows. The cause is logged only when one is given.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消，Toast提醒
            Toast.makeText(Kids_Item_Activity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK, which needs them to finish the share flows
        // it started through other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("回调数据result", "onActivityResult");
    }

    /**
     * Finds the word id of the comment at DELETEIDS and POSTs it to the delwords endpoint together
     * with STA, MID and the current user id. Nothing is sent when the list is empty. A network
     * failure posts message 8, and any response body leads to removeComment.
     */
    private void mdelete() {
        String wod = null;
        if (musercommentids.size() > 0 && musercommentids != null) {
            if (DELETEIDS == 0 && musercommentids.size() == 0) {
                wod = musercommentids.get(musercommentids.size() - 1).getWord_id();
            } else {
                // Inside the non-empty branch the id comes from the row that the item click stored
                // in DELETEIDS.
                wod = musercommentids.get(DELETEIDS).getWord_id();
            }
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        // serializeNulls makes missing values appear as JSON null instead of being left out. For
        // example, a logged-out user id is sent as "user_Id":null.
        Gson js = new GsonBuilder()
                .serializeNulls()
                .create();
        if (wod != null) {
            detele de = new detele();
            de.setSta(STA);
            de.setId(MID);
            de.setUser_Id(SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null));
            de.setWord_Id(wod);
            String DJson = js.toJson(de);
            RequestBody requestBody = RequestBody.create(mJSON, DJson);
            Request request = new Request.Builder()
                    .url(PortUtils.ID + "index.php/Home/Homepage/delwords")
                    .post(requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 8;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reads the body on the OkHttp thread, where blocking is allowed. Only the
                    // list change moves to the UI thread.
                    final String res = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeComment(res);
                        }
                    });
                }
            });
        }
    }


    /**
     * Removes the local row without looking at res, so the row goes away whenever the server gives
     * any response. Message 2 then rebinds the list.
     */
    private void removeComment(String res) {
        if (DELETEIDS == 0 && musercommentids.size() == 0) {
            musercommentids.clear();
        } else {
            musercommentids.remove(DELETEIDS);
        }
        mDeleteLL.setVisibility(View.GONE);
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
    }

    /**
     * POSTs a JSON body with meng_Id, user_Id and word_Content to the given address. This Gson
     * leaves out null fields. A failure posts message 5, and any response triggers the message 9
     * reload.
     */
    private void mComment(String mMengId, String mUserId, String mMcomment, String mStaCommentUrl) {
        Toast.makeText(getApplicationContext(), "提交中...", Toast.LENGTH_LONG).show();
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson jss = new Gson();
        comment ct = new comment();
        ct.setMeng_Id(mMengId);
        ct.setUser_Id(mUserId);
        ct.setWord_Content(mMcomment);
        String commentjson = jss.toJson(ct);
        RequestBody requestBody = RequestBody.create(mJSON, commentjson);
        Request request = new Request.Builder()
                .url(mStaCommentUrl)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 5;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshComments(res);
                    }
                });
            }
        });
    }


    /**
     * Only schedules the reload. The response text is not examined.
     */
    private void refreshComments(String res) {
        Message message = new Message();
        message.what = 9;
        mHandler.sendMessage(message);
    }

    /**
     * JSON payload for a new comment. Gson uses these field names as the keys, so renaming a field
     * changes what the server receives. toString is not part of the JSON.
     */
    class comment {
        @Override
        public String toString() {
            return "comment{" +
                    "user_Id='" + user_Id + '\'' +
                    ", word_Content='" + word_Content + '\'' +
                    ", meng_Id='" + meng_Id + '\'' +
                    '}';
        }

        private String user_Id, word_Content, meng_Id;

        public String getUser_Id() {
            return user_Id;
        }

        public void setUser_Id(String user_Id) {
            this.user_Id = user_Id;
        }

        public String getWord_Content() {
            return word_Content;
        }

        public void setWord_Content(String word_Content) {
            this.word_Content = word_Content;
        }

        public String getMeng_Id() {
            return meng_Id;
        }

        public void setMeng_Id(String meng_Id) {
            this.meng_Id = meng_Id;
        }
    }

    /**
     * GETs the detail JSON from the URL extra. Unlike the other requests, a non-2xx status is sent
     * to onFailure, which posts message 3. A successful body is parsed on the UI thread by
     * parseDetail.
     */
    private void loadDetail() {
        if (URL != null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(URL)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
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
                            parseDetail(res);
                        }
                    });
                }
            });
        } else {
            Toast.makeText(getApplication(), "详情页异常！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses the detail with AndroidUtils.fromJson. A null result posts message 3 and stops.
     * Otherwise the first data entry's back_info items are copied into musercommentids. The copy
     * appends, so callers that reload must clear the list first, as case 9 does.
     */
    private void parseDetail(String json) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        SiftItemBean siftitem = AndroidUtils.fromJson(gson, json, SiftItemBean.class);
        if (siftitem == null) {
            mHandler.sendEmptyMessage(3);
            return;
        }
        List<SiftItemBean.NewSiftData> mSiftDatas = siftitem.getData();
        List<SiftItemBean.NewSiftData.NewBackInfo> mSiftBackInfo = new ArrayList<>();
        //判断是否登陆以及id是否存在
        if (SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null) != null) {
            String userids = SharePreferenceUtils.getString(getApplication(), "UserLogin_user_id", null);
            if (USER_ID
                    != null && USER_ID.equals(userids)) {
                //缓存评论数量
                SharePreferenceUtils.setString(getApplication(), MID, String.valueOf(mSiftBackInfo.size()));
            }
        }
        //判断是否有数据
        if (mSiftDatas != null && !mSiftDatas.isEmpty()) {
            // Only the first data element is read. A null back_info leaves the list empty, and
            // message 2 still rebinds it.
            if (mSiftDatas.get(0).getBack_info() != null) {
                mSiftBackInfo.addAll(mSiftDatas.get(0).getBack_info());
            }
            //判断是否有评论
            if (mSiftBackInfo.toString() != null) {
                for (int ii = 0; ii < mSiftBackInfo.size(); ii++) {
                    // Each entry is rebuilt field by field into a new NewBackInfo, so the list
                    // holds separate objects carrying the word id that mdelete later sends.
                    SiftItemBean.NewSiftData.NewBackInfo info = new SiftItemBean.NewSiftData.NewBackInfo();
                    info.setAdd_time(mSiftBackInfo.get(ii).getAdd_time());
                    info.setMeng_id(mSiftBackInfo.get(ii).getMeng_id());
                    info.setWord_content(mSiftBackInfo.get(ii).getWord_content());
                    info.setWord_user_pic(mSiftBackInfo.get(ii).getWord_user_pic());
                    info.setWord_id(mSiftBackInfo.get(ii).getWord_id());
                    info.setWord_user_id(mSiftBackInfo.get(ii).getWord_user_id());
                    info.setWord_user_nickname(mSiftBackInfo.get(ii).getWord_user_nickname());
                    musercommentids.add(info);
                }
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }
    }

    //点赞
    private void like(String mUserId) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson js = new Gson();
        mLike mlike = new mLike();
        mlike.setId(MID);
        mlike.setUser_Id(mUserId);
        mlike.setSta(STA);
        String userlikeJson = js.toJson(mlike);
        RequestBody requestBody = RequestBody.create(mJSON, userlikeJson);
        Request request = new Request.Builder()
                .url(PortUtils.SIFT_LIKE)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 4;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveLiked(res);
                    }
                });
            }
        });
    }

    //点赞成功 缓存


    private void saveLiked(String res) {
        // Stores MID under "UserLogin_user_id" followed by MID, the key that handler case 1
        // checks. For a post with id 42, the key is "UserLogin_user_id42" and the value is "42".
        SharePreferenceUtils.setString(getApplication(), "UserLogin_user_id" + MID, MID);
    }

    /**
     * JSON payload for a like. The keys are exactly Id, user_Id and Sta, taken from the field
     * names, and Gson writes the fields without the setters.
     */
    class mLike {
        @Override
        public String toString() {
            return "mLike{" +
                    "Id='" + Id + '\'' +
                    ", user_Id='" + user_Id + '\'' +
                    ", Sta='" + Sta + '\'' +
                    '}';
        }

        private String Id, user_Id, Sta;

        public void setId(String id) {
            Id = id;
        }

        public void setUser_Id(String user_Id) {
            this.user_Id = user_Id;
        }

        public void setSta(String sta) {
            Sta = sta;
        }
    }

    //删除

    class detele {
        /**
         * JSON payload for deletion, serialized with serializeNulls, so all four keys always
         * appear.
         */
        private String user_Id, word_Id, Id, Sta;

        public void setUser_Id(String user_Id) {
            this.user_Id = user_Id;
        }

        public void setWord_Id(String word_Id) {
            this.word_Id = word_Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public void setSta(String sta) {
            Sta = sta;
        }
    }

    //初始化view
    private void iniView() {
        mBack = (ImageButton) findViewById(R.id.ib_sift_item_back);
        mUserIcon = (RoundedImageView) findViewById(R.id.riv_sift_item_userpic);
        mPic = (RoundedImageView) findViewById(R.id.riv_sift_item_commment_pic);
        mUserName = (TextView) findViewById(R.id.tv_sift_item_username);
        mComment = (TextView) findViewById(R.id.tv_sift_item_comment);
        mImageViewComment = (ImageView) findViewById(R.id.iv_sift_item_comment);
        //评论框
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_sift_item_commentLinear);
        mCommentEditText = (EditText) findViewById(R.id.et_sift_item_comment_EditText);
        mCommentButton = (Button) findViewById(R.id.bt_sift_item_comment_button);

        //评论区
        mNoScrollListView = (NoScrollListView) findViewById(R.id.nslv_home_commentList);

        mImageViewLike = (ImageView) findViewById(R.id.iv_sift_item_like);
        mImageViewShare = (ImageView) findViewById(R.id.iv_sift_item_share);
        mDeleteLL = (LinearLayout) findViewById(R.id.ll_delete_LinearLayout);
        mDelete = (TextView) findViewById(R.id.tv_delete);
        mNoDelete = (TextView) findViewById(R.id.tv_no_delete);
        mReport = (TextView) findViewById(R.id.tv_sift_item_report);
    }

    //取得前一界面数据
    private void readExtras() {
        // Every extra is a string and may be null. A null URL makes loadDetail show an error toast
        // instead of loading.
        BIAOJI = getIntent().getStringExtra("BIAOJI");
        MID = getIntent().getStringExtra("id");
        CONTENT = getIntent().getStringExtra("content");
        STA = getIntent().getStringExtra("sta");
        USER_ID = getIntent().getStringExtra("user_id");
        PIC = getIntent().getStringExtra("pic");
        ADDMENG_USER_PIC = getIntent().getStringExtra("addmeng_user_pic");
        ADDMENG_USER_NICKNAME = getIntent().getStringExtra("addmeng_user_nickname");
        URL = getIntent().getStringExtra("url");
        WIDTH = getIntent().getStringExtra("width");
        HEIGHT = getIntent().getStringExtra("height");
    }

    //评论list适配器
    class ListLazyAdapter extends BaseAdapter {

        /**
         * The adapter's own copy of the comments, filled once in the constructor. Later changes to
         * musercommentids reach the list only through a new adapter.
         */
        private List<SiftItemBean.NewSiftData.NewBackInfo> mDlist = new ArrayList<>();

        public ListLazyAdapter(List<SiftItemBean.NewSiftData.NewBackInfo> Dlist) {
            mDlist.addAll(Dlist);
        }

        @Override
        public int getCount() {
            return mDlist.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the comment. The item click listener reads musercommentids
            // directly by position instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and ignores the recycled view. Each row loads the
            // commenter's picture, showing white as its placeholder, and sets the nickname and
            // comment text.
            View itemView = View.inflate(getApplicationContext(), R.layout.user_item, null);
            RoundedImageView micon = (RoundedImageView) itemView.findViewById(R.id.riv_sift_item_icon);
            ImageLoaderManager.getImgMager(R.color.white).loadImg(micon, mDlist.get(i).getWord_user_pic());
            TextView mTV_user = (TextView) itemView.findViewById(R.id.tv_usertext);
            mTV_user.setText(mDlist.get(i).getWord_user_nickname());
            TextView mTV_comment = (TextView) itemView.findViewById(R.id.tv_commenttext);
            mTV_comment.setText(mDlist.get(i).getWord_content());
            return itemView;
        }
    }
}
