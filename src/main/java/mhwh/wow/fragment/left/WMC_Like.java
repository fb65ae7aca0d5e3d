/*
 * Shows the signed-in user's like records as a paged RecyclerView list inside a
 * SuperSwipeRefreshLayout, loaded from the WMC_LIKE endpoint. onCreateView starts a loading
 * animation and posts mRunnable after 1.5 seconds; mRunnable hides the animation and, when the
 * network is up, sends message 1 to mHandler. In mHandler, messages 0, 1 and 2 call loadData,
 * whose OkHttp callback hands the body to parseData on the UI thread, and message 3 reports a
 * failure. parseData appends to the shared Datas list and initList binds that list to a new
 * LikeAdapter, while PAGE tracks which page to request next.
 */
package mhwh.wow.fragment.left;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import mhwh.wow.RecyclerView.left_RecyclerView.WithMeCorrelation.LikeAdapter;
import mhwh.wow.RecyclerView.record_RecyclerView.ItemDecoration;
import mhwh.wow.RecyclerView.record_RecyclerView.SuperSwipeRefreshLayout;
import mhwh.wow.activity.slidingmeu.WithMeCorrelation_Activity;
import mhwh.wow.custom.MyAnimationDrawable;
import mhwh.wow.javabean.left.LikeBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.RecyleImagview;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 与我相关
 */
