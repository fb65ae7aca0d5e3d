/*
 * Shows a two-column staggered feed of posts that it loads page by page from the HOME_EATSHOW
 * endpoint. It supports pull-to-refresh, loads more pages as the user scrolls, and falls back to
 * the last cached response when offline. About 1.5 s after initView, mRunnable either asks the
 * handler to fetch page 1 or parses the cached JSON. Each request runs on OkHttp's worker thread;
 * failures and non-2xx responses become handler message 3, and a successful body is parsed on the
 * UI thread. mHandler is the one dispatcher: messages 0, 1 and 2 start refresh, first load or
 * load-more with the stored user id or "eatshow", and 3 reports an error. The parsers share
 * mDataList, its adapter copy Datas and mPage, and the adapter only exists once parseFirstPage has
 * reached init().
 */
package mhwh.wow.fragment.home.eatshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mhwh.wow.R;
import mhwh.wow.RecyclerView.home_RecyclerView.MySiftAdapter;
import mhwh.wow.RecyclerView.record_RecyclerView.ItemDecoration;
import mhwh.wow.RecyclerView.record_RecyclerView.SuperSwipeRefreshLayout;
import mhwh.wow.activity.home.Cuebaby_Item_Activity;
import mhwh.wow.activity.home.Home_Item_Activity;
import mhwh.wow.activity.home.Kids_Item_Activity;
import mhwh.wow.activity.slidingmeu.MyIconRecord;
import mhwh.wow.custom.MyAnimationDrawable;
import mhwh.wow.fragment.home.Home_BaseFragment;
import mhwh.wow.javabean.home.HomeSiftBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.RecyleImagview;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能 ：吃秀子页面
 */

public class FragmentOneEatShow extends Home_BaseFragment {
    /**
     * Pull-to-refresh container. Its header is the view built by createHeaderView, and its spinner
     * is stopped by parseRefresh on success or by handler message 3 on failure.
     */
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayoutEatShow;
    private RecyclerView mRecyclerViewEatShow;

    /**
     * Shows the start-up animation until mRunnable hides it and releases its drawable 1.5 s after
     * initView.
     */
    private ImageView mImageView_EatShow_imageview;
    /**
     * Made visible by onScrollUp and hidden by onScrollDown; clicking it hides it again and jumps
     * the list to position 0.
     */
    private ImageView mImageView_EatShow_stick;
    /**
     * Lays items out in two vertical columns; the scroll listener also reads it to find the last
     * visible item of each column.
     */
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Created anew by each init() call and null until the first page has been parsed, which is why
     * parseRefresh checks it before use.
     */
    private MySiftAdapter mySiftAdapter;
    /**
     * Assigned by createHeaderView, so it is set only after iniView has run; onRefresh plays the
     * refresh animation on it.
     */
    private ImageView mHeardView;//下拉刷新图片

    private RecyleImagview mRecyleImagview;//释放图片资源

    /**
     * Scratch reference reused by every copy loop; after a loop it holds only the last copy made.
     */
    private HomeSiftBean.UserData userData = null;
    /**
     * Every item shown so far, in display order. It is replaced by the parsed list on the first
     * load, emptied and refilled on refresh, and appended to on load-more. The click handlers
     * index it with adapter positions, so its order must match the adapter's list.
     */
    private List<HomeSiftBean.UserData> mDataList = new ArrayList<>();
    /**
     * Field-by-field copies of every item in mDataList, rebuilt on each parse and handed to the
     * adapter, so the adapter gets new UserData objects rather than those in mDataList.
     */
    private List<HomeSiftBean.UserData> Datas;
    /**
     * Holds the most recent page returned by refresh or load-more; its items are then added one by
     * one into mDataList.
     */
    private List<HomeSiftBean.UserData> mDatas = new ArrayList<>();
    /**
     * Size of mDataList just before a load-more appends, used as the insert offset; parseFirstPage
     * sets it to the first page's size.
     */
    private int Size;
    /**
     * Number of the page most recently loaded or being requested; the first load and every refresh
     * set it back to 1.
     */
    private int mPage = 1;

    /**
     * 获取本地的数据
     */
    private SharePreferenceUtils mSp;

