/*
 * Shows a two-column staggered feed of funny posts, loaded page by page from PortUtils.HOME_FUNNY
 * with OkHttp. initView posts mRunnable for 1.5 s later. That runnable either requests page 1 or,
 * when offline, replays the last cached page 1 response from shared preferences. The first load,
 * pull to refresh and scrolling near the end reach the network only through mHandler messages 1, 0
 * and 2, and message 3 signals failure; OkHttp callbacks hop back to the UI thread and feed
 * parseFirstPage, parseRefresh or parseNextPage. mDataList holds the parsed items in adapter
 * order, each parse rebuilds Datas as copies for MySiftAdapter, and mPage tracks the last page
 * requested.
 */
package mhwh.wow.fragment.home.funny;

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
 * initData depends on initView having run first, because it configures the refresh layout that
 * initView looks up.
 */
public class FragmentOneFunny extends Home_BaseFragment {

    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayoutFunny;
    private ImageView mImageView_Funny_imageview;
    private ImageView mImageView_Funny_stick;
    private RecyclerView mRecyclerViewFunny;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private RecyleImagview mRecyleImagview;
    private ImageView mHeardView;
    private SharePreferenceUtils mSp;
    /**
     * Scratch field reassigned for every copied item, so after a parse it holds only the last
     * copy.
     */
    private HomeSiftBean.UserData userData = null;
    /**
     * Copies of mDataList in the same order, replaced by a new list on each successful parse and
     * handed to the adapter; null until the first parse succeeds.
     */
    private List<HomeSiftBean.UserData> Datas;
    /**
     * Parsed items in adapter position order; the click handlers index it by adapter position, so
     * it must stay aligned with Datas.
     */
    private List<HomeSiftBean.UserData> mDataList = new ArrayList<>();
    /**
     * Data list of the most recent refresh or next page response, cleared before the reference
     * moves to the next one.
     */
    private List<HomeSiftBean.UserData> mDatas = new ArrayList<>();
    private MySiftAdapter mySiftAdapter;//适配器
    /**
     * Last page requested; first load and refresh reset it to 1, loadMoreData pre-increments it,
     * and a failed next page request or parse decrements it again.
     */
    private int mPage = 1;//默认页数为1
    /**
     * Set to the first page's item count, and in parseNextPage to the count before merging, which
     * is the index where new items start.
     */
    private int Size;//首次加载的条目数


    @Override

