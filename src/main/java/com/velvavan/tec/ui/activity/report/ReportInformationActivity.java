/*
 * Shows a screen of report channels. initView looks up the list view. initData then picks one
 * contact set by AppConfig.appType, pairs it with the fixed titles into ReportInformationData
 * rows, and gives them to a vertical RecyclerView adapter. initView must run before initData,
 * because initData uses recyclerView.
 */
package com.velvavan.tec.ui.activity.report;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.model.data.base.ReportInformationData;
import com.velvavan.tec.ui.adapter.ReportInformationAdapter;
import com.yikejia.inquiry.R;

import java.util.ArrayList;

import app.config.AppConfig;

public class ReportInformationActivity extends BackBaseActivity<MvpView, BasePresenter<MvpView>> {

    public String[] titles = {"一、违法和不良信息举报电话:", "二、举报邮箱:"};
    /**
     * Each contact array is read by the same index as titles, so it needs at least titles.length
     * entries. The second entry also carries the closing notice after the email.
     */
    public String[] defaultContacts = {"13800000001", "report@app.example\n\n以上渠道均可投诉举报," +
            "互联网违法和不良信息等相关问题！"};
    public String[] type4Contacts = {"010-00000000", "contact@partner.example\n\n以上渠道均可投诉举报," +
            "互联网违法和不良信息等相关问题！"};
    public String[] type1Contacts = {"13800000002", "contact@partner.example\n\n以上渠道均可投诉举报," +
            "互联网违法和不良信息等相关问题！"};

    public RecyclerView recyclerView;
    public ArrayList reportItems = new ArrayList();

    @Override
    public final void initData() {
        setTitleText("举报信息");

        String[] contacts;
        // appType 1 and appType 4 each get their own contacts; any other value, such as 0 or 7,
        // falls back to defaultContacts.
        if (AppConfig.appType == 1) {
            contacts = type1Contacts;
        } else if (AppConfig.appType == 4) {
            contacts = type4Contacts;
        } else {
            contacts = defaultContacts;
        }

        for (int i = 0; i < titles.length; i++) {
            ReportInformationData reportInformationData = new ReportInformationData();
            reportInformationData.setTitle(titles[i]);
            reportInformationData.setContent(contacts[i]);
            // The list is never cleared, so each further call of initData appends another two
            // rows.
            reportItems.add(reportInformationData);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        ReportInformationAdapter reportInformationAdapter = new ReportInformationAdapter(reportItems);
        recyclerView.setAdapter(reportInformationAdapter);
    }

    @Override
    public final void initView() {
        recyclerView = findViewById(R.id.recycle_view);
    }

    @Override
    public final BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_report_information;
    }
}
