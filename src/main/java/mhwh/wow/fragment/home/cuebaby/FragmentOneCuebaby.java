/*
 * Shows a two-column staggered feed of posts fetched page by page from the PortUtils.HOME_CUEBABY
 * endpoint, with pull-to-refresh, scroll-triggered loading of more pages, a back-to-top button and
 * item taps that open other screens. OkHttp callbacks either post parsing to the UI thread or send
 * a numbered message to mHandler. The handler turns codes 0, 1 and 2 into the first-load,
 * load-more and refresh requests, and codes 3 to 5 into error toasts. Every request sends the
 * stored login user id, or the literal "cuebaby" when none is stored. mDataList holds the posts in
 * display order and Datas holds per-item copies that go to the adapter, while the raw JSON of the
 * latest first page is cached in shared preferences. On start a refresh is sent at once, and the
 * first load runs after a 1500 ms delay, from the cache when one is stored.
 */
package mhwh.wow.fragment.home.cuebaby;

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
import mhwh.wow.activity.home.Cuebaby_Item_Activity;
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

public class FragmentOneCuebaby extends Fragment {

    //上拉加载DEMO
    private HomeSiftBean.UserData CuebabyBean=null;
    /**
     * Two vertical spans; its gap strategy is set to GAP_HANDLING_NONE on every scroll-state
     * change.
     */
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Posts in display order. Item clicks index it by adapter position, so it must stay in the
     * same order as the adapter's items; refresh empties and refills it, and load-more appends to
     * it.
     */
    private List<HomeSiftBean.UserData> mDataList=new ArrayList<>();
    /**
     * Field-by-field copies of the items in mDataList, rebuilt on each parse and passed to the
     * adapter; it stays null until a first page or refresh has been parsed.
     */
    private List<HomeSiftBean.UserData> Datas;
    /**
     * Holds only the items of the most recently fetched refresh or next page.
     */
    private List<HomeSiftBean.UserData> mDatas=new ArrayList<>();
    //首次加载的数据条数
    private int  Size;
    private ImageView mStick, mHeardView;
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MySiftAdapter mySiftAdapter;
    private ImageView imageView;
    private RecyleImagview mRecyleImagview;
    /*
     *默认的网络访问参数*/
    private int mPage = 1;
    /**
     * One client shared by the first-load, refresh and load-more requests.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    private SharePreferenceUtils mSharePreferenceUtils;
    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * fragment; the OkHttp callbacks send it codes so the toasts and follow-up requests run there.
     * Every case reads the user id anew, so a login between requests changes the id sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached; with no host activity there is
            // nothing to read preferences from or toast on, so they are dropped.
            if (getActivity() == null) return;
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(mSharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null)!=null){
                        iniData(mSharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null));
                    }else{
                        iniData("cuebaby");
                    }
                    break;
                case 1:
                    if(mSharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null)!=null){
                        loadMoreData(mSharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null));
                    }else{
                        loadMoreData("cuebaby");
                    }
                    break;
                case 2:
                    if(mSharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null)!=null){
                        refreshData(mSharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null));
                    }else{
                        refreshData("cuebaby");
                    }
                    break;
                case 3:
                    Toast.makeText(getActivity(), "异常", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getActivity(), "刷新数据异常", Toast.LENGTH_LONG).show();
                    // Code 4 covers failed refresh requests and unreadable refresh responses, so
                    // the pull spinner is stopped here; codes 3 and 5 leave it alone.
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                    break;
                case 5:
                    Toast.makeText(getActivity(), "加载更多异常", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    ///延时加载
    private Runnable  mRunnable=new Runnable() {
        // Ends the loading animation first, whichever data source follows, then shows the cached
        // first page if one is stored, otherwise sends message 0 to fetch page 1 from the network.
        @Override
        public void run() {
            imageView.setVisibility(View.GONE);
            mRecyleImagview.releaseImageViewResouce(imageView);
            // The cache key is the endpoint prefix itself; it holds the last first page loaded.
            if(!TextUtils.isEmpty(mSharePreferenceUtils.getString(getActivity(), PortUtils.HOME_CUEBABY, null))) {
                parseFirstPage(mSharePreferenceUtils.getString(getActivity(), PortUtils.HOME_CUEBABY, null));
            }else {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragmentonecuebaby, null);
        imageView= (ImageView) view.findViewById(R.id.ImageView);
        // The placeholder image animates until mRunnable hides it; both callbacks are empty, so
        // the animation's start and end trigger nothing.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, imageView, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
        //下拉刷新，滚动加载
        mSuperSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.srl_cuebaby_SuperSwipeRefreshLayout);
        //回顶部
        mStick = (ImageView) view.findViewById(R.id.iv_cuebaby_stick);
        //布局
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_cuebaby_RecyclerView);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2 /*列数*/, StaggeredGridLayoutManager.VERTICAL);
        //invalidateSpanAssignments 动态改变StaggeredGridLayoutManager中瀑布流的列数,使用后会重新布局Item的位子；
        //总之如果调用StaggeredGridLayoutManager的实例的 invalidateSpanAssignments()之后，
        //Recyleview并不知道，还是会把Item填满空间。所以一定要重新布局Recyclerview才能使刚才调用的 invalidateSpanAssignments()生效
        mStaggeredGridLayoutManager.invalidateSpanAssignments();
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        //添加分割线
        ItemDecoration itemDecoration = new ItemDecoration(5);
        mRecyclerView.addItemDecoration(itemDecoration);

        //延时加载缓存或网络数据
        mHandler.postDelayed(mRunnable,1500);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page before the 1500 ms delay ends cancels the pending cache or network load;
        // showing it again while the loading image still shows runs it now.
        if(!isVisibleToUser)
        {
            mHandler.removeCallbacks(mRunnable);
        }
        else if (getView() != null && imageView.getVisibility() == View.VISIBLE)
        {
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //下拉刷新，上拉加载设置
        initView();
        // Message 2 starts a refresh right away, in parallel with the delayed first load. If that
        // response arrives before the adapter exists, parseRefresh only caches the JSON and
        // refills mDataList, and the delayed first load, if it runs afterwards, builds the adapter
        // from that cache.
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
    }

    //下拉刷新，上拉加载
    private void initView() {
        // The header image created here becomes mHeardView, which each pull animates.
        mSuperSwipeRefreshLayout.setHeaderView(createHeaderView());
        //设置处理touch事件的view是子布局（true）,还是本身（false）
        mSuperSwipeRefreshLayout.setTargetScrollWithLayout(true);
        // A pull runs the header animation first; only its end callback sends message 2, so the
        // refresh request waits until the animation finishes.
        mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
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
                        message.what = 2;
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

    //第一次加载数据
    private void iniData(String mUserID) {
        // Asks for page 1 with 20 items, with the user id as the last path segment. A failure only
        // toasts through code 3.
        Request request = new Request.Builder().url(PortUtils.HOME_CUEBABY+"page/1/pageSize/20"+"/user_Id/"+mUserID).build();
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
                // A non-2xx status is handled exactly like a network failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is read here on OkHttp's background thread; only parsing moves to the
                // UI thread.
                final String res = response.body().string();
                final Activity activity = getActivity();
                // The fragment may have been detached while the request ran; the response is then
                // dropped.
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
    //解析数据

    private void parseFirstPage(final String res) {
        // Runs on the UI thread, from mRunnable or from the first-load callback.
        if (getActivity() == null) return;

        if (res != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            // A null result from AndroidUtils.fromJson or a missing data list counts as unreadable
            // and sends code 3 without touching the cache.
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            // Only JSON that parsed with a data list replaces the cached first page.
            mSharePreferenceUtils.setString(getActivity(), PortUtils.HOME_CUEBABY, res);
            mDataList = siftgsondata.getData();
            // Size records how many items the first page held.
            Size=mDataList.size();
            //新建一个集合
            Datas = new ArrayList<>();
            //将解析的数据集合放入CuebabyBean
            for (int i = 0; i <= mDataList.size() - 1; i++) {
                // Each copy gets the same 11 fields: content, id, other-info url, nickname,
                // picture, user id, avatar, url, sta, width and height; no other field is carried
                // over.
                CuebabyBean = new HomeSiftBean.UserData();
                //赋值
                CuebabyBean.setContent(mDataList.get(i).getContent());
                CuebabyBean.setId(mDataList.get(i).getId());
                CuebabyBean.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                CuebabyBean.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                CuebabyBean.setPic(mDataList.get(i).getPic());
                CuebabyBean.setUser_id(mDataList.get(i).getUser_id());
                CuebabyBean.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                CuebabyBean.setUrl(mDataList.get(i).getUrl());
                CuebabyBean.setSta(mDataList.get(i).getSta());
                CuebabyBean.setWidth(mDataList.get(i).getWidth());
                CuebabyBean.setHeight(mDataList.get(i).getHeight());
                //放入集合
                Datas.add(CuebabyBean);
            }
            //在UI线程中显示数据
            getActivity().runOnUiThread(new Runnable() {
                // parseFirstPage already runs on the UI thread, where Activity.runOnUiThread runs
                // the action at once, so initData follows straight away.
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }

    //初始化显示数据
    private void initData() {
        //将解析的值放到适配器，再初始化RecyclerView的adapter
        mySiftAdapter = new MySiftAdapter(getActivity(), Datas);
        //设置适配器
        mRecyclerView.setAdapter(mySiftAdapter);
        //滚动监听,上拉加载更多-下拉监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滚动阈值
            int mScrollThreshold;
            //标识是否正在往上滑动
            boolean isSlidingToLast = false;

            // With mScrollThreshold at its default 0, any nonzero dy counts as significant. A
            // positive dy means the content moves toward later items; that sets isSlidingToLast,
            // which load-more requires, and shows the back-to-top button.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta;
                if (Math.abs(dy) > mScrollThreshold) {
                    isSignificantDelta = true;
                } else {
                    isSignificantDelta = false;
                }
                // dy > 0 : scroll down
                // dy < 0 : scroll up
                if (isSignificantDelta) {
                    if (dy > 0) {
                        // Scroll down
                        //上拉
                        isSlidingToLast = true;
                        onScrollUp();
                    } else {
                        // Scroll up
                        //下拉
                        isSlidingToLast = false;
                        onScrollDown();
                    }
                }
            }
            // Sets the |dy| a scroll must exceed before it changes the direction flag or the
            // button's visibility.
            public void setScrollThreshold(int scrollThreshold) {
                mScrollThreshold = scrollThreshold;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //以下语句可以避免出现交叉错位现象
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                final StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                //判断是否滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // One last-visible position per span; the largest is the furthest item shown
                    // in any column.
                    int[] lastVisiblePositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
                    int lastVisiblePos = getMaxElem(lastVisiblePositions);
                    int totalItemCount = mySiftAdapter.getItemCount();
                    //加载更多功能的代码
                    if (lastVisiblePos >= (totalItemCount - 4) && isSlidingToLast) {
                        // Load-more fires when scrolling comes to rest with the furthest visible
                        // item among the last four and the last significant scroll moving toward
                        // later items. With 20 items and last positions [17, 18], 18 >= 16, so
                        // page 2 is requested; with [14, 15] nothing is sent. Each such stop sends
                        // another request.
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
        //adapter监听
        mySiftAdapter.setOnItemActionListener(new MySiftAdapter.OnItemActionListener() {
            @Override
            public boolean onItemLongClickListener(View v, int pos) {
                // Returning false leaves the long press unhandled.
                return false;
            }
            @Override
            public void onItemClick(View v, int pos) {
                // Opens the poster's record screen with "W" set to "10"; pos indexes mDataList,
                // not the adapter's copies, so both must share the same order.
                Intent intent = new Intent(getActivity(),MyIconRecord.class);
                intent.putExtra("W","10");
                intent.putExtra("user_id",mDataList.get(pos).getUser_id());
                intent.putExtra("addmeng_user_pic",mDataList.get(pos).getAddmeng_user_pic());
                intent.putExtra("addmeng_user_nickname",mDataList.get(pos).getAddmeng_user_nickname());
                startActivity(intent);
            }
            @Override
            public void onItemClickListener(View v, int pos) {
                // The detail screen gets the item's id, content, picture, poster nickname, user
                // id, avatar, sta and url, all read from mDataList at this position.
                Intent mIntent = new Intent(getActivity(), Cuebaby_Item_Activity.class);
                mIntent.putExtra("id", mDataList.get(pos).getId());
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
        //回到顶部
        mStick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // scrollToPosition jumps without animation; the button hides itself and reappears
                // on the next significant scroll toward later items.
                mStick.setVisibility(View.GONE);
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        });
    }


    /**
     * Largest value in arr. An empty array returns Integer.MIN_VALUE, which is always below
     * totalItemCount - 4, so load-more never fires for it.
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
     * Called for scrolls toward later items: stops the pull spinner, clears any animation on the
     * refresh layout and shows the back-to-top button.
     */
    private void onScrollUp() {
        mSuperSwipeRefreshLayout.setRefreshing(false);
        mSuperSwipeRefreshLayout.clearAnimation();
        mStick.setVisibility(View.VISIBLE);
    }

    /**
     * Called for scrolls toward earlier items: turns off the layout's load-more state and hides
     * the back-to-top button.
     */
    private void onScrollDown() {
        mSuperSwipeRefreshLayout.setLoadMore(false);
        mStick.setVisibility(View.GONE);
    }

    /**
     * Keeps the header's image in mHeardView so each pull can animate it.
     */
    private View createHeaderView() {
        View view = View.inflate(getActivity(), R.layout.header_view, null);
        mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
        return view;
    }



    /*
   下拉刷新数据
    */
    private void refreshData(String mUserID) {

       // Always page 1, the same request as the first load; only the failure code (4) differs.
       final Request request = new Request.Builder().url(PortUtils.HOME_CUEBABY+"page/1/pageSize/20"+"/user_Id/"+mUserID).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 4;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same status, detach and threading handling as the first load, but the body goes
                // to parseRefresh.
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
    /*
        *数据解析1
        * */
    private void parseRefresh(String res) {
        // Runs on the UI thread after a refresh response; an unreadable body sends code 4, which
        // toasts and stops the spinner.
        if (getActivity() == null) return;
        if (res != null) {
            Log.d("log", "萌宝数据：" + res);
            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(4);
                return;
            }
            //存储数据
            mSharePreferenceUtils.setString(getActivity(), PortUtils.HOME_CUEBABY, res);
            mDatas.removeAll(mDatas);
            mDatas = siftgsondata.getData();
            //新加的数据
            mDataList.removeAll(mDataList);
            // Resetting mPage to 1 makes the next load-more ask for page 2 again, since the list
            // now holds page 1 only.
            mPage = 1;
            if (mDatas != null) {
                for (int j = 0; j <= mDatas.size() - 1; j++) {

                    // mDataList is emptied in place above and refilled here with the page's items
                    // in server order.
                    mDataList.add(mDatas.get(j));
                }
                //新建一个集合
                Datas = new ArrayList<>();
                //将解析的数据集合放入CuebabyBean
                for (int i = 0; i <= mDataList.size() - 1; i++) {
                    // Datas is a fresh list, so the adapter receives copies of only the refreshed
                    // page.
                    CuebabyBean = new HomeSiftBean.UserData();
                    CuebabyBean.setContent(mDataList.get(i).getContent());
                    CuebabyBean.setId(mDataList.get(i).getId());
                    CuebabyBean.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                    CuebabyBean.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                    CuebabyBean.setPic(mDataList.get(i).getPic());
                    CuebabyBean.setUser_id(mDataList.get(i).getUser_id());
                    CuebabyBean.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                    CuebabyBean.setUrl(mDataList.get(i).getUrl());
                    CuebabyBean.setSta(mDataList.get(i).getSta());
                    CuebabyBean.setWidth(mDataList.get(i).getWidth());
                    CuebabyBean.setHeight(mDataList.get(i).getHeight());
                    //放入集合
                    Datas.add(CuebabyBean);
                }
                //手动刷新adapter
               if (mySiftAdapter != null && Datas != null) {
                    // This branch runs only after initData has created the adapter; before that
                    // the refreshed items stay in mDataList and the cache without being shown, and
                    // the spinner is not stopped here.
                    mySiftAdapter.addItems(Datas);
                    //隐藏进度条
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }
    /*
       上拉加载更多
    */
    private void loadMoreData(String mUserID) {
        // mPage is incremented before the URL is built. The first load-more asks for page 2 with
        // 20 items per page, and a failed request gives that page number back.
        final Request request = new Request.Builder().url(PortUtils.HOME_CUEBABY+"page/"+String.valueOf(++mPage)+"/pageSize/20"+"/user_Id/"+mUserID).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure, a non-2xx status or an unreadable body each give the page
                // number back, so the next attempt retries the same page.
                mPage--;
                Message message = new Message();
                message.what = 5;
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
                        parseNextPage(res);
                    }
                });
            }
        });
    }
    private void parseNextPage(String res) {
        // Runs on the UI thread after a next-page response.
        if (getActivity() == null) return;
        if (res != null) {

            // Datas, the list last built for the adapter, is emptied in place and refilled below.
            Datas.clear();

            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mPage--;
                mHandler.sendEmptyMessage(5);
                return;
            }
            mDatas.removeAll(mDatas);

            mDatas = siftgsondata.getData();
            //新加的数据
            if(mDatas!=null) {
                // Size takes the list length before appending. With 20 items already shown and a
                // 20-item page, the new items go to indexes 20 to 39.
                Size = mDataList.size();
                for (int j = 0; j <= mDatas.size() - 1; j++) {
                    // New items are appended from index Size, the current end of the list.
                    mDataList.add(Size + j, mDatas.get(j));
                }
                //将解析的数据集合放入CuebabyBean
                for (int i = 0; i <= mDataList.size() - 1; i++) {
                    // Datas gets copies of every item in mDataList, old and new; in that example
                    // it ends with 40 entries.
                    CuebabyBean = new HomeSiftBean.UserData();
                    CuebabyBean.setContent(mDataList.get(i).getContent());
                    CuebabyBean.setId(mDataList.get(i).getId());
                    CuebabyBean.setOtherinfourl(mDataList.get(i).getOtherinfourl());
                    CuebabyBean.setAddmeng_user_nickname(mDataList.get(i).getAddmeng_user_nickname());
                    CuebabyBean.setPic(mDataList.get(i).getPic());
                    CuebabyBean.setUser_id(mDataList.get(i).getUser_id());
                    CuebabyBean.setAddmeng_user_pic(mDataList.get(i).getAddmeng_user_pic());
                    CuebabyBean.setUrl(mDataList.get(i).getUrl());
                    CuebabyBean.setSta(mDataList.get(i).getSta());
                    CuebabyBean.setWidth(mDataList.get(i).getWidth());
                    CuebabyBean.setHeight(mDataList.get(i).getHeight());
                    //放入集合
                    Datas.add(CuebabyBean);
                }
                // setaddData receives the whole list, not only the new page.
                mySiftAdapter.setaddData(Datas);
            }
        }
    }
}
