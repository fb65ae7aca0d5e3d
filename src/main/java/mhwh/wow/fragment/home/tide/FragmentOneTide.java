/*
 * Shows a feed in a two-column staggered grid, fetched 20 rows per page with okhttp. After a 1500
 * ms delay, mRunnable loads page 1 from the network, or from cached JSON when offline. A pull-down
 * refresh reloads page 1, and scrolling near the end loads the next page. Every request and
 * failure goes through mHandler messages 0 to 3 on the UI thread. Parsing fills mDataList, the row
 * list that click handlers read by position, and rebuilds Datas for the adapter, with mPage
 * tracking the last page requested. A tap opens a detail screen chosen by the row's sta value.
 */
package mhwh.wow.fragment.home.tide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import mhwh.wow.javabean.home.HomeSiftBean.UserData;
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
 * HandlerLeak is silenced for the anonymous mHandler, which holds a reference to the fragment;
 * onDestroy empties its queue. InflateParams covers the View.inflate calls with a null root.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class FragmentOneTide extends Home_BaseFragment {

	/**
	 * 手动下拉刷新控件
	 */
	private SuperSwipeRefreshLayout mSuperSwipeRefreshLayoutTide;
	/**
	 * 手动下拉刷新 头部HeaderView VIEW
	 */
	private ImageView mHeardView;
	/**
	 * RecyclerView
	 */
	private RecyclerView mRecyclerViewTide;
	/**
	 * RecyclerView 瀑布流
	 */
	private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
	/**
	 * RecyclerView 适配器
	 */
	private MySiftAdapter mySiftAdapter;
	/**
	 * HomeSiftBean JavaBean对象
	 */
	private UserData userData = null;
	/**
	 * 刷新list
	 */
	private List<UserData> mDataList = new ArrayList<UserData>();
	/**
	 * Adapter 数据 list
	 */
	private List<UserData> Datas;
	/**
	 * 请求到网络的数据list
	 */
	private List<UserData> mDatas = new ArrayList<UserData>();
	/**
	 * 页数
	 */
	private int mPage = 1;
	/**
	 * ImageView LoadingView
	 */
	private ImageView mImageView_tide_imageview;
	/**
	 * 数据长度
	 */
	private int Size;
	/**
	 * RecyleImagview
	 */
	private RecyleImagview mRecyleImagview;
	/**
	 * 回到首页
	 */
	private ImageView mImageView_tide_stick;
	/**
	 * 数据缓存 SharePreferenceUtils
	 */
	private SharePreferenceUtils mSp;

	/**
	 * 请求网络
	 */
	private OkHttpClient okHttpClient = new OkHttpClient();
	/**
	 * 消息队列
	 */
	private Handler mHandler = new Handler() {

		// Turns message codes into requests: 0 is a refresh, 1 the first load, 2 the next page and
		// 3 a failure. Cases 0 to 2 send the stored login id as the user id, or the literal "tide"
		// when no id is stored.
		public void handleMessage(android.os.Message msg) {
			// Every case needs a live Activity, for preferences or a Toast, so messages that
			// arrive after the fragment has detached are dropped.
			if (getActivity() == null) return;
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 下拉刷新
				if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null) {
					refreshData(mSp.getString(getActivity(), "UserLogin_user_id",
							null));
				} else {
					refreshData("tide");
				}
				break;
			case 1:// 第一次进入
				if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null) {
					iniData(mSp.getString(getActivity(), "UserLogin_user_id",
							null));
				} else {
					iniData("tide");
				}

				break;
			case 2:// 上拉加载
				if (mSp.getString(getActivity(), "UserLogin_user_id", null) != null) {
					loadMoreData(mSp.getString(getActivity(), "UserLogin_user_id",
							null));
				} else {
					loadMoreData("tide");
				}
				break;
			case 3:// 请求失败
				// Case 3 is shared by all three request paths and by the parse methods when the
				// body cannot be read as a HomeSiftBean. It also stops a refresh spinner left
				// running by a failed pull.
				Toast.makeText(getActivity(), "异常", Toast.LENGTH_LONG).show();
				mSuperSwipeRefreshLayoutTide.setRefreshing(false);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Initialization RecyclerView,About setting etc... a lot of properties
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = View.inflate(getActivity(), R.layout.fragmentonetide, null);
		mSuperSwipeRefreshLayoutTide = (SuperSwipeRefreshLayout) view
				.findViewById(R.id.srl_tide_SuperSwipeRefreshLayout);// 手动刷新

		mImageView_tide_imageview = (ImageView) view
				.findViewById(R.id.iv_tide_ImageView);// 动画
		// The loading animation plays with empty start and end callbacks while the first load
		// waits; mRunnable hides it and frees its resources.
		MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation,
				mImageView_tide_imageview, new Runnable() {

					@Override
					public void run() {

					}
				}, new Runnable() {

					@Override
					public void run() {

					}
				});

		mImageView_tide_stick = (ImageView) view.findViewById(R.id.iv_tide_stick);// 回到顶部

		mRecyclerViewTide = (RecyclerView) view
				.findViewById(R.id.rv_tide_RecyclerView);// 聚合的fragment放置某个个性的RecyclerView
		// Two vertical columns; each item's height decides which column it falls into.
		mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);
		mStaggeredGridLayoutManager.invalidateSpanAssignments();
		mRecyclerViewTide.setLayoutManager(mStaggeredGridLayoutManager);
		mRecyclerViewTide.addItemDecoration(new ItemDecoration(5));// 间隔
		mRecyclerViewTide.setPadding(0, 0, 0, 0);
		mRecyclerViewTide.setHasFixedSize(true);// 提高性能

		// The first load starts 1500 ms after the view is built, so the loading animation has time
		// to show. onDestroy removes this callback if the fragment goes away first.
		mHandler.postDelayed(mRunnable, 1500);

		return view;
	}

	/**
	 * 清空主线程的消息队列
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending message and posted Runnable, including mRunnable.
		// Otherwise a queued request or parse could still reach views after destroy.
		mHandler.removeCallbacksAndMessages(null);

	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		iniView();
	}

	/**
	 * 配置刷新RecyclerView 自定义刷新头等等...
	 */
	private void iniView() {
		// The header is built before the listener so that mHeardView is set by the time onRefresh
		// animates it.
		mSuperSwipeRefreshLayoutTide.setHeaderView(createHeaderView());
		mSuperSwipeRefreshLayoutTide.setTargetScrollWithLayout(true);

		SuperSwipeRefreshLayout.OnPullRefreshListener mOnPullRefreshListener = new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh request is sent only from the end callback, so the network call
				// starts after the header animation finishes.
				MyAnimationDrawable.animateRawManuallyFromXML(
						R.drawable.animation, mHeardView, new Runnable() {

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
		};
		mSuperSwipeRefreshLayoutTide
				.setOnPullRefreshListener(mOnPullRefreshListener);
	}

	/**
	 * 初始化数据第一次
	 */

	private void iniData(String mUserIDs) {
		// Example URL: HOME_TIDE + "page/1/pageSize/20/user_Id/tide" when no user is logged in.
		Request request = new Request.Builder().url(PortUtils.HOME_TIDE
				+ "page/" + 1 + "/"+"pageSize/20/"+"user_Id/"+mUserIDs).build();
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
					// A non-2xx status is passed to onFailure, so the user gets the same message 3
					// Toast as for a network error.
					onFailure(call, new IOException("HTTP " + response.code()));
					return;
				}
				// response.body().string() reads the whole body once and closes it; an error
				// status has already taken the failure path above.
				final String res = response.body().string();
				// okhttp calls back on a worker thread; parsing and view updates are moved to the
				// UI thread. getActivity() is null once the fragment is detached, and a late reply
				// is then dropped.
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

	// Runs on the UI thread. It gets the live first page from iniData, or cached JSON from
	// mRunnable when offline. The raw text is cached only after it parses, so the offline path
	// reads back a body that parsed before.
	private void parseFirstPage(String res) {
		if (getActivity() == null) return;
		if (res != null) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
			// Bad JSON or a missing data list sends message 3 and returns before the adapter is
			// built.
			if (siftgsondata == null || siftgsondata.getData() == null) {
				mHandler.sendEmptyMessage(3);
				return;
			}
			mSp.setString(getActivity(), PortUtils.HOME_TIDE, res);

			// mDataList is the parsed list itself; click handlers index into it with adapter
			// positions, so the two lists must stay in the same order.
			mDataList = siftgsondata.getData();

			// Size keeps the first page's count; parseNextPage uses it as the position where later pages
			// are added.
			Size = mDataList.size();
			mPage = 1;

			// The adapter gets fresh UserData copies that hold only the fields set below, not the
			// parsed objects.
			Datas = new ArrayList<UserData>();
			for (int i = 0; i <= mDataList.size() - 1; i++) {
				userData = new UserData();
				userData.setContent(mDataList.get(i).getContent());// 数据
				userData.setUrl(mDataList.get(i).getUrl());// 数据
				userData.setId(mDataList.get(i).getId());// id
				userData.setSta(mDataList.get(i).getSta());// 数据
				userData.setOtherinfourl(mDataList.get(i).getOtherinfourl());// url
				userData.setAddmeng_user_nickname(mDataList.get(i)
						.getAddmeng_user_nickname());// 名称的数据 pic_name
				userData.setPic(mDataList.get(i).getPic());// 头像 头像 userpic
				userData.setAddmeng_user_pic(mDataList.get(i)
						.getAddmeng_user_pic());
				userData.setUser_id(mDataList.get(i).getUser_id());// ID
				userData.setWidth(mDataList.get(i).getWidth());
				userData.setHeight(mDataList.get(i).getHeight());
				Datas.add(userData);
			}

		}
		// Runs init, which builds the adapter and listeners. This already runs on the UI thread,
		// and Activity.runOnUiThread runs the action at once there.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});

	}

	private void init() {
		mySiftAdapter = new MySiftAdapter(getActivity(), Datas);
		mRecyclerViewTide.setAdapter(mySiftAdapter);

		mRecyclerViewTide.addOnScrollListener(new OnScrollListener() {
			// mScrollThreshold starts at 0, and nothing in this class sets it, so any nonzero dy
			// counts as a scroll.
			int mScrollThreshold;
			boolean isSlidingToLast = false;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
				if (isSignificantDelta) {
					// A positive dy means the content moved toward the end. isSlidingToLast
					// records this for the load-more check when scrolling stops.
					if (dy > 0) {

						isSlidingToLast = true;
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
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {

				super.onScrollStateChanged(recyclerView, newState);

				// Gap handling is turned off on every state change, which keeps the columns from
				// moving items around when a scroll stops.
				mStaggeredGridLayoutManager
						.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

				StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
						.getLayoutManager();
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// One last-visible position per column; getMaxElem takes the furthest.
					// Example: [17, 18] gives 18.
					int lastVisiblePositions[] = layoutManager
							.findLastVisibleItemPositions(new int[layoutManager
									.getSpanCount()]);

					int lastVisiblePos = getMaxElem(lastVisiblePositions);

					int totalItemCount = mySiftAdapter.getItemCount();

					// Load-more fires when the last visible item is the fourth from the end or
					// later and the list was last moving down. Example: 20 items fire at 16 to 19.
					if ((lastVisiblePos >= (totalItemCount - 4))
							&& isSlidingToLast) {

						Message message = new Message();
						message.what = 2;
						mHandler.sendMessage(message);
					}

				}
			}
		});

		mySiftAdapter
				.setOnItemActionListener(new MySiftAdapter.OnItemActionListener() {
					@Override
					public boolean onItemLongClickListener(View view,
							int position) {
						// Returning false leaves the long press unconsumed.
						return false;
					}

					@Override
					public void onItemClick(View view, int position) {

						// A tap on the author opens their record page with the row's user id,
						// avatar and nickname.
						Intent intent = new Intent(getActivity(),
								MyIconRecord.class);
						intent.putExtra("BIAOJI", "123");
						intent.putExtra("W", "10");
						intent.putExtra("user_id",
								mDataList.get(position).getUser_id());
						intent.putExtra("addmeng_user_pic",
								mDataList.get(position).getAddmeng_user_pic());
						intent.putExtra("addmeng_user_nickname", mDataList
								.get(position).getAddmeng_user_nickname());
						startActivity(intent);

					}

					@Override
					public void onItemClickListener(View view, int position) {
						// Routes by sta: "1" opens Cuebaby_Item_Activity, "2" opens
						// Kids_Item_Activity, and any other value opens Home_Item_Activity. All
						// three get the same row extras.
						switch (mDataList.get(position).getSta()) {
						case "1":
							Intent mIntent = new Intent(getActivity(),
									Cuebaby_Item_Activity.class);
							mIntent.putExtra("id", mDataList.get(position)
									.getId());
							mIntent.putExtra("content", mDataList
									.get(position).getContent());
							mIntent.putExtra("pic", mDataList.get(position)
									.getPic());
							mIntent.putExtra("addmeng_user_nickname", mDataList
									.get(position).getAddmeng_user_nickname());
							mIntent.putExtra("user_id", mDataList
									.get(position).getUser_id());
							mIntent.putExtra("addmeng_user_pic", mDataList
									.get(position).getAddmeng_user_pic());
							mIntent.putExtra("sta", mDataList.get(position)
									.getSta());
							mIntent.putExtra("url", mDataList.get(position)
									.getUrl());
							mIntent.putExtra("width",mDataList.get(position).getWidth());
							mIntent.putExtra("height",mDataList.get(position).getHeight());

							startActivity(mIntent);
							break;
						case "2":
							Intent mIntent1 = new Intent(getActivity(),
									Kids_Item_Activity.class);
							mIntent1.putExtra("id", mDataList.get(position)
									.getId());
							mIntent1.putExtra("content", mDataList
									.get(position).getContent());
							mIntent1.putExtra("pic", mDataList.get(position)
									.getPic());
							mIntent1.putExtra("addmeng_user_nickname", mDataList
									.get(position).getAddmeng_user_nickname());
							mIntent1.putExtra("user_id", mDataList
									.get(position).getUser_id());
							mIntent1.putExtra("addmeng_user_pic", mDataList
									.get(position).getAddmeng_user_pic());
							mIntent1.putExtra("sta", mDataList.get(position)
									.getSta());
							mIntent1.putExtra("url", mDataList.get(position)
									.getUrl());
							mIntent1.putExtra("width",mDataList.get(position).getWidth());
							mIntent1.putExtra("height",mDataList.get(position).getHeight());
							startActivity(mIntent1);
							break;
						default:
							Intent mIntent2 = new Intent(getActivity(),
									Home_Item_Activity.class);
							// Only the default path passes a comment endpoint, HOME_TIDE_COMMENT,
							// to the detail screen.
							mIntent2.putExtra("CommentPort",
									PortUtils.HOME_TIDE_COMMENT);
							mIntent2.putExtra("id", mDataList.get(position)
									.getId());
							mIntent2.putExtra("content", mDataList
									.get(position).getContent());
							mIntent2.putExtra("pic", mDataList.get(position)
									.getPic());
							mIntent2.putExtra("addmeng_user_nickname", mDataList
									.get(position).getAddmeng_user_nickname());
							mIntent2.putExtra("user_id", mDataList
									.get(position).getUser_id());
							mIntent2.putExtra("addmeng_user_pic", mDataList
									.get(position).getAddmeng_user_pic());
							mIntent2.putExtra("sta", mDataList.get(position)
									.getSta());
							mIntent2.putExtra("url", mDataList.get(position)
									.getUrl());
							mIntent2.putExtra("width",mDataList.get(position).getWidth());
							mIntent2.putExtra("height",mDataList.get(position).getHeight());
							startActivity(mIntent2);
							break;
						}

					}

				});

		mImageView_tide_stick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides the back-to-top button and jumps straight to the first item without a
				// smooth scroll.
				mImageView_tide_stick.setVisibility(View.GONE);
				mRecyclerViewTide.getLayoutManager().scrollToPosition(0);

			}
		});

	}

	/**
	 * RecyclerView 监听滑动 求最大值
	 */
	private int getMaxElem(int[] arr) {

		int size = arr.length;
		// Starting at Integer.MIN_VALUE means an empty array gives MIN_VALUE, which fails the
		// load-more test.
		int maxVal = Integer.MIN_VALUE;

		for (int i = 0; i < size; i++) {
			if (arr[i] > maxVal)
				maxVal = arr[i];
		}

		return maxVal;
	}

	/**
	 * 向上滑动
	 */
	private void onScrollUp() {
		// Scrolling toward the end stops any running refresh spinner and shows the back-to-top
		// button.
		mSuperSwipeRefreshLayoutTide.setRefreshing(false);
		mImageView_tide_stick.setVisibility(View.VISIBLE);
	}

	/**
	 * 向下滑动
	 */
	private void onScrollDown() {
		// Scrolling back toward the top clears the layout's load-more state and hides the
		// back-to-top button.
		mSuperSwipeRefreshLayoutTide.setLoadMore(false);
		mImageView_tide_stick.setVisibility(View.GONE);
	}

	private void loadMoreData(String mUserIDs) {
		// mPage is raised before the request is sent. Example: after page 1 this asks for page 2,
		// and mPage stays 2 if the call works.
		Request request = new Request.Builder().url(PortUtils.HOME_TIDE
				+ "page/" + String.valueOf(++mPage) + "/"+"pageSize/20/"+"user_Id/"+mUserIDs).build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// Moves mPage back on failure so the next load-more asks for the same page again.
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

	private void parseNextPage(String res) {
		if (getActivity() == null) return;
		if (res != null) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
			if (siftgsondata == null || siftgsondata.getData() == null) {
				// The same rollback when the body cannot be parsed, so the page is not skipped.
				mPage--;
				mHandler.sendEmptyMessage(3);
				return;
			}
			// Clears the previous page's list before mDatas points to the new page.
			mDatas.removeAll(mDatas);
			mDatas = siftgsondata.getData();
			if (mDatas == null) {
			} else {
				Size = mDataList.size();
				for (int j = 0; j <= mDatas.size() - 1; j++) {
					// Appends after index Size, the current count. Example: 20 items shown, so
					// page 2 inserts at 20..39 and page 3 at 40..59.
					mDataList.add(Size + j, mDatas.get(j));
				}

				// Rebuilds copies of every row, old and new, and gives the whole list to
				// setaddData.
				Datas = new ArrayList<UserData>();
				for (int i = 0; i <= mDataList.size() - 1; i++) {
					userData = new UserData();
					userData.setContent(mDataList.get(i).getContent());// 数据
					userData.setUrl(mDataList.get(i).getUrl());// 数据
					userData.setId(mDataList.get(i).getId());// id
					userData.setSta(mDataList.get(i).getSta());// 数据
					userData.setOtherinfourl(mDataList.get(i)
							.getOtherinfourl());// url
					userData.setAddmeng_user_nickname(mDataList.get(i)
							.getAddmeng_user_nickname());// 名称的数据 pic_name
					userData.setPic(mDataList.get(i).getPic());// 头像 头像
																	// userpic
					userData.setAddmeng_user_pic(mDataList.get(i)
							.getAddmeng_user_pic());
					userData.setUser_id(mDataList.get(i).getUser_id());// ID
					userData.setWidth(mDataList.get(i).getWidth());
					userData.setHeight(mDataList.get(i).getHeight());

					Datas.add(userData);
				}
				mySiftAdapter.setaddData(Datas);
			}
		}
	}

	private void refreshData(String mUserIDs) {
		Request request = new Request.Builder().url(PortUtils.HOME_TIDE
				+ "page/" + 1 + "/"+"pageSize/20/"+"user_Id/"+mUserIDs).build();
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

	private void parseRefresh(String res) {
		if (getActivity() == null) return;
		if (res != null) {
			// Writes the whole raw body to the debug log on each refresh.
			Log.d("log", "潮流数据：" + res);
			Gson gson = new GsonBuilder().serializeNulls().create();
			HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
			if (siftgsondata == null || siftgsondata.getData() == null) {
				mHandler.sendEmptyMessage(3);
				return;
			}
			// The successful refresh replaces the cached JSON that the offline path reads.
			mSp.setString(getActivity(), PortUtils.HOME_TIDE, res);

			// Clears the previous page's list before mDatas points to the new page.
			mDatas.removeAll(mDatas);

			mDatas = siftgsondata.getData();
			// A pull-down refresh replaces all earlier rows with page 1, so the next load-more
			// asks for page 2 again.
			mDataList.removeAll(mDataList);
			mPage = 1;
			if (mDatas == null) {
			} else {
				for (int j = 0; j <= mDatas.size() - 1; j++) {
					mDataList.add(mDatas.get(j));
				}

				Datas = new ArrayList<UserData>();
				for (int i = 0; i <= mDataList.size() - 1; i++) {
					userData = new UserData();
					userData.setContent(mDataList.get(i).getContent());// 数据
					userData.setUrl(mDataList.get(i).getUrl());// 数据
					userData.setId(mDataList.get(i).getId());// id
					userData.setSta(mDataList.get(i).getSta());// 数据
					userData.setOtherinfourl(mDataList.get(i)
							.getOtherinfourl());// url
					userData.setAddmeng_user_nickname(mDataList.get(i)
							.getAddmeng_user_nickname());// 名称的数据 pic_name
					userData.setPic(mDataList.get(i).getPic());// 头像 头像
																	// userpic
					userData.setAddmeng_user_pic(mDataList.get(i)
							.getAddmeng_user_pic());

					userData.setUser_id(mDataList.get(i).getUser_id());// ID
					userData.setWidth(mDataList.get(i).getWidth());
					userData.setHeight(mDataList.get(i).getHeight());

					Datas.add(userData);
				}
				// The adapter exists only after init has run, so a refresh that finishes before
				// the first load has built it leaves the grid as it is.
				if (mySiftAdapter != null && Datas != null) {
					mySiftAdapter.addItems(Datas);
					// The refresh spinner stops here on success; a failed refresh stops it in the
					// handler (message 3).
					mSuperSwipeRefreshLayoutTide.setRefreshing(false);
				}

			}
		}
	}

	/**
	 * Create the header refresh style
	 */
	private View createHeaderView() {
		// header的自定义区域 所有下拉刷新（View）
		View view = View.inflate(getActivity(), R.layout.header_view, null);
		// mHeardView is the header image that the pull listener animates during a refresh.
		mHeardView = (ImageView) view.findViewById(R.id.iv_header_ImageView);

		return view;
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {

			// The delay is over: the loading image is hidden and its drawable freed before the
			// data path is chosen.
			mImageView_tide_imageview.setVisibility(View.GONE);
			// releaseImageViewResouce is static, so the never-assigned mRecyleImagview is not read.
			mRecyleImagview.releaseImageViewResouce(mImageView_tide_imageview);// 释放资源RES
			// With a network, message 1 sends the live page 1 request; without one, the cache is
			// used.
			if (AndroidUtils.isNetworkAvailable(getActivity())) {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);

			} else {
				// Offline with nothing cached, nothing is loaded and the grid stays empty until
				// the user pulls to refresh.
				if (!TextUtils.isEmpty(mSp.getString(getActivity(),
						PortUtils.HOME_TIDE, null))) {
					// Cached text goes straight to parseFirstPage with no network call.
					parseFirstPage(mSp.getString(getActivity(), PortUtils.HOME_TIDE,
							null));
				}

			}

		}
	};

}
