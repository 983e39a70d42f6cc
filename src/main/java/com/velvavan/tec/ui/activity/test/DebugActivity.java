/*
 * Shows a debug menu of four list items. Each item opens one separate screen: the web page viewer,
 * the virtual position chooser, the location search list or the channel configuration list.
 * initView binds the item views and setListeners attaches handlers to those fields, so initView
 * has to run before setListeners.
 */
package com.velvavan.tec.ui.activity.test;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import android.content.Intent;
import android.view.View;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.ui.activity.test.debug.DebugChannelActivity;
import com.velvavan.tec.ui.activity.test.debug.DebugSearchLocationActivity;
import com.velvavan.tec.ui.activity.test.debug.DebugWebActivity;
import com.velvavan.tec.ui.activity.virtual.VirtualPositionActivity;
import com.velvavan.tec.ui.widget.LocalItemView;
import com.yikejia.inquiry.R;

public class DebugActivity extends BackBaseActivity<MvpView, BasePresenter<MvpView>> {
    public LocalItemView debugItemView;
    public LocalItemView choiceLocationView;
    public LocalItemView searchLocationView;
    public LocalItemView configView;

    @Override
    public final BasePresenter<MvpView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_local_debug;
    }

    @Override
    public final void initData() {
        setTitleText("调试");
    }

    @Override
    public final void setListeners() {
        // Each handler passes this activity as the context. The new screen goes on top of this
        // one, so going back returns to this menu.
        debugItemView.setOnClickListener(v -> startTargetActivity(this, DebugWebActivity.class));
        choiceLocationView.setOnClickListener(v -> startTargetActivity(this, VirtualPositionActivity.class));
        searchLocationView.setOnClickListener(v -> startTargetActivity(this, DebugSearchLocationActivity.class));

        configView.setOnClickListener(v -> startTargetActivity(this, DebugChannelActivity.class));

    }

    @Override
    public final void initView() {
        debugItemView = findViewById(R.id.liv_debug);
        choiceLocationView = findViewById(R.id.liv_choice_location);
        searchLocationView = findViewById(R.id.liv_search_location);
        configView = findViewById(R.id.liv_config);
    }

    /**
     * Builds an explicit Intent from the given activity to the target class and starts it. No
     * extras are attached.
     */
    public static void startTargetActivity(DebugActivity debugActivity, Class clazz) {
        debugActivity.startActivity(new Intent(debugActivity, clazz));
    }


}