    /**
     * Builds the view, starts the start-up animation, configures the RecyclerView and schedules
     * the first data load instead of loading at once.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.fragmentoneeatshow, null);
        mSuperSwipeRefreshLayoutEatShow = (SuperSwipeRefreshLayout) view.findViewById(R.id.srl_eatshow_SuperSwipeRefreshLayout);
        mImageView_EatShow_imageview = (ImageView) view.findViewById(R.id.iv_eatshow_ImageView);
        // Both callbacks are empty, so nothing waits for this animation to end; the fixed 1.5 s
        // delay posted below decides when the image is hidden.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mImageView_EatShow_imageview, new Runnable() {
            @Override
            public void run() {  //启动时使用的Runable
            }
        }, new Runnable() {
            @Override
            public void run() { //关闭时使用的Runable
            }
        });
        mImageView_EatShow_stick = (ImageView) view.findViewById(R.id.iv_eatshow_stick);
        mRecyclerViewEatShow = (RecyclerView) view.findViewById(R.id.rv_eatshow_RecyclerView);
        //创建流水布局
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.invalidateSpanAssignments();
        //设置管理器
        mRecyclerViewEatShow.setLayoutManager(mStaggeredGridLayoutManager);
        //设置间隙
        mRecyclerViewEatShow.addItemDecoration(new ItemDecoration(5));
        //重置内边距
        mRecyclerViewEatShow.setPadding(0, 0, 0, 0);
        // Nothing is requested until mRunnable runs; if the fragment is destroyed first, onDestroy
        // removes it.
        mHandler.postDelayed(mRunnable, 1500);
        // Declares that adapter changes do not alter the RecyclerView's own size, so item updates
        // need not relayout the view itself.
        mRecyclerViewEatShow.setHasFixedSize(true);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token matches every pending runnable and message, so neither mRunnable nor queued
        // load or error messages run on a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only wires up pull-to-refresh; the first page load is started from initView through
     * mRunnable.
     */
    @Override
    public void initData() {
        /**
         * 初始化View
         */
        iniView();

    }

