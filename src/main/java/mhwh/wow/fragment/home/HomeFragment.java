/*
 * The home screen: a header with an avatar and a bell icon, a horizontal strip of radio-button
 * tabs, and a ViewPager over nine category pages. Tabs and pager are kept in step both ways:
 * selecting a page checks its button and scrolls the strip, and checking a button jumps the pager
 * to its page. The avatar is refreshed through mHandler, posted from onCreateView and onStart.
 * initData wires the pager and listeners in onActivityCreated, after the views exist, and tapping
 * the avatar opens or closes the host activity's sliding menu.
 */
package mhwh.wow.fragment.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.slidingmeu.WithMeCorrelation_Activity;
import mhwh.wow.fragment.home.coquetry.FragmentOneCoquetry;
import mhwh.wow.fragment.home.cuebaby.FragmentOneCuebaby;
import mhwh.wow.fragment.home.eatshow.FragmentOneEatShow;
import mhwh.wow.fragment.home.funny.FragmentOneFunny;
import mhwh.wow.fragment.home.kids.FragmentOneKids;
import mhwh.wow.fragment.home.ontheroad.FragmentOneOnTheRoad;
import mhwh.wow.fragment.home.sift.FragmentOneSift;
import mhwh.wow.fragment.home.skill.FragmentOneSkill;
import mhwh.wow.fragment.home.tide.FragmentOneTide;
import mhwh.wow.fragment.mBaseFragment;
import mhwh.wow.utils.ImageLoaderManager;
import mhwh.wow.utils.SharePreferenceUtils;

/**
 * 文件: 主页的Fragment
 */
public class HomeFragment extends mBaseFragment {
    /**
     * Starts true and nothing here clears it, so every onStart posts an avatar refresh.
     */
    private boolean FINSRT = true;
    private SharePreferenceUtils sp;

    /**
     * 头像
     */
    private RoundedImageView mRoundedImageViewHomeIcon;
    /**
     * 分类标签组
     */
    private RadioGroup mRadioGroup;
    /**
     * 分类标签的横向滚动容器
     */
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * 小铃铛图标
     */
    private ImageView mSmallbellimageView;

    /**
     * Page indices are fixed by the add order in initData: 0 sift, 1 cuebaby, 2 tide, 3 funny, 4
     * ontheroad, 5 skill, 6 eatshow, 7 coquetry, 8 kids; both switch statements must use the same
     * mapping.
     */
    private ViewPager mOneViewPager;

    /**
     * 各分类页面
     */
    private List<Fragment> mOneFragments;
    private FragmentPagerAdapter mOneFragmentPagerAdapter;

    /**
     * 精选
     */
    private RadioButton mSift;
    /**
     * 孩宝
     */
    private RadioButton mCuebaby;
    /**
     * 孩儿
     */
    private RadioButton mKids;
    /**
     * 潮爸
     */
    private RadioButton mTide;
    private RadioButton mFunny;
    private RadioButton mOnTheRoad;
    private RadioButton mSkill;
    private RadioButton mEatShow;
    private RadioButton mCoquetry;

    /**
     * 得到头像（此头像，需要定义）
     */
    private Handler mHandler = new Handler(){
        // The Handler is built when the fragment is constructed, so messages are handled later on
        // that thread's looper rather than inside the caller.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 0 is handled; any other what value is ignored.
            switch (msg.what) {
                case 0:// 得到默认的头像（此默认的头像，需要定义）
                    // A stored user id counts as logged in; the stored picture URL is then loaded
                    // into the avatar with R.color.white passed to the loader, and otherwise the
                    // fixed not-logged-in drawable is shown.
                    if (sp.getString(getActivity(), "UserLogin_user_id", null)!=null) {
                        ImageLoaderManager.getImgMager(R.color.white).
                                loadImg(mRoundedImageViewHomeIcon,sp.getString(getActivity(), "UserLogin_user_pic", null));
                    } else {
                        mRoundedImageViewHomeIcon.setImageResource(R.drawable.not_logged_in_user);
                    }
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the avatar each time the fragment becomes visible again, e.g. after returning
        // from another activity where login state may have changed.
        if (FINSRT) {
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 实例化
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container argument is not used.
        View view = View.inflate(getActivity(), R.layout.homefragment, null);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv_HorizontalScrollView);
        mSmallbellimageView = (ImageView) view.findViewById(R.id.iv_home_small_bell_image);
        mRoundedImageViewHomeIcon = (RoundedImageView) view.findViewById(R.id.riv_home_icon);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_home_RadioGroup);
        mSift = (RadioButton) view.findViewById(R.id.tv_home_sift);
        mCuebaby = (RadioButton) view.findViewById(R.id.tv_home_cuebaby);
        mKids = (RadioButton) view.findViewById(R.id.tv_home_kids);
        mTide = (RadioButton) view.findViewById(R.id.tv_home_tide);
        mFunny = (RadioButton) view.findViewById(R.id.tv_home_funny);
        mCoquetry = (RadioButton) view.findViewById(R.id.tv_home_coquetry);
        mSkill = (RadioButton) view.findViewById(R.id.tv_home_skill);
        mEatShow = (RadioButton) view.findViewById(R.id.tv_home_eatshow);
        mOnTheRoad = (RadioButton) view.findViewById(R.id.tv_home_ontheroad);

        // Posting instead of setting the image directly defers the work until after onCreateView
        // returns and the avatar field is assigned.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Relies on getView() and the fields set in onCreateView, so it must run after that method, as
     * onActivityCreated guarantees.
     */
    private void initData() {
        mOneFragments = new ArrayList<>();
        mOneViewPager = (ViewPager) getView().findViewById(R.id.vp_fragment_one);
        // The list index of each page is its pager position and tab index.
        mOneFragments.add(new FragmentOneSift());
        mOneFragments.add(new FragmentOneCuebaby());
        mOneFragments.add(new FragmentOneTide());
        mOneFragments.add(new FragmentOneFunny());
        mOneFragments.add(new FragmentOneOnTheRoad());
        mOneFragments.add(new FragmentOneSkill());
        mOneFragments.add(new FragmentOneEatShow());
        mOneFragments.add(new FragmentOneCoquetry());
        mOneFragments.add(new FragmentOneKids());

        // getItem hands back the prebuilt instance for that position; FragmentPagerAdapter only
        // asks for it when the child fragment manager does not already hold a fragment for that
        // position.
        mOneFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mOneFragments.get(position);
            }

            @Override
            public int getCount() {
                return mOneFragments.size();
            }
        };

