/*
 * BaseQuickAdapter over ReportInformationData rows in layout_report_information_item; convert
 * binds each row.
 */
package com.velvavan.tec.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvavan.tec.model.data.base.ReportInformationData;
import com.yikejia.inquiry.R;

import java.util.List;

/**
 * The report screen's entries: each heading with its contact below.
 */
public class ReportInformationAdapter extends BaseQuickAdapter<ReportInformationData, BaseViewHolder> {

    public ReportInformationAdapter(List<ReportInformationData> data) {
        super(R.layout.layout_report_information_item, data);
    }

    @Override
    public final void convert(BaseViewHolder helper, ReportInformationData item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
    }
}
