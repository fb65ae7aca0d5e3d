/*
 * Shows the signed-in user's time records as a two-column staggered photo grid, with
 * pull-to-refresh, load-more paging, an avatar that opens the side menu and a button that opens
 * the upload screen. onCreateView posts a delayed runnable that hides the loading animation, shows
 * any cached page-1 JSON, and then sends a code to mHandler. The handler turns each code into the
 * first load, a refresh, a load-more request or a failure toast. Each request reads its body on
 * OkHttp's callback thread and hands it to a parse method on the UI thread, which rebuilds
 * mDataList (the parsed items, used for clicks) and mDatas (the copies handed to the adapter).
 * mPage and both lists change only inside mHandler and runOnUiThread callbacks, never in the
 * OkHttp callbacks themselves.
 */
package mhwh.wow.fragment.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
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
import mhwh.wow.RecyclerView.record_RecyclerView.ItemDecoration;
import mhwh.wow.RecyclerView.record_RecyclerView.MyAdapter;
import mhwh.wow.RecyclerView.record_RecyclerView.SuperSwipeRefreshLayout;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.home.UploadingActivity;
import mhwh.wow.activity.record.Record_Item_Activity;
import mhwh.wow.custom.MyAnimationDrawable;
import mhwh.wow.fragment.mBaseFragment;
import mhwh.wow.javabean.record.TimeRecordBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.RecyleImagview;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Must be hosted by MainActivity, because toggle casts the host to reach its sliding menu.
 */
public class RecordFragment extends mBaseFragment {

    /**
     * Used only to release the loading ImageView's image once the delayed load runs.
     */
    private RecyleImagview mRecyleImagview;
    /**
     * Back-to-top button: it appears when the list scrolls with a positive dy, hides on a negative
     * dy, and a click jumps to position 0.
     */
    private ImageView mStick;
    private RecyclerView mRecyclerView;

    /**
     * Pull-to-refresh container. Its spinner is stopped by code 5, by a successful parseRefresh
     * and by any upward scroll.
     */
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
    //头像
    private RoundedImageView mRoundedImageViewHomeIcon;

    /**
     * Created in initData after the first successful parse and null until then, which is why
     * onStart and parseRefresh check it.
     */
    private MyAdapter mRecordAdapter;
    /**
     * Two vertical spans. The scroll listener reuses it to reset gap handling and to find the last
     * visible item in each column.
     */
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    /**
     * Copies of each parsed item, with ten fields set, that are handed to the adapter. The click
     * handler reads pid from mDataList instead.
     */
    private List<TimeRecordBean.NewRecordData> mDatas = new ArrayList<>();
    /**
     * Parsed items in display order. Item clicks index it by adapter position, and load-more
     * appends each new page to its end.
     */
    private List<TimeRecordBean.NewRecordData> mDataList = new ArrayList<>();
    /**
     * Scratch object for the copy loops; it is replaced on every iteration.
     */
    private TimeRecordBean.NewRecordData timeRecordBean;
    /**
     * Holds the refresh copies or the raw next page. It is null until the first refresh or
     * load-more.
     */
    private List<TimeRecordBean.NewRecordData> Datas = null;

    /**
     * sp reads the login keys in onStart; mSharePreferenceUtils reads the user id and reads and
     * writes the page-1 cache.
     */
    private SharePreferenceUtils sp, mSharePreferenceUtils;

    /**
     * Header image that plays the frame animation during a pull refresh; it is set by
     * createHeaderView.
     */
    private ImageView mHeardView;
    /**
     * Item count before the latest merge; parseNextPage uses it as the insert offset.
     */
    private int Size;

    /**
     * Read when mRunnable runs and put into every URL and cache key. If no user is stored it is
     * null, and string concatenation writes the text null.
     */
    private String mUserId;
    /**
     * Last page requested. The first load and refresh set it to 1, load-more pre-increments it and
     * code 6 steps it back.
     */
    private int mPage = 1;

