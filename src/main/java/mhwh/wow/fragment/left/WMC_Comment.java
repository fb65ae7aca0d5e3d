/*
 * Shows a paged list of comments for the signed-in user, loaded over HTTP, with a loading
 * animation first, then pull-to-refresh and load-more on scroll. Once the view is built, a delayed
 * runnable hides the animation and, if the network is up, sends code 1 to mHandler.
 * Pull-to-refresh sends code 0, and stopping on the last row sends code 2. Each code sets PAGE and
 * calls loadData, whose OkHttp callback either sends code 3 or hands the body to parseData on the
 * UI thread. parseData merges the page into Datas and calls initList, which rebinds the
 * RecyclerView and sends row taps to a detail screen.
 */
package mhwh.wow.fragment.left;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import mhwh.wow.RecyclerView.left_RecyclerView.WithMeCorrelation.WMC_CommentAdapter;
import mhwh.wow.RecyclerView.record_RecyclerView.ItemDecoration;
import mhwh.wow.RecyclerView.record_RecyclerView.SuperSwipeRefreshLayout;
import mhwh.wow.activity.home.Cuebaby_Item_Activity;
import mhwh.wow.activity.home.Home_Item_Activity;
import mhwh.wow.activity.home.Kids_Item_Activity;
import mhwh.wow.custom.MyAnimationDrawable;
import mhwh.wow.javabean.left.CommentBean;
import mhwh.wow.utils.AndroidUtils;
import mhwh.wow.utils.PortUtils;
import mhwh.wow.utils.RecyleImagview;
import mhwh.wow.utils.SharePreferenceUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * PAGE and Datas are shared by the handler, the HTTP callback and the list code, so the order in
 * which messages and responses arrive decides what the list shows.
 */
public class WMC_Comment extends Fragment {

    /* ************************************SuperSwipeRefreshLayoutid* */
    private SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
    /**
     * ImageView inside the pull header; createHeaderView assigns it and each onRefresh animates
     * it.
     */
    private ImageView mHeardView;

    /* ************************************RecyclerViewid* */
    private RecyclerView mRecyclerView;
    private WMC_CommentAdapter wmc_commentAdapter;//RecyclerView的自定义适配器
    /**
     * Holds only the latest page as parsed; each response replaces it, and its rows are copied
     * into Datas.
     */
    private List<CommentBean.NewComment> mData = new ArrayList<>();//Http回传数据
    /**
     * The list handed to the adapter; it grows by one page per load more and is cleared only when
     * a page-1 answer arrives.
     */
    private List<CommentBean.NewComment> Datas = new ArrayList<>();
    /**
     * Scratch reference reassigned for each copied row; every row added to Datas is a fresh
     * object.
     */
    private CommentBean.NewComment newComment;

    /**
     * One-based page number sent in the URL; code 0 resets it to 1, code 2 raises it, and code 3
     * lowers it but never below 1.
     */
    private int PAGE = 1;
    /**
     * Rows asked for per request, sent as pageSize.
     */
    private int PAGESIZE = 10;
    private SharePreferenceUtils sp;


    /* ************************************加载动画id* */
    private ImageView mImageView;