        mOneViewPager.setAdapter(mOneFragmentPagerAdapter);
        // Keeps one page on each side of the current one alive.
        mOneViewPager.setOffscreenPageLimit(1);

        /**
         * 初始化第一个图片背景
         */
        mSift.setChecked(true);

        // The initial mSift check happens before the RadioGroup listener is attached, so it does
        // not move the pager, which already starts at page 0.
        mOneViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            /**
             * 滑动的方法
             * @param position
             */
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onPageSelected(int position) {
                // Width is read on each selection, when layout has surely finished, and feeds
                // HorizontalScrollviewX.
                scrollViewWidth = mHorizontalScrollView.getWidth();
                // Checks the button matching the new page, then scrolls the strip so that button
                // is visible.
                switch (position) {
                    case 0:
                        mSift.setChecked(true);
                        HorizontalScrollviewX(mSift);
                        break;
                    case 1:
                        mCuebaby.setChecked(true);
                        HorizontalScrollviewX(mCuebaby);
                        break;
                    case 2:
                        mTide.setChecked(true);
                        HorizontalScrollviewX(mTide);
                        break;
                    case 3:
                        mFunny.setChecked(true);
                        HorizontalScrollviewX(mFunny);
                        break;
                    case 4:
                        mOnTheRoad.setChecked(true);
                        HorizontalScrollviewX(mOnTheRoad);
                        break;
                    case 5:
                        mSkill.setChecked(true);
                        HorizontalScrollviewX(mSkill);
                        break;
                    case 6:
                        mEatShow.setChecked(true);
                        HorizontalScrollviewX(mEatShow);
                        break;
                    case 7:
                        mCoquetry.setChecked(true);
                        HorizontalScrollviewX(mCoquetry);
                        break;
                    case 8:
                        mKids.setChecked(true);
                        HorizontalScrollviewX(mKids);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Jumps without animation. The resulting onPageSelected checks the same button
                // again; since it is already checked no new change fires, so the two listeners do
                // not loop.
                switch (checkedId) {
                    case R.id.tv_home_sift:
                        mOneViewPager.setCurrentItem(0, false);
                        break;
                    case R.id.tv_home_cuebaby:
                        mOneViewPager.setCurrentItem(1, false);
                        break;
                    case R.id.tv_home_tide:
                        mOneViewPager.setCurrentItem(2, false);
                        break;
                    case R.id.tv_home_funny:
                        mOneViewPager.setCurrentItem(3, false);
                        break;
                    case R.id.tv_home_ontheroad:
                        mOneViewPager.setCurrentItem(4, false);
                        break;
                    case R.id.tv_home_skill:
                        mOneViewPager.setCurrentItem(5, false);
                        break;
                    case R.id.tv_home_eatshow:
                        mOneViewPager.setCurrentItem(6, false);
                        break;
                    case R.id.tv_home_coquetry:
                        mOneViewPager.setCurrentItem(7, false);
                        break;
                    case R.id.tv_home_kids:
                        mOneViewPager.setCurrentItem(8, false);
                        break;
                }
            }
        });

        /**点击小JK会有转动操作，并且跳转到小JK界面*/
        mSmallbellimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spins the bell once about its own centre for one second; a repeat count of 1
                // makes two turns, about two seconds in total.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(1);
                // Holds the final angle, which equals the start at 360 degrees.
                rotateAnimation.setFillAfter(true);
                mSmallbellimageView.startAnimation(rotateAnimation);
                // The activity is launched immediately, not when the animation ends.
                startActivity(new Intent(getActivity(), WithMeCorrelation_Activity.class));
            }
        });
        mRoundedImageViewHomeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sliding menu when closed, closes it when open.
                toggle();
            }
        });
    }

    /*
	展开/关闭左侧的菜单
	 */
    public void toggle() {
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        MainActivity mainUI = (MainActivity) getActivity();
        SlidingMenu slidingMenu = mainUI.getSlidingMenu();
        slidingMenu.toggle();
    }

    /**
     * Nothing is deferred here; all setup happens in initData.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * Tracks the strip's scroll x as this class has moved it, so the visible tab range is taken as
     * offset to offset + scrollViewWidth; it is not read back from the view, so scrolling the
     * strip by hand is not counted.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;

    /**
     * Scrolls the least amount needed to bring the button fully into view.
     */
    private void HorizontalScrollviewX(View view) {
        // Right edge past the window: with width 720, offset 0 and right 900, scroll by 180 and
        // offset becomes 180.
        if (scrollViewWidth + offset < view.getRight()) {
            mHorizontalScrollView.smoothScrollBy(view.getRight() - (scrollViewWidth + offset), 0);
            offset += view.getRight() - (scrollViewWidth + offset);
        }
        // Left edge before the window: with offset 180 and left 100, scroll by -80 and offset
        // becomes 100.
        if (offset > view.getLeft()) {
            mHorizontalScrollView.smoothScrollBy(view.getLeft() - offset, 0);
            offset += view.getLeft() - offset;
        }
    }
}
