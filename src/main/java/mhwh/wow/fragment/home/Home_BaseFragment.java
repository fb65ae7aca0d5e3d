/*
 * Works like BaseFragment, but passes the system LayoutInflater to initView and keeps no activity
 * field. initData runs after the view that initView returned exists.
 */
package mhwh.wow.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页分类页的基类:initView(inflater) 给出布局,布局创建后调用 initData()
 */
public abstract class Home_BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container and saved state are not passed to initView.
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected abstract View initView(LayoutInflater inflater);

    public abstract void initData();
}
