/*
 * Wraps one scrolling child with a header that slides down from above it and an optional footer
 * pinned to the bottom. onInterceptTouchEvent steals the gesture once the finger moves down past
 * the touch slop while the child is at its top. onTouchEvent then turns finger travel into
 * mOffset, and setOffset lays the children out again around it. A ValueAnimator bounces the offset
 * back to 0 or settles it at the refresh distance, and the listener hears each pull step and the
 * start of a refresh.
 */
package mhwh.wow.RecyclerView.record_RecyclerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新布局,包着一个目标 View(RecyclerView)。
 * 目标在顶部时向下拉出头部 View;下拉距离 = 手指移动距离 × DRAG_RATE,
 * 松手时下拉距离 >= REFRESH_DISTANCE_DP 就调用 onRefresh(),头部停在该高度直到 setRefreshing(false);
 * 不够则弹回,不刷新。
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * onPullDistance and onPullEnable fire on every drag move with the current offset. onRefresh
     * fires once for each release that reaches the refresh distance, never from
     * setRefreshing(true).
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /** 刷新阈值(dp),刷新时头部也停在这个下拉距离 */
    public static final int REFRESH_DISTANCE_DP = 64;
    /** 下拉距离与手指移动距离之比 */
    public static final float DRAG_RATE = 0.5f;
    /**
     * Duration in milliseconds of every offset animation, whether it bounces back or settles at
     * the refresh distance.
     */
    private static final int ANIMATE_DURATION = 200;

    private final int mRefreshDistance;
    /**
     * Minimum downward travel in pixels before a touch counts as a pull; smaller moves stay with
     * the child.
     */
    private final int mTouchSlop;
    private View mHeaderView;
    private View mFooterView;
    private OnPullRefreshListener mListener;
    private boolean mTargetScrollWithLayout;
    /**
     * Set by a release that passes the threshold or by setRefreshing(true), and cleared only by
     * setRefreshing(false); while it is set, canPull refuses new pulls.
     */
    private boolean mRefreshing;
    /**
     * Set once a gesture passes the slop. From then on intercept returns true and onTouchEvent
     * moves the header.
     */
    private boolean mBeingDragged;
    /**
     * Y of the down event. Every drag distance is measured from here, so the first drag offset
     * already includes the slop travel.
     */
    private float mDownY;
    private int mOffset; // 当前下拉距离(px)
    /**
     * Only one animation runs at a time, because each new animation and each new drag cancels the
     * previous one.
     */
    private ValueAnimator mAnimator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rounded to the nearest pixel: at density 3, 64 × 3 + 0.5 = 192.5, which the cast turns
        // into 192.
        mRefreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Passing null just removes the old header. getTarget skips this view, so the content child
     * may sit before or after it in the child list.
     */
    public void setHeaderView(View view) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** 底部加载更多的 View,只在 setLoadMore(true) 时显示 */
    public void setFooterView(View view) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = view;
        if (view != null) {
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** true:下拉时目标 View 跟着手指下移 */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        mTargetScrollWithLayout = targetScrollWithLayout;
        requestLayout();
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing if the state is unchanged. It only animates the header and never calls
     * onRefresh, so callers pass false once loading ends to slide the header back to 0.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        animateTo(refreshing ? mRefreshDistance : 0);
    }

    public void setLoadMore(boolean loadMore) {
        if (mFooterView != null) {
            mFooterView.setVisibility(loadMore ? VISIBLE : GONE);
        }
    }

    /**
     * The content is the first child that is neither header nor footer. Any further children are
     * never measured or laid out.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        View target = getTarget();
        if (target != null) {
            // The content fills the padded area exactly, whatever its own layout params; the
            // header and footer keep their wrap-content height.
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mFooterView != null && mFooterView.getVisibility() != GONE) {
            measureChild(mFooterView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View target = getTarget();
        if (target != null) {
            // When mTargetScrollWithLayout is set, the content moves down by the same mOffset as
            // the header's bottom edge, so the two stay joined.
            int targetTop = top + (mTargetScrollWithLayout ? mOffset : 0);
            target.layout(left, targetTop, left + target.getMeasuredWidth(), targetTop + target.getMeasuredHeight());
        }
        // At mOffset 0 the header lies entirely above the padded top; at mOffset 100 its bottom
        // edge is 100 px below that top.
        if (mHeaderView != null) {
            // 头部的底边跟着下拉距离走
            mHeaderView.layout(left, top + mOffset - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top + mOffset);
        }
        if (mFooterView != null && mFooterView.getVisibility() != GONE) {
            // The footer is pinned to the padded bottom, whatever mOffset is.
            int bottom = getMeasuredHeight() - getPaddingBottom();
            mFooterView.layout(left, bottom - mFooterView.getMeasuredHeight(),
                    left + mFooterView.getMeasuredWidth(), bottom);
        }
    }

    /**
     * Lays out the children directly instead of calling requestLayout. Each drag move or animation
     * frame reuses the last measurement, with no new measure pass.
     */
    private void setOffset(int offset) {
        mOffset = offset;
        layoutChildren();
        invalidate();
    }

    private void animateTo(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current mOffset, so an interrupted animation carries on from where the
        // header is now.
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(ANIMATE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    // 正在刷新或目标还能向上滚时不拦截
    private boolean canPull() {
        View target = getTarget();
        return isEnabled() && !mRefreshing && target != null && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        // Returning true steals the rest of the gesture: the child receives a cancel and the later
        // events go to onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 子 View 不接收触摸时由这里接手
                mDownY = ev.getY();
                mBeingDragged = false;
                // Claiming the down only when a pull is possible lets this layout receive the
                // moves that follow; otherwise the gesture passes on.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                // A drag that has not started yet may start here, under the same canPull and slop
                // checks as the intercept path.
                if (!mBeingDragged && !(canPull() && startDragIfNeeded(ev.getY()))) {
                    return false;
                }
                // Travel upward past the down point clamps to 0. For a down at y 100 and a move to
                // y 400, the offset is 300 × 0.5 = 150 px.
                int distance = Math.max(0, (int) ((ev.getY() - mDownY) * DRAG_RATE));
                setOffset(distance);
                if (mListener != null) {
                    mListener.onPullDistance(distance);
                    // Sent on every move, not only when the value flips.
                    mListener.onPullEnable(distance >= mRefreshDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                // Only a real lift can start a refresh; a cancel always bounces back. At density 2
                // the threshold is 128 px, so an offset of 150 refreshes and 100 does not.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mRefreshDistance) {
                    mRefreshing = true;
                    animateTo(mRefreshDistance);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    animateTo(0);
                }
                return true;
        }
        return mBeingDragged;
    }

    private boolean startDragIfNeeded(float y) {
        // Only downward travel counts; moving up from the down point never starts a drag.
        if (!mBeingDragged && y - mDownY > mTouchSlop) {
            mBeingDragged = true;
            // Stops any bounce or settle animation, so it cannot overwrite the offset the finger
            // now sets.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
        }
        return mBeingDragged;
    }
}
