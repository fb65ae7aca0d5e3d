/*
 * Shows the detail page for one post and lets the signed-in user like it, comment on it, delete
 * their own comments, report the author and share the app. The post's text, images and ids arrive
 * as intent extras; the comment list is fetched from the URL extra and held in musercommentids.
 * Views and network callbacks both post integer "what" codes to mHandler, so list and view updates
 * happen on the main thread. Likes, comments and deletions are sent as JSON POSTs with OkHttp. A
 * comment or deletion that succeeds either reloads the list or edits it in place, and each change
 * ends in a new ListLazyAdapter.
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

/*
* 最新发布的详细页面activity
* */
public class Cuebaby_Item_Activity extends AppCompatActivity{

    private RoundedImageView mUserIcon;//头像
    private RoundedImageView mPic;//图片
    private TextView mUserName;//人名
    private TextView mComment;//内容
    private ImageView mImageViewComment;//评论
    private LinearLayout mLinearLayout;//评论布局
    private EditText mCommentEditText;//评论输入框
    private Button mCommentButton;//评论按钮
    /*
        * listview
        * */
    private NoScrollListView mNoScrollListView;

    private InputMethodManager imm;//软键盘

    private ImageButton mBack;//返回按钮
    private ImageView mImageViewLike;//点赞
    private ImageView mImageViewShare;//分享
    /**
     * Post id from the "id" extra; it is the like, comment and delete target and also the suffix
     * of the like-marker preference key.
     */
    private String MID;
    /**
     * Detail endpoint from the "url" extra, fetched with a GET in loadDetail; when null, a toast
     * is shown and nothing is fetched.
     */
    private String URL;
    private String CONTENT;
    /**
     * Passed through unchanged as "Sta" in the like and delete request bodies.
     */
    private String STA;
    private String USER_ID;
    private String PIC;
    private String ADDMENG_USER_PIC;
    private String ADDMENG_USER_NICKNAME;
    private String WIDTH;
    private String HEIGHT;
    /**
     * Compared with "123" when the avatar is tapped, the same value this class passes to
     * MyIconRecord.
     */
    private String BIAOJI;
    private SharePreferenceUtils mSp;
    /**
     * Comment list shared by the handler, the item-click listener, the delete path and
     * parseDetail; every adapter is built from a copy of it, so a change to it is shown only after
     * a new adapter is set.
     */
    private List<SiftItemBean.NewSiftData.NewBackInfo> musercommentids = new ArrayList<SiftItemBean.NewSiftData.NewBackInfo>();
    //判断是否点赞
    private int likeCount=0;
    /**
     * Index into musercommentids of the user's own comment chosen for deletion, set on item click
     * and read later by mdelete and removeComment.
     */
    private int DELETEIDS=0;
    //删除界面布局
    private LinearLayout mDeleteLL;
    //举报
    private TextView mReport;
    private TextView mDelete;
    private TextView mNoDelete;
    /**
     * Content type used for every POST body built here.
     */
    public static final MediaType mJSON = MediaType
            .parse("application/json; charset=utf-8");


