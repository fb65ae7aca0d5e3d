/*
 * Shows a two-column staggered grid of kid entries fetched page by page over HTTP, with
 * pull-to-refresh, loading of further pages on scroll, and taps that open detail screens. Control
 * runs through mHandler: message codes 0, 1 and 2 start the first load, a refresh and a next-page
 * load, each using the stored user id or the literal "kids", and codes 3 to 5 show failure toasts.
 * Each request runs on OkHttp's queue, and its body is then parsed on the UI thread by
 * parseFirstPage, parseRefresh or parseNextPage. These share mDataList, which holds every item
 * loaded so far, and mPage, the last requested page. The first load runs from mRunnable 1.5
 * seconds after the view is built and prefers the cached page-1 JSON. It creates the adapter, so
 * refresh results only reach the screen once it exists, and the load-more trigger is installed
 * along with it.
 */
package mhwh.wow.fragment.home.kids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import mhwh.wow.activity.home.Kids_Item_Activity;
import mhwh.wow.activity.slidingmeu.MyIconRecord;
import mhwh.wow.custom.MyAnimationDrawable;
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
 * 分页滚动加载，上拉加载数据，以及下拉刷新数据
 */
public class FragmentOneKids extends Fragment {

    /**
     * Cancels the pending delayed first load when this page is hidden, so the cached or network
     * fill does not run for an invisible fragment; shown again while the loading image still
     * shows, the first load runs now.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser){
            // If the page is hidden before the 1.5 second delay ends, the first load is dropped;
            // the loading image then stays visible, so the branch below can restart the load when
            // the page is shown again.
            mHandler.removeCallbacks(mRunnable);
        } else if (getView() != null && imageView.getVisibility() == View.VISIBLE) {
            // getView() is null before onCreateView, when imageView is not bound yet. Removing the
            // runnable before posting keeps it queued at most once, so it does not also run from
            // the earlier postDelayed.
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }

    /**
     * 上拉加载，下的手动刷新控件
     */
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
    //滚动指示箭头
    private ImageView mStick;
    //头布局的图片
    private ImageView mHeardView;
    /**
     * 布局管理器
     */
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * 适配器
     */
    private MySiftAdapter mySiftAdapter;
    /**
     * 网格
     */
    private RecyclerView mRecyclerView;
    /**
     * 孩子个性填充对象
     */
    private HomeSiftBean.UserData KidsBean = null;
    /**
     * 接收网络信息集合
     */
    private List<HomeSiftBean.UserData> mDatas = new ArrayList<>();
    /**
     * 实际加载数据集合
     */
    private List<HomeSiftBean.UserData> mDataList = new ArrayList<>();
    /**
     * 从网络获取的数据包装到适配器实体类集合
     */
    private List<HomeSiftBean.UserData> Datas;
    /**
     * 当前数据的请求页
     */
    private int mPage = 1;
    /**
     * 当前请求一页数据的数目
     */
    private int mPageSize = 20;
    /**
     * 大小
     */
    private int Size;

    /**
     * One client serves the first-load, refresh and load-more requests.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * The animated loading image from onCreateView stays visible until mRunnable hides it, and
     * setUserVisibleHint reads that visibility to tell whether the first load has run yet.
     */
    private ImageView imageView;
    private RecyleImagview mRecyleImagview;
    /**
     * Used only through getString and setString with the activity as context; it holds the
     * logged-in user id under UserLogin_user_id and the last page-1 JSON under the
     * PortUtils.HOME_KIDS key.
     */
    private SharePreferenceUtils mSharePreferenceUtils;

