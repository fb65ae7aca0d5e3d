/*
 * Builds the slide-out menu: a header with an avatar and a login label, plus a four-row list of
 * account screens. The header is filled by a Handler message, sent when the view is built and
 * again in onStart, which reads the stored user id, avatar and nickname through
 * SharePreferenceUtils. Every click checks that same stored user id: with it, the rows, avatar and
 * label open their screens; without it, they open the login screen or show a prompt. initView must
 * run before initData, because initData attaches listeners to views that initView looks up.
 */
package mhwh.wow.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;

import mhwh.wow.R;
import mhwh.wow.activity.login.WhiteLogin_Activity;
import mhwh.wow.activity.slidingmeu.ContactUs_Activity;
import mhwh.wow.activity.slidingmeu.Feedback_Activity;
import mhwh.wow.activity.slidingmeu.MyIconRecord;
import mhwh.wow.activity.slidingmeu.Set_Activity;
import mhwh.wow.activity.slidingmeu.WithMeCorrelation_Activity;
import mhwh.wow.utils.ImageLoaderManager;
import mhwh.wow.utils.SharePreferenceUtils;

public class FragmentLeft extends BaseFragment {


    private ListView mListView; //侧滑菜单列表
    private TextView mUserLogin;    //登录按钮
    private RoundedImageView mUserIcon; //用户头像
    private SharePreferenceUtils mSp;   //sp

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again when the fragment comes back from another screen such as the login
        // screen, so sending message 0 again picks up a login or nickname saved there.
        if(FINSRT){
            Message msg = new Message();
            msg.what=0;
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Row order here is the position order the item-click switch relies on, so adding or
     * reordering titles needs the matching case there.
     */
    private String[] titles = new String[]{"设置", "与我相关", "意见反馈", "联系我们"};

    private boolean FINSRT =true;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is handled, and other codes do nothing.
            switch (msg.what) {
                case 0:
                    //加载头像
                    if(SharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null)!=null){
                        ImageLoaderManager.getImgMager(R.color.white).loadImg(mUserIcon,SharePreferenceUtils.getString(getActivity(),"UserLogin_user_pic",null));
                        mUserLogin.setText(SharePreferenceUtils.getString(getActivity(),"UserLogin_user_nickname",null));
                        mUserLogin.getBackground().setAlpha(0);

                    }else{
                        //加载默认图片
                        mUserIcon.setImageResource(R.drawable.not_logged_in_user);
                        //显示默认登录
                        mUserLogin.setText("点击登录");
                    }
                    break;
            }
        }
    };
    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragmentleft_menu, null);
        mUserIcon = (RoundedImageView) view.findViewById(R.id.riv_user_icon);
        //加载用户头像和昵称
        Message msg = new Message();
        // sendMessage only queues the message, so handleMessage runs later on the handler's
        // looper. When that is the same thread as this method, mUserLogin, looked up just below,
        // is already assigned by then.
        msg.what=0;
        mHandler.sendMessage(msg);

        mUserLogin = (TextView) view.findViewById(R.id.tv_log_in);
        mListView = (ListView) view.findViewById(R.id.lv_left_menu);
        mListView.setAdapter(new mListViewAdapter());
        //左侧功能监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Without a stored user id, every row opens the login screen instead of its own
                // page.
                if(SharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null)!=null){
                    // Positions match the order of titles: settings, with me, feedback, contact
                    // us.
                    switch(position){
                        case 0:
                            //进入设置界面
                            startActivity(new Intent(mActivity, Set_Activity.class));
                            break;
                        case 1:
                            //进入与我相关界面
                            startActivity(new Intent(mActivity, WithMeCorrelation_Activity.class));
                            break;
                        case 2:
                            //进入意见反馈
                            startActivity(new Intent(mActivity, Feedback_Activity.class));
                            break;
                        case 3:
                            //进入联系我们
                            startActivity(new Intent(mActivity, ContactUs_Activity.class));
                            break;

                    }

                }
                else{
                    //如果没有先进入登录界面
                    startActivity(new Intent(mActivity, WhiteLogin_Activity.class));
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击头像
                //进入发布记录
                if(SharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null)!=null){
                    Intent intent = new Intent(mActivity, MyIconRecord.class);
                    intent.putExtra("W", "12");
                    startActivity(intent);

                }
                else{
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same login test as the avatar: logged in shows a toast, otherwise the login screen
        // opens.
        mUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               //点击登录
                if(SharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null)!=null){
                    Toast.makeText(getActivity(), "已登录", Toast.LENGTH_LONG).show();
                }
                else{
                    startActivity(new Intent(mActivity, WhiteLogin_Activity.class));
                }
            }
        });
    }

    /**
     * Row count and texts come from titles; each item and id is just its position.
     */
    class mListViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            // The item is the boxed position, not the title, so callers that want the text index
            // titles themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {// 为了把复杂的容器添加在listview中.

            // A new row is inflated on every call and the recycled view argument goes unused, so
            // each call costs one inflation.
            View itemView = View.inflate(mActivity, R.layout.lv_left_item, null);
            //获取ui对象
            TextView mTextView = (TextView) itemView.findViewById(R.id.tv_left_item);

            mTextView.setText(titles[i]);
            return itemView;
        }
    }
}
