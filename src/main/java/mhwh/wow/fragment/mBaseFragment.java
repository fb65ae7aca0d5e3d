/*
 * lazyLoad() can run many times per fragment. It runs on creation if the fragment is already
 * visible, then on every switch back by ViewPager or by show(). A subclass that should load only
 * once has to track that itself.
 */
package mhwh.wow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载基类:fragment 的布局已创建并对用户可见时调用 lazyLoad()
 */
public abstract class mBaseFragment extends Fragment {

    protected abstract void lazyLoad();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where the visible hint was set before the view existed, which
        // setUserVisibleHint skips.
        if (getUserVisibleHint() && !isHidden()) {
            lazyLoad();
        }
    }

    // ViewPager 切换到本页
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView, yet ViewPager can set the hint that early.
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    // show()/hide() 切换到本页
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }
}
