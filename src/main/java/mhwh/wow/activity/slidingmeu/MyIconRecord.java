/*
 * Shows one user's profile: the avatar and nickname at the top, and that user's posts in a
 * two-column staggered grid, fetched 20 per page from the USER_HOME endpoint. OkHttp callbacks
 * return to the main thread either through numbered mHandler messages or through runOnUiThread.
 * The handler's cases 0 to 8 drive fetching, refreshing, loading more and the error toasts. The
 * intent extra W picks the mode: "12" shows the logged-in user from preferences and may show a
 * cached first page; any other value shows the user named in the intent and offers a shield
 * toggle. Item clicks index mDataList, while the adapter receives fresh copies held in mDatas.
 */
package mhwh.wow.activity.slidingmeu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import mhwh.wow.RecyclerView.left_RecyclerView.ExStaggeredGridLayoutManager;
import mhwh.wow.RecyclerView.left_RecyclerView.MyIconAdapter;
import mhwh.wow.RecyclerView.record_RecyclerView.ItemDecoration;
import mhwh.wow.RecyclerView.record_RecyclerView.SuperSwipeRefreshLayout;
import mhwh.wow.activity.home.Cuebaby_Item_Activity;
import mhwh.wow.activity.home.Home_Item_Activity;
import mhwh.wow.activity.home.Kids_Item_Activity;
import mhwh.wow.custom.MyAnimationDrawable;
import mhwh.wow.javabean.ShieldBean;
import mhwh.wow.javabean.left.UserHomeBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.ImageLoaderManager;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyIconRecord extends Activity {
    /**
     * mRoundedImageView receives the bitmap loaded at 300x300 in case 2, and mIconUserImage is
     * filled through ImageLoaderManager; both show the same ADDMENG_USER_PIC URL.
     */
    private RoundedImageView mRoundedImageView, mIconUserImage;
    /**
     * Source entries in the order the grid shows them. Item clicks read mDataList.get(position),
     * so this list must stay aligned with what the adapter last received. Page 1 replaces it and
     * later pages append to it.
     */
    private List<UserHomeBean.UserHomeBeanData> mDataList = new ArrayList<>();
    /**
     * Field-by-field copies of every entry in mDataList, rebuilt after each parse and handed to
     * the adapter; null until the first page parses.
     */
    private List<UserHomeBean.UserHomeBeanData> mDatas = null;
    /**
     * Entries of the most recently fetched refresh or next page, held before they are copied into
     * mDataList.
     */
    private List<UserHomeBean.UserHomeBeanData> Datas = new ArrayList<>();
    private String USERID = null;
    private SharePreferenceUtils sp;
    private TextView mShield, mUsername;
    private SharePreferenceUtils mSp;
    /**
     * The avatar URL and nickname come from preferences in own-profile mode and from intent extras
     * otherwise. BIAOJI is only forwarded to the detail screens. W selects the mode, and "12"
     * means the logged-in user's own page.
     */
    private String ADDMENG_USER_PIC, ADDMENG_USER_NICKNAME, BIAOJI, W;
    /**
     * Content type for the shield and unshield POST bodies, which are Gson-encoded ShieldBean
     * objects.
     */
    public static final MediaType mJSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * True while the viewed user is not shielded from this screen. Each tap on mShield flips it
     * before the request is sent, so the first tap shields.
     */
    private boolean mNotShielded = true;
    /**
     * Entry count before an append in parseNextPage, used there as the insert offset;
     * parseFirstPage sets it to the size of page 1.
     */
    private int Size;
    private ImageView mHeardView, mImageViewBack;
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
    private MyIconAdapter myIconAdapter;
    private RecyclerView mUserRecyclerView;
    private ExStaggeredGridLayoutManager layoutManager;
    /**
     * Last page number requested. loadMoreData pre-increments it, case 8 steps it back, and
     * parseRefresh resets it to 1.
     */
    private int mPage = 1;
    /**
     * Created without a Looper while the activity is built on the main thread, so every case below
     * runs on the UI thread and may touch views. Background callbacks use it to report results and
     * errors.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://解析展示数据
                    inData();
                    break;
                case 1://刷新数据
                    // refreshData only queues the page 1 request, so the spinner is cleared as
                    // soon as the pull animation ends, not when the new data arrives.
                    refreshData();
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                    break;
                case 2://UI
                    // RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT scales
                    // the decode down by a whole-number sample factor. White is shown while
                    // loading, for an empty URL and on failure.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.color.white)
                            .showImageForEmptyUri(R.color.white)
                            .showImageOnFail(R.color.white)
                            .cacheInMemory(true)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .cacheOnDisc(true)
                            .considerExifParams(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    // Decodes the avatar toward 300x300 and sets the bitmap on mRoundedImageView
                    // only when loading completes.
                    ImageLoader.getInstance().loadImage(ADDMENG_USER_PIC, new ImageSize(300, 300), options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            mRoundedImageView.setImageBitmap(loadedImage);
                        }
                    });
                    ImageLoaderManager.getImgMager(R.color.white).loadImg(mIconUserImage, ADDMENG_USER_PIC);
                    mUsername.setText(ADDMENG_USER_NICKNAME);
                    // Each handling of case 2 also requests page 1 from the network, so in
                    // own-profile mode any cached page is replaced by fresh data once the response
                    // arrives.
                    inData();
                    break;
                case 3://展示数据异常处理
                    Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_LONG).show();
                    break;
                case 4://取消屏蔽异常处理
                    Toast.makeText(getApplicationContext(), "取消屏蔽异常", Toast.LENGTH_LONG).show();
                    break;
                case 5://屏蔽异常处理
                    Toast.makeText(getApplicationContext(), "屏蔽异常", Toast.LENGTH_LONG).show();
                    break;
                case 6:// 加载更多
                    loadMoreData();
                    break;
                case 7:// 刷新数据异常处理
                    Toast.makeText(getApplicationContext(), "刷新数据异常", Toast.LENGTH_LONG).show();
                    break;
                case 8://加载更多异常处理: 下次再请求同一页
                    // Example: mPage is 1, and loadMoreData raises it to 2 and asks for page 2. If
                    // that fails, mPage drops back to 1, so the next scroll to the end asks for
                    // page 2 again instead of skipping it.
                    if (mPage > 1) mPage--;
                    Toast.makeText(getApplicationContext(), "加载更多异常", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myiconrecord_activity);

        // On API 19 and above the status bar is drawn translucent over the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 通知栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Views must be bound first, because iniUser reads them and posts message 2, whose handler
        // writes the avatar, the name and the list.
        iniView();

        iniUser();

        // The refresh header can be set up after iniUser because message 2 is handled only after
        // onCreate returns, and the synchronous cached parse in iniData does not use the header.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending messages so no queued result or toast reaches the handler after the
        // activity is gone; runnables passed to runOnUiThread are not queued on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void iniUser() {
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // W is compared with "12" right away, so the caller is expected to supply it.
        W = getIntent().getStringExtra("W");

        BIAOJI = getIntent().getStringExtra("BIAOJI");

        // Own-profile mode: the shield toggle is hidden, and the id, avatar and nickname are read
        // from the stored login values.
        if (W.equals("12")) {
            mShield.setVisibility(View.GONE);

            USERID = sp.getString(getApplication(), "UserLogin_user_id", null);
            ADDMENG_USER_PIC = mSp.getString(getApplication(), "UserLogin_user_pic", null);
            ADDMENG_USER_NICKNAME = mSp.getString(getApplication(), "UserLogin_user_nickname", null);

            iniData();
        } else {

            // Viewing another user: the id comes from the intent, and so do the avatar and
            // nickname in both branches below.
            USERID = getIntent().getStringExtra("user_id");

            // With no stored login id the toggle is shown. With one, the toggle is hidden only
            // when the stored id equals the viewed user's id, so nobody is offered to shield
            // themselves.
            if (mSp.getString(getApplication(), "UserLogin_user_id", null) == null) {
                mShield.setVisibility(View.VISIBLE);

                ADDMENG_USER_PIC = getIntent().getStringExtra("addmeng_user_pic");
                ADDMENG_USER_NICKNAME = getIntent().getStringExtra("addmeng_user_nickname");

                iniDataWithShield();
            } else {
                String UserLogin = sp.getString(getApplication(), "UserLogin_user_id", null);
                if (UserLogin != null) {
                    if (UserLogin.equals(USERID)) {
                        mShield.setVisibility(View.GONE);
                    } else {
                        mShield.setVisibility(View.VISIBLE);
                    }
                }

                ADDMENG_USER_PIC = getIntent().getStringExtra("addmeng_user_pic");
                ADDMENG_USER_NICKNAME = getIntent().getStringExtra("addmeng_user_nickname");

                iniDataWithShield();
            }
        }
    }

    /**
     * Configures pull-to-refresh. Pulling plays the header animation on mHeardView, and message 1
     * is posted only when that animation ends, so the page 1 request starts after the animation.
     */
    private void initData() {
        // createHeaderView also stores mHeardView, which onRefresh animates, so the header must be
        // set before any pull can happen.
        mSuperSwipeRefreshLayout.setHeaderView(createHeaderView());
        mSuperSwipeRefreshLayout.setFooterView(createFooterView());
        mSuperSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The first runnable is the start callback and does nothing; the second runs when
                // the animation ends.
                MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mHeardView, new Runnable() {
                    @Override
                    public void run() {

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Log.d("log", "动画结束end");
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                });
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
    }

    /**
     * Own-profile loading. It posts message 2 for the header and the network fetch. If a page 1
     * response is cached under the USER_HOME key, it parses that right away; otherwise it posts
     * message 0, which requests page 1 from the network.
     */
    private void iniData() {
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);

        if (!TextUtils.isEmpty(sp.getString(getApplication(), PortUtils.USER_HOME, null))) {

            // Runs synchronously, before message 2 is handled, so the cached grid appears before
            // the avatar is requested.
            parseFirstPage(sp.getString(getApplication(), PortUtils.USER_HOME, null));

        } else {

            Message message1 = new Message();
            message1.what = 0;
            mHandler.sendMessage(message1);

        }
    }

    /**
     * Other-user loading: wires the shield toggle and posts message 2, which fills the header and
     * requests page 1. In this mode parseFirstPage does not write the page cache.
     */
    private void iniDataWithShield() {
        mShield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the label change at the tap, before the server answers.
                if (mNotShielded) {
                    mNotShielded = false;
                    mShield.setText("取消屏蔽");
                    Yesshield();
                } else {
                    mNotShielded = true;
                    mShield.setText("屏蔽");
                    Noshield();
                }
            }
        });

        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
    }


    /**
     * Asks the server to take USERID off the logged-in user's block list. The body is a ShieldBean
     * with the stored login id as the user and USERID as the blocked id, posted as JSON to the
     * cancelblacklist endpoint. A network error posts message 4. Any response, whatever its
     * status, is read on the OkHttp thread and then shown as a toast on the UI thread.
     */
    private void Noshield() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson gson = new Gson();
        ShieldBean shieldBean = new ShieldBean();
        shieldBean.setUser_Id(sp.getString(getApplication(), "UserLogin_user_id", null));
        shieldBean.setBlack_Id(USERID);
        String report = gson.toJson(shieldBean);
        RequestBody requestBody = RequestBody.create(mJSON, report);
        Request request = new Request.Builder().url(PortUtils.ID + "index.php/Home/Homepage/cancelblacklist").post(requestBody).build();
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
                // string() blocks until the whole body has arrived, which is why it is read here,
                // off the main thread.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNoShield(res);
                    }
                });
            }
        });
    }

    /**
     * The response text is passed in but not inspected; every response produces the same toast.
     */
    private void mNoShield(String res) {
        Toast.makeText(getApplicationContext(), "取消屏蔽", Toast.LENGTH_LONG).show();
    }

    /**
     * Same request shape as Noshield, but posted to the addblackname endpoint, with network errors
     * reported through message 5.
     */
    private void Yesshield() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Gson gson = new Gson();
        ShieldBean shieldBean = new ShieldBean();
        shieldBean.setUser_Id(sp.getString(getApplication(), "UserLogin_user_id", null));
        shieldBean.setBlack_Id(USERID);
        String report = gson.toJson(shieldBean);
        RequestBody requestBody = RequestBody.create(mJSON, report);
        Request request = new Request.Builder().url(PortUtils.ID + "index.php/Home/Homepage/addblackname").post(requestBody).build();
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
                        mYesShield(res);
                    }
                });
            }
        });
    }

    private void mYesShield(String res) {
        Toast.makeText(getApplicationContext(), "屏蔽", Toast.LENGTH_LONG).show();
    }


    /**
     * Requests page 1, with 20 entries, for USERID. A successful body is read on the OkHttp thread
     * and parsed on the UI thread by parseFirstPage.
     */
    private void inData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().
                get().
                url(PortUtils.USER_HOME + "page/1/pageSize/20/user_Id/" + USERID).
                build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Sending an HTTP error status through onFailure keeps one error path, message
                    // 3, so an error body is never parsed as user data.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String res = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        parseFirstPage(res);
                    }
                });
            }
        });
    }

    /**
     * Turns a page 1 JSON response into the grid. A parse failure or a missing data array posts
     * message 3 and leaves the current list as it is. On success, mDataList becomes the parsed
     * list itself and mDatas gets copies of it. Then initList either builds the adapter or passes
     * it the new copies. This is called on the UI thread, both from iniData and from inData's
     * callback.
     */
    private void parseFirstPage(String res) {
        // 实例化GSON
        Gson gson = new GsonBuilder().serializeNulls().create();
        // json 转化成对象
        UserHomeBean photoBeans = AndroidUtils.fromJson(gson, res, UserHomeBean.class);
        if (photoBeans == null || photoBeans.getData() == null) {
            mHandler.sendEmptyMessage(3);
            return;
        }
        // 只缓存解析成功的自己主页第一页 (别人的主页不覆盖它)
        if ("12".equals(W)) sp.setString(getApplication(), PortUtils.USER_HOME, res);

        // Size records the entry count, for example 20 for a full page.
        mDataList = photoBeans.getData();
        Size = mDataList.size();

        mDatas = new ArrayList<>();

        // The adapter gets copies, not the objects in mDataList. Only these seven fields are
        // carried over; any others stay as the no-argument constructor sets them.
        for (int i = 0; i <= mDataList.size() - 1; i++) {
            UserHomeBean.UserHomeBeanData photoBean = new UserHomeBean.UserHomeBeanData();
            photoBean.setContent(mDataList.get(i).getContent());
            photoBean.setId(mDataList.get(i).getId());
            photoBean.setSta(mDataList.get(i).getSta());
            photoBean.setTime(mDataList.get(i).getTime());
            photoBean.setPic(mDataList.get(i).getPic());

            photoBean.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
            photoBean.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());

            mDatas.add(photoBean);
        }


        // 展示图片数据
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This method already runs on the UI thread, where runOnUiThread executes the
                // runnable at once, so initList runs before parseFirstPage returns.
                initList();
            }
        });
    }

    /**
     * Builds the adapter, the scroll listener and the click listener on first use only, so the
     * scroll listener is registered once per activity. Later calls just pass the newest mDatas to
     * addItems.
     */
    private void initList() {
        // 已有 adapter 时只换数据: 不重复加滚动监听, 瀑布流也不因换 adapter 留下空白
        if (myIconAdapter != null) {
            myIconAdapter.addItems(mDatas);
            return;
        }
        myIconAdapter = new MyIconAdapter(getApplicationContext(), mDatas);
        //添加 adapter
        mUserRecyclerView.setAdapter(myIconAdapter);

        //rv滑动隐藏刷新布局
        mUserRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // isSlidingToLast remembers whether the last significant move went toward the end of
            // the list; the idle check below requires this before it loads more.
            boolean isSignificantDelta = false;
            boolean isSlidingToLast = false;
            // With its default of 0, any non-zero dy counts as significant.
            private int mScrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                if (Math.abs(dy) > mScrollThreshold) {
                    isSignificantDelta = true;
                } else {
                    isSignificantDelta = false;
                }

                if (isSignificantDelta) {
                    // Positive dy means the content moves toward later items, which ends a running
                    // refresh. Negative dy ends a running load-more indicator.
                    if (dy > 0) {
                        isSlidingToLast = true;
                        onScrollUp();

                    } else {
                        isSlidingToLast = false;
                        onScrollDown();
                    }
                }
            }

            public void setScrollThreshold(int scrollThreshold) {
                mScrollThreshold = scrollThreshold;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The span reset and the gap strategy below run on every scroll state change, not
                // only when the list stops.
                super.onScrollStateChanged(recyclerView, newState);


                //强制重新计算瀑布流布局
                layoutManager.invalidateSpanAssignments();
                //设置间隙处理策略为不处理item间隙（GAP_HANDLING_NONE）
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

//SCROLL_STATE_IDLE是当屏幕停止滚动时为0；SCROLL_STATE_DRAGGING是当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；SCROLL_STATE_SETTLING
// 是由于用户的操作，屏幕产生惯性滑动时为2
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Example with two columns: last visible positions [18, 19] give 19. With 20
                    // items, 19 equals 20 minus 1, so if the last significant scroll went toward
                    // the end, message 6 loads the next page.
                    int[] lastVisiblePositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);

                    // A column with no visible item reports -1 (RecyclerView.NO_POSITION), which
                    // the maximum passes over whenever another column has a position.
                    int lastVisiblePos = getMaxElem(lastVisiblePositions);

                    int totalItemCount = myIconAdapter.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisiblePos == totalItemCount - 1 && isSlidingToLast) {
                        //加载更多功能的代码

                        Message message = new Message();
                        message.what = 6;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
        // Clicks look up mDataList by adapter position, so the two lists must match in order and
        // length.
        myIconAdapter.setOnItemActionListener(new MyIconAdapter.OnItemActionListener() {
            @Override
            public boolean onItemLongClickListener(View view, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }

            @Override
            public void onItemClickListener(View view, int position) {
                // The entry's sta value picks the detail screen: "1" opens Cuebaby_Item_Activity
                // with a CUEBABY_COMMMENT URL, "2" opens Kids_Item_Activity, and any other value
                // opens Home_Item_Activity, which also gets a CommentPort from
                // PortUtils.commentPort. Each URL is the prefix plus "/id/" + id + "/Sta/" + sta;
                // for example, id 7 and sta "2" give KIDS_COMMMENT + "/id/7/Sta/2".
                switch (mDataList.get(position).getSta()) {
                    case "1":
                        Intent mIntent = new Intent(getApplication(), Cuebaby_Item_Activity.class);
                        mIntent.putExtra("BIAOJI", BIAOJI);
                        mIntent.putExtra("user_id", USERID);
                        mIntent.putExtra("id", mDataList.get(position).getId());
                        mIntent.putExtra("content", mDataList.get(position).getContent());
                        mIntent.putExtra("pic", mDataList.get(position).getPic());
                        mIntent.putExtra("addmeng_user_nickname", mDataList.get(position).getAddmeng_user_nickname());
                        mIntent.putExtra("url", PortUtils.CUEBABY_COMMMENT + "/id/" + mDataList.get(position).getId() + "/Sta/" + mDataList.get(position).getSta());
                        mIntent.putExtra("addmeng_user_pic", mDataList.get(position).getAddmeng_user_pic());
                        mIntent.putExtra("sta", mDataList.get(position).getSta());
                        startActivity(mIntent);
                        break;
                    case "2":
                        Intent mIntent1 = new Intent(getApplication(), Kids_Item_Activity.class);
                        mIntent1.putExtra("BIAOJI", BIAOJI);
                        mIntent1.putExtra("user_id", USERID);
                        mIntent1.putExtra("id", mDataList.get(position).getId());
                        mIntent1.putExtra("content", mDataList.get(position).getContent());
                        mIntent1.putExtra("pic", mDataList.get(position).getPic());
                        mIntent1.putExtra("addmeng_user_nickname", mDataList.get(position).getAddmeng_user_nickname());
                        mIntent1.putExtra("url", PortUtils.KIDS_COMMMENT + "/id/" + mDataList.get(position).getId() + "/Sta/" + mDataList.get(position).getSta());
                        mIntent1.putExtra("addmeng_user_pic", mDataList.get(position).getAddmeng_user_pic());
                        mIntent1.putExtra("sta", mDataList.get(position).getSta());
                        startActivity(mIntent1);
                        break;
                    default:
                        Intent mIntent2 = new Intent(getApplication(), Home_Item_Activity.class);
                        mIntent2.putExtra("BIAOJI", BIAOJI);
                        mIntent2.putExtra("user_id", USERID);
                        mIntent2.putExtra("id", mDataList.get(position).getId());
                        mIntent2.putExtra("content", mDataList.get(position).getContent());
                        mIntent2.putExtra("pic", mDataList.get(position).getPic());
                        mIntent2.putExtra("addmeng_user_nickname", mDataList.get(position).getAddmeng_user_nickname());
                        // The default branch also builds its URL on KIDS_COMMMENT.
                        mIntent2.putExtra("url", PortUtils.KIDS_COMMMENT + "/id/" + mDataList.get(position).getId() + "/Sta/" + mDataList.get(position).getSta());
                        mIntent2.putExtra("addmeng_user_pic", mDataList.get(position).getAddmeng_user_pic());
                        mIntent2.putExtra("sta", mDataList.get(position).getSta());
                        mIntent2.putExtra("CommentPort", PortUtils.commentPort(mDataList.get(position).getSta()));
                        startActivity(mIntent2);
                        break;
                }
            }
        });
    }

    /**
     * Returns the largest value, or Integer.MIN_VALUE for an empty array; for [3, -1] it returns
     * 3.
     */
    private int getMaxElem(int[] arr) {
        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;

        // 获取当前数组中的最大值
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal) {
                maxVal = arr[i];
            }
        }

        return maxVal;
    }

    //向上滑动时结束刷新
    private void onScrollUp() {
        mSuperSwipeRefreshLayout.setRefreshing(false);
    }

    //向下滑动时结束加载更多
    private void onScrollDown() {
        mSuperSwipeRefreshLayout.setLoadMore(false);
    }

    private View createHeaderView() {
        View view = View.inflate(getApplicationContext(), R.layout.header_view, null);
        mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
        return view;
    }

    private View createFooterView() {
        return View.inflate(getApplicationContext(), R.layout.footer_view, null);
    }

    private void iniView() {
        mSuperSwipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.srl_user_SwipeRefreshLayout);

        mRoundedImageView = (RoundedImageView) findViewById(R.id.riv_RoundedImageView);
        mUserRecyclerView = (RecyclerView) findViewById(R.id.rv_user_recyclerview);
        mImageViewBack = (ImageView) findViewById(R.id.ib_myiconrecord_back);

        mIconUserImage = (RoundedImageView) findViewById(R.id.riv_useriicon);
        mUsername = (TextView) findViewById(R.id.tv_my_username);
        mShield = (TextView) findViewById(R.id.tv_shield);

        // 两列纵向瀑布流
        layoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mUserRecyclerView.setLayoutManager(layoutManager);

        // 设置item 边距
        mUserRecyclerView.addItemDecoration(new ItemDecoration(10));
    }

    // 刷新
    private void refreshData() {
        // Requests page 1 again after a pull. Network failures and non-2xx statuses post message
        // 7, and a good body is parsed on the UI thread by parseRefresh.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().
                get().
                url(PortUtils.USER_HOME + "page/1/pageSize/20/user_Id/" + USERID).
                build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 7;
                mHandler.sendMessage(message);
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String res = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseRefresh(res);
                    }
                });
            }
        });
    }

    /**
     * Replaces the list with a fresh page 1. A bad body posts message 7 and keeps the old list. On
     * success, the page is cached in own-profile mode and mDataList is emptied and refilled. The
     * copies then go to the adapter, or to initList if the first load never built one.
     */
    private void parseRefresh(String res) {
        // 实例化GSON
        Gson gson = new GsonBuilder().serializeNulls().create();
        // json 转化成对象
        UserHomeBean photoBeans = AndroidUtils.fromJson(gson, res, UserHomeBean.class);
        if (photoBeans == null || photoBeans.getData() == null) {
            mHandler.sendEmptyMessage(7);
            return;
        }
        if ("12".equals(W)) sp.setString(getApplication(), PortUtils.USER_HOME, res);

        // 刷新数据

        Datas.removeAll(Datas);
        // Emptying Datas clears the previous page's list object before Datas points at the new
        // one; entries already copied into mDataList stay there.
        Datas = photoBeans.getData();

        // Emptied in place, so after 40 shown entries a 20-entry refresh leaves exactly 20. mPage
        // returns to 1 so that the next load-more asks for page 2.
        mDataList.removeAll(mDataList);
        mPage = 1;
        if (Datas != null) {
            for (int j = 0; j <= Datas.size() - 1; j++) {
                mDataList.add(Datas.get(j));
            }

            mDatas = new ArrayList<>();

            for (int i = 0; i <= mDataList.size() - 1; i++) {
                UserHomeBean.UserHomeBeanData photoBean = new UserHomeBean.UserHomeBeanData();
                photoBean.setContent(mDataList.get(i).getContent());
                photoBean.setId(mDataList.get(i).getId());
                photoBean.setSta(mDataList.get(i).getSta());
                photoBean.setTime(mDataList.get(i).getTime());
                photoBean.setPic(mDataList.get(i).getPic());

                photoBean.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                photoBean.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());

                mDatas.add(photoBean);
            }

            // 刷新处理 (第一次加载没成功时还没有 adapter: 这时建立列表)
            if (myIconAdapter != null) {
                if (mDatas != null) {
                    myIconAdapter.addItems(mDatas);
                }
            } else {
                initList();
            }
        }
    }

    //加载更多
    private void loadMoreData() {
        // Requests the page after mPage. The pre-increment happens while the URL is built, so
        // mPage already names the requested page. Network failures, non-2xx statuses and, from
        // parseNextPage, bad bodies all post message 8, which steps mPage back.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().
                get().
                url(PortUtils.USER_HOME + "page" + "/" + String.valueOf(++mPage) + "/pageSize" + "/" + "20" + "/user_Id" + "/" + USERID).
                build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 8;
                mHandler.sendMessage(message);
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String res = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseNextPage(res);
                    }
                });
            }
        });
    }

    /**
     * Appends a later page. A bad body posts message 8, which also rolls mPage back. New entries
     * go after the existing ones at offset Size, then mDatas is rebuilt as copies of the whole
     * list and passed to setaddData. Example: with 20 shown and 20 received, the new entries land
     * at indices 20 to 39 and the adapter gets 40 copies.
     */
    private void parseNextPage(String res) {
        // 实例化GSON
        Gson gson = new GsonBuilder().serializeNulls().create();

        UserHomeBean photoBeans = AndroidUtils.fromJson(gson, res, UserHomeBean.class);
        if (photoBeans == null || photoBeans.getData() == null) {
            mHandler.sendEmptyMessage(8);
            return;
        }

        Datas.removeAll(Datas);
        Datas = photoBeans.getData();

        if (Datas != null) {
            Size = mDataList.size();
            for (int j = 0; j <= Datas.size() - 1; j++) {
                mDataList.add(Size + j, Datas.get(j));
            }

            mDatas = new ArrayList<>();

            for (int i = 0; i <= mDataList.size() - 1; i++) {
                UserHomeBean.UserHomeBeanData photoBean = new UserHomeBean.UserHomeBeanData();
                photoBean.setContent(mDataList.get(i).getContent());
                photoBean.setId(mDataList.get(i).getId());
                photoBean.setSta(mDataList.get(i).getSta());
                photoBean.setTime(mDataList.get(i).getTime());
                photoBean.setPic(mDataList.get(i).getPic());

                photoBean.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                photoBean.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());

                mDatas.add(photoBean);
            }

            // myIconAdapter is non-null here, because message 6 is sent only by the scroll
            // listener, and initList registers that listener after it creates the adapter.
            myIconAdapter.setaddData(mDatas);
        }
    }
}
