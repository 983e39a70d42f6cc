/*
 * Static tab: a no-op BasePresenter and fragment_dashboard, with no views bound and no data
 * loaded.
 */
package com.velvavan.tec.ui.fragment.dashboard;

import app.mvp.BaseFragment;
import app.mvp.BasePresenter;
import app.mvp.MvpPresenter;

import com.yikejia.inquiry.R;

/**
 * The dashboard tab: its layout and nothing more.
 */
public class DashboardFragment extends BaseFragment {

    @Override
    public final MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_dashboard;
    }
}
