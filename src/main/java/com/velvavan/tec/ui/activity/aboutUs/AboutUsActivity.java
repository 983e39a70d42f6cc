/*
 * Titled screen with a back button and a no-op presenter. initView finds the text view first, then
 * initData fills it from a raw resource through AgreementActivity's reader.
 */
package com.velvavan.tec.ui.activity.aboutUs;

import android.widget.TextView;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.ui.activity.agreement.AgreementActivity;
import com.yikejia.inquiry.R;

/**
 * 关于我们: shows the shipped about text (res/raw/about_us.txt).
 */
public class AboutUsActivity extends BackBaseActivity<MvpView, BasePresenter<MvpView>> {
    public TextView contentText;

    @Override
    public final BasePresenter<MvpView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public final void initView() {
        contentText = findViewById(R.id.tv_content);
    }

    @Override
    public final void initData() {
        setTitleText("关于我们");
        // readRawText returns an empty string when the read fails, so the screen then simply shows
        // no text.
        contentText.setText(AgreementActivity.readRawText(this, R.raw.about_us));
    }
}