    /**
     * Built on the main thread when the activity is created, so handleMessage runs on the main
     * looper even when OkHttp callback threads send to it; that is how background results get to
     * the views.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 first display, 0 like, 2 rebind list, 3/4/5/8 error toasts, 6 submit
            // comment, 7 delete, 9 reload after a comment.
            switch (msg.what) {
                //展示消息
                case 1:
                    mUserName.setText(ADDMENG_USER_NICKNAME);
                    mComment.setText(CONTENT);
                    // The avatar uses drawable b as its placeholder.
                    ImageLoaderManager.getImgMager(R.drawable.b).loadImg(mUserIcon, ADDMENG_USER_PIC);
                    // White is shown while loading, for an empty URI and on failure. RGB_565
                    // stores 2 bytes per pixel against 4 for ARGB_8888, so a 1000x1000 picture
                    // takes about 2 MB instead of about 4 MB.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                            .showImageOnLoading(R.color.white).showImageForEmptyUri(R.color.white)
                            .showImageOnFail(R.color.white).cacheInMemory(true)
                            .imageScaleType(ImageScaleType.NONE)
                            .cacheOnDisc(true)
                            .considerExifParams(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                    // loadImage is not bound to a view, so the bitmap is set by hand once loading
                    // completes; on failure mPic keeps whatever it showed before.
                    ImageLoader.getInstance().loadImage(PIC, new ImageSize(400, 400), options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            mPic.setImageBitmap(loadedImage);
                        }
                    });
                    // Shows the liked icon only when a user is signed in and the marker saved by
                    // saveLiked equals MID; for MID "42" the key is "UserLogin_user_id42" and the
                    // stored value is "42".
                    if (mSp.getString(getApplication(), "UserLogin_user_id", null) != null) {
                        if (mSp.getString(getApplication(), "UserLogin_user_id" + MID, null) != null) {
                            if (mSp.getString(getApplication(), "UserLogin_user_id" + MID, null).equals(MID)) {
                                mImageViewLike.setImageResource(R.drawable.home_like_selector);
                            }
                        }
                    }
                    //加载网络请求数据
                    loadDetail();
                    break;
                case 8:
                    Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    // Clearing first makes the server copy replace the whole list, including the
                    // entry added locally in case 6, instead of being appended after it.
                    musercommentids.clear();
                    loadDetail();
                    break;
                //点赞显示
                case 0:
                    // The filled icon is set and likeCount increased before the server answers;
                    // the preference marker is written only when a response arrives, so a failed
                    // request leaves the icon filled for this visit only.
                    if (mSp.getString(getApplication(), "UserLogin_user_id", null) != null) {
                        if (likeCount == 0) {
                            mImageViewLike.setImageResource(R.drawable.home_like_selector);
                            like(mSp.getString(getApplication(), "UserLogin_user_id", null));
                            likeCount++;
                        } else {
                            Toast.makeText(getApplication(), "已点赞", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplication(), "请先登录后点赞", Toast.LENGTH_LONG).show();
                    }
                    break;
                //数据加载
                case 2:
                    //listview显示
                    mNoScrollListView.setDividerHeight(0);
                    // A fresh adapter is needed because ListLazyAdapter works on its own copy of
                    // the list.
                    mNoScrollListView.setAdapter(new ListLazyAdapter(musercommentids));
                    break;
                //异常
                case 3:
                    Toast.makeText(getApplication(), "数据异常", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getApplication(), "点赞异常", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getApplication(), "评论提交异常", Toast.LENGTH_LONG).show();
                    break;
                //提交
                case 6:
                    // The text was checked non-empty after trimming by the comment button before
                    // this code was sent.
                    String mcomment = mCommentEditText.getText().toString().trim();
                    // The local entry gets time, user and text but no word id or meng id, so it
                    // cannot be deleted until the list is reloaded from the server.
                    SiftItemBean.NewSiftData.NewBackInfo muserCommentBean = new SiftItemBean.NewSiftData.NewBackInfo();
                    muserCommentBean.setAdd_time(SystemTime.getsystemTime());
                    muserCommentBean.setWord_user_id(mSp.getString(getApplication(), "UserLogin_user_id", null));
                    muserCommentBean.setWord_content(mcomment);
                    muserCommentBean.setWord_user_pic(mSp.getString(getApplication(), "UserLogin_user_pic", null));
                    muserCommentBean.setWord_user_nickname(mSp.getString(getApplication(), "UserLogin_user_nickname", null));
                    musercommentids.add(muserCommentBean);
                    String mmuserid = mSp.getString(getApplication(), "UserLogin_user_id", null);
                    // Clears and hides the input bar and closes the keyboard before the request
                    // starts, so the UI shows the new comment at once.
                    mCommentEditText.setText("");
                    mLinearLayout.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                    mNoScrollListView.setDividerHeight(0);
                    mNoScrollListView.setAdapter(new ListLazyAdapter(musercommentids));
                    // The server result decides what comes next: success reloads the list through
                    // code 9, failure shows code 5 and the local entry stays.
                    mComment(MID, mmuserid, mcomment, PortUtils.HOME_CUEBABY_COMMENT);
                    break;
                case 7:
                    mdelete();
                    break;
            }
        }
    };
    /**
     * Takes the word id of the entry at DELETEIDS and posts the delete; the list is changed only
     * after the server answers, in removeComment.
     */
    private void mdelete() {
        String wod = null;
        if (musercommentids.size()>0&&musercommentids!=null) {
            if (DELETEIDS==0&&musercommentids.size()==0){
                wod = musercommentids.get(musercommentids.size()-1).getWord_id();
            }else {
                wod = musercommentids.get(DELETEIDS).getWord_id();
            }
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson js = new GsonBuilder().serializeNulls().create();
        // With no word id, as for a comment added locally and not yet reloaded, nothing is sent
        // and no message is shown.
        if (wod != null) {
            detele de = new detele();
            //状态
            de.setSta(STA);
            //点赞条目ID
            de.setId(MID);
            //评论人ID
            de.setUser_Id(mSp.getString(getApplication(), "UserLogin_user_id", null));
            //评论条目ID
            de.setWord_Id(wod);
            // serializeNulls keeps null fields as JSON nulls, e.g.
            // {"Id":"42","user_Id":"7","word_Id":"15","Sta":null} when STA is missing.
            String DJson = js.toJson(de);
            RequestBody requestBody = RequestBody.create(mJSON, DJson);
            Request request = new Request.Builder().url(PortUtils.ID + "index.php/Home/Homepage/delwords").post(requestBody).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure sends code 8, the "删除失败" toast, and the list is left as it
                    // was.
                    Message message = new Message();
                    message.what = 8;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // onResponse runs on an OkHttp thread, so the removal is posted to the UI
                    // thread; it happens for every completed response, whatever its status code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeComment();
                        }
                    });
                }
            });
        }
    }

    /**
     * Removes the chosen entry by index, hides the delete bar and sends code 2 to rebind the list.
     */
    private void removeComment() {
        if (DELETEIDS==0&&musercommentids.size()==0){
            musercommentids.clear();
        }else {
            // This is List.remove(int), so it removes by position; DELETEIDS must still match the
            // entry picked in the item click.
            musercommentids.remove(DELETEIDS);
        }
        mDeleteLL.setVisibility(View.GONE);
        Message message2 = new Message();
        message2.what = 2;
        mHandler.sendMessage(message2);
    }

    /**
     * Posts the like for the post MID on behalf of mUserId; a failure sends code 4 and a response
     * of any status records the like locally.
     */
    private void like(String mUserId) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson js = new GsonBuilder().serializeNulls().create();
        mLike mlike = new mLike();
        mlike.setId(MID);
        mlike.setUser_Id(mUserId);
        mlike.setSta(STA);
        // With serializeNulls every field appears, e.g. {"Id":"42","user_Id":"7","Sta":"1"}.
        String userlikeJson = js.toJson(mlike);
        RequestBody requestBody = RequestBody.create(mJSON, userlikeJson);
        Request request = new Request.Builder().url(PortUtils.SIFT_LIKE).post(requestBody).build();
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveLiked();
                    }
                });
            }
        });

    }
    private void saveLiked() {
        // Writes MID under "UserLogin_user_id" plus MID, which case 1 reads on the next visit to
        // show the liked icon.
        mSp.setString(getApplication(), "UserLogin_user_id"+MID, MID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still waiting in the queue so they are not handled after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sift_item_activity);
        //状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //加载网络请求数据和显示
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
        // 接收数据
        readExtras();
        //初始化view
        iniView();
        //初始化data
        iniData();
    }

    /**
     * Attaches every click listener; most of them first hide the delete bar so it never stays open
     * over another action.
     */
    private void iniData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteLL.setVisibility(View.GONE);
                finish();
            }
        });
        mImageViewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteLL.setVisibility(View.GONE);
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteLL.setVisibility(View.GONE);
                // With "123" the activity just finishes rather than opening another profile
                // screen; otherwise MyIconRecord opens for the post's author with "123" set.
                if (BIAOJI!=null&&BIAOJI.equals("123")) {
                    Cuebaby_Item_Activity.this.finish();
                } else {
                    Intent intent = new Intent(Cuebaby_Item_Activity.this.getApplication(), MyIconRecord.class);
                    intent.putExtra("BIAOJI", "123");
                    intent.putExtra("W", "10");
                    intent.putExtra("user_id", USER_ID);
                    intent.putExtra("addmeng_user_pic", ADDMENG_USER_PIC);
                    intent.putExtra("addmeng_user_nickname", ADDMENG_USER_NICKNAME);
                    startActivity(intent);
                }
            }
        });
        mImageViewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteLL.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                // The field must be focusable and focused before the keyboard is forced open, or
                // the keyboard would have no target.
                mCommentEditText.setFocusable(true);
                mCommentEditText.setFocusableInTouchMode(true);
                mCommentEditText.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });
        mCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a signed-in user and non-blank text; only then is code 6 sent, so case 6
                // can rely on both.
                if (mSp.getString(getApplication(), "UserLogin_user_id", null) != null) {
                    if (mCommentEditText.getText().toString().trim().length() != 0) {
                        Message message1 = new Message();
                        message1.what = 6;
                        mHandler.sendMessage(message1);
                    } else {
                        Toast.makeText(getApplicationContext(), "评论内容不能为空！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
    });
    mNoScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDeleteLL.setVisibility(View.GONE);
            // A tap on the user's own comment opens the delete bar and remembers the position; a
            // tap on anyone else's opens that commenter's profile.
            if ((musercommentids.get(position)).getWord_user_id().equals(mSp.getString(getApplication(), "UserLogin_user_id", null))){
                mDeleteLL.setVisibility(View.VISIBLE);
                DELETEIDS=position;
            }else {
                Intent intent = new Intent(getApplication(), MyIconRecord.class);
                intent.putExtra("W","10");
                intent.putExtra("user_id", (musercommentids.get(position)).getWord_user_id());
                intent.putExtra("addmeng_user_pic", (musercommentids.get(position)).getWord_user_pic());
                intent.putExtra("addmeng_user_nickname",(musercommentids.get(position)).getWord_user_nickname());
                startActivity(intent);
            }

        }
    });
    mNoDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDeleteLL.setVisibility(View.GONE);
        }
    });
    // Sends code 7, so mdelete runs later on the handler; DELETEIDS still holds the position
    // picked when the bar was opened.
    mDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDelete.setBackgroundResource(R.color.bluegreen);
            mDelete.setTextColor(getResources().getColor(R.color.white));
            Message message = new Message();
            message.what =7;
            mHandler.sendMessage(message);
            mDeleteLL.setVisibility(View.GONE);
        }
    });
        mReport.setOnClickListener(new View.OnClickListener() {
            // Opens the report screen for the post's author, passed as "bad_Id".
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                intent.putExtra("bad_Id", USER_ID);
                startActivity(intent);
            }
        });
        mImageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }
    /**
     * Shared by every ShareAction in showDialog; it only shows a result toast and logs, with a
     * separate "收藏成功" text when the platform is WEIXIN_FAVORITE.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("loglog","分享成功啦platform"+platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(Cuebaby_Item_Activity.this, platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Cuebaby_Item_Activity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(Cuebaby_Item_Activity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("loglog","分享失败啦throw:" + t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(Cuebaby_Item_Activity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Opens a bottom sheet with five share targets; each one shares the same text, image and link,
     * only the platform differs, and each cancels the dialog right after share() starts.
     */
    private void showDialog() {
        final UMImage image = new UMImage(getApplicationContext(), R.drawable.meng);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();//获取dialog
        setDialogSize(dialog);
        // show() must come before setContentView on the window, so the custom layout replaces the
        // content the AlertDialog installs while showing.
        dialog.show();
        Window window = dialog.getWindow();//获取window对象
        window.setContentView(R.layout.mydialog);
        //调整dialog背景大小
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);

        ImageView imageViewqq = (ImageView) window.findViewById(R.id.iv_share_qq);
        ImageView imageViewqqspace = (ImageView) window.findViewById(R.id.iv_share_qq_space);
        ImageView imageViewwechat = (ImageView) window.findViewById(R.id.iv_share_wechat);
        ImageView imageViewwechatfriend = (ImageView) window.findViewById(R.id.iv_share_wechat_friend);
        ImageView imageViewwb = (ImageView) window.findViewById(R.id.iv_share_wb);
        imageViewqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(Cuebaby_Item_Activity.this).setPlatform(SHARE_MEDIA.QQ)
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
            public void onClick(View v) {
                new ShareAction(Cuebaby_Item_Activity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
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
            public void onClick(View v) {
                new ShareAction(Cuebaby_Item_Activity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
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
            public void onClick(View v) {
                new ShareAction(Cuebaby_Item_Activity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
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
            public void onClick(View v) {
                new ShareAction(Cuebaby_Item_Activity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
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
     * 设置dialog尺寸，使其填充满屏幕的宽度
     *
     * @param dg
     */
    private void setDialogSize(Dialog dg) {
        Window dialogWindow = dg.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//取消背景变暗
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.x = 0;// 新位置X坐标
        lp.y = WidthUtils.getScreenHight(getApplication()); // 新位置Y坐标
        int width = WidthUtils.getScreenWidth(getApplication()); // 宽度
        int height = getResources().getDimensionPixelOffset(R.dimen.d_height); // 高度
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
        Log.d("loglog","回调数据resultonActivityResult");
    }

    /**
     * Posts a new comment for the post mMengId to mStaCommentUrl; success reloads the list through
     * refreshComments, failure sends code 5.
     */
    private void mComment(String mMengId, String mUserId, String mMcomment, String mStaCommentUrl) {
        Toast.makeText(getApplicationContext(), "提交中...", Toast.LENGTH_LONG).show();
        OkHttpClient okHttpClient = new OkHttpClient();
        // Plain Gson leaves out null fields, so the body is e.g.
        // {"user_Id":"7","word_Content":"hi","meng_Id":"42"} and a null meng id would leave out
        // that key.
        Gson jss = new Gson();
        comment ct = new comment();
        ct.setMeng_Id(mMengId);
        ct.setUser_Id(mUserId);
        ct.setWord_Content(mMcomment);
        String commentjson = jss.toJson(ct);
        RequestBody requestBody = RequestBody.create(mJSON, commentjson);
        Request request = new Request.Builder().url(mStaCommentUrl).post(requestBody).build();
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
                // Any completed response, whatever its status, leads to a full reload of the
                // comments.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            refreshComments();
                    }
                });
            }
        });
    }
    /**
     * Sends code 9 instead of reloading directly, so the clear and reload follow the same handler
     * path as other list changes.
     */
    private void refreshComments() {
        Message message = new Message();
        message.what = 9;
        mHandler.sendMessage(message);
    }

    //请求数据
    private void loadDetail() {
        if (URL!=null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(URL).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message2 = new Message();
                    message2.what = 3;
                    mHandler.sendMessage(message2);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx responses take the failure path, so they show "数据异常" like a network
                    // error.
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    //返回所有刷新需要的信息
                    final String res = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseDetail(res);
                        }
                    });
                }
            });
        }else{
            Toast.makeText(getApplication(),"详情页异常！",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Parses the detail JSON and appends each comment of the first data entry to musercommentids,
     * then sends code 2 to show them.
     */
    private void parseDetail(String json) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        SiftItemBean siftitem = AndroidUtils.fromJson(gson, json, SiftItemBean.class);
        // A null parse result is reported as code 3 and the list is left unchanged.
        if (siftitem == null) {
            mHandler.sendEmptyMessage(3);
            return;
        }
        List<SiftItemBean.NewSiftData> mSiftDatas = siftitem.getData();
        List<SiftItemBean.NewSiftData.NewBackInfo> mSiftBackInfo = new ArrayList<SiftItemBean.NewSiftData.NewBackInfo>();
        // When the signed-in user wrote the post, saves a count under the key MID; mSiftBackInfo
        // is still empty here, so the value written is "0".
        if (mSp.getString(getApplication(), "UserLogin_user_id", null) != null && USER_ID != null) {
            if (USER_ID.equals(mSp.getString(getApplication(), "UserLogin_user_id", null))) {
                mSp.setString(getApplication(), MID, String.valueOf(mSiftBackInfo.size()));
            }
        }
        // Only the first element of data is read; comments in any later elements are ignored.
        if (mSiftDatas != null && !mSiftDatas.isEmpty()) {
            if (mSiftDatas.get(0).getBack_info() != null) {
                mSiftBackInfo.addAll(mSiftDatas.get(0).getBack_info());
            }
            // toString() never returns null, so this block runs whenever data is non-empty, and a
            // post with no comments gets an empty list shown.
            if (mSiftBackInfo.toString() != null) {
                for (int ii = 0; ii < mSiftBackInfo.size(); ii++) {
                    // Each entry is copied field by field into a new bean; fields not copied here
                    // stay unset in the list.
                    SiftItemBean.NewSiftData.NewBackInfo muserCommentBean = new SiftItemBean.NewSiftData.NewBackInfo();
                    muserCommentBean.setAdd_time(mSiftBackInfo.get(ii).getAdd_time());
                    muserCommentBean.setMeng_id(mSiftBackInfo.get(ii).getMeng_id());
                    muserCommentBean.setWord_content(mSiftBackInfo.get(ii).getWord_content());
                    muserCommentBean.setWord_user_pic(mSiftBackInfo.get(ii).getWord_user_pic());
                    muserCommentBean.setWord_id(mSiftBackInfo.get(ii).getWord_id());
                    muserCommentBean.setWord_user_id(mSiftBackInfo.get(ii).getWord_user_id());
                    muserCommentBean.setWord_user_nickname(mSiftBackInfo.get(ii).getWord_user_nickname());
                    musercommentids.add(muserCommentBean);
                }
                //listview显示
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }
    }
    //初始化控件
    private void iniView() {
        mBack = (ImageButton)findViewById(R.id.ib_sift_item_back);
        mUserIcon=(RoundedImageView)findViewById(R.id.riv_sift_item_userpic);
        mPic=(RoundedImageView)findViewById(R.id.riv_sift_item_commment_pic);
        mUserName=(TextView)findViewById(R.id.tv_sift_item_username);
        mComment=(TextView)findViewById(R.id.tv_sift_item_comment);
        mImageViewComment=(ImageView)findViewById(R.id.iv_sift_item_comment);
        mLinearLayout=(LinearLayout)findViewById(R.id.ll_sift_item_commentLinear);
        mCommentEditText=(EditText)findViewById(R.id.et_sift_item_comment_EditText);
        mCommentButton=(Button)findViewById(R.id.bt_sift_item_comment_button);
        mNoScrollListView = (NoScrollListView) findViewById(R.id.nslv_home_commentList);
        mImageViewLike=(ImageView)findViewById(R.id.iv_sift_item_like);
        mImageViewShare=(ImageView)findViewById(R.id.iv_sift_item_share);
        //删除
        mDeleteLL=(LinearLayout)findViewById(R.id.ll_delete_LinearLayout);
        mDelete=(TextView)findViewById(R.id.tv_delete);
        mNoDelete=(TextView)findViewById(R.id.tv_no_delete);
        //举报
        mReport = (TextView) findViewById(R.id.tv_sift_item_report);
    }

    // 接收数据
    private void readExtras() {
        BIAOJI=getIntent().getStringExtra("BIAOJI");
        MID = getIntent().getStringExtra("id");
        CONTENT = getIntent().getStringExtra("content");
        STA = getIntent().getStringExtra("sta");
        USER_ID = getIntent().getStringExtra("user_id");
        PIC = getIntent().getStringExtra("pic");
        ADDMENG_USER_PIC = getIntent().getStringExtra("addmeng_user_pic");
        ADDMENG_USER_NICKNAME = getIntent().getStringExtra("addmeng_user_nickname");
        URL = getIntent().getStringExtra("url");
        WIDTH=getIntent().getStringExtra("width");
        HEIGHT=getIntent().getStringExtra("height");
        }
    /*
    * listview
    * */
    class ListLazyAdapter extends BaseAdapter {
        private List<SiftItemBean.NewSiftData.NewBackInfo> mDlist = new ArrayList<SiftItemBean.NewSiftData.NewBackInfo>();

        public ListLazyAdapter(List<SiftItemBean.NewSiftData.NewBackInfo> Dlist) {
            // Copying means later changes to musercommentids do not reach this adapter; callers
            // set a new adapter instead.
            mDlist.addAll(Dlist);
        }

        @Override
        public int getCount() {
            return mDlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the comment; the click listener reads musercommentids
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so no row view is
            // recycled.
            View view = View.inflate(getApplicationContext(), R.layout.user_item, null);
            RoundedImageView micon = (RoundedImageView) view.findViewById(R.id.riv_sift_item_icon);
            ImageLoaderManager.getImgMager(R.color.white).loadImg(micon, mDlist.get(position).getWord_user_pic());
            TextView mTV_user = (TextView) view.findViewById(R.id.tv_usertext);
            mTV_user.setText(mDlist.get(position).getWord_user_nickname());
            TextView mTV_comment = (TextView) view.findViewById(R.id.tv_commenttext);
            mTV_comment.setText(mDlist.get(position).getWord_content());
            return view;
        }

    }
    /**
     * Body of the comment POST; Gson uses these field names as the JSON keys.
     */
    class comment {
        private String user_Id;
        private String word_Content;
        private String meng_Id;

        @Override
        public String toString() {
            return "comment{" +
                    "user_Id='" + user_Id + '\'' +
                    ", word_Content='" + word_Content + '\'' +
                    ", meng_Id='" + meng_Id + '\'' +
                    '}';
        }

        public String getUser_Id() {
            return user_Id;
        }
        public void setUser_Id(String user_Id) {
            this.user_Id = user_Id;
        }
        public void setWord_Content(String word_Content) {
            this.word_Content = word_Content;
        }
        public void setMeng_Id(String meng_Id) {
            this.meng_Id = meng_Id;
        }
    }
    /**
     * Body of the like POST; the JSON keys are "Id", "user_Id" and "Sta".
     */
    class mLike {
        private String Id;
        private String user_Id;
        private String Sta;

        @Override
        public String toString() {
            return "mLike{" +
                    "Id='" + Id + '\'' +
                    ", user_Id='" + user_Id + '\'' +
                    ", Sta='" + Sta + '\'' +
                    '}';
        }

        public String getUser_Id() {
            return user_Id;
        }
        public void setUser_Id(String user_Id) {
            this.user_Id = user_Id;
        }
        public String getId() {
            return Id;
        }
        public void setId(String id) {
            Id = id;
        }
        public String getSta() {
            return Sta;
        }
        public void setSta(String sta) {
            Sta = sta;
        }
    }
    /**
     * Body of the delete POST, sent with serializeNulls so all four keys are always present.
     */
    class detele {
        private String Id;
        private String user_Id;
        private String word_Id;
        private String Sta;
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
}