    /**
     * Built without a Looper, so it dispatches on the thread that creates the fragment; the OkHttp
     * callbacks, which run off that thread, reach the UI only through messages sent here or
     * through runOnUiThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            // A message can arrive after the fragment has left its activity, for example when a
            // request fails late; the toasts and preference reads below all need that activity as
            // context.
            if (getActivity() == null) return;
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Codes 0, 1 and 2 follow one rule: a stored user id goes into the URL, and
                    // without one the literal "kids" does, so a user who is not logged in still
                    // gets a page.
                    if (mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        iniData(mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null));
                    } else {
                        iniData("kids");
                    }
                    break;
                case 1:
                    if (mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        refreshData(mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null));
                    } else {
                        refreshData("kids");
                    }

                    break;
                case 2:
                    if (mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        loadMoreData(mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null));
                    } else {
                        loadMoreData("kids");
                    }

                    break;
                // Codes 3, 4 and 5 report failures of the first load, a load-more and a refresh;
                // only code 5 also stops the pull-to-refresh spinner, since that spinner was
                // started by the pull.
                case 3:
                    Toast.makeText(getActivity(), "异常", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getActivity(), "加载数据异常", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getActivity(), "刷新数据异常", Toast.LENGTH_LONG).show();
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }

    };
    /**
     * Runs the first load once the delay ends: it removes the loading image and frees its
     * drawable, then fills the grid from the cached page-1 JSON if one is stored, and only when
     * nothing is cached asks the network through code 0.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            imageView.setVisibility(View.GONE);
            mRecyleImagview.releaseImageViewResouce(imageView);
            // The cache key is the same PortUtils.HOME_KIDS string that starts the request URL;
            // parseFirstPage and parseRefresh write the raw body under it.
            if (!TextUtils.isEmpty(mSharePreferenceUtils.getString(getActivity(), PortUtils.HOME_KIDS, null))) {

                // Cached JSON goes through the same parser as a network reply, so a cached body
                // that no longer parses sends code 3 and leaves the grid empty without a network
                // request.
                parseFirstPage(mSharePreferenceUtils.getString(getActivity(), PortUtils.HOME_KIDS, null));
            } else {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container passed in is not used for the
        // root's layout parameters.
        View view = View.inflate(getContext(), R.layout.fragmentonekids, null);
        imageView = (ImageView) view.findViewById(R.id.ImageView);
        // Starts the loading animation on imageView; both callbacks are empty because mRunnable,
        // not the end of the animation, decides when the image is hidden.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, imageView, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
        //加载动画控件
        mSuperSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.srl_kids_SuperSwipeRefreshLayout);
        //滚动指示
        mStick = (ImageView) view.findViewById(R.id.iv_kids_stick);
        //绑定布局
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_kids_RecyclerView);
        //绑定布局管理器
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //动态设置间隙
        mStaggeredGridLayoutManager.invalidateSpanAssignments();
        //绑定mRecyclerView
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        //调用自定义网格装饰
        ItemDecoration itemDecoration = new ItemDecoration(5);
        //添加网格布局
        mRecyclerView.addItemDecoration(itemDecoration);
        //延时加载数据
        mHandler.postDelayed(mRunnable, 1500);
        // By this return the first load is already scheduled 1500 ms ahead; setUserVisibleHint and
        // onDestroy can still cancel it before it runs.
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed first load and any queued messages, so none of them runs
        // after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView needs mSuperSwipeRefreshLayout, which onCreateView bound before this callback.
        initView();
        // This refresh starts straight away, before mRunnable creates the adapter. parseRefresh
        // therefore only updates the cache and mDataList when mySiftAdapter is still null.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    /**
     * 布局、控件、手动刷新控件设置
     */
    private void initView() {
        //设置下拉刷新的头布局
        mSuperSwipeRefreshLayout.setHeaderView(createHeaderView());
        //设置目标滚动于布局之间
        mSuperSwipeRefreshLayout.setTargetScrollWithLayout(true);
        //手动刷新
        mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            /**
             * 添加动画
             */
            @Override
            public void onRefresh() {
                // The refresh request waits for the header animation: the end callback, not
                // onRefresh itself, sends code 1, so the network call starts only after the
                // animation has played.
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
     * 从网络加载第一页数据
     */
    private void iniData(final String mUserIDs) {
        //请求网络的数据
        Request request = new Request.Builder().url(PortUtils.HOME_KIDS + "page/" + 1 + "/pageSize/" + mPageSize + "/user_Id/" + mUserIDs).build();
        //新建一个请求和网络连接数据
        Call call = okHttpClient.newCall(request);
        //调用接口加入队列连接数据
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure( Call call,  IOException e) {
                // Network errors end as code 3, the same toast shown for a first page that does
                // not parse.
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                // A non-2xx status is treated as a failed call, so its body is never parsed or
                // cached.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                //拿到 json
                final String res = response.body().string();
                //在主线程调用
                final Activity activity = getActivity();
                // The callback runs off the UI thread and may finish after the fragment is
                // detached; in that case the body is dropped.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //解析json
                        parseFirstPage(res);
                    }
                });
            }
        });
    }

    /**
     * Handles the first page: caches the raw JSON, replaces mDataList, and builds a new adapter.
     * Size keeps the item count of this page, and parseNextPage later uses it as the offset for
     * inserting the next page.
     */
    private void parseFirstPage(String res) {
        // Returns without effect when detached, since both the preference cache and the adapter
        // need the activity.
        if (getActivity() == null) return;
        if (res != null) {
            //初始化序列化null的Gson
            Gson gson = new GsonBuilder().serializeNulls().create();
            //从json串拿到封装好的实体
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            // A body that does not parse into HomeSiftBean with a data list sends code 3 and is
            // not cached, so a bad reply does not replace a good cached page.
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            //把返回的json保存本地
            mSharePreferenceUtils.setString(getActivity(), PortUtils.HOME_KIDS, res);
            //从实体拿到数据集合
            mDataList = siftgsondata.getData();
            //记录数据实体中数据的大小
            Size = mDataList.size();
            //循环添加实体是数据集合
            Datas = new ArrayList<>();
            //通过从网络获取的数据封装到UserData实体类集合
            for (int i = 0; i <= mDataList.size() - 1; i++) {
                // Each item is copied into a new UserData with ten fields; the copies feed the
                // adapter, while mDataList keeps the parsed objects that the click handlers read.
                KidsBean = new HomeSiftBean.UserData();
                KidsBean.setContent(mDataList.get(i).getContent());
                KidsBean.setId(mDataList.get(i).getId());
                KidsBean.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                KidsBean.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                KidsBean.setPic(mDataList.get(i).getPic());
                KidsBean.setUrl(mDataList.get(i).getUrl());
                KidsBean.setUser_id(mDataList.get(i).getUser_id());
                KidsBean.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                KidsBean.setWidth(mDataList.get(i).getWidth());
                KidsBean.setHeight(mDataList.get(i).getHeight());
                Datas.add(KidsBean);
            }
            //调用数据填充方法
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // runOnUiThread runs this at once when already on the UI thread, which is the
                    // case whether the call came from mRunnable or from the network callback.
                    initData();
                }
            });

        }
    }

    /**
     * Builds the adapter, load-more scroll listener, item clicks and back-to-top arrow. It runs
     * after every parseFirstPage call, so each call adds one more scroll listener to mRecyclerView.
     */
    private void initData() {
        //把UserData实体类集合里面的数据填充适配器
        mySiftAdapter = new MySiftAdapter(getActivity(), Datas);
        //适配器绑定adapter
        mRecyclerView.setAdapter(mySiftAdapter);
        //添加滚动监听器
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滚动阀值
            int mScrollThreshold;
            //是否向上滚动
            boolean isSlidingToLast = false;

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mScrollThreshold starts at 0, so any vertical movement counts, while a dy of 0
                // leaves isSlidingToLast and the arrow as they were.
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    // Positive dy means the list moved toward its end; that direction shows the
                    // back-to-top arrow and is the only one that allows a load-more.
                    if (dy > 0) {
                        //向上滚动
                        isSlidingToLast = true;
                        onScrollUp();
                    } else {
                        //向下滚动
                        isSlidingToLast = false;
                        onScrollDown();
                    }
                }
            }

            /**
             * 设置滚动阈值
             */
            public void setScrollThreshold(int scrollThreshold) {
                mScrollThreshold = scrollThreshold;
            }

            /**
             * 当滚动器切换状态的时候调用
             * @param newState：SCROLL_STATE_IDLE，SCROLL_STATE_DRAGGING，SCROLL_STATE_SETTLING
             */
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //瀑布流布局的间隙
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                // The gap strategy is set again on every state change, before positions are read;
                // GAP_HANDLING_NONE stops the manager from moving items between columns to close
                // gaps.
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Each of the two columns reports its own last visible position, and
                    // getMaxElem takes the furthest; for example [17, 18] gives 18.
                    int[] lastVisiblePositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
                    int lastVisiblePos = getMaxElem(lastVisiblePositions);
                    // The trigger is measured against the adapter's item count, so it moves as
                    // that count grows; with 40 items the next page is asked for from position 36.
                    int totalItemCount = mySiftAdapter.getItemCount();
                    // The next page is requested when the furthest visible item is the fourth
                    // from the end or later and the last scroll moved toward the end. With 20
                    // items, that is position 16 or more.
                    if (lastVisiblePos >= (totalItemCount - 4) && isSlidingToLast) {
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);

                    }
                }
            }
        });

        //添加监听点击接口
        mySiftAdapter.setOnItemActionListener(new MySiftAdapter.OnItemActionListener() {
            @Override
            public boolean onItemLongClickListener(View v, int pos) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }

            @Override
            public void onItemClick(View v, int pos) {

                // Opens MyIconRecord for the item's poster. pos is used as an index into
                // mDataList, so it must match the adapter's order, which the copy loops keep.
                Intent intent = new Intent(getActivity(), MyIconRecord.class);
                intent.putExtra("W", "10");
                intent.putExtra("user_id", mDataList.get(pos).getUser_id());
                intent.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
                intent.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
                startActivity(intent);
            }

            /**
             * 跳到详情
             */
            @Override
            public void onItemClickListener(View v, int pos) {
                //图片点击跳转
                Intent mIntent = new Intent(getActivity(), Kids_Item_Activity.class);
                //传递对应UserData的id
                mIntent.putExtra("id", mDataList.get(pos).getId());
                // All extras come from mDataList; sta is read only here, and the adapter copies do
                // not carry it.
                mIntent.putExtra("content", mDataList.get(pos).getContent());
                mIntent.putExtra("pic", mDataList.get(pos).getPic());
                mIntent.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
                mIntent.putExtra("user_id", mDataList.get(pos).getUser_id());
                mIntent.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
                mIntent.putExtra("sta", mDataList.get(pos).getSta());
                mIntent.putExtra("url", mDataList.get(pos).getUrl());
                startActivity(mIntent);
            }
        });

        //点击箭头
        mStick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // The jump to position 0 reports a dy of 0, which does not pass the threshold, so
                // the arrow stays hidden until the list is next scrolled toward its end.
                mStick.setVisibility(View.GONE);
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        });
    }

    /**
     * 取数组中的最大值
     */
    private int getMaxElem(int[] arr) {
        int size = arr.length;
        // For an empty array the result stays Integer.MIN_VALUE, which is below any load-more
        // trigger, including the -4 of an empty adapter.
        int maxVal = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal) maxVal = arr[i];
        }
        return maxVal;
    }

    /**
     * 向上滚动
     */
    private void onScrollUp() {
        // Moving toward the end cancels any pull-to-refresh spinner and offers the arrow as a way
        // back to the top.
        mSuperSwipeRefreshLayout.setRefreshing(false);
        mStick.setVisibility(View.VISIBLE);
    }

    /**
     * 向下滚动
     */
    private void onScrollDown() {
        // Moving back toward the top ends the load-more indicator and hides the arrow.
        mSuperSwipeRefreshLayout.setLoadMore(false);
        mStick.setVisibility(View.GONE);
    }

    /**
     * 下拉刷新控件头部的布局
     */
    private View createHeaderView() {
        // The header is inflated from the activity with no parent; mHeardView is kept so that
        // onRefresh can animate it.
        View view = View.inflate(getActivity(), R.layout.header_view, null);
        mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
        return view;
    }

    /**
     * Same page-1 request as iniData. On failure it sends code 5, and the reply goes to parseRefresh,
     * which reuses the existing adapter instead of creating a new one.
     */
    private void refreshData(final String mUserIDs) {
        //请求网络的数据
        Request request = new Request.Builder().url(PortUtils.HOME_KIDS + "page/" + 1 + "/pageSize/" + mPageSize + "/user_Id/" + mUserIDs).build();
        //新建一个请求和网络连接数据
        Call call = okHttpClient.newCall(request);
        //调用接口加入队列连接数据
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure( Call call,  IOException e) {
                // Code 5 shows the toast and also stops the spinner that the pull left running.
                Message message = new Message();
                message.what = 5;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                //拿到 json
                final String res = response.body().string();
                //在主线程调用
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //解析json
                        parseRefresh(res);
                    }
                });
            }
        });
    }

    /**
     * Handles a page-1 refresh: replaces mDatas and mDataList with the new page and pushes the
     * items into the existing adapter. An answer without a data list shows the refresh failure
     * toast and leaves mDataList, the cache and the adapter unchanged.
     */
    private void parseRefresh(String res) {
        if (getActivity() == null) return;
        if (res != null) {
            //初始化序列化null的Gson
            Gson gson = new GsonBuilder().serializeNulls().create();
            //从json串拿到封装好的实体
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(5);
                return;
            }
            //把返回的json保存本地
            mSharePreferenceUtils.setString(getActivity(), PortUtils.HOME_KIDS, res);
            //从实体拿到数据集合
            mDatas.removeAll(mDatas);
            mDatas = siftgsondata.getData();
            //清空实际加载数据集合
            mDataList.removeAll(mDataList);
            // Resetting to 1 makes the next load-more ask for page 2 again, however many pages the
            // old list had reached.
            mPage = 1;
            if (mDatas != null) {
                for (int j = 0; j <= mDatas.size() - 1; j++) {
                    mDataList.add(mDatas.get(j));
                }

                //循环添加实体是数据集合
                Datas = new ArrayList<>();
                //通过从网络获取的数据封装到UserData实体类集合
                for (int i = 0; i <= mDataList.size() - 1; i++) {
                    KidsBean = new HomeSiftBean.UserData();
                    KidsBean.setContent(mDataList.get(i).getContent());
                    KidsBean.setId(mDataList.get(i).getId());
                    KidsBean.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                    KidsBean.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                    KidsBean.setPic(mDataList.get(i).getPic());
                    KidsBean.setUrl(mDataList.get(i).getUrl());
                    KidsBean.setUser_id(mDataList.get(i).getUser_id());
                    KidsBean.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                    KidsBean.setWidth(mDataList.get(i).getWidth());
                    KidsBean.setHeight(mDataList.get(i).getHeight());
                    Datas.add(KidsBean);
                }
                if (mySiftAdapter != null && Datas != null) {
                    // addItems receives the whole rebuilt page as the same ten-field copies that
                    // parseFirstPage makes.
                    mySiftAdapter.addItems(Datas);
                    // The spinner is stopped here only when the adapter received the items; a
                    // failed refresh is stopped by code 5 instead.
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * The pre-increment advances mPage before the URL is built. The first load-more asks for page
     * 2, and each later one asks for the following page. A failed request moves mPage
     * back.
     */
    private void loadMoreData(final String mUserIDs) {
        //请求下一页的数据
        Request request = new Request.Builder().url(PortUtils.HOME_KIDS + "page/" + String.valueOf(++mPage) + "/pageSize/" + mPageSize + "/user_Id/" + mUserIDs).build();
        //新建一个请求和网络连接数据
        Call call = okHttpClient.newCall(request);
        //调用接口加入队列连接数据
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure( Call call,  IOException e) {
                // Undoing the increment lets the next load-more ask for the same page again; HTTP
                // errors also arrive here through the onFailure call in onResponse.
                mPage--;
                Message message = new Message();
                message.what = 4;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                //拿到 json
                final String res = response.body().string();
                //在主线程调用
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //解析json
                        parseNextPage(res);
                    }
                });
            }
        });
    }

    /**
     * Appends one parsed page to mDataList and hands the adapter a fresh copy of every item loaded
     * so far, not only the new ones. An answer without a data list steps mPage back and shows the
     * load failure toast, as a network failure does. Unlike the two page-1 parsers, it writes
     * nothing to the cache.
     */
    private void parseNextPage(String res) {
        if (getActivity() == null) return;
        if (res != null) {
            //初始化序列化null的Gson
            Gson gson = new GsonBuilder().serializeNulls().create();
            //从json串拿到封装好的实体
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mPage--;
                mHandler.sendEmptyMessage(4);
                return;
            }
            //从实体拿到数据集合
            mDatas.removeAll(mDatas);
            mDatas = siftgsondata.getData();
            if (mDatas != null) {
                Size = mDataList.size();
                for (int j = 0; j <= mDatas.size() - 1; j++) {
                    // Size is the current count. With Size = 20, the next page fills indexes 20
                    // to 39.
                    mDataList.add(Size + j, mDatas.get(j));
                }


                //循环添加实体是数据集合
                Datas = new ArrayList<>();
                //通过从网络获取的数据封装到UserData实体类集合
                for (int i = 0; i <= mDataList.size() - 1; i++) {
                    // Every item, old and new, is copied again on each page, so this loop grows
                    // with the number of pages loaded.
                    KidsBean = new HomeSiftBean.UserData();
                    KidsBean.setContent(mDataList.get(i).getContent());
                    KidsBean.setId(mDataList.get(i).getId());
                    KidsBean.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                    KidsBean.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                    KidsBean.setPic(mDataList.get(i).getPic());
                    KidsBean.setUrl(mDataList.get(i).getUrl());
                    KidsBean.setUser_id(mDataList.get(i).getUser_id());
                    KidsBean.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                    KidsBean.setWidth(mDataList.get(i).getWidth());
                    KidsBean.setHeight(mDataList.get(i).getHeight());
                    Datas.add(KidsBean);
                }
                // mySiftAdapter is set by this point, because this path starts from the scroll
                // listener that initData adds right after creating the adapter.
                mySiftAdapter.setaddData(Datas);
            }
        }
    }

}
