/*
 * Shows three switchable tabs (likes, comments, system messages) in one container, with a row of
 * text labels as the tab bar and a back button that finishes the activity. onCreate binds the
 * views and picks up any tab fragments the FragmentManager restored by tag, then initData colours
 * the first label and shows its tab. Each label click recolours the three labels and calls
 * setSelect, which in one transaction hides every existing tab fragment and then adds the chosen
 * one on first use or shows it afterwards. The activity also hands every touch event to registered
 * listeners before normal dispatch.
 */
package mhwh.wow.activity.slidingmeu;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import mhwh.wow.R;
import mhwh.wow.fragment.left.WMC_Comment;
import mhwh.wow.fragment.left.WMC_Like;
import mhwh.wow.fragment.left.WMC_System;

/**
 * @Description: 与我相关
 */

public class WithMeCorrelation_Activity extends AppCompatActivity {
    //包含三个小Fragment
    private Fragment mTabLike; //赞
    private Fragment mTabComment;    //评论
    private Fragment mTabSystem;    //系统消息

    //maintextview
    private TextView mTextViewLike;
    private TextView mTextViewCommment;
    private TextView mTextViewSystem;

    private ImageButton mImageButtonBack;   //返回按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.withmecorrelation_activity);
        //设置沉浸式状态
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // FLAG_TRANSLUCENT_STATUS exists from KITKAT (API 19), so older devices skip this and
            // keep the normal status bar.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // iniView has to run after setContentView and before initData, because findViewById finds
        // nothing until the layout is set and initData uses all four views.
        iniView();
        // 旋转后重建时, FragmentManager 已恢复旧的三个 fragment: 接着用它们, 不再添加第二份
        mTabLike = getSupportFragmentManager().findFragmentByTag("like");
        mTabComment = getSupportFragmentManager().findFragmentByTag("comment");
        mTabSystem = getSupportFragmentManager().findFragmentByTag("system");
        // These lookups must come before initData, since its setSelect(0) creates a new Like
        // fragment only when mTabLike is still null.
        initData();
    }

    private void initData() {
        //初始化点赞
        mTextViewLike.setTextColor(getResources().getColor(R.color.white));
        mTextViewLike.setBackgroundColor(getResources().getColor(R.color.bluegreen));

        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击退出
                finish();
            }
        });
        // Only the Like label is coloured above, and the other two keep their layout colours until
        // a click repaints them. setSelect(0) hides every known tab and shows Like, so after a
        // rotation Like is the visible tab whichever one was open before.
        setSelect(0);
        //点赞
        mTextViewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected label gets white text on bluegreen and the other two get greyblack
                // on white. The Comment and System handlers below follow the same pattern with
                // index 1 and 2.
                mTextViewLike.setTextColor(getResources().getColor(R.color.white));
                mTextViewLike.setBackgroundColor(getResources().getColor(R.color.bluegreen));
                mTextViewCommment.setTextColor(getResources().getColor(R.color.greyblack));
                mTextViewCommment.setBackgroundColor(getResources().getColor(R.color.white));
                mTextViewSystem.setTextColor(getResources().getColor(R.color.greyblack));
                mTextViewSystem.setBackgroundColor(getResources().getColor(R.color.white));
                setSelect(0);
            }
        });
        //评论
        mTextViewCommment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextViewCommment.setTextColor(getResources().getColor(R.color.white));
                mTextViewCommment.setBackgroundColor(getResources().getColor(R.color.bluegreen));
                mTextViewLike.setTextColor(getResources().getColor(R.color.greyblack));
                mTextViewLike.setBackgroundColor(getResources().getColor(R.color.white));
                mTextViewSystem.setTextColor(getResources().getColor(R.color.greyblack));
                mTextViewSystem.setBackgroundColor(getResources().getColor(R.color.white));
                setSelect(1);
            }
        });
        //系统
        mTextViewSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextViewSystem.setTextColor(getResources().getColor(R.color.white));
                mTextViewSystem.setBackgroundColor(getResources().getColor(R.color.bluegreen));
                mTextViewCommment.setTextColor(getResources().getColor(R.color.greyblack));
                mTextViewCommment.setBackgroundColor(getResources().getColor(R.color.white));
                mTextViewLike.setTextColor(getResources().getColor(R.color.greyblack));
                mTextViewLike.setBackgroundColor(getResources().getColor(R.color.white));
                setSelect(2);
            }
        });
    }
    private void iniView() {
        mImageButtonBack = (ImageButton) findViewById(R.id.ib_withmecorrelation_back);
        mTextViewLike = (TextView) findViewById(R.id.tv_like);
        mTextViewCommment = (TextView) findViewById(R.id.tv_comment);
        mTextViewSystem = (TextView) findViewById(R.id.tv_system);
    }
    /**
     * Index 0, 1 and 2 pick Like, Comment and System, and any other value leaves every tab hidden.
     * Example: the first tap on Comment while only Like exists hides Like, creates WMC_Comment and
     * adds it under tag "comment"; a later tap finds mTabComment set and only shows it.
     */
    private void setSelect(int i) {
        // 进行fragment切换
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transation = fragmentManager.beginTransaction();//开启事务
        // 先将所有的fragment隐藏
        hideFragment(transation);
        switch (i) {
            case 0:
                if (mTabLike == null) {
                    // 如果fragment为空，则创建并添加到界面上
                    mTabLike = new WMC_Like();
                    // The tag must match the string onCreate passes to findFragmentByTag, or a
                    // recreated activity would add a second copy.
                    transation.add(R.id.wmc_fragment, mTabLike, "like");
                } else {
                    // 如果fragment不为空，则直接显示
                    transation.show(mTabLike);
                }
                break;
            case 1:
                if (mTabComment == null) {
                    mTabComment = new WMC_Comment();
                    transation.add(R.id.wmc_fragment, mTabComment, "comment");
                } else {
                    transation.show(mTabComment);
                }
                break;
            case 2:
                if (mTabSystem == null) {
                    mTabSystem = new WMC_System();
                    transation.add(R.id.wmc_fragment, mTabSystem, "system");
                } else {
                    transation.show(mTabSystem);
                }
                break;
        }
        // The hides and the add or show are applied together when the FragmentManager runs this
        // pending transaction, not one by one.
        transation.commit();
    }
    /**
     * A null field is a tab that was never created or restored, so there is nothing in the
     * container to hide for it.
     */
    private void hideFragment(FragmentTransaction transaction) {
        // 隐藏所有fragment
        if (mTabLike != null) {
            transaction.hide(mTabLike);
        }
        if (mTabComment != null) {
            transaction.hide(mTabComment);
        }
        if (mTabSystem != null) {
            transaction.hide(mTabSystem);
        }
    }
    /**
     * 10 is only the starting capacity, and the list grows as more listeners register. The same
     * listener added twice is kept and called twice.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
            10);

    /**
     * Each listener sees every event before the view tree does, and its boolean return is ignored,
     * so a listener can watch events but never consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 将触摸事件分发给已注册的监听器
        for (MyOnTouchListener listener : onTouchListeners) {
            // Registering or unregistering from inside onTouch changes the list during this loop,
            // and ArrayList's iterator rejects that with ConcurrentModificationException.
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // remove drops only the first entry equal to the argument and does nothing for a listener
        // that was never added. The list holds strong references, so a listener stays referenced
        // until it is removed here.
        onTouchListeners.remove(myOnTouchListener);
    }




}