    protected View initView(LayoutInflater inflater) {


        View view = View.inflate(getActivity(), R.layout.fragmentonefunny, null);


        /**
         * 下拉组件
         */
        mSuperSwipeRefreshLayoutFunny = (SuperSwipeRefreshLayout) view.findViewById(R.id.srl_funny_SuperSwipeRefreshLayout);


        /**
         * 初始化动画
         */
        mImageView_Funny_imageview = (ImageView) view.findViewById(R.id.iv_funny_ImageView);

        // Plays the loading animation on the loading image while the first load waits; both
        // callbacks are empty because mRunnable hides this image and frees its drawable after the
        // delay.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mImageView_Funny_imageview, new Runnable() {
            @Override
            public void run() {

            }
        },
                new Runnable() {
                    @Override
                    public void run() {

                    }
                });


        /**
         * 初始化按钮组件
         */
        mImageView_Funny_stick = (ImageView) view.findViewById(R.id.iv_funny_stick);

        /**
         * 初始化RecyclerView组件
         */
        mRecyclerViewFunny = (RecyclerView) view.findViewById(R.id.rv_funny_RecyclerView);


        /**
         * 交错布局管理器
         */
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        /**
         * 重新计算之前的缓存角标,重新调整此瀑布流
         */
        mStaggeredGridLayoutManager.invalidateSpanAssignments();

        /**
         * 给RecyclerView添加布局管理器
         */
        mRecyclerViewFunny.setLayoutManager(mStaggeredGridLayoutManager);


        mRecyclerViewFunny.addItemDecoration(new ItemDecoration(5));
        mRecyclerViewFunny.setPadding(0, 0, 0, 0);

        // The first load is deferred 1500 ms through mRunnable, so the loading animation shows at
        // least that long; onDestroy removes this callback if the fragment dies first.
        mHandler.postDelayed(mRunnable, 1500);


        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a full relayout of itself on item inserts.
        mRecyclerViewFunny.setHasFixedSize(true);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message, including mRunnable and any
        // queued load message; OkHttp calls already enqueued still complete and depend on the
        // getActivity checks in their callbacks.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initData() {

        // Only wires the refresh header and listener; the first data load starts from mRunnable,
        // scheduled in initView.
        iniView();
    }

    private void iniView() {
        // The header view supplies mHeardView, which onRefresh animates, so it must be set before
        // any pull can happen.
        mSuperSwipeRefreshLayoutFunny.setHeaderView(createHeaderView());
        mSuperSwipeRefreshLayoutFunny.setTargetScrollWithLayout(true);

        mSuperSwipeRefreshLayoutFunny.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is chained to the end of the header animation: only the end callback
                // sends message 0, so refreshData starts after the animation finishes rather than
                // when the pull is released.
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
     * 请求网络数据
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Requests page 1 with a page size of 20 for the stored login id, or the literal "funny" when
     * none is stored. It is the same URL as refreshData, but the result goes to parseFirstPage,
     * which builds a new adapter.
     */
    private void iniData(String mUserIDs) {
        String url = PortUtils.HOME_FUNNY + "page/" + 1 + "/pageSize/" + 20 + "/user_Id/" + mUserIDs;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so nothing in them may touch
        // views directly.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // An HTTP error status goes through onFailure so it produces the same message
                    // 3 toast as a network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is read fully here on the worker thread; only the resulting string
                // crosses to the UI thread, where parsing and view updates happen.
                final String res = response.body().string();
                final Activity activity = getActivity();
                // If the fragment has been detached, the response is dropped instead of touching
                // views.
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
     * Parses a page 1 response from the network or from the cache. On success it replaces
     * mDataList, resets Size and mPage, builds Datas as copies and then runs init. A response that
     * does not parse or has no data list sends message 3 and leaves the earlier state as it was.
     */
    private void parseFirstPage(String res) {
        if (getActivity() == null) return;
        if (res != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            // Only a response that parsed with a data list is cached; the key is the endpoint
            // constant itself, and mRunnable reads the same key when offline.
            SharePreferenceUtils.setString(getActivity(), PortUtils.HOME_FUNNY, res);
            // mDataList becomes the parsed list object itself, not a copy; parseRefresh later
            // clears and refills this object in place.
            mDataList = siftgsondata.getData();
            Size = mDataList.size();
            mPage = 1;
            /**
             * 逐条复制到新的UserData对象
             */
            Datas = new ArrayList<>();
            // An empty data list runs this loop zero times, giving an empty but valid adapter.
            for (int i = 0; i <= mDataList.size() - 1; i++) {
                userData = new HomeSiftBean.UserData();
                userData.setContent(mDataList.get(i).getContent());
                userData.setUrl(mDataList.get(i).getUrl());
                userData.setId(mDataList.get(i).getId());
                userData.setSta(mDataList.get(i).getSta());
                userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                userData.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                userData.setPic(mDataList.get(i).getPic());
                userData.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                userData.setUser_id(mDataList.get(i).getUser_id());
                userData.setWidth(mDataList.get(i).getWidth());
                userData.setHeight(mDataList.get(i).getHeight());
                Datas.add(userData);
            }

        }
        // When called on the UI thread, as from the iniData callback, runOnUiThread runs init at
        // once instead of queueing it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();

            }
        });
    }

    /**
     * Creates a fresh MySiftAdapter over Datas and attaches the scroll, item click and back to top
     * listeners; it runs after each successful parseFirstPage.
     */
    private void init() {
        mySiftAdapter = new MySiftAdapter(getActivity(), Datas);
        mRecyclerViewFunny.setAdapter(mySiftAdapter);
        mRecyclerViewFunny.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0, so any nonzero vertical delta counts as significant.
            int mScrollThreshold;
            // Direction of the last significant scroll; load more is requested only when the list
            // settles after a move toward the end.
            boolean isSlidingToLast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // With the threshold at 0, a dy of 0 is not significant, so the else branch only
                // sees negative dy and the flag keeps its value when dy is 0.
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    if (dy > 0) {
                        // 大于0表示，正在向下滚动
                        isSlidingToLast = true;
                        // A positive dy moves the content toward the end of the list; onScrollUp
                        // then shows the back to top button and stops the refresh indicator.
                        onScrollUp();
                    } else {
                        // 小于等于0 表示停止或向上滚动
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
                super.onScrollStateChanged(recyclerView, newState);

                // Stops the layout manager from moving items between columns to close gaps, so
                // items keep their column while more pages are appended.
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见的item position
                    int[] lastVisiblePositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
                    int lastVisiblePos = getMaxElem(lastVisiblePositions);
                    int totalItemCount = mySiftAdapter.getItemCount();
                    // Load more fires once the furthest visible position is within four of the
                    // end, e.g. 20 items means position 16 or more, and only after a downward
                    // scroll, so the next page arrives before the user reaches the end.
                    if (lastVisiblePos >= (totalItemCount - 4)) {//滑动到倒数第四个及以后才会请求更多数据
                        // The direction flag keeps an upward scroll that stops near the end from
                        // requesting another page.
                        if (isSlidingToLast) {
                            // 加载更多
                            Message message = new Message();
                            message.what = 2;
                            // Message 2 makes the handler call loadMoreData on its own thread,
                            // which requests page mPage + 1.
                            mHandler.sendMessage(message);

                        }
                    }
                }
            }

        });
        mySiftAdapter.setOnItemActionListener(new MySiftAdapter.OnItemActionListener() {
            @Override
            public boolean onItemLongClickListener(View v, int pos) {
                // Returning false reports the long click as not consumed.
                return false;
            }

            @Override
            public void onItemClick(View v, int pos) {
                // Opens the record screen for the tapped item's user. The extras come from
                // mDataList by adapter position, which matches Datas because Datas is copied from
                // mDataList in the same order.
                Intent intent = new Intent(getActivity(), MyIconRecord.class);
                intent.putExtra("BIAOJI", "123");
                intent.putExtra("W", "10");
                intent.putExtra("user_id", mDataList.get(pos).getUser_id());
                intent.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
                intent.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
                startActivity(intent);

            }

            @Override
            public void onItemClickListener(View v, int pos) {
                // Routes by the item's sta string: "1" and "2" open their own detail activities,
                // and any other value opens Home_Item_Activity, the only branch that also passes
                // the comment endpoint. A switch on a String calls hashCode, so sta must not be
                // null here.
                switch (mDataList.get(pos).getSta()) {
                    case "1":
                        Intent mIntent = new Intent(getActivity(), Cuebaby_Item_Activity.class);
                        mIntent.putExtra("id", mDataList.get(pos).getId());
                        mIntent.putExtra("content", mDataList.get(pos).getContent());
                        mIntent.putExtra("pic", mDataList.get(pos).getPic());
                        mIntent.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
                        mIntent.putExtra("user_id", mDataList.get(pos).getUser_id());
                        mIntent.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
                        mIntent.putExtra("sta", mDataList.get(pos).getSta());
                        mIntent.putExtra("url", mDataList.get(pos).getUrl());
                        mIntent.putExtra("width", mDataList.get(pos).getWidth());
                        mIntent.putExtra("height", mDataList.get(pos).getHeight());
                        startActivity(mIntent);
                        break;
                    case "2":
                        Intent mIntent1 = new Intent(getActivity(), Kids_Item_Activity.class);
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
                    default:
                        Intent mIntent2 = new Intent(getActivity(), Home_Item_Activity.class);
                        mIntent2.putExtra("CommentPort", PortUtils.HOME_FUNNY_COMMENT);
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

                }
            }
        });


        /**
         * 点击置顶按钮后隐藏按钮并滚动回顶部
         */
        mImageView_Funny_stick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageView_Funny_stick.setVisibility(View.GONE);
                // scrollToPosition jumps straight to the first item without a smooth scroll
                // animation.
                mRecyclerViewFunny.getLayoutManager().scrollToPosition(0);
            }
        });
    }

    /**
     * Linear scan for the largest value; an empty array yields Integer.MIN_VALUE. A span with no
     * visible item reports -1, which loses to any real position, e.g. {18, -1} gives 18.
     */
    private int getMaxElem(int[] arr) {
        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal) {
                maxVal = arr[i];
            }
        }
        return maxVal;
    }

    /**
     * Called for a positive dy, as the list moves toward its end.
     */
    private void onScrollUp() {
        mSuperSwipeRefreshLayoutFunny.setRefreshing(false);
        mImageView_Funny_stick.setVisibility(View.VISIBLE);
    }

    /**
     * Called for a negative dy; hides the back to top button and ends the load more indicator.
     */
    private void onScrollDown() {
        mSuperSwipeRefreshLayoutFunny.setLoadMore(false);
        mImageView_Funny_stick.setVisibility(View.GONE);
    }

    /**
     * Keeps a reference to the header's image so onRefresh can animate it.
     */
    private View createHeaderView() {

        View view = View.inflate(getActivity(), R.layout.header_view, null);
        mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
        return view;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so all network starts and the failure toast run there. Codes are 0 for refresh, 1
     * for first load, 2 for next page and 3 for failure; codes 0 to 2 use the stored login id, or
     * "funny".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, because every case
            // needs the activity for preferences, toasts or views.
            if (getActivity() == null) return;
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (SharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        refreshData(SharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null));
                    } else {
                        refreshData("funny");
                    }
                    break;
                case 1:
                    if (SharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        iniData(SharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null));
                    } else {
                        iniData("funny");
                    }
                    break;
                case 2:
                    if (SharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null) != null) {
                        loadMoreData(SharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null));
                    } else {
                        loadMoreData("funny");
                    }
                    break;
                case 3:
                    Toast.makeText(getActivity(), "异常", Toast.LENGTH_LONG).show();
                    // Also stops the pull to refresh indicator so a failed refresh does not keep
                    // spinning; a failed next page has already rolled back mPage before sending
                    // this.
                    mSuperSwipeRefreshLayoutFunny.setRefreshing(false);
                    break;
            }
        }
    };
    /**
     * Runs once, 1500 ms after initView, to end the loading animation and start the first load.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mImageView_Funny_imageview.setVisibility(View.GONE);
            // Frees the animation's drawable, since this image is not shown again.
            RecyleImagview.releaseImageViewResouce(mImageView_Funny_imageview);

            // When online, the first load goes through message 1 so the handler picks the user id.
            if (AndroidUtils.isNetworkAvailable(getActivity())) {//判断联网
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            } else {//否则 拿上一次的数据
                // Offline with no cached response, nothing further happens: no message is sent and
                // the list stays empty.
                if (!TextUtils.isEmpty(SharePreferenceUtils.getString(getActivity(), PortUtils.HOME_FUNNY, null))) {
                    parseFirstPage(SharePreferenceUtils.getString(getActivity(), PortUtils.HOME_FUNNY, null));
                }
            }
        }
    };

    /**
     * Requests the next page and hands it to parseNextPage; triggered only by message 2 from the
     * scroll listener.
     */
    private void loadMoreData(String mUserIDs) {

        // Pre-increment makes mPage the page being requested before the URL is built, e.g. 1
        // becomes 2; a second load more before this one returns asks for the page after it.
        String url = PortUtils.HOME_FUNNY + "page/" + String.valueOf(++mPage) + "/pageSize/" + 20 + "/user_Id/" + mUserIDs;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Undoes the pre-increment so the next attempt asks for the same page again, e.g.
                // 2 goes back to 1.
                mPage--;
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // An HTTP error status also passes through onFailure, so it rolls back mPage
                    // as well.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String res = response.body().string();
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseNextPage(res);

                    }
                });
            }
        });

    }

    /**
     * Parses one load more page, merges it into mDataList, rebuilds Datas as copies and hands them
     * to the adapter; an answer without a data list shows the failure toast and changes nothing.
     */
    private void parseNextPage(String res) {
        if (getActivity() == null) return;
        if (res != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                // Undoes the pre-increment from loadMoreData so the same page is requested again.
                mPage--;
                mHandler.sendEmptyMessage(3);
                return;
            }
            // Clears the previous page's list object before the reference moves to the new one;
            // mDataList holds the items themselves, not that list, so it is unaffected.
            mDatas.removeAll(mDatas);
            mDatas = siftgsondata.getData();
            if (mDatas != null){
                //先把新数据并入mDataList
                Size = mDataList.size();
                for (int j = 0;j <= mDatas.size()-1;j++){
                    // New page items are inserted starting at index Size, the current count,
                    // e.g. Size 20 and 3 new items gives indexes 20, 21, 22.
                    mDataList.add(Size+j,mDatas.get(j));
                }
                /**
                 * 逐条复制到新的UserData对象
                 */
                Datas = new ArrayList<>();
                // Datas copies the whole merged list, not only the new page, e.g. 20 old items
                // plus 20 new items gives 40 copies.
                for (int i = 0;i <= mDataList.size() -1;i++){
                    userData = new HomeSiftBean.UserData();
                    userData.setContent(mDataList.get(i).getContent());
                    userData.setUrl(mDataList.get(i).getUrl());
                    userData.setId(mDataList.get(i).getId());
                    userData.setSta(mDataList.get(i).getSta());
                    userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                    userData.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                    userData.setPic(mDataList.get(i).getPic());
                    userData.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                    userData.setUser_id(mDataList.get(i).getUser_id());
                    userData.setWidth(mDataList.get(i).getWidth());
                    userData.setHeight(mDataList.get(i).getHeight());
                    Datas.add(userData);
                }
                // Unlike the first load and refresh, a next page is not written to the preferences
                // cache, so offline replay shows only page 1.
                mySiftAdapter.setaddData(Datas);
            }
        }
    }
    /**
     * Same page 1 request as iniData, but the result goes to parseRefresh, which reuses the
     * existing adapter instead of building a new one.
     */
    private void refreshData(String mUserIDs) {
        String url = PortUtils.HOME_FUNNY + "page/" + 1 + "/pageSize/" + 20 + "/user_Id/" + mUserIDs;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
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
     * Replaces the list with a fresh page 1 on pull to refresh. On success it caches the response,
     * rebuilds mDataList and Datas and resets paging; a response that does not parse or has no
     * data list sends message 3 and changes nothing.
     */
    private void parseRefresh(String res) {
        if (getActivity() == null) return;
        if (res != null) {
            // Logs the full raw response body.
            Log.d("log","搞笑数据："+res);
            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            // Stored under the same key as in parseFirstPage, so offline replay shows the most
            // recent refresh.
            SharePreferenceUtils.setString(getActivity(), PortUtils.HOME_FUNNY, res);
            mDatas.removeAll(mDatas);
            mDatas = siftgsondata.getData();
            // mDataList is cleared in place rather than replaced, so the list object first
            // assigned in parseFirstPage is refilled.
            mDataList.removeAll(mDataList);
            // Resets paging so the next load more asks for page 2.
            mPage = 1;
            if (mDatas != null){
                //先把新数据放入mDataList
                for (int j = 0;j <= mDatas.size()-1;j++){
                    mDataList.add(mDatas.get(j));
                }
                /**
                 * 逐条复制到新的UserData对象
                 */
                Datas = new ArrayList<>();
                for (int i = 0;i <= mDataList.size() -1;i++){
                    userData = new HomeSiftBean.UserData();
                    userData.setContent(mDataList.get(i).getContent());
                    userData.setUrl(mDataList.get(i).getUrl());
                    userData.setId(mDataList.get(i).getId());
                    userData.setSta(mDataList.get(i).getSta());
                    userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                    userData.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                    userData.setPic(mDataList.get(i).getPic());
                    userData.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                    userData.setUser_id(mDataList.get(i).getUser_id());
                    userData.setWidth(mDataList.get(i).getWidth());
                    userData.setHeight(mDataList.get(i).getHeight());
                    Datas.add(userData);
                }
                // The adapter exists only after parseFirstPage has run init; before that, the
                // refreshed data stays in mDataList and Datas and the refresh indicator is left as
                // it is.
                if (mySiftAdapter != null && Datas != null) {
                    mySiftAdapter.addItems(Datas);
                    mSuperSwipeRefreshLayoutFunny.setRefreshing(false);
                }
            }
        }
    }



}
