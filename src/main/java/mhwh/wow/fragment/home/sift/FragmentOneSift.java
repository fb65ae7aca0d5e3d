/*
 * Shows a two-column staggered feed of items fetched page by page from the PortUtils.HOME_SIFT
 * endpoint, with pull-to-refresh, load-more near the end, a back-to-top button and an offline
 * fallback to the last cached page-1 response. The Handler is the hub. Message 0 refreshes page 1,
 * 1 loads page 1 and builds the adapter, 2 fetches the next page, and 3 shows an error toast and
 * stops the refresh spinner. OkHttp callbacks switch back to the UI thread and pass the JSON to
 * parseFirstPage, parseNextPage or parseRefresh. All three keep mDataList as the master list and
 * rebuild Datas as field-by-field copies for the adapter, while mPage tracks the last page asked
 * for.
 */
package mhwh.wow.fragment.home.sift;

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
import mhwh.wow.activity.home.Home_Item_Activity;
import mhwh.wow.activity.home.Kids_Item_Activity;
import mhwh.wow.activity.slidingmeu.MyIconRecord;
import mhwh.wow.custom.MyAnimationDrawable;
import mhwh.wow.javabean.home.HomeSiftBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.RecyleImagview;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FragmentOneSift extends Fragment {

  private SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
  private MySiftAdapter mySiftAdapter;
  private ImageView imageView;
  private RecyleImagview mRecyleImagview;
  private ImageView mStick;
  private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
  private RecyclerView mRecyclerView;
  private ImageView mHeardView;
  /**
   * Scratch object reused while copying items; after each parse it refers to the last copy made.
   */
  private HomeSiftBean.UserData userData = null;
  /**
   * Master list in display order. Item clicks index into it by adapter position, which lines up
   * because Datas is copied from it in the same order.
   */
  private List<HomeSiftBean.UserData> mDataList = new ArrayList<>();
  /**
   * Holds only the most recent page received from the server and is replaced on each next-page or
   * refresh response.
   */
  private List<HomeSiftBean.UserData> mDatas = new ArrayList<>();
  /**
   * Fresh copies of every item in mDataList, rebuilt on each parse and handed to the adapter, so
   * the adapter gets new objects rather than those in mDataList.
   */
  private List<HomeSiftBean.UserData> Datas;
  private int Size;
  /**
   * Number of the last page requested: 1 after a refresh, raised by loadMoreData and lowered again
   * when that request fails.
   */
  private int mPage = 1;
  private SharePreferenceUtils mSharePreferenceUtils;
  private OkHttpClient okHttpClient = new OkHttpClient();
  /**
   * Messages 0 to 2 each use the stored login user id as the last URL segment, or the fixed
   * "jingxuan" id when none is stored.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Returns before touching preferences or views once the fragment is detached, because
      // getActivity() is then null.
      if (getActivity() == null) return;
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          if (mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null) != null) {
            refreshData(mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null));
          } else {
            refreshData("jingxuan");
          }
          break;
        case 1:
          if (mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null) != null) {
            iniData(mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null));
          } else {
            iniData("jingxuan");
          }

          break;
        case 2:
          if (mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null) != null) {
            loadMoreData(mSharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null));
          } else {
            loadMoreData("jingxuan");
          }
          break;
        case 3:
          // Shared error path for network failures, non-2xx replies, and JSON that fails to parse
          // or has no data list, from all three requests.
          Toast.makeText(getActivity(), "异常", Toast.LENGTH_LONG).show();
          mSuperSwipeRefreshLayout.setRefreshing(false);
          break;
      }
    }
  };
  /**
   * First-load step that runs once the loading animation has played. It hides and releases the
   * loading image, then either asks the handler for message 1 or, with no network, shows the
   * cached page-1 JSON. With no network and no cache, nothing is loaded.
   */
  private Runnable mRunnable = new Runnable() {
    @Override
    public void run() {
      imageView.setVisibility(View.GONE);
      mRecyleImagview.releaseImageViewResouce(imageView);
      if (AndroidUtils.isNetworkAvailable(getActivity())) {
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
      } else {
        if (!TextUtils.isEmpty(mSharePreferenceUtils.getString(getActivity(), PortUtils.HOME_SIFT, null))) {
          parseFirstPage(mSharePreferenceUtils.getString(getActivity(), PortUtils.HOME_SIFT, null));
        }
      }
    }
  };


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = View.inflate(getContext(), R.layout.fragmentonesift, null);
    mSuperSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.srl_sift_SuperSwipeRefreshLayout);
    imageView = (ImageView) view.findViewById(R.id.ImageView1);
    // Plays the loading animation on the placeholder image. Both callbacks are empty, and
    // mRunnable later hides the image.
    MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, imageView, new Runnable() {
      @Override
      public void run() {
      }
    }, new Runnable() {
      @Override
      public void run() {
      }
    });
    mStick = (ImageView) view.findViewById(R.id.iv_sift_stick);
    mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_sift_RecyclerView);
    // Two columns laid out vertically. The scroll listener later reads one last-visible position
    // per column.
    mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    mStaggeredGridLayoutManager.invalidateSpanAssignments();
    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
    ItemDecoration itemDecoration = new ItemDecoration(5);
    mRecyclerView.addItemDecoration(itemDecoration);//recyclerview自定义item间距

    mRecyclerView.setPadding(0, 0, 0, 0);
    // This delay is tied to mRunnable. setUserVisibleHint and onDestroy cancel it; a page hidden
    // within 1500 ms runs its first load when it is shown again.
    mHandler.postDelayed(mRunnable, 1500);
    mRecyclerView.setHasFixedSize(true);
    return view;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Cancels the pending first load when the page is hidden, so it does not run for a fragment
    // the user is no longer viewing; shown again while the loading image still shows, it runs now.
    if (!isVisibleToUser){  // 不可见时执行
      mHandler. removeCallbacks(mRunnable);
    } else if (getView() != null && imageView.getVisibility() == View.VISIBLE) {
      mHandler.removeCallbacks(mRunnable);
      mHandler.post(mRunnable);
    }
  }



  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initView must run before message 0 is handled, because parseRefresh uses the refresh layout it
    // sets up.
    initView();
    Message message = new Message();
    message.what = 0;
    // Starts a page-1 refresh at once. parseRefresh only fills the adapter once it exists, so items
    // appear after mRunnable's message 1 has built it.
    mHandler.sendMessage(message);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the pending mRunnable and any queued messages, so none of them runs after the fragment
    // is destroyed.
    mHandler.removeCallbacksAndMessages(null);
  }

  private void initView() {
    // The header's image becomes mHeardView, which onRefresh animates.
    mSuperSwipeRefreshLayout.setHeaderView(createHeaderView());
    mSuperSwipeRefreshLayout.setTargetScrollWithLayout(true);
    mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
      @Override
      public void onRefresh() {
        // The refresh request is sent only after the header animation ends, through message 0 from
        // the end callback.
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


//进入加载数据

  private void iniData(String mUserIDs) {
    // Page 1 with 20 items per page for the given user id. refreshData builds the same URL.
    final Request request = new Request.Builder().url(PortUtils.HOME_SIFT + "page/1/pageSize/20/user_Id/" + mUserIDs).build();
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
        // Non-2xx replies take the same path as network failures.
        if (!response.isSuccessful()) {
          onFailure(call, new IOException("HTTP " + response.code()));
          return;
        }
        final String res = response.body().string();
        // The body is read on the OkHttp thread. If the fragment has detached in the meantime, the
        // result is dropped.
        final Activity activity = getActivity();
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
   * Parses page-1 JSON from the network or the offline cache, makes it the master list and builds
   * a new adapter through init. Unlike parseRefresh, it does not reset mPage.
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
        // The raw JSON is cached only once it has parsed with a data list.
        mSharePreferenceUtils.setString(getActivity(), PortUtils.HOME_SIFT, res);
        // mDataList now refers to the parsed list itself, so later appends and clears act on that
        // same list.
        mDataList = siftgsondata.getData();
        // Size marks where paged items are inserted in parseNextPage. For example, with a 20-item first
        // page, Size is 20.
        Size = mDataList.size();
        // Only the eleven fields set below are copied into each new UserData given to the adapter.
        Datas = new ArrayList<>();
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
    // init is posted with runOnUiThread, which runs it at once when this is already the UI thread.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //列表
        init();
      }
    });
  }

  /**
   * Creates a new adapter and adds new scroll and click listeners on each call. Each call to
   * parseFirstPage adds one more scroll listener to the same RecyclerView.
   */
  private void init() {
    mySiftAdapter = new MySiftAdapter(getActivity(), Datas);
    mRecyclerView.setAdapter(mySiftAdapter);

    ////RecyclerView 滑动处理
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      // Follows the sign of the last counted dy, so load-more fires only after a scroll toward
      // later items.
      boolean isSlidingToLast = false;
      int mScrollThreshold;

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // mScrollThreshold starts at 0, so any nonzero dy counts. A dy of 0 changes nothing.
        boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
        if (isSignificantDelta) {
          if (dy > 0) {
            isSlidingToLast = true;
            // A positive dy moves toward later items, so this stops the refresh spinner and shows
            // the back-to-top button.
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
        super.onScrollStateChanged(recyclerView, newState);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);//否则瀑布流可能会出现item随机交换
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Gives one position per column, for example [17, 18] with two columns, from which
          // getMaxElem picks 18.
          int[] lastVisiblePositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
          int lastVisiblePos = getMaxElem(lastVisiblePositions);
          // Counts the items in the current adapter, which parseNextPage and parseRefresh update
          // through it.
          int totalItemCount = mySiftAdapter.getItemCount();
          // Requests the next page when scrolling stops within 4 items of the end while moving
          // down. For example, with 20 items it fires when the last visible position is 16 or more.
          if (lastVisiblePos >= totalItemCount - 4 && isSlidingToLast) {
            //这里发送一个What为2的msg
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
          }
        }
      }
    });
    ////item点击
    mySiftAdapter.setOnItemActionListener(new MySiftAdapter.OnItemActionListener() {
      @Override
      public boolean onItemLongClickListener(View v, int pos) {
        return false;
      }

      @Override
      public void onItemClick(View v, int pos) {
        // Opens the item owner's record screen with the owner's id, picture and nickname.
        Intent intent = new Intent(getActivity(), MyIconRecord.class);
        intent.putExtra("BIAOJI", "123");
        intent.putExtra("W", "10");
        // pos indexes mDataList directly, which matches the adapter's Datas because both hold
        // items in the same order.
        intent.putExtra("user_id", mDataList.get(pos).getUser_id());
        intent.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
        intent.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
        startActivity(intent);

      }

      @Override
      public void onItemClickListener(View v, int pos) {

        Intent mIntent;
        // Routes by the item's sta string. "1" and "2" each open their own screen, and every other
        // value opens Home_Item_Activity. All three pass the same item extras.
        switch (mDataList.get(pos).getSta()) {
          case "1":
            mIntent = new Intent(getActivity(), Cuebaby_Item_Activity.class);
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
            mIntent = new Intent(getActivity(), Kids_Item_Activity.class);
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
          default:
            mIntent = new Intent(getActivity(), Home_Item_Activity.class);
            // For "4" to "9", this picks the comment endpoint. Any other sta opens the screen
            // without a "CommentPort" value.
            mIntent.putExtra("CommentPort", PortUtils.commentPort(mDataList.get(pos).getSta()));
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
        }
      }
    });
    // Back-to-top button: it hides itself and jumps to the first item without animation.
    mStick.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mStick.setVisibility(View.GONE);
        mRecyclerView.getLayoutManager().scrollToPosition(0);

      }
    });
  }

  /**
   * Returns the largest entry of arr, or Integer.MIN_VALUE for an empty array, which never passes
   * the load-more check because the item count is never negative.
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

  private void onScrollUp() {
    // Called for a positive dy.
    mSuperSwipeRefreshLayout.setRefreshing(false);
    mStick.setVisibility(View.VISIBLE);
  }

  private void onScrollDown() {
    // Called for a negative dy. It clears the layout's load-more state and hides the back-to-top
    // button.
    mSuperSwipeRefreshLayout.setLoadMore(false);
    mStick.setVisibility(View.GONE);
  }

  private View createHeaderView() {
    View view = View.inflate(getActivity(), R.layout.header_view, null);
    mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);
    return view;
  }

//加载下一页数据

  private void loadMoreData(String mUserIDs) {
    // mPage is incremented before use, so the first load-more asks for page 2, then page 3. A
    // failed request moves it back.
    final Request request = new Request.Builder().url(PortUtils.HOME_SIFT + "page/" + String.valueOf(++mPage) + "/pageSize/20/user_Id/" + mUserIDs).build();
    Call call = okHttpClient.newCall(request);
    call.enqueue(new Callback() {

      @Override
      public void onFailure(Call call, IOException e) {
        // Undoes the ++mPage so a retry asks for the same page again. For example, if page 3
        // fails, mPage returns to 2. Non-2xx replies reach this too, through the call in
        // onResponse.
        mPage--;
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
            parseNextPage(res);
          }
        });
      }
    });
  }

  /**
   * Handles a next page. The offline cache keeps the first page.
   */
  private void parseNextPage(String res) {
    // Appends one page to the master list and passes the whole list to the existing adapter.
    if (getActivity() == null) return;
    if (res != null) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
        if (siftgsondata == null || siftgsondata.getData() == null) {
          // Bad JSON also winds back mPage, in the same way as onFailure.
          mPage--;
          mHandler.sendEmptyMessage(3);
          return;
        }
        // Empties the previous page list before mDatas is pointed at the new one.
        mDatas.removeAll(mDatas);
        mDatas = siftgsondata.getData();

        if (mDatas != null) {
          // Recomputed from the current master list, so it equals the count before this page is
          // added.
          Size = mDataList.size();
          for (int j = 0; j <= mDatas.size() - 1; j++) {
            // Inserts starting at index Size, after the items shown. With Size 20 and 20 new
            // items, they go to indices 20 to 39.
            mDataList.add(Size + j, mDatas.get(j));
          }
          // Rebuilds copies of the whole list, both old and new items, not only this page.
          Datas = new ArrayList<>();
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
          // Gives the full list to the adapter rather than the new page alone. No new adapter or
          // listeners are made here.
          mySiftAdapter.setaddData(Datas);
        }
      }
  }