    /**
     * Runs on each start, so a login or logout made on another screen shows on return. It reaches
     * the avatar view safely here because onCreateView has already run.
     */
    @Override
    public void onStart() {
        super.onStart();

        //未登录时清空列表
        if (sp.getString(getActivity(), "UserLogin_user_id", null) == null && mRecordAdapter != null) {
            mRecordAdapter.reclerData();
        }

        //没登陆账号就显示系统头像
        if (sp.getString(getActivity(), "UserLogin_user_id", null) != null) {
            //加载网络图片配置
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.color.white)  //加载中显示的图片
                    .showImageForEmptyUri(R.color.white) //空白显示图片
                    .showImageOnFail(R.color.white)  //加载失败显示的图片
                    .cacheInMemory(true)    //加载/解码中在内存缓存
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // Decodes the avatar to about 300x300 by an integer sample factor, in RGB_565 at 2
            // bytes a pixel: 300 × 300 takes 180,000 bytes instead of 360,000. Only a successful
            // load changes the icon.
            ImageLoader.getInstance().loadImage(sp.getString(getActivity(), "UserLogin_user_pic", null), new ImageSize(300, 300), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    mRoundedImageViewHomeIcon.setImageBitmap(loadedImage);
                }
            });

        } else {
            // With no stored user id, the bundled not-logged-in picture is shown.
            mRoundedImageViewHomeIcon.setImageResource(R.drawable.not_logged_in_user);
        }

    }

    /*
      *初始化布局
      */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the fragment manager attaches it.
        View view = View.inflate(getActivity(), R.layout.recordfragment, null);


        // Loading animation. It stays VISIBLE until mRunnable hides it, and setUserVisibleHint
        // uses that visibility to tell whether the delayed load has run yet.
        imageView = (ImageView) view.findViewById(R.id.ImageView);
        // Both callbacks are empty here; mRunnable, not the animation, ends the loading state.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, imageView, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });

        mSuperSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.srl_SwipeRefreshLayout);
        mRoundedImageViewHomeIcon = (RoundedImageView) view.findViewById(R.id.riv_record_icon);
        mUpoloading = (ImageView) view.findViewById(R.id.iv_record_upoloading);
        mStick = (ImageView) view.findViewById(R.id.iv_stick);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_recyclerview);
        ItemDecoration itemDecoration = new ItemDecoration(5);
        mRecyclerView.addItemDecoration(itemDecoration);
        // Lets RecyclerView skip relayout of itself when the adapter's contents change.
        mRecyclerView.setHasFixedSize(true);
        // Two columns scrolling vertically; item heights may differ per column.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);


        // Data loading waits 1500 ms so the loading animation shows first. setUserVisibleHint
        // removes this runnable when the page is hidden, so a page the user has already left does
        // not load, and runs it when the page is shown again; onDestroyView removes it.
        mHandler.postDelayed(mRunnable, 1500);
        return view;
    }

    private ImageView imageView;

    /**
     * Each time it is posted it runs on mHandler's looper, so the parse and the message sends
     * below happen on that thread.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the view is GONE, setUserVisibleHint no longer reposts this runnable, so the
            // first load runs only once per view.
            imageView.setVisibility(View.GONE);
            // Frees the animation's image after it is hidden, since the view is no longer shown.
            mRecyleImagview.releaseImageViewResouce(imageView);
            //获取数据
            mUserId = mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null);
            // The cache key always says page 1 and pageSize 10, whatever the request used. It must
            // match, character for character, the key written in parseFirstPage and parseRefresh. The cached
            // page is shown first, then page 1 is fetched as a refresh.
            if (!TextUtils.isEmpty(mSharePreferenceUtils.getString(getActivity(), PortUtils.TIME_RECORD + "page/" + "1" + "/pageSize/" + "10" + "/user_Id/" + mUserId, null))) {
                parseFirstPage(mSharePreferenceUtils.getString(getActivity(), PortUtils.TIME_RECORD + "page/" + "1" + "/pageSize/" + "10" + "/user_Id/" + mUserId, null));
                // Code 1 calls refreshData, whose successful parse replaces the cached rows with
                // fresh ones.
                mHandler.sendEmptyMessage(1);
            } else {
                //没有缓存数据，从网络加载
                Message message = new Message();
                // Code 0 calls iniData for a first network load when nothing is cached.
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }
    };


    /*
  * 不可见时取消延迟加载
  * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before onCreateView, when getView() and imageView are still null; the
        // getView check keeps that case away from imageView.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Hiding cancels the pending load; shown again while the splash still shows, it runs now.
            mHandler.removeCallbacks(mRunnable);
        } else if (getView() != null && imageView.getVisibility() == View.VISIBLE) {
            // Removing first keeps only one copy queued, and post runs it without the 1500 ms
            // wait.
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null token drops the delayed load and every queued code at once.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound by onCreateView, which runs before this, so initView can attach
        // listeners to them.
        initView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Upload button, bound in onCreateView.
     */
    private ImageView mUpoloading;

    /**
     * Wires click and refresh listeners; it needs every view field from onCreateView to be set.
     */
    private void initView() {
        //点击滑出菜单
        mRoundedImageViewHomeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //滑出菜单
                toggle();
            }
        });
        mStick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first item without a smooth scroll.
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        });
        //上传图片
        mUpoloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One full turn around the button's own centre (0.5, 0.5 relative to self).
                Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //如果想要匀速旋转，动画集合中的动画的插值不能是默认的，因为默认的是加速减速
                animation.setInterpolator(new LinearInterpolator());
                // With repeat count 1 the spin plays twice, so 2 × 500 ms = 1000 ms in all.
                animation.setDuration(500);
                //设置重复次数
                animation.setRepeatCount(1);
                //就算没有执行完动画，也可以指定这个动画停留在最后一帧的状态
                animation.setFillAfter(true);
                mUpoloading.startAnimation(animation);

                // The upload screen starts right away; it does not wait for the spin to end.
                startActivity(new Intent(getActivity(), UploadingActivity.class));

            }
        });
        //设置下拉刷新
        mSuperSwipeRefreshLayout.setHeaderView(createHeaderView());
        mSuperSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Plays the header frames in mHeardView. The second callback sends code 1, so the
                // refresh request starts from that callback.
                MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mHeardView, new Runnable() {
                    @Override
                    public void run() {

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                });

            }

            // Pull distance and enable changes are not used.
            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
    }

    /**
     * Message codes: 0 is the first load, 1 is pull-to-refresh, 2 is load more, and 3, 5 and 6 are
     * the failures of those three requests: a toast; 5 also ends the refresh, 6 steps the page back.
     * Any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After the fragment leaves its activity, every code is dropped, including 6, so mPage
            // is then not stepped back.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 0:
                    iniData();
                    break;
                case 1:
                    refreshData();
                    break;
                case 2:
                    loadMoreData();
                    break;
                case 3:
                    Toast.makeText(getActivity(), "异常", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    // Stops the header spinner before the toast, because a failed refresh never
                    // reaches parseRefresh.
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), "刷新异常", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    // Undoes the ++mPage in loadMoreData. For example, if page 3 fails, mPage goes
                    // back to 2 and the next load-more asks for page 3 again.
                    mPage--;
                    Toast.makeText(getActivity(), "加载更多异常", Toast.LENGTH_LONG).show();
                    break;
            }

        }
    };

    /*
    * 第一次进入加载控件数据
    * */
    private void iniData() {
        // Resets paging so the first load-more asks for page 2.
        mPage = 1;
        // A new client is built for each request.
        OkHttpClient okHttpClient = new OkHttpClient();
        // Asks for 20 items, unlike the cache key.
        Request request = new Request.Builder().url(PortUtils.TIME_RECORD + "/page/" + "1" + "/pageSize/" + "20" + "/user_Id/" + mUserId).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                // Code 3 only shows a toast; the list stays as it was.
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses go through onFailure, so they send the same code 3 as a
                // network error.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // string() reads the whole body here, on OkHttp's thread, before switching to the
                // UI thread.
                final String res = response.body().string();
                final Activity activity = getActivity();
                // If the fragment has left its activity, the response is dropped.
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

    /*
 * 第一次进入加载控件数据
 * */
    private void parseFirstPage(String res) {
        // Returns without caching or sending anything if the fragment is detached.
        if (getActivity() == null) return;
        // serializeNulls affects only writing JSON, so this parse is the same as with a plain
        // Gson.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        //开始解析
        TimeRecordBean gsondata = AndroidUtils.fromJson(gson, res, TimeRecordBean.class);
        // A body that is not the list (error page, empty body, no data) counts as a failed load;
        // the list stays empty until a later load succeeds.
        if (gsondata == null || gsondata.getData() == null) {
            mHandler.sendEmptyMessage(3);
            return;
        }
        //做缓存用
        mSharePreferenceUtils.setString(getActivity(), PortUtils.TIME_RECORD + "page/" + "1" + "/pageSize/" + "10" + "/user_Id/" + mUserId, res);
        // mDataList becomes the parsed list object itself, not a copy.
        mDataList = gsondata.getData();
        if (mDataList != null) {
            Size = mDataList.size();
            // Removing the list from itself empties it in place.
            mDatas.removeAll(mDatas);
            //封装list
            for (int i = 0; i <= mDataList.size() - 1; i++) {
                timeRecordBean = new TimeRecordBean.NewRecordData();
                timeRecordBean.setPhotos_describe(mDataList.get(i).getPhotos_describe());
                timeRecordBean.setPhotos_photo(mDataList.get(i).getPhotos_photo());
                timeRecordBean.setPhotos_time(mDataList.get(i).getPhotos_time());
                timeRecordBean.setPhotos_id(mDataList.get(i).getPhotos_id());
                timeRecordBean.setPhotos_look(mDataList.get(i).getPhotos_look());
                timeRecordBean.setPhotos_zan(mDataList.get(i).getPhotos_zan());
                timeRecordBean.setUser_id(mDataList.get(i).getUser_id());
                timeRecordBean.setSta(mDataList.get(i).getSta());
                timeRecordBean.setWidth(mDataList.get(i).getWidth());
                timeRecordBean.setHeight(mDataList.get(i).getHeight());
                mDatas.add(timeRecordBean);
            }
            //UI显示
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }

    /*
     * 初始化控件，第一次加载
     * */
    private void initData() {
        //适配器
        mRecordAdapter = new MyAdapter(getActivity(), mDatas);
        mRecyclerView.setAdapter(mRecordAdapter);
        //监听加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Direction of the last scroll whose dy was large enough: true means dy > 0, toward
            // the end of the list.
            boolean isSlidingToLast = false;
            int mScrollThreshold;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断滑动距离是否超过阈值
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                // mScrollThreshold starts at 0, so any dy other than 0 counts as significant.
                if (isSignificantDelta) {
                    // A positive dy moves content up toward later items; onScrollUp then shows the
                    // back-to-top button.
                    if (dy > 0) {
                        // 大于0表示，正在向下滚动
                        isSlidingToLast = true;
                        onScrollUp();
                    } else {
                        // 小于0表示，正在向上滚动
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
                // On every scroll state change, cached span assignments are cleared and gap
                // handling is turned off before positions are read.
                mStaggeredGridLayoutManager.invalidateSpanAssignments();
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // One entry per column, each the last visible position in that column or -1 if
                    // the column shows none. For example, with 20 items, [18, 19] gives 19, which
                    // equals 20 - 1, so after a downward scroll code 2 is sent.
                    int[] lastVisiblePositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
                    int lastVisiblePos = getMaxElem(lastVisiblePositions);
                    int totalItemCount = mRecordAdapter.getItemCount();
                    // 最后一个可见的Item是Adapter中的最后一项，且正在向列表末尾滑动时加载更多
                    if (lastVisiblePos == (totalItemCount - 1) && isSlidingToLast) {
                        //加载
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);


                    }
                }
            }
        });

        //item事件
        mRecordAdapter.setOnItemActionListener(new MyAdapter.OnItemActionListener() {
            @Override
            public boolean onItemLongClickListener(View v, int pos) {
                return false;
            }

            @Override
            public void onItemClickListener(View v, int pos) {
                // pos indexes mDataList, so it must stay in the same order as the rows the adapter
                // shows. Both branches pass the same extras, including sta.
                if (mDataList.get(pos).getSta().equals("1")) {
                    Intent mIntent = new Intent(getActivity(), Record_Item_Activity.class);
                    mIntent.putExtra("photos_id", mDataList.get(pos).getPhotos_id());
                    mIntent.putExtra("Photos_describe", mDataList.get(pos).getPhotos_describe());
                    mIntent.putExtra("Photos_time", mDataList.get(pos).getPhotos_time());
                    mIntent.putExtra("Photos_look", mDataList.get(pos).getPhotos_look());
                    mIntent.putExtra("Photos_zan", mDataList.get(pos).getPhotos_zan());
                    mIntent.putExtra("Photos_photo", mDataList.get(pos).getPhotos_photo());
                    mIntent.putExtra("pid", mDataList.get(pos).getPid());
                    mIntent.putExtra("sta", mDataList.get(pos).getSta());
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(getActivity(), Record_Item_Activity.class);
                    mIntent.putExtra("photos_id", mDataList.get(pos).getPhotos_id());
                    mIntent.putExtra("Photos_describe", mDataList.get(pos).getPhotos_describe());
                    mIntent.putExtra("Photos_time", mDataList.get(pos).getPhotos_time());
                    mIntent.putExtra("Photos_look", mDataList.get(pos).getPhotos_look());
                    mIntent.putExtra("Photos_zan", mDataList.get(pos).getPhotos_zan());
                    mIntent.putExtra("Photos_photo", mDataList.get(pos).getPhotos_photo());
                    mIntent.putExtra("pid", mDataList.get(pos).getPid());
                    mIntent.putExtra("sta", mDataList.get(pos).getSta());
                    startActivity(mIntent);

                }
            }
        });

    }

    /**
     * Returns the largest entry, or Integer.MIN_VALUE for an empty array. For example, [7, 8]
     * gives 8.
     */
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
     * Called for a negative dy: stops the refresh spinner and hides back-to-top.
     */
    private void onScrollDown() {
        //结束下拉刷新状态
        mSuperSwipeRefreshLayout.setRefreshing(false);
        //隐藏返回顶部
        mStick.setVisibility(View.GONE);

    }

    /**
     * Called for a positive dy: ends the load-more state and shows back-to-top.
     */
    private void onScrollUp() {
        //关闭上拉加载状态
        mSuperSwipeRefreshLayout.setLoadMore(false);
        //显示返回顶部
        mStick.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the pull-refresh header and keeps its image so onRefresh can animate it.
     */
    private View createHeaderView() {
        View view = View.inflate(getActivity(), R.layout.header_view, null);
        mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
        return view;
    }

    //切换侧边栏
    public void toggle() {
        // Throws ClassCastException if the host is not MainActivity.
        MainActivity mainUI = (MainActivity) getActivity();
        SlidingMenu slidingMenu = mainUI.getSlidingMenu();
        slidingMenu.toggle();
    }

    /**
     * Loading is driven by the delayed runnable from onCreateView, so nothing happens here.
     */
    @Override
    protected void lazyLoad() {
    }

    /*
    * 下拉刷新
    * */
    private void refreshData() {
        // Resets paging so the next load-more after a refresh asks for page 2.
        mPage = 1;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(PortUtils.TIME_RECORD + "/page/" + "1" + "/pageSize/" + "20" + "/user_Id/" + mUserId).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                // Code 5 stops the spinner as well as showing a toast.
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
                        parseRefresh(res);
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread. It replaces the list contents with the fresh page 1 and rewrites the
     * cache.
     */
    private void parseRefresh(String res) {
        if (getActivity() == null) return;
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        //开始解析
        TimeRecordBean gsondata = AndroidUtils.fromJson(gson, res, TimeRecordBean.class);
        // A body without data counts as a failed refresh, so the spinner is stopped by code 5.
        if (gsondata == null || gsondata.getData() == null) {
            mHandler.sendEmptyMessage(5);
            return;
        }
        // Same key as parseFirstPage, so the next start shows this fresher page.
        mSharePreferenceUtils.setString(getActivity(), PortUtils.TIME_RECORD + "page/" + "1" + "/pageSize/" + "10" + "/user_Id/" + mUserId, res);
        //清除旧的数据
        mDatas.removeAll(mDatas);
        // The old list object was emptied in place first; mDatas now points at the newly parsed
        // list.
        mDatas = gsondata.getData();
        //清除旧的数据
        mDataList.removeAll(mDataList);
        // Always true here, because a null data list returned early above.
        if (mDatas != null) {
            //封装list
            for (int j = 0; j <= mDatas.size() - 1; j++) {
                mDataList.add(mDatas.get(j));
            }
            //封装list
            Datas = new ArrayList<>();
            // Builds fresh copies in Datas for the adapter, in the order of mDataList.
            for (int i = 0; i <= mDataList.size() - 1; i++) {
                timeRecordBean = new TimeRecordBean.NewRecordData();
                timeRecordBean.setPhotos_describe(mDataList.get(i).getPhotos_describe());
                timeRecordBean.setPhotos_photo(mDataList.get(i).getPhotos_photo());
                timeRecordBean.setPhotos_time(mDataList.get(i).getPhotos_time());
                timeRecordBean.setPhotos_id(mDataList.get(i).getPhotos_id());
                timeRecordBean.setPhotos_look(mDataList.get(i).getPhotos_look());
                timeRecordBean.setPhotos_zan(mDataList.get(i).getPhotos_zan());
                timeRecordBean.setUser_id(mDataList.get(i).getUser_id());
                timeRecordBean.setSta(mDataList.get(i).getSta());
                timeRecordBean.setWidth(mDataList.get(i).getWidth());
                timeRecordBean.setHeight(mDataList.get(i).getHeight());
                Datas.add(timeRecordBean);
            }
            //UI显示:首次加载失败时在此建立列表
            if (mRecordAdapter == null) {
                // When the first load failed, the adapter is built now over mDatas, the newly
                // parsed list.
                initData();
            }
            // The spinner stops here only when the refresh succeeds; failures stop it through code
            // 5.
            if ((mRecordAdapter != null) && (Datas != null)) {
                //结束刷新
                mSuperSwipeRefreshLayout.setRefreshing(false);
                //刷新适配器
                mRecordAdapter.addItems(Datas);
            }
        }
    }

    /*
    * 加载更多
    * */
    private void loadMoreData() {
        // The request is built and mPage is bumped before the response arrives.
        OkHttpClient okHttpClient = new OkHttpClient();
        // mPage is incremented before the URL is built, so the first load-more asks for page 2,
        // the next for page 3, and so on. A failed load-more steps it back; the first load and
        // pull-to-refresh reset it.
        Request request = new Request.Builder().url(PortUtils.TIME_RECORD + "/page/" + String.valueOf(++mPage) + "/pageSize/" + "20" + "/user_Id/" + mUserId).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                // Code 6 steps mPage back so the same page is asked for again next time.
                message.what = 6;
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

    /**
     * Runs on the UI thread. It appends the next page to mDataList and gives the adapter copies of
     * the whole list.
     */
    private void parseNextPage(String res) {
        if (getActivity() == null) return;
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        //开始解析
        TimeRecordBean gsondata = AndroidUtils.fromJson(gson, res, TimeRecordBean.class);
        if (gsondata == null || gsondata.getData() == null) {
            // A body without data counts as a failed load-more, so code 6 steps mPage back.
            mHandler.sendEmptyMessage(6);
            return;
        }
        Datas = new ArrayList<>();
        Datas = gsondata.getData();
        if (Datas != null) {
            // Size is the count before the merge, so new items go in after the existing rows. For
            // example, 20 listed plus a 20-item page fill indexes 20 to 39.
            Size = mDataList.size();
            //添加数据
            for (int j = 0; j <= Datas.size() - 1; j++) {
                // Items from the next page are added after the rows already listed.
                mDataList.add(Size + j, Datas.get(j));
            }

            //清空上次数据
            mDatas = new ArrayList<>();
            //封装list
            for (int i = 0; i <= mDataList.size() - 1; i++) {
                // Rebuilds copies of every item, old and new, into a fresh mDatas.
                timeRecordBean = new TimeRecordBean.NewRecordData();
                timeRecordBean.setPhotos_describe(mDataList.get(i).getPhotos_describe());
                timeRecordBean.setPhotos_photo(mDataList.get(i).getPhotos_photo());
                timeRecordBean.setPhotos_time(mDataList.get(i).getPhotos_time());
                timeRecordBean.setPhotos_id(mDataList.get(i).getPhotos_id());
                timeRecordBean.setPhotos_look(mDataList.get(i).getPhotos_look());
                timeRecordBean.setPhotos_zan(mDataList.get(i).getPhotos_zan());
                timeRecordBean.setUser_id(mDataList.get(i).getUser_id());
                timeRecordBean.setSta(mDataList.get(i).getSta());
                timeRecordBean.setWidth(mDataList.get(i).getWidth());
                timeRecordBean.setHeight(mDataList.get(i).getHeight());
                mDatas.add(timeRecordBean);
            }
            //UI显示
            if ((mRecordAdapter != null) && (mDatas != null)) {
                // The whole merged list is passed in, 40 copies in the example above, not just the
                // new page.
                mRecordAdapter.setaddData(mDatas);
            }
        }
    }

}