    /**
     * Inflates the layout, starts the loading animation and posts mRunnable 1500 ms later, so the
     * first request waits for the animation; a view torn down within those 1500 ms never starts
     * the first load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout params are not resolved against the
        // container.
        View view = View.inflate(getActivity(), R.layout.wmc_comment, null);
        mSuperSwipeRefreshLayout = view.findViewById(R.id.ssrl_wmc_comment_SuperSwipeRefreshLayout);

        /* ************************************加载动画* */
        mImageView = view.findViewById(R.id.ImageViewComment);
        // Both callbacks are empty, so this animation only plays and drives no state.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mImageView,
                new Runnable() {
                    @Override
                    public void run() {
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        /* ************************************加载动画* */

        mRecyclerView = view.findViewById(R.id.rv_wmc_comment_RecyclerView);
        /* ************************************加载动画* */
        mHandler.postDelayed(mRunnable, 1500);
        /* ************************************加载动画* */
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        /* ************************************加载动画* */
        mHandler.removeCallbacksAndMessages(null);//视图没了: 取消所有待处理的消息和回调 (onCreateView 会重新发起)
        /* ************************************加载动画* */
    }

    /**
     * Runs after onCreateView, so iniData can use mSuperSwipeRefreshLayout, which that method has
     * already found.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.iniData();
    }


    /**
     * Message codes: 1 is the first load after the loading animation, 0 is pull-to-refresh, 2 is
     * load more (it advances PAGE), and 3 shows a toast when a load fails (a failed load more
     * takes PAGE back). Every request
     * starts from these cases.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment leaves its activity are dropped, because
            // every case needs getActivity for the user id or the toast.
            if (getActivity() == null) return;
            switch (msg.what) {

                /* ************************************加载动画* */
                case 1:
                    // Loads whatever PAGE holds, which is 1 on first show; the user id is read
                    // under UserLogin_user_id with a null default.
                    loadData(String.valueOf(PAGE),
                    String.valueOf(PAGESIZE),
                     sp.getString(getActivity(), "UserLogin_user_id", null));
                    break;
                /* ************************************加载动画* */

                /* ************************************SuperSwipeRefreshLayout* */
                case 0:
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                    // Reset before the request so parseData sees PAGE 1 and clears Datas when the
                    // answer comes; the old rows stay on screen until then.
                    PAGE = 1;
                    loadData(String.valueOf(PAGE),
                            String.valueOf(PAGESIZE),
                            sp.getString(getActivity(), "UserLogin_user_id", null));
                    break;

                case 2:
                    mSuperSwipeRefreshLayout.setLoadMore(false);
                    /* ************************************SuperSwipeRefreshLayout* */
                     PAGE++;

                    // Example: with pages 1 and 2 shown, PAGE goes from 2 to 3 and page 3 is
                    // requested; if it fails, code 3 sets PAGE back to 2, so the next load more
                    // asks for page 3 again.
                    loadData(String.valueOf(PAGE),
                            String.valueOf(PAGESIZE),
                            sp.getString(getActivity(), "UserLogin_user_id", null));
                    break;
                case 3:
                    // 加载更多失败: 下次再请求同一页
                    if (PAGE > 1) PAGE--;
                    // Only a toast; Datas and the adapter keep the rows they had.
                    Toast.makeText(getActivity(),"数据读取异常",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /* ************************************加载动画* */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The animation is hidden and freed whether or not the network is up.
            mImageView.setVisibility(View.GONE);
            RecyleImagview.releaseImageViewResouce(mImageView);
            boolean isOK = AndroidUtils.isNetworkAvailable(getActivity());
            // With no network no message is sent, so the list stays empty until a pull-to-refresh
            // starts a load.
            if (isOK) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    };
    /* ************************************加载动画* */

    /* ************************************SuperSwipeRefreshLayout* */
    private void iniData() {
        // createHeaderView also assigns mHeardView, which onRefresh animates.
        mSuperSwipeRefreshLayout.setHeaderView(createHeaderView());
        mSuperSwipeRefreshLayout.setTargetScrollWithLayout(true);

        mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                // No request is sent at pull time: the second Runnable, the one that logs the end,
                // sends code 0, so the load follows the header animation.
                MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation, mHeardView,
                        new Runnable() {
                            @Override
                            public void run() {
                                Log.d("log", "动画开始start");
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                Log.d("log", "动画结束end");
                                Message msg = new Message();
                                msg.what = 0;
                                mHandler.sendMessage(msg);
                            }
                        });
            }

            @Override
            public void onPullDistance(int distance) {
                // 头部刷新的下拉距离
            }

