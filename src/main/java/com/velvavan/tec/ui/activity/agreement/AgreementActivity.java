/*
 * Document viewer with a no-op presenter. initView finds the text view, then initData picks the
 * title and raw resource from the intent. Its static reader is also used by AboutUsActivity.
 */
package com.velvavan.tec.ui.activity.agreement;

import android.content.Context;
import android.widget.TextView;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import com.velvavan.tec.base.BackBaseActivity;
import com.yikejia.inquiry.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one of the app's documents, picked by the int extra params_flag: 1 user agreement, 2
 * privacy policy, 3 business qualifications. The texts ship as res/raw files.
 */
public class AgreementActivity extends BackBaseActivity<MvpView, BasePresenter<MvpView>> {
    public TextView contentText;

    @Override
    public final BasePresenter<MvpView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public final void initView() {
        contentText = findViewById(R.id.tv_content);
    }

    @Override
    public final void initData() {
        // A missing extra, or any value other than 2 or 3, shows the user agreement.
        int flag = getIntent().getIntExtra("params_flag", 1);
        if (flag == 2) {
            setTitleText("隐私协议");
            contentText.setText(readRawText(this, R.raw.privacy_policy));
        } else if (flag == 3) {
            setTitleText("营业资质");
            contentText.setText(readRawText(this, R.raw.business_qualifications));
        } else {
            setTitleText("用户协议");
            contentText.setText(readRawText(this, R.raw.user_agreement));
        }
    }

    /**
     * The UTF-8 text of a raw resource.
     */
    public static String readRawText(Context context, int rawId) {
        // try-with-resources closes the stream on every path, including the error return.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads 4096 bytes at a time until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes only after all bytes are gathered, so a multi-byte character split across
            // two reads still decodes whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Only IOException is caught, and the caller then shows an empty text.
            return "";
        }
    }
}
