/*
 * Shows a two-column staggered grid of skill posts loaded page by page over HTTP, with
 * pull-to-refresh, load-more near the end of the list, and a back-to-top button. After a 1500 ms
 * placeholder animation, mRunnable either sends message 1 to load page 1 or, offline, parses the
 * JSON cached in preferences. mHandler turns message codes into work: 0 refreshes, 1 loads the
 * first page, 2 loads the next page, and 3 shows an error toast; codes 0 to 2 use the stored user
 * id, or "skill" when none is stored. Each request is enqueued on OkHttp, its body is read on the
 * callback thread, and the parse runs on the UI thread. parseFirstPage builds the adapter and
 * listeners through init, parseNextPage appends to the list, and parseRefresh replaces it.
 * mDataList is the shared list that click handlers index into, Datas holds the copies given to the
 * adapter, and mPage is the last page requested.
 */
package mhwh.wow.fragment.home.skill;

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
 * 主界面技能列表
 */
public class FragmentOneSkill extends Home_BaseFragment {

    // 显示 item 文字、图片等
    private MySiftAdapter mySiftAdapter;
    // 刷新父布局 SuperSwipeRefreshLayout
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayoutSkill;
    // 刷新 item 适配器 瀑布流 属性
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    // 技能 item
    private RecyclerView mRecyclerViewSkill;
    // 刷新 加载动画
    private ImageView mHeardView;
    // 释放图片资源工具
    private RecyleImagview mRecyleImagview;
    // 回滚到顶部
    private ImageView mImageView_Skill_stick;
    // 延迟加载动画
    private ImageView mImageView_Skill_imageview;
    // 拿到网络数据
    private HomeSiftBean.UserData userData = null;
    // 从网络请求到数据缓存 bean 集合
    private List<HomeSiftBean.UserData> mDataList = new ArrayList<>();
    // 分页返回的数据
    private List<HomeSiftBean.UserData> mDatas = new ArrayList<>();
    // 适配数据
    private List<HomeSiftBean.UserData> Datas;
    // 当前页码
    private int mPage = 1;
    // 首页数据数量
    private int Size;
    // 联网
    private OkHttpClient okHttpClient = new OkHttpClient();
    // sp存储 当前用户id
    private SharePreferenceUtils mSp;

    /**
     * Inflates the layout, finds the views, sets a vertical two-column staggered grid, and posts
     * mRunnable 1500 ms later. Both Runnables passed to the animation helper are empty, so the
     * first load depends only on that delayed post and not on the animation finishing.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.fragmentoneskill, null);
        // 刷新父控件
        mSuperSwipeRefreshLayoutSkill = (SuperSwipeRefreshLayout) view.findViewById(R.id.srl_skill_SuperSwipeRefreshLayout);
        // 延迟加载动画
        mImageView_Skill_imageview = (ImageView) view.findViewById(R.id.iv_skill_ImageView);
        // 调用延时动画
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mImageView_Skill_imageview, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
        mImageView_Skill_stick = (ImageView) view.findViewById(R.id.iv_skill_stick);
        mRecyclerViewSkill = (RecyclerView) view.findViewById(R.id.rv_skill_RecyclerView);
        // Two spans in a vertical orientation, so items fill two columns and each column grows
        // downward on its own.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.invalidateSpanAssignments();
        mRecyclerViewSkill.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerViewSkill.addItemDecoration(new ItemDecoration(5));/*RecyclerView item 调用间距*/
        mRecyclerViewSkill.setPadding(0, 0, 0, 0);
        // 延时后隐藏加载动画并请求数据
        mHandler.postDelayed(mRunnable, 1500);
        // ItemView 内容宽高是固定的
        mRecyclerViewSkill.setHasFixedSize(true);
        return view;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * messages sent from OkHttp callback threads are handled on that thread. onDestroy clears its
     * queue, and each request method only reaches it through message codes 0 to 3.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after the fragment is detached, for example from a network
            // callback that finishes late. Returning here stops mSp.getString and the request
            // methods from running without an Activity.
            if (getActivity() == null) return;
            super.handleMessage(msg);
            switch (msg.what) {
                // Pull-to-refresh: requests page 1 and hands the result to parseRefresh, which
                // keeps the existing adapter. A null stored id puts the literal "skill" in the
                // URL's user segment.
                case 0:
                    // 判断是否有"user_id"
                    if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        // 已登录用用户id请求
                        refreshData(mSp.getString(getActivity(), "UserLogin_user_id", null));
                    } else {
                                        /*未登录时用 skill 代替用户id*/
                        refreshData("skill");
                    }