            @Override
            public void onPullEnable(boolean enable) {
                //下拉刷新之前
            }
        });

    }

    /**
     * Called for each positive dy above the threshold, which clears any refresh indicator still
     * showing.
     */
    private void onScrollUp() {
        // 处理上拉逻辑
        mSuperSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Called for each negative dy above the threshold; it does nothing.
     */
    private void onScrollDown() {
        // 处理下啦逻辑
    }

    /**
     * For PAGE 2 the URL is WMC_COMMENT followed by page/2/pageSize/10/user_Id/ and the id; a null
     * id is written as the text null.
     */
    private void loadData(String mPage, String mPageSize, String mUserid) {

        //数据网络请求页面OkHttp
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().url(PortUtils.WMC_COMMENT + "page/" + mPage + "/pageSize/" + mPageSize + "/user_Id/" + mUserid).build();
        Call call = okHttpClient.newCall(request);

        // enqueue runs these callbacks on an OkHttp worker thread, so neither touches views:
        // failure goes through mHandler, success through runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg1 = new Message();
                msg1.what = 3;
                mHandler.sendMessage(msg1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx status is handled like a network error, so a failed load more
                    // still rolls PAGE back and shows the toast.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String res = response.body().string();
                final FragmentActivity activity = getActivity();
                // If the fragment has left its activity, the response is dropped with no toast and
                // PAGE left as the request set it.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseData(res);
                    }
                });


            }
        });

    }


    private void parseData(String res) {
        if (getActivity() == null) return;
        // Bodies of ten characters or fewer are ignored: no toast, no list change, and PAGE keeps
        // the value the request was made with.
        if(res.length()>10) {//判断获取到的数据有一定的长度


            Gson gson = new GsonBuilder().serializeNulls().create();
        CommentBean commentBean = AndroidUtils.fromJson(gson, res, CommentBean.class);
            // A null parse result or a missing data list sends code 3, which also undoes the PAGE
            // step of a load more.
            if (commentBean == null || commentBean.getData() == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
        mData = commentBean.getData();
            // Datas builds up across pages. Only a first page (load or refresh) clears it, once its
            // answer is here, so Datas stays the list shown and each load-more page is added after
            // the earlier ones.
            if (PAGE == 1) Datas.clear();
            // Rows are copied field by field into new NewComment objects rather than adding
            // mData's own; for example, a page of 10 after two full earlier pages leaves Datas
            // with 30 rows.
            for (int i = 0; i <= (mData.size() - 1); i++) {
                newComment = new CommentBean.NewComment();
                newComment.setSta(mData.get(i).getSta());
                newComment.setUser_id(mData.get(i).getUser_id());
                newComment.setContent(mData.get(i).getContent());
                newComment.setAddmeng_user_nickname(mData.get(i).getAddmeng_user_nickname());
                newComment.setId(mData.get(i).getId());
                newComment.setAddmeng_user_pic(mData.get(i).getAddmeng_user_pic());
                newComment.setHeight(mData.get(i).getHeight());
                newComment.setWidth(mData.get(i).getWidth());
                newComment.setPic(mData.get(i).getPic());
                newComment.setWord_user_nickname(mData.get(i).getWord_user_nickname());
                newComment.setWord_user_pic(mData.get(i).getWord_user_pic());
                Datas.add(newComment);
            }

            // Each parsed response rebuilds the adapter over Datas and sets the layout manager and
            // animator again; the divider is added once.
            getActivity().runOnUiThread(new Runnable() {
                // parseData already runs on the UI thread, so runOnUiThread runs initList at once
                // on that thread.
                @Override
                public void run() {
                    initList();
                }
            });
        }
}

    //列表实现
    private void initList() {
        // RecyclerView 上滑下滑监听, added once
        if (wmc_commentAdapter == null) mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The listener is added only while wmc_commentAdapter is still null, which holds only
            // on the first initList because the field is assigned just below; its fields therefore
            // live across rebuilds. isSlidingToLast records whether the last significant move went
            // down the list.
            boolean isSlidingToLast = false;
            int mScrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With mScrollThreshold at its default of 0, any nonzero dy counts; a dy of 0
                // leaves isSlidingToLast unchanged.
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    isSlidingToLast = dy > 0;
                    if (dy > 0) {
                        WMC_Comment.this.onScrollUp();
                    } else {
                        WMC_Comment.this.onScrollDown();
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
                // Example: with 20 rows, the scroll must be idle, the last move downward and the
                // last visible position 19; only then does code 2 ask for the next page. The field
                // always holds the newest adapter, so the count matches the rebuilt list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlidingToLast
                        && manager.findLastVisibleItemPosition() == wmc_commentAdapter.getItemCount() - 1) {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            }
        });

        /* ************************************RecyclerView* */
        // 创建自定义适配器对象，并且传递数据源
        wmc_commentAdapter = new WMC_CommentAdapter(getActivity(), Datas);
        // 设置给RecyclerView对象
        mRecyclerView.setAdapter(wmc_commentAdapter);

        //详细页面点击回调监听
        wmc_commentAdapter.setOnItemActionListener(new WMC_CommentAdapter.OnItemActionListener() {

            // pos indexes Datas, the same list the adapter was built on, so the extras come from
            // the tapped row.
            @Override
            public void onItemLister(View view, int pos) {
                // The Sta value picks the detail screen: "1" opens Cuebaby_Item_Activity, "2"
                // opens Kids_Item_Activity, and any other value opens Home_Item_Activity. Each
                // gets the same extras, plus a url built from id and Sta; Home_Item_Activity also
                // gets the row's user_id and the comment endpoint of its Sta.
                switch (Datas.get(pos).getSta()) {
                    case "1":
                        Intent mIntent = new Intent(getActivity(), Cuebaby_Item_Activity.class);
                        mIntent.putExtra("id", Datas.get(pos).getId());
                        mIntent.putExtra("content", Datas.get(pos).getContent());
                        mIntent.putExtra("pic", Datas.get(pos).getPic());
                        mIntent.putExtra("addmeng_user_nickname", Datas.get(pos).getAddmeng_user_nickname());
                        mIntent.putExtra("url", PortUtils.CUEBABY_COMMMENT+"/id/"+Datas.get(pos).getId()+"/Sta/"+Datas.get(pos).getSta());
                        mIntent.putExtra("addmeng_user_pic", Datas.get(pos).getAddmeng_user_pic());
                        mIntent.putExtra("sta",Datas.get(pos).getSta());
                        startActivity(mIntent);
                        break;
                    case "2":
                        Intent mIntent1 = new Intent(getActivity(), Kids_Item_Activity.class);
                        mIntent1.putExtra("id", Datas.get(pos).getId());
                        mIntent1.putExtra("content", Datas.get(pos).getContent());
                        mIntent1.putExtra("pic", Datas.get(pos).getPic());
                        mIntent1.putExtra("addmeng_user_nickname", Datas.get(pos).getAddmeng_user_nickname());
                        mIntent1.putExtra("url", PortUtils.KIDS_COMMMENT+"/id/"+Datas.get(pos).getId()+"/Sta/"+Datas.get(pos).getSta());
                        mIntent1.putExtra("addmeng_user_pic", Datas.get(pos).getAddmeng_user_pic());
                        mIntent1.putExtra("sta",Datas.get(pos).getSta());
                        startActivity(mIntent1);
                        break;
                    default:
                        Intent mIntent2 = new Intent(getActivity(), Home_Item_Activity.class);
                        mIntent2.putExtra("id", Datas.get(pos).getId());
                        mIntent2.putExtra("content", Datas.get(pos).getContent());
                        mIntent2.putExtra("pic", Datas.get(pos).getPic());
                        mIntent2.putExtra("addmeng_user_nickname", Datas.get(pos).getAddmeng_user_nickname());
                        mIntent2.putExtra("url", PortUtils.KIDS_COMMMENT+"/id/"+Datas.get(pos).getId()+"/Sta/"+Datas.get(pos).getSta());
                        mIntent2.putExtra("addmeng_user_pic",Datas.get(pos).getAddmeng_user_pic());
                        mIntent2.putExtra("sta",Datas.get(pos).getSta());
                        mIntent2.putExtra("user_id", Datas.get(pos).getUser_id());
                        mIntent2.putExtra("CommentPort", PortUtils.commentPort(Datas.get(pos).getSta()));
                        startActivity(mIntent2);
                        break;
                }
            }

        });

        // 设置布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 添加分隔线
        ItemDecoration itemDecoration = new ItemDecoration(5);
        // The count check keeps repeated initList calls from stacking a divider on each rebuild.
        if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        /* ************************************RecyclerView* */
    }


    /* ************************************SuperSwipeRefreshLayout* */
    private View createHeaderView() {
        // Inflated without a parent; its root becomes the refresh layout's header.
        View headerView = View.inflate(getActivity(), R.layout.header_view, null);
        // Kept in a field so each pull animates this same ImageView.
        mHeardView = (ImageView) headerView.findViewById(R.id.iv_header_ImageView);
        return headerView;
    }
    /* ************************************SuperSwipeRefreshLayout* */
}
