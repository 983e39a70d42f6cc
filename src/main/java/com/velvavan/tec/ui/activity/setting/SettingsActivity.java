/*
 * Builds the settings screen. initView finds the row views and decides, from AppConfig.appType,
 * which optional rows are shown. setListeners sends every row click to one onClick switch keyed by
 * view id, and onClick opens the matching screen or shows a toast. AgreementActivity serves three
 * rows, told apart by the "params_flag" extra. The constructor builds a Handler whose message
 * codes update a download progress notification. The view fields are filled in initView, so
 * setListeners and onClick depend on it having run first.
 */
package com.velvavan.tec.ui.activity.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.mvp.BasePresenter;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.ui.activity.aboutUs.AboutUsActivity;
import com.velvavan.tec.ui.activity.agreement.AgreementActivity;
import com.velvavan.tec.ui.activity.feedback.FeedBackActivity;
import com.velvavan.tec.ui.activity.permission.PermissionManagerActivity;
import com.velvavan.tec.ui.activity.report.ReportInformationActivity;
import com.velvavan.tec.ui.widget.LocalItemView;
import com.velvavan.tec.ui.widget.MultiItemLinearLayout;
import com.yikejia.inquiry.R;

import listener.DialogPositiveListener;

import app.toast.ToastUtils;

import app.config.AppConfig;
import app.util2.NetworkUtil;

public class SettingsActivity extends BackBaseActivity implements View.OnClickListener {

    public LocalItemView aboutUsItem; // 关于我们
    public LocalItemView userAgreementItem; // 用户协议
    public LocalItemView privacyPolicyItem; // 隐私协议
    public LinearLayout recommendLayout; // 是否推荐
    public LocalItemView feedbackItem; // 意见反馈
    public LocalItemView clearCacheItem; // 清除缓存
    public LocalItemView versionUpdateItem; // 版本更新
    public LocalItemView permissionManagerItem; // 权限管理
    public LocalItemView businessQualificationsItem; // 营业资质
    public LocalItemView informationItem; // 举报信息
    public SwitchMaterial personalizeSwitch; // 个性化推荐

    public MultiItemLinearLayout addressLayout;

    /**
     * Both this and notification must be non-null for a progress message to update anything; the
     * handler checks both before each use.
     */
    public NotificationManager notificationManager;
    public Notification notification;

    /**
     * These are the single-choice items of the location dialog, and index 0 is preselected.
     */
    public CharSequence[] locationOptions = {"swt", "kst", "e聊"};
    public String[] addresses = {"31.24069,121.526453,139号,乳山路,浦东新区,上海市,上海市",
            "91.080909,29.661167,,八一北路,城关区,拉萨市,西藏自治区",
            "112.689083,39.771549,,,山阴县,朔州市,山西省"};

