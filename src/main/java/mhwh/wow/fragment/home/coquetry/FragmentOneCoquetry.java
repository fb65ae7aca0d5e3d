/*
 * Shows a two-column staggered feed of posts loaded page by page from the PortUtils.HOME_COQUETRY
 * endpoint, with pull-to-refresh, load-more near the end and a scroll-to-top button. initView
 * posts mRunnable after 1.5 s; it either sends message 1 for a first network load or parses the
 * cached first page when offline. The Handler turns message codes into requests (0 refresh, 1
 * first page, 2 next page) using the stored login user id or "coquetry" as the last path segment,
 * and code 3 reports errors. Each OkHttp callback hands the body to a parse method on the UI
 * thread, which updates mDataList and mPage and passes a fresh copy to MySiftAdapter.
 */
package mhwh.wow.fragment.home.coquetry;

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

public class FragmentOneCoquetry extends Home_BaseFragment {
    /**
     * Pull-to-refresh container whose header is the animated view from createHeaderView.
     */
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayoutCoquetry;
    /**
     * mHeardView is the refresh header image, the middle one plays the startup animation, and
     * stick is the scroll-to-top button shown only while scrolling toward the end.
     */
    private ImageView mHeardView,mImageView_coquetry_imageview,mImageView_coquetry_stick;//头布局图片
    private RecyclerView mRecyclerViewCoquetry;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;//瀑布流布局
    /**
     * Scratch reference reassigned to a new object for every copied item in the parse loops; it
     * holds no lasting state.
     */
    private HomeSiftBean.UserData userData=null;

    private RecyleImagview mRecyleImagview;
    private SharePreferenceUtils mSp;


    /**
     * Every item loaded so far, in display order; click handlers index into this list with adapter
     * positions.
     */
    private List<HomeSiftBean.UserData> mDataList=new ArrayList<>();//全局数据源

    /**
     * Items from the most recent next-page or refresh response only.
     */
    private List<HomeSiftBean.UserData> mDatas=new ArrayList<>();
    /**
     * Per-item copy of mDataList handed to the adapter, rebuilt after every parse.
     */
    private List<HomeSiftBean.UserData> Datas;
    private MySiftAdapter mySiftAdapter;
    private int Size;
    /**
     * Last page loaded; raised before a next-page request and lowered again if that request fails.
     */
    private int mPage=1;
    /**
     * One client reused by all three request methods.
     */
    private OkHttpClient okHttpClient=new OkHttpClient();


    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root layout params are not applied against a
        // container.
        View view=View.inflate(getActivity(), R.layout.fragmentonecoquetry,null);
        mSuperSwipeRefreshLayoutCoquetry= (SuperSwipeRefreshLayout) view.findViewById(R.id.srl_coquetry_SuperSwipeRefreshLayout);

        // The startup animation plays on this view; both of its callbacks are empty, so hiding it
        // is left to mRunnable after the 1500 ms delay.
        mImageView_coquetry_imageview= (ImageView) view.findViewById(R.id.iv_coquetry_ImageView);//显示动画的对象

