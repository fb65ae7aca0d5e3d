/*
 * Fragment base that caches its host activity in mActivity and leaves both the layout and the data
 * loading to subclasses, in the order initView then initData.
 */
package mhwh.wow.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单和主内容 fragment 的基类:initView() 给出布局,布局创建后调用 initData()
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so mActivity is still null if a subclass reads it earlier, such as in
        // its constructor.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has returned initView's view, so initData can look up child
        // views and use mActivity.
        initData();
    }

    public abstract View initView();

    public abstract void initData();
}
