/*
 * Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib),
 * which no package registry serves: a side menu behind the content; toggle() slides the content
 * aside by the behind width so the menu shows, and back. Only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * toggle() shifts the content aside by the behind width at once, without the library's slide
 * animation; touch mode, fade and shadow settings are stored but never applied, unlike in the
 * library.
 */
public class SlidingMenu extends FrameLayout {
    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mBehindWidth;
    private boolean mShowing;
    private int mTouchModeAbove;
    private float mFadeDegree;
    private Drawable mShadowDrawable;
    private boolean mFadeEnabled;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(INVISIBLE);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 主界面内容 */
    public void setContent(int layoutResID) {
        mAbove.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, mAbove, true);
    }

    /** 菜单(后面的)内容 */
    public void setMenu(int layoutResID) {
        mBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, mBehind, true);
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        mBehind.getLayoutParams().width = width;
        mBehind.requestLayout();
        if (mShowing) {
            mAbove.setTranslationX(width);
        }
    }

    /** 展开/关闭菜单 */
    public void toggle() {
        mShowing = !mShowing;
        mBehind.setVisibility(mShowing ? VISIBLE : INVISIBLE);
        mAbove.setTranslationX(mShowing ? mBehindWidth : 0);
    }

    public void setTouchModeAbove(int i) {
        mTouchModeAbove = i;
    }

    public void setFadeDegree(float f) {
        mFadeDegree = f;
    }

    public void setShadowDrawable(Drawable d) {
        mShadowDrawable = d;
    }

    public void setFadeEnabled(boolean b) {
        mFadeEnabled = b;
    }
}