public class WMC_Like extends Fragment {
    /**
     * Pull-to-refresh container; its header comes from createHeaderView, and the end of the header
     * animation drives message 0.
     */
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
    /**
     * Loading animation shown while the first request is pending; mRunnable hides it.
     */
    private ImageView mImageView;
    /**
     * Image inside the pull header, assigned in createHeaderView and animated by onRefresh.
     */
    private ImageView mHeardView;
    private RecyclerView mRecyclerView;
    private RecyleImagview mRecyleImagview;
    private LikeAdapter likeAdapter;
    private GestureDetector mGestureDetector;
    /**
     * Listener handed to the host activity in iniData; it returns true for every event.
     */
    private WithMeCorrelation_Activity.MyOnTouchListener myOnTouchListener;
    private SharePreferenceUtils sp;
    /**
     * Scratch object that parseData reuses for each copied item.
     */
    private LikeBean.NewLike mNewLike = null;
    /**
     * Holds only the items of the most recent parsed response and is replaced on every parse.
     */
    private List<LikeBean.NewLike> mData = new ArrayList<>();
    /**
     * Items accumulated across pages; every LikeAdapter gets this same list object, so clearing or
     * appending here changes what the adapter shows.
     */
    private List<LikeBean.NewLike> Datas = new ArrayList<>();
    /**
     * Request counters sent as path segments. PAGE starts at 1, advances in message 2, goes back
     * when that load fails, and starts again at 1 on a pull; PAGESIZE stays 10.
     */
    private int PAGE = 1;
    private int PAGESIZE = 10;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.wmc_like, null);
        mSuperSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.ssrl_wmc_like_SuperSwipeRefreshLayout);
        mImageView = (ImageView) view.findViewById(R.id.ImageViewlike);
        // Both callbacks are empty, so the animation just plays until mRunnable hides the view.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mImageView, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
        mRecyclerView = (RecyclerView)view.findViewById(R.id.rv_wmc_like_RecyclerView);
        // After 1.5 seconds mRunnable replaces the animation with the first load; onDestroyView
        // cancels it if the view goes away first.
        mHandler.postDelayed(mRunnable,1500);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图没了: 取消还没运行的加载动画和消息 (onCreateView 会重新发起)
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // iniData uses the views found in onCreateView, which has finished by the time this
        // callback runs.
        iniData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lists are emptied only when the fragment itself is destroyed, so Datas survives a
        // view-only teardown.
        mData.clear();
        Datas.clear();
    }
    private void iniData() {
        // createHeaderView also stores mHeardView, which onRefresh animates.
        mSuperSwipeRefreshLayout.setHeaderView(createHeaderView());
        mSuperSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits for the header animation: only its end callback sends message
                // 0.
                MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mHeardView, new Runnable() {
                    @Override
                    public void run() {
                        Log.d("log","动画开始start");
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Log.d("log","动画结束end");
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

        //注册手势动作监听事件(自定义接口回调)
        myOnTouchListener = new WithMeCorrelation_Activity.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:

                        break;
                }
                return true;
            }
        };

        //注册手势动作监听事件
        ((WithMeCorrelation_Activity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
    }
    /**
     * Called for a significant scroll that moves content toward the end (dy > 0); it stops the
     * refresh indicator.
     */
    private void onScrollUp() {
        mSuperSwipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Called for a significant scroll toward the start; it clears the load-more indicator.
     */
    private void onScrollDown(){
        mSuperSwipeRefreshLayout.setLoadMore(false);
    }
    /**
     * Created with no Looper argument, so its messages run on the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment is detached are dropped, because the toast
            // and the user id lookup need an Activity.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 0:
                    //下拉刷新
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                    // Old items are dropped before the reload, so the refreshed page replaces the
                    // list instead of being appended to it, and paging starts again at page 1.
                    Datas.clear();
                    PAGE = 1;
                    //请求服务器
                    loadData(String.valueOf(PAGE),String.valueOf(PAGESIZE), sp.getString(getActivity(), "UserLogin_user_id", null));
                    break;
                case 1:
                    //获取请求数据
                    loadData(String.valueOf(PAGE),String.valueOf(PAGESIZE), sp.getString(getActivity(), "UserLogin_user_id", null));
                    break;
                case 2:
                    //上啦加载
                    mSuperSwipeRefreshLayout.setLoadMore(false);
                    // For load more, the page advances before the request; the page size stays.
                    PAGE++;
                    //请求服务器
                    loadData(String.valueOf(PAGE),String.valueOf(PAGESIZE), sp.getString(getActivity(), "UserLogin_user_id", null));
                    break;
                case 3:
                    // 加载更多失败: 下次再请求同一页
                    if (PAGE > 1) PAGE--;
                    // The same toast covers network errors, non-2xx responses and bodies that do
                    // not parse.
                    Toast.makeText(getActivity(),"数据读取异常", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Ends the startup animation; with no network nothing is requested and the list stays empty
     * until a pull refresh.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mImageView.setVisibility(View.GONE);
            mRecyleImagview.releaseImageViewResouce(mImageView);
            //1.获取网络状态
            if(AndroidUtils.isNetworkAvailable(getActivity())){
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }
    };
    /**
     * Each call builds a new OkHttpClient and enqueues the request, so the callback runs off the
     * main thread.
     */
    private void loadData(String mPage,String mPageSize,String mUserid) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Example: page 2, size 10 and user id 5 give WMC_LIKE + page/2/pageSize/10/user_Id/5; a
        // null id is appended as the text null.
        final Request request = new Request.Builder().get().url(PortUtils.WMC_LIKE + "page/"+mPage+"/pageSize/"+mPageSize+"/user_Id/"+mUserid).build();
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
                // string() reads the whole body into memory and closes it.
                final String res = response.body().string();
                final Activity activity = getActivity();
                // If the fragment was detached in the meantime, the body is discarded and no
                // message is sent.
                if (activity == null) return;
                if (res != null){
                    // Parsing moves to the UI thread because it changes Datas, which the adapter
                    // reads there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseData(res);
                        }
                    });
                }

            }
        });
    }
    private void parseData(String res) {
        if (getActivity() == null) return;
        // Bodies of 10 characters or fewer are ignored with no toast, and the list stays
        // unchanged.
        if (res.length()>10){
            Gson gson = new GsonBuilder().serializeNulls().create();
            // A null result or a missing data field is handled below as a failed load.
            LikeBean likeBean = AndroidUtils.fromJson(gson, res, LikeBean.class);
            if (likeBean == null || likeBean.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            mData = likeBean.getData();
            // Each item is copied field by field into a new NewLike and appended, so pages
            // accumulate; after a refresh has cleared Datas, page 1 refills it.
            for (int i = 0;i<=mData.size()-1;i++){
                mNewLike = new LikeBean.NewLike();
                mNewLike.setAdd_time(mData.get(i).getAdd_time());
                mNewLike.setAdd_user_nickname(mData.get(i).getAdd_user_nickname());
                mNewLike.setAdd_user_pic(mData.get(i).getAdd_user_pic());
                mNewLike.setId(mData.get(i).getId());
                mNewLike.setIs_show(mData.get(i).getIs_show());
                mNewLike.setSta(mData.get(i).getSta());
                mNewLike.setUser_id(mData.get(i).getUser_id());
                mNewLike.setZan_id(mData.get(i).getZan_id());
                mNewLike.setPid(mData.get(i).getPid());
                Datas.add(mNewLike);
            }
            // Already running on the UI thread via the caller, so this only defers initList() to a
            // later pass of the main loop.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initList();
                }
            });
        }
    }
    /**
     * Called after every successful parse. It adds the scroll listener and the item decoration
     * once, and it installs a new adapter over the same Datas list.
     */
    private void initList() {
        // Because likeAdapter is only assigned below, this listener is added on the first bind
        // only.
        if (likeAdapter == null) mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the last significant scroll; it is true when content moved toward the
            // end.
            boolean isSlidingToLast = false;
            // Starts at 0, so any nonzero dy counts as significant unless setScrollThreshold
            // raises it.
            int mScrollThreshold;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = false;
                if (Math.abs(dy) > mScrollThreshold) {
                    isSignificantDelta = true;
                }
                if (isSignificantDelta) {
                    isSlidingToLast = dy > 0;
                    if (dy > 0) {
                        onScrollUp();
                    } else {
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
                // At rest on the last row while moving down: load the next page.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 10 items, position 9 must be visible when a downward scroll
                // settles; the cast holds because initList installs a LinearLayoutManager.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlidingToLast
                        && manager.findLastVisibleItemPosition() == likeAdapter.getItemCount() - 1) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            }
        });
        // Each call wraps the same Datas in a new adapter, so the view rebinds from the whole
        // list, not just the new page.
        likeAdapter = new LikeAdapter(getActivity(),Datas);
        mRecyclerView.setAdapter(likeAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ItemDecoration itemDecoration = new ItemDecoration(5);
        // The count check keeps the spacing-5 decoration from stacking up across repeated calls.
        if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    private View createHeaderView() {
        // Inflated with no parent; the caller passes the view to setHeaderView.
        View view = View.inflate(getActivity(), R.layout.header_view, null);
        mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
        return view;
    }
}
