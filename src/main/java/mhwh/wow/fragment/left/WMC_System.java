/*
 * Shows system notifications in a RecyclerView inside a SuperSwipeRefreshLayout, from one fixed
 * request for page 1 with 20 items. onCreateView plays a loading animation and posts mRunnable
 * after 1.5 seconds; mRunnable hides the animation and sends message 1 to mHandler when the
 * network is available. Messages 0 and 1 call loadData, whose OkHttp callback passes the body to
 * parseData on the UI thread, and message 3 shows the failure toast. parseData appends copies to
 * the shared Datas list, and initList binds that list to a new SystemAdapter.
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
import mhwh.wow.RecyclerView.left_RecyclerView.WithMeCorrelation.SystemAdapter;
import mhwh.wow.RecyclerView.record_RecyclerView.ItemDecoration;
import mhwh.wow.RecyclerView.record_RecyclerView.SuperSwipeRefreshLayout;
import mhwh.wow.custom.MyAnimationDrawable;
import mhwh.wow.javabean.left.SystemBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.RecyleImagview;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 系统通知
 */
public class WMC_System extends Fragment {
    /**
     * Pull-to-refresh container; when its header animation finishes, message 0 is sent.
     */
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
    private ImageView mImageView;
    /**
     * Header image set by createHeaderView and animated on each pull.
     */
    private ImageView mHeardView;
    private RecyclerView mRecyclerView;
    private RecyleImagview mRecyleImagview;
    private SystemAdapter systemAdapter;
    /**
     * Scratch object that parseData reuses for each copied notification.
     */
    private SystemBean.NewSystem mSystem;
    /**
     * Items from the latest parsed response, or null after a failed parse.
     */
    private List<SystemBean.NewSystem> mData = new ArrayList<>();
    /**
     * All notifications shown; every SystemAdapter gets this same list.
     */
    private List<SystemBean.NewSystem> Datas = new ArrayList<>();
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.wmc_system, null);
        mSuperSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.ssrl_wmc_system_SuperSwipeRefreshLayout);
        mImageView = (ImageView) view.findViewById(R.id.ImageViewSystem);
        // Empty callbacks: the animation plays until mRunnable hides the view.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mImageView, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
        mRecyclerView = (RecyclerView)view.findViewById(R.id.rv_wmc_system_RecyclerView);
        // mRunnable runs after 1.5 seconds unless onDestroyView removes it first.
        mHandler.postDelayed(mRunnable,1500);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // iniData needs mSuperSwipeRefreshLayout, which onCreateView has set by this point.
        iniData();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图没了: 取消还没运行的加载动画和消息 (onCreateView 会重新发起)
        mHandler.removeCallbacksAndMessages(null);
    }
    private void iniData() {
        mSuperSwipeRefreshLayout.setHeaderView(createHeaderView());
        mSuperSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts only from the animation's end callback, through message 0.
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
    }

    /**
     * No Looper is passed, so messages run on the looper of the constructing thread; only what
     * values 0, 1 and 3 have cases.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after detach are dropped, because the toast needs an Activity.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 0:
                    //下拉刷新
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                    // Clearing before the reload keeps the same first page from being appended a
                    // second time.
                    Datas.clear();
                    //请求服务器
                   loadData();
                    break;
                case 1:
                    //获取请求数据
                    loadData();
                    break;
                case 3:
                    // The same toast covers network errors, non-2xx responses and bodies that do
                    // not parse.
                    Toast.makeText(getActivity(),"系统通知异常", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Without network nothing is requested, and the list stays empty until a pull.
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
     * Each call makes a new OkHttpClient and enqueues the request, so the callbacks run off the
     * main thread.
     */
    private void loadData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Page and size are fixed at 1 and 20 and no user id is sent, so every load asks for the
        // same first 20 notifications.
        final Request request = new Request.Builder().get().url(PortUtils.WMC_SYSTEM+"page/1/pageSize/20").build();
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
                // Reads the whole body into a string and closes the response.
                final String res = response.body().string();
                final Activity activity = getActivity();
                // If the fragment is detached, the body is discarded and no message is sent.
                if (activity == null) return;
                // Empty bodies are skipped here, and bodies of 10 characters or fewer are skipped
                // again in parseData.
                if (res.length()>0 && res != null){
                    // parseData changes Datas, which the adapter reads on the UI thread.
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
        // Bodies of 10 characters or fewer change nothing and show no toast.
        if (res.length()>10){
            Gson gson = new GsonBuilder().serializeNulls().create();
            SystemBean systemBean = AndroidUtils.fromJson(gson, res, SystemBean.class);
            // A body that is not this JSON, or a missing "data" field, is a failed load: the list
            // stays as it was, initList() is not called and the failure toast shows.
            mData = systemBean == null ? null : systemBean.getData();
            if (mData == null) mHandler.sendEmptyMessage(3);
            if (mData != null){
            // Each notification is copied field by field into a new NewSystem and appended; for
            // example, 20 results after a refresh has cleared the list leave Datas with 20
            // entries.
            for (int i = 0;i<=mData.size()-1;i++){
                mSystem = new SystemBean.NewSystem();
                mSystem.setIs_show(mData.get(i).getIs_show());
                mSystem.setRemind_content(mData.get(i).getRemind_content());
                mSystem.setRemind_id(mData.get(i).getRemind_id());
                mSystem.setRemind_name(mData.get(i).getRemind_name());
                mSystem.setRemind_pic(mData.get(i).getRemind_pic());
                mSystem.setTime(mData.get(i).getTime());
                Datas.add(mSystem);
            }
            // parseData already runs on the UI thread, so this just queues initList for a later
            // pass of the main loop.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initList();
                }
            });
        }
    }}

    /**
     * Runs after each successful parse. The scroll listener and the decoration are added once, and
     * a new adapter is bound to the same Datas.
     */
    private void initList() {
        // The systemAdapter null check limits this listener to the first bind, before the adapter
        // is assigned below.
        if (systemAdapter == null) mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0, so any nonzero dy is significant unless setScrollThreshold changes it.
            int mScrollThreshold;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = false;
                if (Math.abs(dy) > mScrollThreshold) {
                    isSignificantDelta = true;
                }
                if (isSignificantDelta) {
                    // A positive dy moves content toward the end and stops the refresh indicator;
                    // any other significant scroll clears load-more.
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
        });
        // Each call binds a new adapter over the same Datas, so the whole list is rebound.
        systemAdapter = new SystemAdapter(getActivity(),Datas);
        mRecyclerView.setAdapter(systemAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ItemDecoration itemDecoration = new ItemDecoration(5);
        // The count check keeps repeated calls from stacking decorations.
        if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    private void onScrollUp() {
        mSuperSwipeRefreshLayout.setRefreshing(false);
    }
    private void onScrollDown(){
        mSuperSwipeRefreshLayout.setLoadMore(false);
    }
    /**
     * Stores the header's image in mHeardView for onRefresh and returns the view for
     * setHeaderView.
     */
    private View createHeaderView() {
        View view = View.inflate(getActivity(), R.layout.header_view, null);
        mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
        return view;
    }
}
