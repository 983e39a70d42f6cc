/*
 * Adds to the base setup only when a toolbar exists: after super.initViews it turns on the action
 * bar's up arrow and wires the toolbar's navigation click to finish.
 */
package com.velvavan.tec.base;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

/**
 * A screen whose toolbar shows a back arrow that closes it.
 */
public abstract class BackBaseActivity<V extends MvpView, P extends BasePresenter<V>> extends BaseActivity<V, P> {

    @Override
    public void initViews() {
        super.initViews();
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }
}
