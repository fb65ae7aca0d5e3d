/*
 * Shows the detail screen for one posted item: the poster's avatar, nickname, text and picture
 * come from the launching Intent, and the item's comment list is then downloaded from the "url"
 * extra. A signed-in user can like the item, add a comment, delete their own comments, report the
 * poster, or share the app through the Umeng share panel. Every network call runs on OkHttp's
 * background threads and returns to the main thread, either through runOnUiThread or by posting a
 * numbered Message to mHandler, whose switch applies all UI changes. The shared state is
 * musercommentids: parseDetail fills it, message 2 wraps a copy of it in a fresh ListLazyAdapter, and both
 * comment submission and deletion finish by rebuilding from it. The login state is the
 * "UserLogin_user_id" preference, and null there means no one is signed in.
 */
package mhwh.wow.activity.home;

import android.app.Dialog;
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
import mhwh.wow.javabean.home.SiftItemBean.NewSiftData;
import mhwh.wow.javabean.home.SiftItemBean.NewSiftData.NewBackInfo;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.ImageLoaderManager;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;
import mhwh.wow.utils.SystemTime;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 首页活动详情
 */
public class Home_Item_Activity extends AppCompatActivity {
    private ImageButton mBack;
    private RoundedImageView mUserIcon, mPic;
    private TextView mUserName, mComment, mReport, mDelete, mNoDelete;
    private ListLazyAdapter mAdapter;
    private ImageView mImageViewComment, mImageViewLike, mImageViewShare;
    private LinearLayout mLinearLayout, mDeleteLL;
    private EditText mCommentEditText;
    private InputMethodManager imm;
    private Button mCommentButton;
    private NoScrollListView mNoScrollListView;
    /**
     * Counts like taps handled in this activity instance; 0 means no like request has been sent
     * yet. It lives only as long as the activity, so a recreated screen starts again at 0.
     */
    private int likeCount = 0;
    /**
     * Position in musercommentids of the comment the user tapped for deletion. The item click
     * listener sets it, and mdelete and removeComment read it.
     */
    private int DELETEIDS = 0;
    /**
     * Comment rows for this item, in server order. parseDetail appends to it, removeComment removes from it, and
     * message 9 clears it before a reload, so it must stay in step with the list rows for the
     * index-based item clicks to hit the right entry.
     */
    private List<NewBackInfo> musercommentids = new ArrayList<>();
    private SharePreferenceUtils mSp;
    /**
     * Values copied from the launching Intent in readExtras, and each may be null if the caller left
     * the extra out. mCommentPort is the POST address for new comments, and message 6 refuses to
     * submit when it is null.
     */
    private String URL, WIDTH, HEIGHT, MID, PIC, CONTENT, ADDMENG_USER_PIC, ADDMENG_USER_NICKNAME, STA, USER_ID, mCommentPort = null, BIAOJI;
    /**
     * Created on the main thread as a field initializer, so it binds to the main Looper and every
     * case below runs on the UI thread. Background callbacks post here instead of touching views
     * themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 like tap, 1 initial header fill plus comment fetch, 2 rebuild the
            // comment list, 3/4/5/8 failure toasts for fetch/like/comment/delete, 6 submit a
            // comment, 7 send a delete, 9 reload comments after a submission.
            switch (msg.what) {
                case 0:
                    String userId = mSp.getString(getApplication(), "UserLogin_user_id", null);
                    if (userId != null) {
                        // Only the first tap in this screen sends a request. The icon switches to
                        // liked before the server answers, and a failed request only shows the
                        // message-4 toast, leaving the icon as it is.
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
                case 1:
                    mUserName.setText(ADDMENG_USER_NICKNAME);
                    mComment.setText(CONTENT);
                    // Header fields come straight from the Intent extras read in readExtras. This case
                    // only runs after onCreate returns, because the message is queued, so the
                    // views from iniView are already bound.
                    ImageLoaderManager.getImgMager(R.drawable.b).loadImg(mUserIcon, ADDMENG_USER_PIC);
                    // White shows while loading, for an empty URI and on failure. RGB_565 stores 2
                    // bytes per pixel instead of the 4 used by ARGB_8888, which halves the
                    // bitmap's memory.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.color.white)
                            .showImageForEmptyUri(R.color.white)
                            .showImageOnFail(R.color.white)
                            .cacheInMemory(true)
                            .imageScaleType(ImageScaleType.NONE)
                            .cacheOnDisc(true).considerExifParams(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                    // The bitmap is loaded without a target view and set on mPic in the listener.
                    // Nothing is set if the load fails, so mPic keeps whatever the layout gave it.
                    ImageLoader.getInstance().loadImage(PIC, new ImageSize(400, 400), options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            mPic.setImageBitmap(loadedImage);
                        }
                    });
                    //判断是否点过赞
                    String mightdian = mSp.getString(getApplication(), "UserLogin_user_id", null);
                    // Liked marker: saveLiked stores MID under the key "UserLogin_user_id" + MID. For
                    // example, MID "57" is stored as "57" under "UserLogin_user_id57". The key
                    // holds no user id, so the marker belongs to the item on this device. It is
                    // only checked while someone is signed in.
                    if (mightdian != null) {
                        String mm = mSp.getString(getApplication(), "UserLogin_user_id" + MID, null);
                        if (mm != null) {
                            String mmm = mSp.getString(getApplication(), "UserLogin_user_id" + MID, null);
                            if (mmm.equals(MID)) {
                                mImageViewLike.setImageResource(R.drawable.home_like_selector);
                            }
                        }
                    }
                    // The comment fetch starts here, once the header is filled. Its result arrives
                    // later through parseDetail and message 2.
                    loadDetail();
                    break;
                case 2:
                    mNoScrollListView.setDividerHeight(0);
                    // Every change to the list is shown by building a new adapter from
                    // musercommentids rather than updating the old one. The adapter takes its own
                    // copy of the list at construction.
                    mAdapter = new ListLazyAdapter(musercommentids);
                    mNoScrollListView.setAdapter(mAdapter);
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
                case 6:
                    // Shows the new comment at once by appending a local NewBackInfo to
                    // musercommentids and rebuilding the list (message 2). The server list is
                    // fetched again through message 9 after the POST answers.
                    if (mCommentPort != null) {
                        // The text is read before setText("") below clears the field. The other
                        // order would send an empty comment.
                        String mcomment = mCommentEditText.getText().toString().trim();
                        NewBackInfo info = new NewBackInfo();
                        info.setAdd_time(SystemTime.getsystemTime());
                        info.setWord_user_id(mSp.getString(getApplication(), "UserLogin_user_id", null));
                        info.setWord_content(mcomment);
                        info.setWord_user_pic(mSp.getString(getApplication(), "UserLogin_user_pic", null));
                        info.setWord_user_nickname(mSp.getString(getApplication(), "UserLogin_user_nickname", null));
                        musercommentids.add(info);
                        mHandler.sendEmptyMessage(2);
                        String mmuserid = mSp.getString(getApplication(), "UserLogin_user_id", null);
                        mCommentEditText.setText("");
                        mLinearLayout.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                        mNoScrollListView.setDividerHeight(0);
                        mComment(MID, mmuserid, mcomment, mCommentPort);
                    } else {
                        Toast.makeText(getApplication(), "评论失败！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 7:
                    mdelete();
                    break;
                case 8:
                    Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    // parseDetail appends rather than replaces, so the list must be emptied first. For
                    // example, 3 comments plus 1 new one would otherwise reload as 3 + 4 = 7 rows.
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
        // The translucent status flag exists from API 19 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // readExtras must run first so that MID, URL and the header fields are set before message 1
        // reads them. The message is only queued, so it is handled after iniView has bound the
        // views, even though it is sent earlier.
        readExtras();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
        iniView();
        iniData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that none of the cases above runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Wires all click handlers. Most of them hide the delete panel first, so a panel left open by
     * an earlier row tap closes on any other action.
     */
    private void iniData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
                finish();
            }
        });
        // The login check and the repeat-tap check happen in case 0 of the handler, not here.
        mImageViewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
                // The value "123" is the same tag this listener puts on the MyIconRecord it
                // starts. When this screen carries that tag, tapping the avatar returns to the
                // previous screen instead of opening another profile on top of it.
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
        // Shows the comment bar, gives the EditText focus, then toggles the soft keyboard so it
        // opens for that field.
        mImageViewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                mCommentEditText.setFocusable(true);
                mCommentEditText.setFocusableInTouchMode(true);
                mCommentEditText.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        mCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs a signed-in user and non-blank text. Trimmed text of length 0,
                // such as "   ", is rejected before message 6 is sent.
                String userId = mSp.getString(getApplication(), "UserLogin_user_id", null);
                if (userId != null) {
                    int l = mCommentEditText.getText().toString().trim().length();
                    if (l != 0) {
                        Message message = new Message();
                        message.what = 6;
                        mHandler.sendMessage(message);
                    } else
                        Toast.makeText(getApplicationContext(), "评论内容不能为空！", Toast.LENGTH_SHORT).show();
                }  else
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
            }
        });
        mNoScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mDeleteLL.setVisibility(View.GONE);
                // Position i indexes musercommentids, assuming the rows match that list. If no one
                // is signed in, userId is null and equals returns false, so the tap opens the author's
                // profile instead of the delete panel.
                String authorId = musercommentids.get(i).getWord_user_id();
                String userId = mSp.getString(getApplication(), "UserLogin_user_id", null);
                if (authorId.equals(userId)) {
                    //弹框、
                    mDeleteLL.setVisibility(View.VISIBLE);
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
        mNoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteLL.setVisibility(View.GONE);
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recolors the button as tap feedback, queues message 7 to send the delete, then
                // closes the panel. DELETEIDS keeps the position chosen when the row was tapped.
                mDelete.setBackgroundResource(R.color.bluegreen);
                mDelete.setTextColor(getResources().getColor(R.color.white));
                Message message = new Message();
                message.what = 7;
                mHandler.sendMessage(message);
                mDeleteLL.setVisibility(View.GONE);
            }
        });
        //一键曝光
        mReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getApplicationContext(), ReportActivity.class);
                intent1.putExtra("bad_Id", USER_ID);
                startActivity(intent1);
            }
        });
        //分享
        mImageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        // A single UMImage from a bundled drawable is captured by every platform handler below.
        UMImage image = new UMImage(getApplicationContext(), R.drawable.meng);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        setDialogSize(dialog);
        // The content view is replaced only after show(), because AlertDialog installs its own
        // layout when first shown and would overwrite an earlier setContentView. setLayout
        // afterwards widens the window to match the parent and wraps its height.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.mydialog);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        ImageView imageViewqq = (ImageView) window.findViewById(R.id.iv_share_qq);
        ImageView imageViewqqspace = (ImageView) window.findViewById(R.id.iv_share_qq_space);
        ImageView imageViewwechat = (ImageView) window.findViewById(R.id.iv_share_wechat);
        ImageView imageViewwechatfriend = (ImageView) window.findViewById(R.id.iv_share_wechat_friend);
        ImageView imageViewwb = (ImageView) window.findViewById(R.id.iv_share_wb);
        // Each icon sends the same text, image and target link through ShareAction to a different
        // SHARE_MEDIA platform, then cancels the dialog. The result is reported through
        // umShareListener.
        imageViewqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Home_Item_Activity.this).setPlatform(SHARE_MEDIA.QQ)//传入平台
                        .withText("萌wow最火爆的亲子社交App")//分享内容
                        .withMedia(image)
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .setCallback(umShareListener)//回调监听器
                        .share();
                dialog.cancel();
            }
        });
        imageViewqqspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Home_Item_Activity.this).setPlatform(SHARE_MEDIA.QZONE)//传入平台
                        .withText("萌wow最火爆的亲子社交App")//分享内容
                        .setCallback(umShareListener).withMedia(image).withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .share();
                dialog.cancel();
            }
        });
        imageViewwechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Home_Item_Activity.this).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .withText("萌wow最火爆的亲子社交App")//分享内容
                        .setCallback(umShareListener).withMedia(image).withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .share();
                dialog.cancel();
            }
        });
        imageViewwechatfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Home_Item_Activity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                        .withText("萌wow最火爆的亲子社交App")//分享内容
                        .setCallback(umShareListener).withMedia(image).withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .share();
                dialog.cancel();
            }
        });
        imageViewwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(Home_Item_Activity.this).setPlatform(SHARE_MEDIA.SINA)//传入平台
                        .withText("萌wow最火爆的亲子社交App")//分享内容
                        .setCallback(umShareListener).withMedia(image).withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=mhwh.wow")
                        .share();
                dialog.cancel();
            }
        });
    }

    /**
     * Turns off dimming and anchors the window at the top-left, then sets y to the full screen
     * height so the window manager pushes it against the bottom edge. Width is the screen width
     * and height comes from R.dimen.d_height, though showDialog's later setLayout replaces both
     * width and height.
     */
    private void setDialogSize(Dialog dg) {
        Window dialogWindow = dg.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT); // 更改位置
        lp.x = 0;
        lp.y = WidthUtils.getScreenHight(getApplication());
        int width = WidthUtils.getScreenWidth(getApplication());
        int height = getResources().getDimensionPixelOffset(R.dimen.d_height);
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng SDK, which needs them to finish a share started
        // from this screen and to call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("loglog", "回调数据result" + "onActivityResult");
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("loglog", "分享成功啦" + "platform" + platform);
            // A WEIXIN_FAVORITE result is worded as a save to favourites rather than a share.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(Home_Item_Activity.this, platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Home_Item_Activity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(Home_Item_Activity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("loglog", "分享失败" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(Home_Item_Activity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Row adapter for the comment list. It copies the list it is given.
     */
    class ListLazyAdapter extends BaseAdapter {
        private List<NewBackInfo> mDlist = new ArrayList<>();

        public ListLazyAdapter(List<NewBackInfo> Dlist) {
            this.mDlist.addAll(Dlist);
        }

        @Override
        public int getCount() {
            return mDlist.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Builds each row from mDlist at the same position: avatar loaded with a white
            // placeholder, then nickname and comment text.
            View view1 = View.inflate(getApplicationContext(), R.layout.user_item, null);
            RoundedImageView micon = (RoundedImageView) view1.findViewById(R.id.riv_sift_item_icon);
            ImageLoaderManager.getImgMager(R.color.white).loadImg(micon, mDlist.get(i).getWord_user_pic());
            TextView mTV_user = (TextView) view1.findViewById(R.id.tv_usertext);
            mTV_user.setText(mDlist.get(i).getWord_user_nickname());
            TextView mTV_comment = (TextView) view1.findViewById(R.id.tv_commenttext);
            mTV_comment.setText(mDlist.get(i).getWord_content());
            return view1;
        }
    }

    /**
     * 提交评论
     */
    private void mComment(String mMengId, String mUserId, String mMcomment, String mStaCommentUrl) {
        // Posts {user_Id, word_Content, meng_Id} as JSON. Gson uses the field names of comment as
        // keys, and serializeNulls writes null fields as null instead of leaving them out. Any
        // HTTP response, whatever its status, triggers refreshComments to reload the list; only a transport
        // failure posts message 5.
        Toast.makeText(getApplicationContext(), "提交中...", Toast.LENGTH_LONG).show();
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson jss = new GsonBuilder().serializeNulls().create();
        comment ct = new comment();
        ct.setMeng_Id(mMengId);
        ct.setUser_Id(mUserId);
        ct.setWord_Content(mMcomment);
        String commentjson = jss.toJson(ct);
        RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, commentjson);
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshComments();
                    }
                });
            }
        });

    }

    private void refreshComments() {
        // Goes through the handler (message 9) so the reload runs the same clear-then-fetch path
        // as every other list refresh.
        Message message = new Message();
        message.what = 9;
        mHandler.sendMessage(message);
    }

    /**
     * Downloads the item's JSON from URL. A null URL only shows a toast, and no list is built.
     */
    private void loadDetail() {
        if (URL != null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder().url(URL).build();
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
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read here on OkHttp's background thread, since network reads on
                    // the main thread are refused. Only the finished string is handed to the UI
                    // thread.
                    final String res = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseDetail(res);
                        }
                    });
                }
            });
        } else
            Toast.makeText(getApplication(), "详情页异常！", Toast.LENGTH_LONG).show();
    }

    /**
     * Parses the response with Gson into SiftItemBean and takes the back_info comments of the
     * first data element only. Each comment is copied field by field into a new NewBackInfo,
     * appended to musercommentids, and message 2 is posted to redraw the list.
     */
    private void parseDetail(String json) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        SiftItemBean siftitem = AndroidUtils.fromJson(gson, json, SiftItemBean.class);
        if (siftitem == null) {
            mHandler.sendEmptyMessage(3);
            return;
        }
        List<NewSiftData> mSiftDatas = siftitem.getData();
        List<NewBackInfo> mSiftBackInfo = new ArrayList<>();
        if (mSp.getString(getApplication(), "UserLogin_user_id", null) != null) {
            if (USER_ID != null) {
                if (USER_ID.equals(mSp.getString(getApplication(), "UserLogin_user_id", null))) {
                    mSp.setString(getApplication(), MID, String.valueOf(mSiftBackInfo.size()));
                }
            }
        }

        // A null or empty data list leaves musercommentids untouched and posts nothing, so the list
        // keeps its earlier contents. A body that is not the detail JSON shows message 3.
        if (mSiftDatas != null && !mSiftDatas.isEmpty()) {
            if (mSiftDatas.get(0).getBack_info() != null) {
                mSiftBackInfo.addAll(mSiftDatas.get(0).getBack_info());
            }
            if (mSiftBackInfo.toString() != null) {
                for (int ii = 0; ii < mSiftBackInfo.size(); ii++) {
                    NewBackInfo info = new NewBackInfo();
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


    /**
     * Posts {user_Id, Id, Sta} to PortUtils.SIFT_LIKE, with Id set to MID and Sta taken from the
     * "sta" extra. Any response records the liked marker through saveLiked, and a transport failure
     * posts message 4.
     */
    private void like(String mUserId) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson js = new GsonBuilder().serializeNulls().create();
        mLike mlike = new mLike();
        mlike.setId(MID);
        mlike.setUser_Id(mUserId);
        mlike.setSta(STA);
        String userlikeJson = js.toJson(mlike);
        RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, userlikeJson);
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
        // Writes the marker that case 1 checks on the next visit. The value equals MID, which is
        // what that check compares against.
        mSp.setString(getApplication(), "UserLogin_user_id" + MID, MID);
    }

    private void mdelete() {
        // The word_id stays null when the list is empty, and then no request is sent.
        String wod = null;
        if (musercommentids.size() > 0) {
            if (musercommentids != null) {
                if (DELETEIDS == 0 && musercommentids.size() == 0) {
                    wod = musercommentids.get(musercommentids.size() - 1).getWord_id();
                } else {
                    wod = musercommentids.get(DELETEIDS).getWord_id();
                }
            }
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson js = new GsonBuilder().serializeNulls().create();
        // Sends Sta, Id (the item MID), the signed-in user's id and the comment's word_Id as JSON.
        // Any response runs removeComment on the UI thread, and a transport failure posts message 8.
        if (wod != null) {
            detele de = new detele();
            de.setSta(STA);
            de.setId(MID);
            de.setUser_Id(mSp.getString(getApplication(), "UserLogin_user_id", null));
            de.setWord_Id(wod);
            String DJson = js.toJson(de);
            RequestBody requestBody = RequestBody.create(AndroidUtils.mJSON, DJson);
            Request request = new Request.Builder().url(PortUtils.ID + "index.php/Home/Homepage/delwords").post(requestBody).build();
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

    private void removeComment() {
        // Removes the comment at the position chosen earlier, closes the panel, and posts message
        // 2 so a new adapter shows the shorter list.
        if (DELETEIDS == 0 && musercommentids.size() == 0) {
            musercommentids.clear();
        } else {
            musercommentids.remove(DELETEIDS);
        }
        mDeleteLL.setVisibility(View.GONE);
        Message message2 = new Message();
        message2.what = 2;
        mHandler.sendMessage(message2);
    }
    /**
     * 查找控件并赋值
     */
    private void iniView() {
        // Binds every view from sift_item_activity. This must run before iniData attaches
        // listeners and before the handler's first message touches the header views.
        mBack = ((ImageButton) findViewById(R.id.ib_sift_item_back));
        mUserIcon = (RoundedImageView) findViewById(R.id.riv_sift_item_userpic);
        mPic = (RoundedImageView) findViewById(R.id.riv_sift_item_commment_pic);
        mUserName = (TextView) findViewById(R.id.tv_sift_item_username);
        mComment = (TextView) findViewById(R.id.tv_sift_item_comment);
        mImageViewComment = (ImageView) findViewById(R.id.iv_sift_item_comment);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_sift_item_commentLinear);
        mCommentEditText = (EditText) findViewById(R.id.et_sift_item_comment_EditText);
        mCommentButton = (Button) findViewById(R.id.bt_sift_item_comment_button);
        mNoScrollListView = (NoScrollListView) findViewById(R.id.nslv_home_commentList);
        mImageViewLike = (ImageView) findViewById(R.id.iv_sift_item_like);
        mImageViewShare = (ImageView) findViewById(R.id.iv_sift_item_share);
//        删除
        mDeleteLL = (LinearLayout) findViewById(R.id.ll_delete_LinearLayout);
        mDelete = (TextView) findViewById(R.id.tv_delete);
        mNoDelete = (TextView) findViewById(R.id.tv_no_delete);
        //举报
        mReport = (TextView) findViewById(R.id.tv_sift_item_report);
    }

    /**
     * 获取传递过来的值
     */
    private void readExtras() {
        // Each extra is read once here, and any the caller did not send is left null. BIAOJI, URL
        // and mCommentPort are later checked for null or a value before use.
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
        mCommentPort = getIntent().getStringExtra("CommentPort");
    }

    /**
     * 点赞接口内容
     */
    class mLike {
        /**
         * JSON body for the like request. Gson takes keys from the field names, giving "user_Id",
         * "Id" and "Sta". toString is only a readable dump of the same three values.
         */
        @Override
        public String toString() {
            return "mLike{" +
                    "Id='" + Id + '\'' +
                    ", user_Id='" + user_Id + '\'' +
                    ", Sta='" + Sta + '\'' +
                    '}';
        }

        private String user_Id;
        private String Id;
        private String Sta;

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
     * 评论接口内容
     */
    class comment {
        /**
         * JSON body for a new comment, sent by mComment with keys "user_Id", "word_Content" and
         * "meng_Id" taken from the field names.
         */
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
     * 删除
     */
    class detele {
        /**
         * JSON body for deleting a comment. Gson writes the keys "user_Id", "Id", "Sta" and
         * "word_Id" from the field names, and mdelete sets all four before serializing.
         */
        private String user_Id;
        private String Id;
        private String Sta;
        private String word_Id;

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
