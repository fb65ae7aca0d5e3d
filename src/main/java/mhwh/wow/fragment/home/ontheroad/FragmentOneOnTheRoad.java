/*
 * Shows a paged feed of posts in a two-column staggered grid, with a loading animation,
 * pull-to-refresh, load-more on scroll and taps that open detail screens. initView starts the
 * loading animation and posts mRunnable 1.5 s later. mRunnable either requests page 1 or, when
 * offline, replays the first-page JSON cached in SharedPreferences. Each request (first page,
 * refresh, next page) is started by mHandler message code 1, 0 or 2, which picks the logged-in
 * user id or the literal "ontheroad", and failures come back as code 3. Responses are parsed on
 * the UI thread: parseFirstPage builds a new adapter through init, parseNextPage appends to
 * mDataList and parseRefresh replaces it, each handing the adapter a fresh copy in Datas.
 * mDataList and mPage are the shared state: click handlers index into mDataList, paging increments
 * mPage, and the first-page and refresh parsers reset it to 1.
 */
package mhwh.wow.fragment.home.ontheroad;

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
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FragmentOneOnTheRoad extends Home_BaseFragment{
	// 上拉下拉刷新控件
	private SuperSwipeRefreshLayout mSuperSwipeRefreshLayoutOnTheRoad;
	
	/**
	 * Loading image that runs the frame animation until mRunnable hides it.
	 */
	private ImageView mImageView_OnTheRoad_imageview;
	
	private ImageView mImageView_OnTheRoad_stick;//指纹指针
	/**
	 * Image inside the pull-to-refresh header, set by createHeaderView and animated in onRefresh.
	 */
	private ImageView mHeardView;
	
	/**
	 * Scratch reference reused by every copy loop below; it holds no state between calls.
	 */
	private HomeSiftBean.UserData userData=null;
    //=============================================
	private RecyclerView mRecyclerViewOnTheRoad;
	/**
	 * Two vertical columns; the scroll listener also reads it to find the last visible rows.
	 */
	private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
	
	private MySiftAdapter mySiftAdapter;
	/**
	 * Every row loaded so far, in display order; click handlers read it by adapter position, so it
	 * must stay aligned with Datas.
	 */
	private	List<HomeSiftBean.UserData> mDataList  = new ArrayList<> ();//数据
	
	/**
	 * Only the rows of the most recent page or refresh response.
	 */
	private List<HomeSiftBean.UserData> mDatas = new ArrayList<> ();//数据
	
	private SharePreferenceUtils mSp;
	/**
	 * Last page number requested; loadMoreData increments it before use and its failure paths
	 * decrement it again.
	 */
	private int mPage=1;
	
	/**
	 * Row-by-row copy of mDataList, rebuilt with new UserData objects after each parse and handed
	 * to the adapter.
	 */
	private List<HomeSiftBean.UserData> Datas;//适配器数据
	
	/**
	 * Row count of mDataList before a new page is appended.
	 */
	private int Size;
	
	/**
	 * One client shared by the first-page, refresh and load-more requests.
	 */
	private OkHttpClient okHttpClient = new OkHttpClient();
	
	private RecyleImagview mRecyleImagview;

	/**
	 * Dispatches by message code: 0 refreshes page 1, 1 loads page 1 for the first time, 2 loads
	 * the next page and 3 reports a failure; OkHttp callbacks post codes here instead of touching
	 * views themselves.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached, when getActivity() is null and
			// the SharedPreferences reads and Toast below have no context.
			if (getActivity() == null) return;
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The user id is read again for each message, so a login or logout between
				// messages changes the next request; without one the path segment becomes
				// "ontheroad".
				if (SharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null)!=null) {
					refreshData(
							SharePreferenceUtils.getString(
									getActivity(), "UserLogin_user_id", null));
				}else {
					refreshData("ontheroad");
				}
				break;
			case 1:
				if (SharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null)!=null) {
					iniData(
							SharePreferenceUtils.getString(
									getActivity(), "UserLogin_user_id", null));
				}else {
					iniData("ontheroad");
				}
				
				break;
			case 2:
				if (SharePreferenceUtils.getString(getActivity(), "UserLogin_user_id", null)!=null) {
					loadMoreData(
							SharePreferenceUtils.getString(
									getActivity(), "UserLogin_user_id", null));
				}else {
					loadMoreData("ontheroad");
				}
				
				break;
			case 3:
				// Shared by every request and parse failure; it also stops a running refresh
				// spinner.
				Toast.makeText(getActivity(), "异常", Toast.LENGTH_LONG).show();
				mSuperSwipeRefreshLayoutOnTheRoad.setRefreshing(false);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Runs on the handler's thread 1500 ms after initView and is the only place the initial load
	 * starts.
	 */
	private Runnable mRunnable=new Runnable() {
		@Override
		public void run() {
			//自定义handle
			mImageView_OnTheRoad_imageview.setVisibility(View.GONE);
			mRecyleImagview.releaseImageViewResouce(mImageView_OnTheRoad_imageview);//回收加载动画资源
			
			// Offline, the cached first page is shown only if some earlier parse stored one;
			// otherwise the list stays empty.
			if (AndroidUtils.isNetworkAvailable(getActivity())) {//判断是否联网
				//初始化数据
				Message mMessage = new Message();
				mMessage.what = 1;
				mHandler.sendMessage(mMessage);
			} else {
				
				if (!TextUtils.isEmpty(SharePreferenceUtils.getString(getActivity(), PortUtils.HOME_ONTHEROAD, null))) {
					parseFirstPage(SharePreferenceUtils.getString(getActivity(), PortUtils.HOME_ONTHEROAD, null));
				} 
            }
		}
	};
	@Override
	protected View initView(LayoutInflater inflater) {
		View view=View.inflate(getActivity(), R.layout.fragmentoneontheroad, null);
		mSuperSwipeRefreshLayoutOnTheRoad=(SuperSwipeRefreshLayout) view.findViewById(R.id.srl_ontheroad_SuperSwipeRefreshLayout);
		mImageView_OnTheRoad_imageview = (ImageView) view.findViewById(R.id.iv_ontheroad_ImageView);
			// Runs R.drawable.animation on the loading image through MyAnimationDrawable; both the
			// before and after callbacks do nothing here.
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation,mImageView_OnTheRoad_imageview,new Runnable() {
				@Override
			 public void run() {
			// Do something before frame-by-frame start
																}
			}, new Runnable() {
			 @Override
			 public void run() {
			// Do something after frame-by-frame ends
													        	}
					        });
		//==================================
		//指针
		mImageView_OnTheRoad_stick=(ImageView) view.findViewById(R.id.iv_ontheroad_stick);
		//为RecyclerView控件添加数据层和设计层
		mRecyclerViewOnTheRoad=(RecyclerView) view.findViewById(R.id.rv_ontheroad_RecyclerView);
		// 设置RecyclerView 布局（管理器）
		mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
		// 避免错位，适用于切换布局后或不会重新定位,刪除冗餘空間
		mStaggeredGridLayoutManager.invalidateSpanAssignments();
		mRecyclerViewOnTheRoad.setLayoutManager(mStaggeredGridLayoutManager);
		                                                                                                                         
		mRecyclerViewOnTheRoad.addItemDecoration(new ItemDecoration(5));
		mRecyclerViewOnTheRoad.setPadding(0, 0, 0, 0);
		
		
		// Delays the first data request so the loading animation shows for 1.5 s; onDestroy
		// cancels it if the fragment goes away first.
		mHandler.postDelayed(mRunnable, 1500);
	
		//===============缓存
		mRecyclerViewOnTheRoad.setHasFixedSize(true);
		//===============缓存
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, including the delayed
		// mRunnable.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void initData() {
		// Only sets up pull-to-refresh; data loading starts from mRunnable instead.
		iniView();
		
	}
	private void iniView() {
				// createHeaderView must run before onRefresh, because it assigns mHeardView.
				mSuperSwipeRefreshLayoutOnTheRoad.setHeaderView(createHeaderView());
				// 支持目标视图中的布局和RecyclerView列表
				mSuperSwipeRefreshLayoutOnTheRoad.setTargetScrollWithLayout(true);
				mSuperSwipeRefreshLayoutOnTheRoad.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				// Message 0 is sent from the after-frames callback, so refreshData starts only
				// after the header animation has finished.
				MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation,mHeardView,new Runnable() {
					@Override
				 public void run() {
				// Do something before frame-by-frame start
					Log.d("log", "动画开始start");
														 }
				}, new Runnable() {
				 @Override
				 public void run() {
				// Do something after frame-by-frame ends
					Log.d("log", "动画结束end");
					// 刷新数据
					Message mMessage = new Message();
					mMessage.what = 0;
					mHandler.sendMessage(mMessage);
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
	 * Builds the first-page URL with a fixed page of 1 and 20 items per page, then hands the
	 * result to parseFirstPage on the UI thread.
	 */
	private void iniData(String mUserIDs) {
		// For an anonymous user the URL ends in "page/1/pageSize/20/user_Id/ontheroad", appended
		// directly to PortUtils.HOME_ONTHEROAD.
		Request request = new Request.Builder().url(PortUtils.HOME_ONTHEROAD+"page/"+"1"+"/pageSize/20/user_Id/"+mUserIDs).build();
		// 根据请求创建一个call对象，即创建告诉okhttp去访问什么地址
		Call call = okHttpClient.newCall(request);
		// 使用该call对象来enqueue一个异步的网络请求
		call.enqueue(new Callback() {
			// 访问服务器失败直接响应onFailure方法
			@Override
			public void onFailure(Call call, IOException e) {
				// This callback runs on an OkHttp worker thread, so the error goes through the
				// handler.
				Message mMessage = new Message();
				mMessage.what = 3;
				mHandler.sendMessage(mMessage);
			}
			// 访问服务器成功则响应onResponse方法
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A non-2xx status is routed through onFailure, so the user sees the same error as
				// a network failure.
				if (!response.isSuccessful()) {
					onFailure(call, new IOException("HTTP " + response.code()));
					return;
				}
				// body().string() reads the whole response of a successful status.
				final String res = response.body().string();
				//获取http返回的内容，因为访问成功，is会有相关内容
				final Activity activity = getActivity();
				// If the fragment was detached while the request ran, the response is dropped.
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
	 * Called with a fresh network response or, offline, with the cached JSON; a successful parse
	 * ends in init, which builds a new adapter.
	 */
	private void parseFirstPage(String res) {
		if (getActivity() == null) return;
		if (res != null) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
			// An unparsable body or a missing data array sends code 3 and leaves the list and
			// cache as they were.
			if (siftgsondata == null || siftgsondata.getData() == null) {
				mHandler.sendEmptyMessage(3);
				return;
			}
			// The raw JSON is cached only after it parsed, so an offline start replays the last
			// good first page.
			SharePreferenceUtils.setString(getActivity(), PortUtils.HOME_ONTHEROAD, res);
			mDataList = siftgsondata.getData();
			Size=mDataList.size();
			// A fresh first page means the next load-more asks for page 2.
			mPage = 1;
			Datas=new ArrayList<HomeSiftBean.UserData>();
				// Copies eleven fields of each row into new UserData objects, so Datas holds
				// distinct objects from mDataList.
				for(int i=0;i<=mDataList.size()-1;i++){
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

		// Already on the UI thread on both call paths, so runOnUiThread runs init at once.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				init();
			
			}
		});
	}
	
	/**
	 * Binds Datas to a new MySiftAdapter and registers the scroll listener, the item click
	 * handlers and the back-to-top button.
	 */
	private void init() {
		
		//初始化适配器
		mySiftAdapter = new MySiftAdapter(getActivity(),Datas);
		//为RecyclerView 绑定适配器
		mRecyclerViewOnTheRoad.setAdapter(mySiftAdapter);
		
		mRecyclerViewOnTheRoad.addOnScrollListener ( new RecyclerView.OnScrollListener () {
			
			// Starts at 0 and setScrollThreshold is not called here, so any nonzero dy counts as
			// significant.
			int mScrollThreshold;
			boolean isSlidingToLast = false;

			@ Override
			public void onScrolled (RecyclerView recyclerView, int dx, int dy) {
				super. onScrolled (recyclerView, dx, dy);
				
				boolean isSignificantDelta = Math. abs (dy) > mScrollThreshold;
				if ( isSignificantDelta ) {
					// Positive dy means the list is moving toward later rows; only this direction
					// sets isSlidingToLast, which gates paging.
					if (dy > 0) {
					isSlidingToLast = true;
					onScrollUp();
				} else {
					isSlidingToLast = false;
					onScrollDown();
			}
		}}
			public void setScrollThreshold(int scrollThreshold) {  
				        mScrollThreshold = scrollThreshold;  
				    } 
			
			@Override
			public void onScrollStateChanged (RecyclerView recyclerView, int newState) {
				super. onScrollStateChanged (recyclerView, newState);
				mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);  
				//得到这个view最大的位置的值
				StaggeredGridLayoutManager manager = ( StaggeredGridLayoutManager ) recyclerView .getLayoutManager();
				
			
				// 上拉加载驱动代码
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// One position per column; for example [37, 38] gives 38, and with 40 rows
					// loaded the threshold is 36, so a page request is sent.
					int [] lastVisiblePositions = manager.findLastVisibleItemPositions ( new int [ manager.getSpanCount ()]);
					int lastVisibleItemPos = getMaxElem(lastVisiblePositions );
					int totalItemCount = mySiftAdapter.getItemCount();

					// Paging fires when the last visible position reaches the item count minus
					// 4, and only while scrolling toward the end. With 20 items, the list must
					// come to rest at position 16 or past it.
					if (lastVisibleItemPos  >= (totalItemCount-4) && isSlidingToLast) {
						//通知UI去拉取数据
						Message mMessage=new Message();
						mMessage.what=2;
						mHandler.sendMessage(mMessage);
						
					}
				}}})
		;
		// Both click handlers index mDataList by adapter position, which works because Datas
		// copies mDataList in the same order.
		mySiftAdapter.setOnItemActionListener(new
				  MySiftAdapter.OnItemActionListener(){
			
					@Override
					public boolean onItemLongClickListener(View v, int pos) {
						return false;
						}
				  @Override
				  public void onItemClick(View v, int pos) {
					  // A tap handled by onItemClick opens MyIconRecord with the row's user id,
					  // avatar and nickname.
					  Intent intent = new Intent(getActivity(), MyIconRecord.class);
					  intent.putExtra("BIAOJI", "123");
					  intent.putExtra("W", "10"); 
					  intent.putExtra("user_id",mDataList.get(pos).getUser_id());
					  intent.putExtra("addmeng_user_pic",mDataList.get(pos).getAddmeng_user_pic());
					  intent.putExtra("addmeng_user_nickname",mDataList.get(pos).getAddmeng_user_nickname());
					  startActivity(intent); 
			        }
				  @Override
				    public void onItemClickListener(View v, int pos) {
				        // The sta value picks the detail screen: "1" opens Cuebaby_Item_Activity,
				        // "2" opens Kids_Item_Activity and any other value opens
				        // Home_Item_Activity.
				        switch (mDataList.get(pos).getSta()) {
						case "1":
							Intent mIntent=new Intent(getActivity(),Cuebaby_Item_Activity.class);
							mIntent.putExtra("id", mDataList.get(pos).getId());
							mIntent.putExtra("content",mDataList.get(pos).getContent());
							mIntent.putExtra("pic", mDataList.get(pos).getPic());
							mIntent.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
							mIntent.putExtra("user_id", mDataList.get(pos).getUser_id());
							mIntent.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
							mIntent.putExtra("sta", mDataList.get(pos).getSta());
							mIntent.putExtra("url", mDataList.get(pos).getUrl());
							mIntent.putExtra("width",mDataList.get(pos).getWidth());
							mIntent.putExtra("height",mDataList.get(pos).getHeight());
							startActivity(mIntent);
							break;
						case "2":
							Intent mIntent1=new Intent(getActivity(),Kids_Item_Activity.class);
							mIntent1.putExtra("id", mDataList.get(pos).getId());
							mIntent1.putExtra("content",mDataList.get(pos).getContent());
							mIntent1.putExtra("pic", mDataList.get(pos).getPic());
							mIntent1.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
							mIntent1.putExtra("user_id", mDataList.get(pos).getUser_id());
							mIntent1.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
							mIntent1.putExtra("sta", mDataList.get(pos).getSta());
							mIntent1.putExtra("url", mDataList.get(pos).getUrl());
							mIntent1.putExtra("width",mDataList.get(pos).getWidth());
							mIntent1.putExtra("height",mDataList.get(pos).getHeight());
							startActivity(mIntent1);
							break;
						default:
							Intent mIntent2=new Intent(getActivity(),Home_Item_Activity.class);
							// Only this branch passes CommentPort; the other two screens get the
							// same extras without it.
							mIntent2.putExtra("CommentPort", PortUtils.HOME_ONTHEROAD_COMMENT);
							mIntent2.putExtra("id", mDataList.get(pos).getId());
							mIntent2.putExtra("content",mDataList.get(pos).getContent());
							mIntent2.putExtra("pic", mDataList.get(pos).getPic());
							mIntent2.putExtra("addmeng_user_nickname", mDataList.get(pos).getAddmeng_user_nickname());
							mIntent2.putExtra("user_id", mDataList.get(pos).getUser_id());
							mIntent2.putExtra("addmeng_user_pic", mDataList.get(pos).getAddmeng_user_pic());
							mIntent2.putExtra("sta", mDataList.get(pos).getSta());
							mIntent2.putExtra("url", mDataList.get(pos).getUrl());
							mIntent2.putExtra("width",mDataList.get(pos).getWidth());
							mIntent2.putExtra("height",mDataList.get(pos).getHeight());
							startActivity(mIntent2);
							break;
						} };});
		// The button appears after scrolling toward later rows and hides on reverse scroll;
		// tapping it hides it and jumps to the first row.
		mImageView_OnTheRoad_stick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mImageView_OnTheRoad_stick.setVisibility(View.GONE);//隐藏
						mRecyclerViewOnTheRoad.getLayoutManager().scrollToPosition(0);//滑倒指定位置
							}});}

	/**
	 * Linear scan for the largest value; an empty array yields Integer.MIN_VALUE, which never
	 * reaches the paging threshold.
	 */
	private int getMaxElem(int [] arr) {
	    int size = arr. length ;
	   int maxVal = Integer. MIN_VALUE;
	    for (int i = 0; i < size; i ++) {
	     if (arr[i] > maxVal) maxVal = arr[i]; }
	    return maxVal;}
	
	/**
	 * Called when dy is positive: it stops any refresh spinner and shows the back-to-top button.
	 */
	private void onScrollUp() {
        mSuperSwipeRefreshLayoutOnTheRoad.setRefreshing ( false );
        //===========================指纹滑动隐藏显示
        mImageView_OnTheRoad_stick.setVisibility(View.VISIBLE);
	}
	/**
	 * Called when dy is negative: it clears the load-more state and hides the back-to-top button.
	 */
	private void onScrollDown() {
		mSuperSwipeRefreshLayoutOnTheRoad.setLoadMore ( false );
		//===========================指纹滑动隐藏显示
		mImageView_OnTheRoad_stick.setVisibility(View.GONE);
	}
	/**
	 * Inflates header_view for the refresh layout and keeps its image in mHeardView for the pull
	 * animation.
	 */
	private View createHeaderView() {
		View view =View.inflate(getActivity(), R.layout.header_view, null);
		mHeardView=(ImageView) view.findViewById(R.id.iv_header_ImageView);
		return view;
	}
	
	
	private void loadMoreData(String mUserIDs) {
		// mPage is incremented before it is used, so the first load-more call asks for page 2.
		Request request = new Request.Builder().url(PortUtils.HOME_ONTHEROAD+"page/"+String.valueOf(++mPage)+"/pageSize/20/user_Id/"+mUserIDs).build();
		// 根据请求创建一个call对象，即创建告诉okhttp去访问什么地址
		Call call = okHttpClient.newCall(request);
		// 使用该call对象来enqueue一个异步的网络请求
		call.enqueue(new Callback() {
			// 访问服务器失败直接响应onFailure方法
			@Override
			public void onFailure(Call call, IOException e) {
				// Undoes the increment, so a retry asks for the same page: after page 1, a failed
				// request for page 2 returns mPage to 1 and the next attempt asks for 2 again.
				mPage--;
				Message mMessage = new Message();
				mMessage.what = 3;
				mHandler.sendMessage(mMessage);
			}
			// 访问服务器成功则响应onResponse方法
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					onFailure(call, new IOException("HTTP " + response.code()));
					return;
				}
				final String res = response.body().string();
				//获取http返回的内容，因为访问成功，is会有相关内容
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
	 * Handles a load-more response: it appends the new page to mDataList, rebuilds the full copy,
	 * and passes it to setaddData. The cached JSON keeps the first page.
	 */
	private void parseNextPage(String res) {
		// Reached only from loadMoreData, after init has created the adapter that setaddData uses.
		if (getActivity() == null) return;
		if (res != null) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
			if (siftgsondata == null || siftgsondata.getData() == null) {
				// A bad body also rolls back the page counter, as a network failure does.
				mPage--;
				mHandler.sendEmptyMessage(3);
				return;
			}
			mDatas.removeAll(mDatas);
			 mDatas=siftgsondata.getData();
					if(mDatas!=null){
						// With 20 rows loaded and a 20-row page, the new rows land at indices 20
						// to 39, the same as appending at the end.
						Size=mDataList.size();
						for(int j=0;j<=mDatas.size()-1;j++){
							// New rows are appended from index Size, the current item count.
							mDataList.add((Size+j), mDatas.get(j));
						}
			Datas=new ArrayList<HomeSiftBean.UserData>();
			for(int i=0;i<=mDataList.size()-1;i++){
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
                   // The adapter gets the full rebuilt list of every loaded row, not only the new
                   // page.
                   mySiftAdapter.setaddData(Datas);
					}
		}

	}
	
	
	/**
	 * Same request as iniData, with the fixed page of 1, but the result goes to parseRefresh, which
	 * updates the existing adapter instead of creating a new one.
	 */
	private void refreshData(String mUserIDs) {
		Request request = new Request.Builder().url(PortUtils.HOME_ONTHEROAD+"page/"+"1"+"/pageSize/20/user_Id/"+mUserIDs).build();
		// 根据请求创建一个call对象，即创建告诉okhttp去访问什么地址
		Call call = okHttpClient.newCall(request);
		// 使用该call对象来enqueue一个异步的网络请求
		call.enqueue(new Callback() {
			// 访问服务器失败直接响应onFailure方法
			@Override
			public void onFailure(Call call, IOException e) {
				// Refresh does not touch mPage, so a failure only shows the error and stops the
				// spinner.
				Message mMessage = new Message();
				mMessage.what = 3;
				mHandler.sendMessage(mMessage);
			}
			// 访问服务器成功则响应onResponse方法
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					onFailure(call, new IOException("HTTP " + response.code()));
					return;
				}
				final String res = response.body().string();
				//获取http返回的内容，因为访问成功，is会有相关内容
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
	 * Handles a pull-to-refresh response: it validates the body, caches it, resets the list to
	 * page 1 and passes the copy to the existing adapter.
	 */
	private void parseRefresh(String res) {
		if (getActivity() == null) return;
		if (res != null) {
			
			// Logs the whole raw response body under the tag "log".
			Log.d("log","潮流数据："+res);
			Gson gson = new GsonBuilder().serializeNulls().create();
			HomeSiftBean siftgsondata = AndroidUtils.fromJson(gson, res, HomeSiftBean.class);
			if (siftgsondata == null || siftgsondata.getData() == null) {
				mHandler.sendEmptyMessage(3);
				return;
			}
			// Refresh also overwrites the cached JSON, so an offline start shows the latest page
			// 1.
			SharePreferenceUtils.setString(getActivity(), PortUtils.HOME_ONTHEROAD, res);
			mDatas.removeAll(mDatas);
			 mDatas=siftgsondata.getData();
			 // Pull-to-refresh replaces the whole list with page 1 and starts paging again.
			 mDataList.removeAll(mDataList);
			 mPage = 1;
					if(mDatas!=null){
						for(int j=0;j<=mDatas.size()-1;j++){
							mDataList.add( mDatas.get(j));
						}
			Datas=new ArrayList<HomeSiftBean.UserData>();
			for(int i=0;i<=mDataList.size()-1;i++){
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
			// Rows reach the screen, and the spinner stops here, only when init has already built
			// the adapter; addItems receives the whole rebuilt list.
			if (mySiftAdapter!=null&&Datas!=null) {
				mySiftAdapter.addItems(Datas);//添加数据
				mSuperSwipeRefreshLayoutOnTheRoad.setRefreshing ( false );
			}
					}
		}

	}
}