    /**
     * 初始化View
     */
    private void iniView() {
        // The header must exist before the listener is set, because onRefresh animates mHeardView,
        // which createHeaderView assigns.
        mSuperSwipeRefreshLayoutEatShow.setHeaderView(createHeaderView());
        mSuperSwipeRefreshLayoutEatShow.setTargetScrollWithLayout(true);
        mSuperSwipeRefreshLayoutEatShow.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull restarts the header animation; the refresh request waits for its end
                // callback.
                MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mHeardView, new Runnable() {
                    @Override
                    public void run() {
                        Log.d("log", "动画开始start");

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Log.d("log", "动画结束end");
                        Message message = new Message();
                        // Code 0 means pull-to-refresh: the handler reloads page 1 through
                        // refreshData and replaces the list. This is sent only after the header
                        // animation reports that it has finished.
                        message.what = 0;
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
     * 创建头部View
     *
     * @return
     */
    private View createHeaderView() {
        // Inflated without a parent; the refresh layout adopts it as its header in iniView.
        View view = View.inflate(getActivity(), R.layout.header_view, null);
        mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
        return view;
    }

    /**
     * Created with the no-argument constructor, so it delivers messages on the Looper of the
     * thread that constructs the fragment; all list and view updates triggered here rely on that
     * being the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped, since
            // every branch needs a Context for preferences or Toast.
            if (getActivity() == null) return;
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A stored login id fills the user_Id part of the URL; without one, the
                    // literal "eatshow" is sent in its place. Cases 1 and 2 make the same choice.
                    if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        refreshData(mSp.getString(getActivity(), "UserLogin_user_id", null)); //如果是登录用户
                    } else {
                        refreshData("eatshow");  //未登录用户
                    }
                    break;
                // Sent only by mRunnable, and only when the network is available.
                case 1:
                    if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        iniData(mSp.getString(getActivity(), "UserLogin_user_id", null)); //如果是登录用户
                    } else {
                        iniData("eatshow");  //未登录用户
                    }
                    break;
                // Sent by the scroll listener when scrolling stops near the end of the list.
                case 2:
                    if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        loadMoreData(mSp.getString(getActivity(), "UserLogin_user_id", null)); //如果是登录用户
                    } else {
                        loadMoreData("eatshow");  //未登录用户
                    }
                    break;
                // Shared error path: network failures, non-2xx responses and bodies without a data
                // array from all three requests end here. It also stops a refresh spinner that a
                // failed refresh would leave running.
                case 3:
                    Toast.makeText(getActivity(), "异常", Toast.LENGTH_LONG).show();//如果访问数据异常
                    mSuperSwipeRefreshLayoutEatShow.setRefreshing(false);
                    break;
            }

        }
    };

    /**
     * One client serves the first-load, load-more and refresh requests.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * 第一次初始化数据
     *
     * @function 获取数据
     */
    private void iniData(String mUserIDs) {
        // Each of the three URLs fixes the page size at 20 and puts the user id segment last.
        Request request = new Request.Builder().url(PortUtils.HOME_EATSHOW + "page/1/pageSize/20/user_Id/" + mUserIDs).build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so UI work goes back through
        // mHandler or runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {  //访问异常
                // The first load always asks for page 1, so a failure here leaves mPage alone.
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A non-2xx status is routed through onFailure, so the user sees the same error as
                // for a network failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is read here on the worker thread, which keeps network I/O off the main
                // thread; only the finished string is passed across.
                final String res = response.body().string();
                final Activity activity = getActivity();
                // If the fragment has been detached, the response is discarded and nothing retries
                // it.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseFirstPage(res);
                    }
                });
            }
        });

    }

    /**
     * 第一次解析数据，并设置适配器
     *
     * @function 解析数据
     */
    private void parseFirstPage(String res) {
        // Runs on the UI thread, either for iniData's response or for the cached JSON in
        // mRunnable's offline branch.
        if (getActivity() == null) return;
        if (res != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            // A null result or a missing data array counts as failure and reports error message 3
            // without touching the list or the cache.
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            // Only a response that parsed with a data array is cached, under the endpoint base URL
            // as key; mRunnable reads this entry when offline.
            mSp.setString(getActivity(), PortUtils.HOME_EATSHOW, res);

            // mDataList becomes the parsed list itself, not a copy, so later load-more appends go
            // into that same list.
            mDataList = siftgsondata.getData();
            Size = mDataList.size();
            // Resets paging so that the next load-more asks for page 2.
            mPage = 1;
            Datas = new ArrayList<HomeSiftBean.UserData>();
            // Copies each item's fields into a new UserData for the adapter. An empty page gives
            // an empty Datas and so an empty list.
            for (int i = 0; i <= mDataList.size() - 1; i++) {
                userData = new HomeSiftBean.UserData();
                userData.setContent(mDataList.get(i).getContent());//内容
                userData.setUrl(mDataList.get(i).getUrl());//图片URl
                userData.setId(mDataList.get(i).getId());//ID号
                userData.setSta(mDataList.get(i).getSta());//类型
                userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());//其他地址
                userData.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());//用户名
                userData.setPic(mDataList.get(i).getPic());
                userData.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());//用户头像
                userData.setUser_id(mDataList.get(i).getUser_id());//用户ID
                userData.setWidth(mDataList.get(i).getWidth());//宽度
                userData.setHeight(mDataList.get(i).getHeight());//高度

                Datas.add(userData);
            }

        }
        // parseFirstPage already runs on the UI thread when it is called from iniData. The extra post only
        // defers init() until the current message has been handled.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });


    }

    /**
     * 初始化适配器
     */
    private void init() {
        // A fresh adapter and a new scroll listener are attached on every call. init() is reached
        // through parseFirstPage, which runs on the first load and on the offline cache path.
        mySiftAdapter = new MySiftAdapter(getActivity(), Datas);
        mRecyclerViewEatShow.setAdapter(mySiftAdapter);

        // mScrollThreshold stays 0 unless setScrollThreshold is called, so any vertical movement
        // counts. isSlidingToLast keeps the direction of the last movement and gates load-more.
        mRecyclerViewEatShow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mScrollThreshold;
            boolean isSlidingToLast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With the threshold at 0, a dy of 1 or -1 is already significant; a dy of 0
                // changes nothing.
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    // Positive dy means the content moves toward later items, which shows the
                    // stick button and arms load-more.
                    if (dy > 0) {
                        isSlidingToLast = true;
                        onScrollUp();
                    } else {
                        isSlidingToLast = false;
                        onScrollDown();
                    }
                }
            }

            // The test is strictly greater, so a movement exactly equal to the threshold is
            // ignored.
            public void setScrollThreshold(int scrollThreshold) {
                mScrollThreshold = scrollThreshold;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs on every scroll state change and stops the manager from moving items
                // between columns to fill gaps.
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                        .getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns one position per column, here two; the largest is the furthest item
                    // on screen.
                    int[] lastVisiblePositions = layoutManager
                            .findLastVisibleItemPositions(new int[layoutManager
                                    .getSpanCount()]);
                    int lastVisiblePos = getMaxElem(lastVisiblePositions);
                    int totalItemCount = mySiftAdapter.getItemCount();
                    // Load-more fires when scrolling stops with the furthest visible item within
                    // 4 of the end. For example, with 20 items that position must be 16 or more.
                    if (lastVisiblePos >= (totalItemCount - 4) && isSlidingToLast) {
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });

        mySiftAdapter.setOnItemActionListener(new MySiftAdapter.OnItemActionListener() {
            @Override
            public boolean onItemLongClickListener(View v, int pos) {
                return false;
            }

            // Opens MyIconRecord with the tapped item's user id, avatar and nickname; "BIAOJI" and
            // "W" are fixed extras passed as they stand.
            @Override
            public void onItemClick(View v, final int pos) {
                Intent intent = new Intent(getActivity(), MyIconRecord.class);
                intent.putExtra("BIAOJI", "123");
                intent.putExtra("W", "10");//个人中心的参数
                intent.putExtra("user_id", mDataList.get(pos).getUser_id());
                intent.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
                intent.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
                startActivity(intent);
            }

            @Override
            public void onItemClickListener(View v, int pos) {


                // Chooses the detail screen by the sta string: "1" opens Cuebaby_Item_Activity,
                // "2" opens Kids_Item_Activity, and any other value opens Home_Item_Activity. All
                // three get the same ten item extras.
                switch (mDataList.get(pos).getSta()) {
                    case "1":
                        Intent mIntent1 = new Intent(getActivity(), Cuebaby_Item_Activity.class);
                        mIntent1.putExtra("id", mDataList.get(pos).getId());
                        mIntent1.putExtra("content", mDataList.get(pos).getContent());
                        mIntent1.putExtra("pic", mDataList.get(pos).getPic());
                        mIntent1.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
                        mIntent1.putExtra("user_id", mDataList.get(pos).getUser_id());
                        mIntent1.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
                        mIntent1.putExtra("sta", mDataList.get(pos).getSta());
                        mIntent1.putExtra("url", mDataList.get(pos).getUrl());
                        mIntent1.putExtra("width", mDataList.get(pos).getWidth());
                        mIntent1.putExtra("height", mDataList.get(pos).getHeight());
                        startActivity(mIntent1);
                        break;

                    case "2"://跳转到萌娃
                        Intent mIntent2 = new Intent(getActivity(), Kids_Item_Activity.class);
                        mIntent2.putExtra("id", mDataList.get(pos).getId());
                        mIntent2.putExtra("content", mDataList.get(pos).getContent());
                        mIntent2.putExtra("pic", mDataList.get(pos).getPic());
                        mIntent2.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
                        mIntent2.putExtra("user_id", mDataList.get(pos).getUser_id());
                        mIntent2.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
                        mIntent2.putExtra("sta", mDataList.get(pos).getSta());
                        mIntent2.putExtra("url", mDataList.get(pos).getUrl());
                        mIntent2.putExtra("width", mDataList.get(pos).getWidth());
                        mIntent2.putExtra("height", mDataList.get(pos).getHeight());
                        startActivity(mIntent2);
                        break;
                    default:
                        Intent mIntent3 = new Intent(getActivity(), Home_Item_Activity.class);
                        // Only this branch also gets a comment endpoint, HOME_EATSHOW_COMMENT.
                        mIntent3.putExtra("CommentPort", PortUtils.HOME_EATSHOW_COMMENT);
                        mIntent3.putExtra("id", mDataList.get(pos).getId());
                        mIntent3.putExtra("content", mDataList.get(pos).getContent());
                        mIntent3.putExtra("pic", mDataList.get(pos).getPic());
                        mIntent3.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
                        mIntent3.putExtra("user_id", mDataList.get(pos).getUser_id());
                        mIntent3.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
                        mIntent3.putExtra("sta", mDataList.get(pos).getSta());
                        mIntent3.putExtra("url", mDataList.get(pos).getUrl());
                        mIntent3.putExtra("width", mDataList.get(pos).getWidth());
                        mIntent3.putExtra("height", mDataList.get(pos).getHeight());
                        startActivity(mIntent3);
                        break;
                }

            }
        });


        mImageView_EatShow_stick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mImageView_EatShow_stick.setVisibility(View.GONE);
                // Jumps straight to the first item without a smooth scroll.
                mRecyclerViewEatShow.getLayoutManager().scrollToPosition(0);
            }
        });

    }


    //获取各列中最后可见项的最大位置
    private int getMaxElem(int[] arr) {
        // Example: last visible positions {17, 18} give 18. An empty array returns
        // Integer.MIN_VALUE, which never passes the load-more test.
        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal)
                maxVal = arr[i];
        }
        return maxVal;
    }

    /**
     * recyclerView向上滑动显示返回按钮
     */
    private void onScrollUp() {
        // The refresh request itself is not cancelled; if it succeeds, its result still replaces
        // the list.
        mSuperSwipeRefreshLayoutEatShow.setRefreshing(false);//当开始滚动时，将下拉刷新关闭
        mImageView_EatShow_stick.setVisibility(View.VISIBLE);
    }

    /**
     * recyclerView向下滑动隐藏返回按钮
     */
    private void onScrollDown() {
        mSuperSwipeRefreshLayoutEatShow.setLoadMore(false);//当开始滚动时，将加载更多关闭
        mImageView_EatShow_stick.setVisibility(View.GONE);
    }

    /**
     * 加载更多数据
     *
     * @function 获取数据
     */
    private void loadMoreData(String mUserIDs) {

        // The pre-increment advances mPage before the URL is built, so the first load-more
        // requests page 2, then 3, and so on. A failed request gives its page number back.
        Request request = new Request.Builder().url(PortUtils.HOME_EATSHOW + "page/" + String.valueOf(++mPage) + "/pageSize/20/user_Id/" + mUserIDs).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {  //访问异常
                // For example, if page 3 fails, mPage returns to 2 and the next load-more asks for
                // page 3 again.
                mPage--;
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String res = response.body().string();
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing and adapter updates happen on the UI thread, the same thread
                        // that reads mDataList on clicks.
                        parseNextPage(res);
                    }
                });
            }
        });

    }

    /**
     * 加载更多解析数据，并设置适配器
     *
     * @function 解析数据
     */
    private void parseNextPage(String res) {
        if (getActivity() == null) return;
        if (res != null) {

            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                // A body without a data array undoes the increment, as onFailure does.
                mPage--;
                mHandler.sendEmptyMessage(3);
                return;
            }

            // Clears the previous page's list before the reference is replaced; mDataList holds
            // those items in its own list, so it is unaffected.
            mDatas.removeAll(mDatas);
            mDatas = siftgsondata.getData();

            // An empty page adds nothing and leaves mPage advanced, so the next load-more asks for
            // the page after it.
            if (mDatas != null) {
                //加载更多数据不能从0开始，否则数据会出现问题。
                Size = mDataList.size();
                for (int j = 0; j <= mDatas.size() - 1; j++) {
                    // Inserting at Size + j places the new items after those already shown.
                    mDataList.add(Size + j, mDatas.get(j));
                }

                // Rebuilds Datas from the whole of mDataList, not only the new page; for example,
                // after a second page of 20 the adapter receives 40 copies.
                Datas = new ArrayList<HomeSiftBean.UserData>();
                for (int i = 0; i <= mDataList.size() - 1; i++) {
                    userData = new HomeSiftBean.UserData();
                    userData.setContent(mDataList.get(i).getContent());//内容
                    userData.setUrl(mDataList.get(i).getUrl());//图片URl
                    userData.setId(mDataList.get(i).getId());//ID号
                    userData.setSta(mDataList.get(i).getSta());//类型
                    userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());//其他地址
                    userData.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());//用户名
                    userData.setPic(mDataList.get(i).getPic());
                    userData.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());//用户头像
                    userData.setUser_id(mDataList.get(i).getUser_id());//用户ID
                    userData.setWidth(mDataList.get(i).getWidth());//宽度
                    userData.setHeight(mDataList.get(i).getHeight());//高度

                    Datas.add(userData);
                }

                mySiftAdapter.setaddData(Datas);
            }

        }

    }

    /**
     * 下拉刷新获取数据
     *
     * @function 获取数据
     */
    private void refreshData(String mUserIDs) {
        // Refresh always asks for page 1; its parser resets mPage, so the next load-more asks
        // for page 2.
        Request request = new Request.Builder().url(PortUtils.HOME_EATSHOW + "page/1" + "/pageSize/20/user_Id/" + mUserIDs).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {  //访问异常
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String res = response.body().string();
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseRefresh(res);
                    }
                });
            }
        });

    }

    /**
     * 下拉刷新解析数据
     *
     * @param res
     */
    private void parseRefresh(String res) {
        if (getActivity() == null) return;
        if (res != null) {
            // Logs the whole raw response under the tag "log".
            Log.d("log", "吃秀数据：" + res);

            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            // A successful refresh replaces the cached response that mRunnable uses offline.
            mSp.setString(getActivity(), PortUtils.HOME_EATSHOW, res);
            mDatas.removeAll(mDatas);
            mDatas = siftgsondata.getData();

            // mDataList is emptied in place rather than replaced, so it stays the list that the
            // click handlers read.
            mDataList.removeAll(mDataList);
            mPage = 1;
            if (mDatas != null) {
                // Items are appended one by one, so mDataList remains a separate list from mDatas,
                // which the next load-more clears.
                for (int j = 0; j <= mDatas.size() - 1; j++) {
                    mDataList.add(mDatas.get(j));
                }

                Datas = new ArrayList<HomeSiftBean.UserData>();
                for (int i = 0; i <= mDataList.size() - 1; i++) {
                    userData = new HomeSiftBean.UserData();
                    userData.setContent(mDataList.get(i).getContent());//内容
                    userData.setUrl(mDataList.get(i).getUrl());//图片URl
                    userData.setId(mDataList.get(i).getId());//ID号
                    userData.setSta(mDataList.get(i).getSta());//类型
                    userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());//其他地址
                    userData.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());//用户名
                    userData.setPic(mDataList.get(i).getPic());
                    userData.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());//用户头像
                    userData.setUser_id(mDataList.get(i).getUser_id());//用户ID
                    userData.setWidth(mDataList.get(i).getWidth());//宽度
                    userData.setHeight(mDataList.get(i).getHeight());//高度

                    Datas.add(userData);
                }
                // Stops the refresh spinner when the adapter exists; a failed refresh stops it in
                // the handler (message 3).
                if (mySiftAdapter != null && Datas != null) {
                    // addItems receives copies of the full refreshed page.
                    mySiftAdapter.addItems(Datas);
                    mSuperSwipeRefreshLayoutEatShow.setRefreshing(false);
                }
            }

        }

    }


    /**
     * 延迟1.5秒，加载数据
     **/

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mImageView_EatShow_imageview.setVisibility(View.GONE);
            mRecyleImagview.releaseImageViewResouce(mImageView_EatShow_imageview);// 释放资源文件
            // Online, message 1 starts the normal first-page request. Offline, the last cached
            // response is parsed directly with no request; if nothing is cached, the list stays
            // empty and no error is shown.
            if (AndroidUtils.isNetworkAvailable(getActivity())) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            } else {
                if (!TextUtils.isEmpty(mSp.getString(getActivity(), PortUtils.HOME_EATSHOW, null))) {//判断是否有获取到本地数据，
                    parseFirstPage(mSp.getString(getActivity(), PortUtils.HOME_EATSHOW, null));
                }
            }

        }
    };
}