        //完全由xml加载动画
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation,mImageView_coquetry_imageview,
                new Runnable(){

                    @Override
                    public void run() {

                    }
                },
                new Runnable(){

                    @Override
                    public void run() {

                    }
                });

        mImageView_coquetry_stick= (ImageView) view.findViewById(R.id.iv_coquetry_stick);

        mRecyclerViewCoquetry= (RecyclerView) view.findViewById(R.id.rv_coquetry_RecyclerView);

        // Two vertical columns; item heights may differ, which is why load-more has to look at the
        // last visible item in each column.
        mStaggeredGridLayoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.invalidateSpanAssignments();
        mRecyclerViewCoquetry.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerViewCoquetry.addItemDecoration(new ItemDecoration(5));//控制item间距

        mRecyclerViewCoquetry.setPadding(0,0,0,0);
        // Starts loading 1.5 s after the view is built, once the startup animation has had time to
        // run.
        mHandler.postDelayed(mRunnable, 1500);
        mRecyclerViewCoquetry.setHasFixedSize(true);
        return view;
    }


    //启动加载数据
    @Override
    public void initData() {
        // Only wires the refresh header and listener; the first data load starts from mRunnable,
        // not from here.
        iniView();
    }

    //View初始化
    private void iniView() {

        // Must run before any pull, because onRefresh animates mHeardView, which createHeaderView
        // assigns.
        mSuperSwipeRefreshLayoutCoquetry.setHeaderView(createHeaderView());
        mSuperSwipeRefreshLayoutCoquetry.setTargetScrollWithLayout(true);
        mSuperSwipeRefreshLayoutCoquetry.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                //由xml加载动画
                MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation,mHeardView,
                        new Runnable(){
                            @Override
                            public void run() {
                                Log.d("log","动画开始start");
                            }
                        },
                        new Runnable(){
                            @Override
                            public void run() {
                                Log.d("log","动画结束end");
                                // The refresh request is sent only after the header animation
                                // ends, through message 0, so the user always sees the full
                                // animation.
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

    //2.创建头布局
    private View createHeaderView() {
        View view=View.inflate(getActivity(), R.layout.header_view, null);
        // Kept in a field so each pull can animate this image.
        mHeardView= (ImageView) view.findViewById(R.id.iv_header_ImageView);

        return view;
    }

    //联网请求数据  首次加载调用
    private void iniData(String mUserIDs){
        //请求json
        Request request = new Request.Builder().url
                (PortUtils.HOME_COQUETRY + "page/1/pageSize/20/user_Id/"+mUserIDs ).build();

        //开启异步线程
        Call call = okHttpClient.newCall(request);
        //回调
        call.enqueue(new okhttp3.Callback() {

            // Any network error becomes message 3, which shows the error toast and stops the
            // refresh spinner.
            @Override
            public void onFailure(Call call, IOException e) {
                //联网失败
                Message message=new Message();
                message.what=3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call,Response response) throws IOException {
                // A non-2xx status goes through onFailure, so callers see one error path for both
                // cases.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is read here on OkHttp's worker thread, because string() blocks; only
                // parsing moves to the UI thread.
                final   String res = response.body().string();
                //主UI线程
                final Activity activity = getActivity();
                // If the fragment has left its activity, the result is dropped instead of touching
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

    //解析数据
    private void parseFirstPage(String res){
        // Called both from the network callback and from the offline cache path in mRunnable; a
        // detached fragment ignores it.
        if (getActivity() == null) return;
        if (res!=null){
            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            // On unparseable JSON or missing data the error toast is shown and no adapter is set
            // up, so the list stays empty.
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            // Every first page overwrites the same cache key. This is the string read
            // back when there is no network at startup.
            mSp.setString(getActivity(), PortUtils.HOME_COQUETRY,res);

            //得到封装好的数据源
            mDataList=siftgsondata.getData();

            // Size is not read on this path; parseNextPage sets it again before use.
            Size= mDataList.size();
            // Resets paging so the next load-more asks for page 2.
            mPage = 1;
            Datas= new ArrayList<>();

            // Builds a per-item copy, e.g. 20 parsed items give Datas entries 0 to 19 in the same
            // order as mDataList, so adapter positions match mDataList indexes.
            for (int i=0;i<=mDataList.size()-1;i++){
                //(在循环里创建对象)
                userData=new HomeSiftBean.UserData();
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

        // parseFirstPage can also run on the main thread directly from the offline cache path, so the
        // adapter setup is always posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // init creates a new adapter and attaches new scroll and click listeners each time
                // a first page is parsed.
                init();
            }
        });

    }
    //适配器
    private void init(){
        // The adapter shows Datas while clicks read mDataList; both hold the same items at the
        // same positions.
        mySiftAdapter  =new MySiftAdapter(getActivity(), Datas);
        mRecyclerViewCoquetry.setAdapter(mySiftAdapter);


        //上拉加载全局刷新监听控件方式
        mRecyclerViewCoquetry.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Indicates if the RecyclerView is scrolling toward the "end" of the content.
            boolean isSlidingToLast = false;
            // Threshold for the distance scrolled before we consider a swipe in the RecyclerView
            // to be significant.
            int mScrollThreshold;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // mScrollThreshold is never set inside this listener, so it stays 0 and any
                // nonzero dy counts as a direction change.
                super.onScrolled(recyclerView, dx, dy);
                // Check the scroll direction and check if it's significant.
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold; //滑动的距离是否大于设置的距离执行if
                if (isSignificantDelta) {
                    // A positive dy means the content moves toward the end; this flag is what the
                    // idle check below needs before it loads more.
                    if (dy > 0) {
                        // Scrolled toward the end of the list.
                        isSlidingToLast = true;
                        // Shows the scroll-to-top button and stops any refresh spinner.
                        onScrollUp();
                    } else {
                        // Scrolled toward the top of the list.
                        isSlidingToLast = false;
                        // Hides the scroll-to-top button when scrolling back toward the top.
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
                // getLayoutManager的返回值类型是LayoutManager，需要强制类型转换（子类对象赋值给父类的引用）
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                // The gap strategy line above runs on every state change, including drags, not
                // only on idle.
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                //瀑布流布局管理器有多个，而原生的findLastVisibleItemPosition()方法是针对于线性布局的.
                //当为线性布局时，你可以简单的通过 findLastVisibleItemPosition()方法去获取到列表中最后一个可见 item
                //当为瀑布流布局时，它有多个列，那么它就应该有多个最后一个可见的item
                //这里需要了解一下瀑布流布局的一下特性： 瀑布流布局中有多个列，当列表中的 item 数量不是列数的整数倍的时候，
                // 这时在最后一行肯定是有一些列的 item 是不存在的，有些列会存在空缺位,
                // 例如 2 列瀑布流布局当 item 的数量为奇数的时候, 在最后一行总会有一个列的 item 是空的，
                // 又例如在三列瀑布流布局中，当 item 数量为 8 时，在最后一行就会有两个 item 是空位。这是一个比较普遍的现象
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //fixedPositions指最后可见的那几个item, 我们假设一行有n個，那最后可见的最多有n個
                    int[] fixedPositions = new int[manager.getSpanCount()];
                    // 找到最后可见的n個item的position，填入数组fixedPositions
                    manager.findLastVisibleItemPositions(fixedPositions);
                    //从数组fixedPositions中找到最大值就是屏幕中最后一个item
                    int lastVisiblePos = getMaxElem(fixedPositions);
                    // With 20 items and last visible positions {15, 16}, the max 16 is at least 20
                    // − 4, so if the last move was toward the end a next page is requested.
                    int totalItemCount = mySiftAdapter.getItemCount();
                    // 判断是否滑动到了倒数第4个item或更后，并且是向列表末尾滑动
                    if (lastVisiblePos >= (totalItemCount - 4) && isSlidingToLast) {
                        // Message 2 makes the Handler pick the user id and call loadMoreData.
                        Message message=new Message();
                        message.what=2;
                        mHandler.sendMessage(message);
                    }
                }

            }
        });
        //条目点击的监听事件
        mySiftAdapter.setOnItemActionListener(new MySiftAdapter.OnItemActionListener() {
            @Override
            public boolean onItemLongClickListener(View v, int pos) {
                // Returning false leaves the long press unconsumed.
                return false;
            }

            @Override
            public void  onItemClick(View v, int pos) {
                // Opens the poster's record screen with the poster's id, avatar and nickname taken
                // from mDataList at this position.
                Intent intent=new Intent(getActivity(), MyIconRecord.class);
                intent.putExtra("BIAOJI","123");
                intent.putExtra("W","10");
                intent.putExtra("user_id", mDataList.get(pos).getUser_id());
                intent.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
                intent.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
                startActivity(intent);
            }
            @Override
            public void onItemClickListener( View v, int pos) {
                // sta picks the detail screen: "1" and "2" have their own activities and any other
                // value opens the generic one.
                switch (mDataList.get(pos).getSta()){
                    case "1":
                        Intent mIntent=new Intent(getActivity(), Cuebaby_Item_Activity.class);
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
                        Intent mIntent1=new Intent(getActivity(), Kids_Item_Activity.class);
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
                        Intent mIntent2=new Intent(getActivity(), Home_Item_Activity.class);
                        // Only the generic screen is given the comment endpoint; the other two get
                        // the same item fields without it.
                        mIntent2.putExtra("CommentPort", PortUtils.HOME_COQUETRY_COMMENT);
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


        //置顶view的点击事件
        mImageView_coquetry_stick.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Hides the button and jumps to the first item without animation.
                    mImageView_coquetry_stick.setVisibility(View.GONE);
                    mRecyclerViewCoquetry.getLayoutManager().scrollToPosition(0);
                }
        });
    }

    //找到最后可见的item的最大值，因为有可能最后一行会有空位
    private int getMaxElem(int[] arr) {
		// One entry per span; with two columns, {17, 18} gives 18.
		int size = arr.length;
		// An empty array would return Integer.MIN_VALUE, which is below any threshold, so no load
		// is triggered.
		int maxVal = Integer.MIN_VALUE;
		for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal) {
                maxVal = arr[i];
            }
        }
        return maxVal;
	}

    // 向列表末尾滑动时调用，显示置顶按钮
    private void onScrollUp() {
        // Called on each significant scroll toward the end.
        mSuperSwipeRefreshLayoutCoquetry.setRefreshing(false);
        mImageView_coquetry_stick.setVisibility(View.VISIBLE);

    }
    // 向列表顶部滑动时调用，隐藏置顶按钮
    private void onScrollDown() {
        // Called on each significant scroll toward the top.
        mSuperSwipeRefreshLayoutCoquetry.setLoadMore(false);
        mImageView_coquetry_stick.setVisibility(View.GONE);

    }


    //上拉以后去加载数据1
    private void loadMoreData(String mUserIDs){

        //请求json
        Request request = new Request.Builder().url
                (PortUtils.HOME_COQUETRY + "page/"+String.valueOf(++mPage)+"/pageSize/20/user_Id/"+mUserIDs).build();
        //开启异步线程
        Call call = okHttpClient.newCall(request);
        //回调
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Undoes the ++mPage in the URL, e.g. page 2 fails and mPage returns to 1 so the
                // next attempt asks for page 2 again.
                mPage--;
                //联网失败
                Message message=new Message();
                message.what=3;
                mHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Going through onFailure also reverts mPage, so a bad status is treated like
                    // a network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final   String res = response.body().string();
                //主UI线程
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //解析数据
                        parseNextPage(res);

                    }
                });

            }
        });
    }


    //解析数据1
    private void parseNextPage(String res){
        // Runs on the UI thread after a next-page response.
        if (getActivity() == null) return;

        if (res!=null){

            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            if (siftgsondata == null || siftgsondata.getData() == null) {
                // A bad page also reverts mPage, so it will be asked for again.
                mPage--;
                mHandler.sendEmptyMessage(3);
                return;
            }

            // Clears the previous page's list before the reference moves to the new one; items
            // already appended to mDataList stay there.
            mDatas.removeAll(mDatas);
            mDatas=siftgsondata.getData();

            if (mDatas!=null){
                // 追加到当前数据的末尾
                Size= mDataList.size();
                for (int j=0;j<=mDatas.size()-1;j++){
                    mDataList.add(Size+j,mDatas.get(j));
                }

                // The whole list is copied again, not only the new page, and the adapter is given
                // the full list through setaddData.
                Datas= new ArrayList<>();
                for (int i=0;i<=mDataList.size()-1;i++){
                    userData=new HomeSiftBean.UserData();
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
                //替换适配器的数据源
                mySiftAdapter.setaddData(Datas);
            }
        }

    }


    /**
     * Created on the thread that builds the fragment, so every message, including those from
     * OkHttp threads, is handled there.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are ignored.
            if (getActivity() == null) return;
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    //下拉刷新
                    if ( mSp.getString(getActivity(), "UserLogin_user_id", null) != null){
                        refreshData( mSp.getString(getActivity(), "UserLogin_user_id", null));
                    }else {
                        refreshData("coquetry");
                    }

                    break;
                case 1:
                    //首次加载数据
                    if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null){
                        iniData(mSp.getString(getActivity(),"UserLogin_user_id", null));
                    }else {
                        iniData("coquetry");
                    }
                    break;
                case 2:
                    //上拉加载数据
                    if ( mSp.getString(getActivity(), "UserLogin_user_id", null) != null){
                        loadMoreData( mSp.getString(getActivity(), "UserLogin_user_id", null));
                    }else {
                        loadMoreData("coquetry");
                    }

                    break;
                // Code 3 is the common error exit for all three requests and for parse failures.
                case 3:
                    //异常
                    Toast.makeText(getActivity(),"异常",Toast.LENGTH_LONG).show();
                    // Stops a spinner left running by a failed refresh.
                    mSuperSwipeRefreshLayoutCoquetry.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    //启动动画结束后加载数据
    private Runnable mRunnable=new Runnable(){

        @Override
        public void run() {
            // The startup animation view is hidden and its image released before any data is
            // loaded.
            mImageView_coquetry_imageview.setVisibility(View.GONE);
            //释放内存
            mRecyleImagview.releaseImageViewResouce(mImageView_coquetry_imageview);
            //联网请求

            if (AndroidUtils.isNetworkAvailable(getActivity())){
                // Online: message 1 starts the first-page request.
                Message message=new Message();
                message.what=1;
                mHandler.sendMessage(message);
            }else {
                // Offline with no cached page, nothing is loaded and the list stays empty.
                if (!TextUtils.isEmpty(mSp.getString(getActivity(), PortUtils.HOME_COQUETRY, null))){//不为空
                    //读取本地缓存
                    parseFirstPage(mSp.getString(getActivity(), PortUtils.HOME_COQUETRY, null));
                }
            }
        }
    };




    //下拉刷新
    private void refreshData(String mUserIDs){
        //请求json
        Request request = new Request.Builder().url
                (PortUtils.HOME_COQUETRY + "page/1/pageSize/20/user_Id/"+mUserIDs)
                .build();
        //开启异步线程
        Call call = okHttpClient.newCall(request);
        //回调
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //联网失败
                Message message=new Message();
                // Refresh failures follow the same error path as the other requests.
                message.what=3;
                mHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-success status is handled as a failure, as in the other two requests.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final   String res = response.body().string();
                //主UI线程
                final Activity activity = getActivity();
                // Drops the result if the fragment has been detached meanwhile.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //解析数据
                        parseRefresh(res);

                    }
                });

            }
        });
    }

    //解析数据2
    private void parseRefresh(String res){
        // Runs on the UI thread after a pull-to-refresh response.
        if (getActivity() == null) return;

        if (res!=null){
            // Logs the full raw response on every refresh.
            Log.d("log","撒娇数据："+res);
            Gson gson = new GsonBuilder().serializeNulls().create();
            HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
            // A bad response leaves the current list as it is.
            if (siftgsondata == null || siftgsondata.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            // A good refresh replaces the cached first page used when offline.
            mSp.setString(getActivity(), PortUtils.HOME_COQUETRY,res);

            // Old page and full list are cleared before the new first page is copied in.
            mDatas.removeAll(mDatas);
            mDatas=siftgsondata.getData();

            mDataList.removeAll(mDataList);
            // After a refresh, load-more continues from page 2 again.
            mPage = 1;

            if (mDatas!=null){
                // mDataList now holds only the refreshed first page, e.g. 20 items at indexes 0 to
                // 19.
                for (int j=0;j<=mDatas.size()-1;j++){
                    mDataList.add(mDatas.get(j));
                }

                Datas= new ArrayList<>();
                for (int i=0;i<=mDataList.size()-1;i++){
                    userData=new HomeSiftBean.UserData();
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
                // The new list is handed over and the spinner stopped only if an adapter exists;
                // otherwise mDataList is updated but nothing new is shown.
                if (mySiftAdapter != null&&Datas!=null) {
                    //下拉刷新
                    mySiftAdapter.addItems(Datas);
                    mSuperSwipeRefreshLayoutCoquetry.setRefreshing(false);
                }
            }
        }
    }


}