    public SettingsActivity() {
        // 处理下载进度和版本提示消息
        new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                // Codes 0, 1, 2 and 4 are ignored, and code 3 carries a percentage in arg1. Any
                // other code, such as 5, shows the up-to-date toast.
                switch (msg.what) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                        break;
                    case 3:
                        if (notificationManager != null && notification != null) {
                            // arg1 serves as both the label and the progress on a scale of 100, so
                            // an arg1 of 37 shows "37%" and a bar at 37 of 100.
                            notification.contentView.setTextViewText(R.id.content_view_text_rate, msg.arg1 + "%");
                            notification.contentView.setProgressBar(R.id.content_view_progress_1, 100, msg.arg1, false);
                            // Id 0 is reused, so each progress message replaces the same
                            // notification rather than adding a new one.
                            notificationManager.notify(0, notification);
                        }
                        break;
                    default:
                        Toast.makeText(SettingsActivity.this, "当前版本已经是最新版本", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    @Override
    public final BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public final void initView() {
        aboutUsItem = findViewById(R.id.liv_about_us);
        userAgreementItem = findViewById(R.id.liv_user_agreement);
        privacyPolicyItem = findViewById(R.id.liv_privacy_policy);
        recommendLayout = findViewById(R.id.liv_recommend);
        feedbackItem = findViewById(R.id.liv_feedback);
        clearCacheItem = findViewById(R.id.liv_clear_cache);
        versionUpdateItem = findViewById(R.id.liv_version_update);

        addressLayout = findViewById(R.id.multi_address);
        // The row is still found here and gets a listener in setListeners, but it starts hidden.
        addressLayout.setVisibility(View.GONE); // 隐藏地理位置功能

        permissionManagerItem = findViewById(R.id.liv_permission_manager);
        personalizeSwitch = findViewById(R.id.switch_personalize);
        businessQualificationsItem = findViewById(R.id.liv_business_qualifications);
        informationItem = findViewById(R.id.liv_information);


        // These are the defaults before the per-type branches: about-us shown and the report row
        // hidden. Each branch overrides only the rows it names, so businessQualificationsItem
        // keeps its layout visibility in every branch except type 4 and the fallback.
        aboutUsItem.setVisibility(View.VISIBLE);
        informationItem.setVisibility(View.GONE);
        Integer appType = AppConfig.appType;
        // Worked cases: type 7 or 8 swaps about-us for the report row, and type 1 or 6 shows
        // reports and hides feedback. Type 4 shows reports and hides qualifications, and any other
        // type, such as 2, only shows qualifications.
        if (appType == 8 || appType == 7) {
            aboutUsItem.setVisibility(View.GONE);
            informationItem.setVisibility(View.VISIBLE);
        } else if (appType == 1 || appType == 6) {
            informationItem.setVisibility(View.VISIBLE);
            feedbackItem.setVisibility(View.GONE);
        } else if (appType == 4) {
            informationItem.setVisibility(View.VISIBLE);
            businessQualificationsItem.setVisibility(View.GONE);
        } else {
            businessQualificationsItem.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void initData() {
        setTitleText(getResources().getString(R.string.menu_settings));
    }

    @Override
    public final void setListeners() {
        aboutUsItem.setOnClickListener(this);
        userAgreementItem.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        versionUpdateItem.setOnClickListener(this);
        permissionManagerItem.setOnClickListener(this);
        businessQualificationsItem.setOnClickListener(this);
        informationItem.setOnClickListener(this);

        // The dialog passes a null item listener, so choosing an option changes only the dialog's
        // own checked item. The positive button hands off to DialogPositiveListener with this
        // activity.
        addressLayout.setOnItemClickListener(new LocalItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // 单选列表，默认选中第一项
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle("地理位置")
                        .setSingleChoiceItems(locationOptions, 0, null)
                        .setPositiveButton("确定", new DialogPositiveListener(SettingsActivity.this))
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cases are view ids, so a row reaches its case only if setListeners gave its view this
        // listener; unknown ids fall to the empty default.
        switch (v.getId()) {
            case R.id.liv_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.liv_user_agreement:
                Intent userAgreementIntent = new Intent(this, AgreementActivity.class);
                // Flag 1 opens the user agreement, 2 the privacy policy and 3 business
                // qualifications, all in AgreementActivity.
                userAgreementIntent.putExtra("params_flag", 1);
                startActivity(userAgreementIntent);
                break;
            case R.id.liv_privacy_policy:
                Intent privacyPolicyIntent = new Intent(this, AgreementActivity.class);
                privacyPolicyIntent.putExtra("params_flag", 2);
                startActivity(privacyPolicyIntent);
                break;
            case R.id.liv_recommend:
                boolean isCheck = personalizeSwitch.isChecked();
                boolean isEnabled = personalizeSwitch.isEnabled();
                // Toggling the switch from the row's click means tapping anywhere on the row flips
                // personalised recommendation.
                personalizeSwitch.setChecked(!isCheck);
                break;
            case R.id.liv_feedback:
                // 意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.liv_business_qualifications:
                Intent qualificationsIntent = new Intent(this, AgreementActivity.class);
                qualificationsIntent.putExtra("params_flag", 3);
                startActivity(qualificationsIntent);
                break;
            case R.id.liv_permission_manager:
                // 权限管理
                startActivity(new Intent(this, PermissionManagerActivity.class));
                break;
            case R.id.liv_clear_cache:
                // 清除缓存
                ToastUtils.show("完成清理");
                break;
            case R.id.liv_version_update:
                // 版本更新
                if (!NetworkUtil.isNetworkConnected(this)) {
                    // Without a connection this stops at the network toast; otherwise it reports
                    // the current version as the latest without making any request.
                    ToastUtils.show("请检查网络");
                    return;
                } else {
                    ToastUtils.show("已经是最新版本了！");
                }
                break;
            case R.id.liv_information:
                // 举报信息
                Intent intent = new Intent(this, ReportInformationActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