                    break;
                // First load: requests page 1 and hands the result to parseFirstPage, which builds
                // a new adapter.
                case 1:
                    // 判断是否有"user_id"
                    if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        // 已登录用用户id请求
                        iniData(mSp.getString(getActivity(), "UserLogin_user_id", null));
                    } else {
                                        /*未登录时用 skill 代替用户id*/
                        iniData("skill");
                    }
                    break;
                // Load more: loadMoreData increments mPage before building its URL, so with mPage
                // at 1 this asks for page 2.
                case 2:
                    // 判断是否有"user_id"
                    if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        // 已登录用用户id请求
                        loadMoreData(mSp.getString(getActivity(), "UserLogin_user_id", null));
                    } else {
                                        /*未登录时用 skill 代替用户id*/
                        loadMoreData("skill");
                    }
                    break;
                case 3:
                    // This toast is shared by every failure path. Stopping the refresh state here
                    // keeps a failed pull-to-refresh from leaving the header spinning.
                    Toast.makeText(getActivity(), "异常", Toast.LENGTH_LONG).show();
                    mSuperSwipeRefreshLayoutSkill.setRefreshing(false);
                    break;
            }
        }
    };
    /**
     * Runs once, from the delayed post in initView. Offline, it parses the cached JSON directly
     * instead of going through the handler. Only parseFirstPage and parseRefresh write that cache,
     * and only after a successful parse, so a first launch with no connection shows no items.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            /*动画消失*/
            mImageView_Skill_imageview.setVisibility(View.GONE);
            /*释放资源*/
            mRecyleImagview.releaseImageViewResouce(mImageView_Skill_imageview);
            // 有网络执行
            if (AndroidUtils.isNetworkAvailable(getActivity())) {
                // With a connection, message 1 loads page 1 and builds a new adapter through
                // parseFirstPage.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            } else {
                // 拿到缓存的数据 只有在联网执行过一次的才有
                if (!TextUtils.isEmpty(mSp.getString(getActivity(), PortUtils.HOME_SKILL, null))) {
                    // 数据解析
                    parseFirstPage(mSp.getString(getActivity(), PortUtils.HOME_SKILL, null));
                }
            }
        }
    };

    /**
     * removeCallbacksAndMessages(null) drops both a pending mRunnable and any queued message
     * codes. OkHttp calls already enqueued keep running, and their callbacks stop on the
     * getActivity() null check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        /*释放handler资源防止内存泄露*/
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delegates to iniView, which reads mSuperSwipeRefreshLayoutSkill, so this must run after
     * initView has assigned it.
     */
    @Override
    public void initData() {
        iniView();
    }

    private void iniView() {
        // createHeaderView assigns mHeardView, which onRefresh animates. The header must be set
        // before the first pull, or the animation has no view to target.
        mSuperSwipeRefreshLayoutSkill.setHeaderView(createHeaderView());
        mSuperSwipeRefreshLayoutSkill.setTargetScrollWithLayout(true);
        // 下拉刷新
        mSuperSwipeRefreshLayoutSkill.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // 从xml加载刷新动画
                MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mHeardView, new Runnable() {
                    @Override
                    public void run() {
                        // 加载图片资源动画开始
                        Log.d("log", "动画开始start");
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // 加载图片资源动画结束
                        Log.d("log", "动画结束end");
                        // 刷新后 加载数据
                        Message message = new Message();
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
     * 网络请求数据
     */

    private void iniData(String mUserIDs) {
        // 构建请求
        Request request = new Request.Builder().url(PortUtils.HOME_SKILL + "page/1/pageSize/20/user_Id/" + mUserIDs).build();
        // 封装请求任务
        Call call = okHttpClient.newCall(request);
        // 拿到服务器返回数据
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 加载异常
                Message message = new Message();
                // Failures show a toast; a failed load-more also moves the page counter back.
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx status is passed to onFailure with a synthetic IOException, so
                    // HTTP errors and transport errors both end in message 3.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // 成功后执行
                final String res = response.body().string();
                final Activity activity = getActivity();
                // If the fragment has detached while the request was in flight, the result is
                // dropped instead of being posted to a missing Activity.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 执行UI线程
                        parseFirstPage(res);
                    }
                });
            }
        });


    }

    /**
     * Runs on the UI thread, either from iniData's callback or from mRunnable with cached JSON. A
     * null parse result or a null data field sends message 3 and returns before the cache is
     * written. Otherwise it stores the raw JSON, resets mPage to 1, copies each item into Datas,
     * and queues init. For example, a 20-item response gives Size 20, 20 copies in Datas, and
     * mPage 1. With res null the parse is skipped, but init is still queued with whatever Datas
     * already holds.
     */
    private void parseFirstPage(String res) {
        if (getActivity() == null) return;
        if (res != null) {
                    /*存缓存*/
            // serializeNulls affects only serialization. Here Gson only reads, so missing fields
            // simply stay null in the beans.
            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            // The raw response is cached only after it has parsed into a non-null data list, so a
            // response that does not parse never replaces a good cache.
            mSp.setString(getActivity(), PortUtils.HOME_SKILL, res);
            // 保存到bean集合
            mDataList = siftgsondata.getData();
            // 数据集合的大小
            Size = mDataList.size();
            mPage = 1;
            // Datas is a fresh list of copies carrying the eleven fields set below. The adapter
            // gets these copies, while mDataList keeps the parsed objects.
            Datas = new ArrayList<>();
            for (int i = 0; i <= mDataList.size() - 1; i++) {
                userData = new HomeSiftBean.UserData();
                // 内容
                userData.setContent(mDataList.get(i).getContent());
                // 地址
                userData.setUrl(mDataList.get(i).getUrl());
                //封装后面的ID （用户url地址）
                userData.setId(mDataList.get(i).getId());
                // 0.图文 1.宝妈 2.孩子
                userData.setSta(mDataList.get(i).getSta());
                //  用户套壳连接地址
                userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                // 用户昵称
                userData.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                // 图片地址
                userData.setPic(mDataList.get(i).getPic());
                // 头像地址
                userData.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                // 用户ID
                userData.setUser_id(mDataList.get(i).getUser_id());
                // 图片宽
                userData.setWidth(mDataList.get(i).getWidth());
                // 图片高
                userData.setHeight(mDataList.get(i).getHeight());
                        /*封装数据到适配器的集合*/
                Datas.add(userData);
            }
        }
        // parseFirstPage already runs on the UI thread, so this post just queues init to run right after
        // the current task.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 执行UI线程
                init();
            }
        });

    }

    // 瀑布流中 item 的适配器
    private void init() {
        // -------- 瀑布流首次加载适配器 ------------
        mySiftAdapter = new MySiftAdapter(getActivity(), Datas);
        mRecyclerViewSkill.setAdapter(mySiftAdapter);
        // ---------------- 瀑布流 上拉加载 ------------------------
        mRecyclerViewSkill.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 滚动监听
            // 是否向下滑动
            boolean isSlidingToLast = false;
            /*有滚动距离再执行滚动监听*/
            int mScrollThreshold;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    // A positive dy means the list moved toward later items. For example, dy 12
                    // sets isSlidingToLast true and calls onScrollUp, which shows the back-to-top
                    // button and stops the refresh state.
                    if (dy > 0) {
                        isSlidingToLast = true;
                        /*向下*/
                        onScrollUp();
                    } else {
                        isSlidingToLast = false;
                        /*向上*/
                        onScrollDown();
                    }
                }
            }
            public void setScrollThreshold( int scrollThreshold ) {
                mScrollThreshold = scrollThreshold;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {/* 稳定状态 状态改变滚动监听*/
                super.onScrollStateChanged(recyclerView, newState);
                // ----------------------------------------------------------------
                /*不处理间隙，避免item错位*/
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // 当前稳定状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 当前页面是否显示到底部
                    int[] into = new int[manager.getSpanCount()];
                    into = manager.findLastVisibleItemPositions(into);
                    // 转值判断
                    int lastVisiblePosition = getMaxElem(into);
                    // 滚动到底部
                    int totalItemCount = mySiftAdapter.getItemCount();// 拿到适配器中总共的item
                    // Next-page loading fires once the furthest visible position is at most four
                    // short of the adapter's count. With 40 items, that is position 36 or more.
                    if (lastVisiblePosition >= (totalItemCount - 4)) {
                            /*向下滑动到接近底部时加载下一页*/
                        if (isSlidingToLast == true) {
                            Message message = new Message();
                            message.what = 2;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
        });
        // -----------------------------------------------------------------------------------


        // ---------- 单击 item 事件 --------------
        mySiftAdapter.setOnItemActionListener(new MySiftAdapter.OnItemActionListener() {
            @Override
            public boolean onItemLongClickListener(View view, int potion) {
                // --------- 长按 item 事件 ------------------
                return false;

            }

            // Opens the profile screen with the item's user id, avatar and nickname, plus two
            // fixed string extras.
            @Override
            public void onItemClick(View view, int postion) {
                // 查看用户头像跟昵称
                Intent intent = new Intent(getActivity(), MyIconRecord.class);
                intent.putExtra("BIAOJI", "123");
                intent.putExtra("W", "10");
                // id
                intent.putExtra("user_id", mDataList.get(postion).getUser_id());
                // 头像地址
                intent.putExtra("addmeng_user_pic", mDataList.get(postion).getAddmeng_user_pic());
                // 用户昵称
                intent.putExtra("addmeng_user_nickname", mDataList.get(postion).getAddmeng_user_nickname());
                startActivity(intent);
            }

            @Override
            public void onItemClickListener(View view, int postion) {
                // Routes by the item's sta string: "1" goes to Cuebaby_Item_Activity, "2" goes to
                // Kids_Item_Activity, and any other value, including "0", goes to
                // Home_Item_Activity. By Java rules, a switch on a null String throws
                // NullPointerException instead of reaching default.
                Intent mIntent;
                // 按展示类型跳转到对应界面
                switch (mDataList.get(postion).getSta()) {
                    case "1":
                        // 1的时候是展示类型为 宝妈
                        mIntent = new Intent(getActivity(), Cuebaby_Item_Activity.class);
                        // ID （用户url地址）
                        mIntent.putExtra("id", mDataList.get(postion).getId());
                        // 内容
                        mIntent.putExtra("content", mDataList.get(postion).getContent());
                        // 图片地址
                        mIntent.putExtra("pic", mDataList.get(postion).getPic());
                        // 用户昵称
                        mIntent.putExtra("addmeng_user_nickname", mDataList.get(postion).getAddmeng_user_nickname());
                        // 用户ID
                        mIntent.putExtra("user_id", mDataList.get(postion).getUser_id());
                        // 头像地址
                        mIntent.putExtra("addmeng_user_pic", mDataList.get(postion).getAddmeng_user_pic());
                        // 展示类型 1.宝妈
                        mIntent.putExtra("sta", mDataList.get(postion).getSta());
                        // 地址
                        mIntent.putExtra("url", mDataList.get(postion).getUrl());
                        // 图片宽
                        mIntent.putExtra("width", mDataList.get(postion).getWidth());
                        // 图片高
                        mIntent.putExtra("height", mDataList.get(postion).getHeight());
                        startActivity(mIntent);
                        break;
                    case "2":
                        // 2的时候是展示类型为 孩子
                        mIntent = new Intent(getActivity(), Kids_Item_Activity.class);
                        // ID （用户url地址）
                        mIntent.putExtra("id", mDataList.get(postion).getId());
                        // 内容
                        mIntent.putExtra("content", mDataList.get(postion).getContent());
                        // 图片地址
                        mIntent.putExtra("pic", mDataList.get(postion).getPic());
                        // 用户昵称
                        mIntent.putExtra("addmeng_user_nickname", mDataList.get(postion).getAddmeng_user_nickname());
                        // 用户ID
                        mIntent.putExtra("user_id", mDataList.get(postion).getUser_id());
                        // 头像地址
                        mIntent.putExtra("addmeng_user_pic", mDataList.get(postion).getAddmeng_user_pic());
                        // 展示类型 2.孩子
                        mIntent.putExtra("sta", mDataList.get(postion).getSta());
                        // 地址
                        mIntent.putExtra("url", mDataList.get(postion).getUrl());
                        // 图片宽
                        mIntent.putExtra("width", mDataList.get(postion).getWidth());
                        // 图片高
                        mIntent.putExtra("height", mDataList.get(postion).getHeight());
                        startActivity(mIntent);
                        break;
                    default:
                        // 0.图文 跳转到主界面跳转地址界面

                        mIntent = new Intent(getActivity(), Home_Item_Activity.class);
                        // 评论接口
                        mIntent.putExtra("CommentPort", PortUtils.HOME_SKILL_COMMENT);
                        // ID （用户url地址）
                        mIntent.putExtra("id", mDataList.get(postion).getId());
                        // 内容
                        mIntent.putExtra("content", mDataList.get(postion).getContent());
                        // 图片地址
                        mIntent.putExtra("pic", mDataList.get(postion).getPic());
                        // 用户昵称
                        mIntent.putExtra("addmeng_user_nickname", mDataList.get(postion).getAddmeng_user_nickname());
                        // 用户ID
                        mIntent.putExtra("user_id", mDataList.get(postion).getUser_id());
                        // 头像地址
                        mIntent.putExtra("addmeng_user_pic", mDataList.get(postion).getAddmeng_user_pic());
                        // 展示类型
                        mIntent.putExtra("sta", mDataList.get(postion).getSta());
                        // 地址
                        mIntent.putExtra("url", mDataList.get(postion).getUrl());
                        // 图片宽
                        mIntent.putExtra("width", mDataList.get(postion).getWidth());
                        // 图片高
                        mIntent.putExtra("height", mDataList.get(postion).getHeight());
                        startActivity(mIntent);
                        break;
                }
            }
        });
        // ---------------- 回到顶部 --------------------
        mImageView_Skill_stick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageView_Skill_stick.setVisibility(View.GONE);
                mRecyclerViewSkill.getLayoutManager().scrollToPosition(0);
            }
        });
    }

    // -------------- 取数组中的最大值 ---------------
    private int getMaxElem(int[] arr) {
        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal)
                maxVal = arr[i];
        }
        return maxVal;
    }

    /**
     * Called on movement toward later items. It ends any refresh state and shows the back-to-top
     * button.
     */
    private void onScrollUp( ) {
        // 上滑
        // 调动刷新方法关闭刷新
        mSuperSwipeRefreshLayoutSkill.setRefreshing(false);
        // 显示回到顶部按钮
        mImageView_Skill_stick.setVisibility(View.VISIBLE);
    }

    /**
     * Called on movement toward earlier items. It clears the load-more state and hides the
     * back-to-top button.
     */
    private void onScrollDown( ) {
        // 下滑
        // 调动刷新方法关闭加载更多
        mSuperSwipeRefreshLayoutSkill.setLoadMore(false);
        // 隐藏回到顶部按钮
        mImageView_Skill_stick.setVisibility(View.GONE);
    }

    /**
     * mPage is pre-incremented inside the URL, so the page number advances before the request
     * succeeds. For example, mPage 1 requests page/2. A failure, including a non-2xx status routed
     * to onFailure, moves mPage back to 1.
     */
    private void loadMoreData(String mUserIDs) {
        // 构建请求 页码加一
        Request request = new Request.Builder().url(PortUtils.HOME_SKILL + "page/" + String.valueOf(++mPage) + "/pageSize/20/user_Id/" + mUserIDs).build();
        // 封装请求任务
        Call call = okHttpClient.newCall(request);
        // 拿到服务器返回数据
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This runs on OkHttp's callback thread, so mPage is changed off the UI thread
                // here, while parseNextPage changes it on the UI thread.
                mPage--;
                // 加载异常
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
                // 成功后执行
                final String res = response.body().string();
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 执行UI线程
                        parseNextPage(res);
                    }
                });
            }
        });


    }

    /**
     * Runs on the UI thread. A failed parse also moves mPage back and sends message 3, matching
     * the network failure path. A parsed page is appended to mDataList, and then Datas is rebuilt
     * as copies of the whole list and passed to the adapter. For example, 20 shown items plus a
     * 20-item page give 40 entries in both mDataList and Datas.
     */
    private void parseNextPage(String res) {
        if (getActivity() == null) return;
        if (res != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mPage--;
                mHandler.sendEmptyMessage(3);
                return;
            }
            // 保存到bean集合
            mDatas.removeAll(mDatas);
            mDatas = siftgsondata.getData();

            // A response whose data field is missing leaves mDataList and the adapter unchanged.
            if (mDatas != null) {
                // Size is taken from the current list length right before appending, so each new
                // page starts exactly after the last shown item.
                Size = mDataList.size();
                for (int j = 0; j <= mDatas.size() - 1; j++) {
                    // Each new page goes after the items shown. For example, with Size 20 and a
                    // 20-item page, the new items land at positions 20 to 39.
                    mDataList.add(Size + j, mDatas.get(j));
                }

                // Datas is rebuilt from all of mDataList, not only the new page, so it always
                // mirrors the full list in order.
                Datas = new ArrayList<>();
                for (int i = 0; i <= mDataList.size() - 1; i++) {
                    userData = new HomeSiftBean.UserData();
                    // 内容
                    userData.setContent(mDataList.get(i).getContent());
                    // 地址
                    userData.setUrl(mDataList.get(i).getUrl());
                    //封装后面的ID （用户url地址）
                    userData.setId(mDataList.get(i).getId());
                    // 0.图文 1.宝妈 2.孩子
                    userData.setSta(mDataList.get(i).getSta());
                    //  用户套壳连接地址
                    userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                    // 用户昵称
                    userData.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                    // 图片地址
                    userData.setPic(mDataList.get(i).getPic());
                    // 头像地址
                    userData.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                    // 用户ID
                    userData.setUser_id(mDataList.get(i).getUser_id());
                    // 图片宽
                    userData.setWidth(mDataList.get(i).getWidth());
                    // 图片高
                    userData.setHeight(mDataList.get(i).getHeight());
                        /*封装数据到适配器的集合*/
                    Datas.add(userData);
                }
                // 上拉加载更多
                mySiftAdapter.setaddData(Datas);
            }
        }
    }

    /**
     * Requests the same page-1 URL as iniData, but the result goes to parseRefresh, which reuses
     * the existing adapter instead of building a new one.
     */
    private void refreshData(String mUserIDs) {

        // 构建请求
        Request request = new Request.Builder().url(PortUtils.HOME_SKILL + "page/1/pageSize/20/user_Id/" + mUserIDs).build();
        // 封装请求任务
        Call call = okHttpClient.newCall(request);
        // 拿到服务器返回数据
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 加载异常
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
                // 成功后执行
                final String res = response.body().string();
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 执行UI线程
                        parseRefresh(res);
                    }
                });
            }
        });

    }

    /**
     * Runs on the UI thread and logs the raw response. A failed parse sends message 3, which also
     * ends the refresh state. On success it writes the cache, clears mDatas and mDataList, resets
     * mPage, and refills both lists from the new page.
     */
    private void parseRefresh(String res) {
        if (getActivity() == null) return;

        if (res != null) {
            Log.d("log", "技能数据：" + res);
                    /*存缓存*/
            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            mSp.setString(getActivity(), PortUtils.HOME_SKILL, res);
            // 保存到bean集合
            mDatas.removeAll(mDatas);
            mDatas = siftgsondata.getData();
            // mDataList is cleared in place rather than replaced, so the list object that the
            // click handlers read stays the same.
            mDataList.removeAll(mDataList);
            // Resetting to 1 means the next load-more asks for page 2, whatever page had been
            // reached before the refresh.
            mPage = 1;

            if (mDatas != null) {

                for (int j = 0; j <= mDatas.size() - 1; j++) {
                    mDataList.add(mDatas.get(j));
                }

                Datas = new ArrayList<>();
                for (int i = 0; i <= mDataList.size() - 1; i++) {
                    userData = new HomeSiftBean.UserData();
                    // 内容
                    userData.setContent(mDataList.get(i).getContent());
                    // 地址
                    userData.setUrl(mDataList.get(i).getUrl());
                    //封装后面的ID （用户url地址）
                    userData.setId(mDataList.get(i).getId());
                    // 0.图文 1.宝妈 2.孩子
                    userData.setSta(mDataList.get(i).getSta());
                    //  用户套壳连接地址
                    userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                    // 用户昵称
                    userData.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                    // 图片地址
                    userData.setPic(mDataList.get(i).getPic());
                    // 头像地址
                    userData.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                    // 用户ID
                    userData.setUser_id(mDataList.get(i).getUser_id());
                    // 图片宽
                    userData.setWidth(mDataList.get(i).getWidth());
                    // 图片高
                    userData.setHeight(mDataList.get(i).getHeight());
                        /*封装数据到适配器的集合*/
                    Datas.add(userData);
                }
                // 下拉刷新后替换数据
                if (mySiftAdapter != null && Datas != null) {
                    mySiftAdapter.addItems(Datas);
                    // 结束刷新
                    mSuperSwipeRefreshLayoutSkill.setRefreshing(false);
                }
            }
        }

    }

    /**
     * Inflates the pull-to-refresh header and keeps its ImageView in mHeardView, which onRefresh
     * animates. iniView calls this before registering the refresh listener.
     */
    private View createHeaderView() {
        View view = View.inflate(getActivity(), R.layout.header_view, null);
        // 刷新动画
        mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
        return view;
    }
}