//刷新数据
  private void refreshData(String mUserIDs) {
    // Same page-1 request as iniData, but its reply goes to parseRefresh, which keeps the current
    // adapter.
    final Request request = new Request.Builder().url(PortUtils.HOME_SIFT + "page/1/pageSize/20/user_Id/" + mUserIDs).build();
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
   * Handles a refresh. It caches the response, replaces mDataList entirely with page 1 and resets
   * mPage.
   */
  private void parseRefresh(String res) {
    if (getActivity() == null) return;
    if (res != null) {
      // Logs the full raw response body.
      Log.d("log","精选数据："+res);
        Gson gson = new GsonBuilder().serializeNulls().create();
        HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
        if (siftgsondata == null || siftgsondata.getData() == null) {
          mHandler.sendEmptyMessage(3);
          return;
        }
        // A refresh overwrites the offline cache with this newest page 1.
        mSharePreferenceUtils.setString(getActivity(), PortUtils.HOME_SIFT, res);
        mDatas.removeAll(mDatas);
        mDatas = siftgsondata.getData();
        // Clears mDataList in place, possibly the very list parseFirstPage took from the parser,
        // and refills it with page 1.
        mDataList.removeAll(mDataList);
        // The next load-more asks for page 2 again.
        mPage = 1;
        if (mDatas != null) {
          for (int j = 0; j <= mDatas.size() - 1; j++) {
            mDataList.add(mDatas.get(j));
          }
          Datas = new ArrayList<>();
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
          // Until the first load has built an adapter, the spinner is not stopped here and the
          // data stays only in mDataList and Datas.
          if (null != mySiftAdapter && null != Datas) {
            mySiftAdapter.addItems(Datas);
            mSuperSwipeRefreshLayout.setRefreshing(false);
          }
        }
    }
  }

}
