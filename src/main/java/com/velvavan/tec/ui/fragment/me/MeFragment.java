/*
 * Shows the user's name, profile line and photo, and routes taps on its rows to other screens or
 * confirmation dialogs. refreshUserInfo reads the PersonInfo record with id 1 from LitePal and the
 * photo path from SharedPrefs. It runs from initViews and again on every onResume, so changes made
 * in other screens show when the user comes back. One onClick, registered in initData for every
 * tappable view, dispatches by view id, and the call and exit rows first ask for confirmation in a
 * dialog that can't be cancelled.
 */
package com.velvavan.tec.ui.fragment.me;

import app.device.TextViewHelper;

import app.mvp.BaseFragment;
import app.mvp.BasePresenter;
import app.mvp.MvpPresenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvavan.tec.model.data.base.PersonInfo;
import com.velvavan.tec.ui.activity.aboutUs.AboutUsActivity;
import com.velvavan.tec.ui.activity.feedback.FeedBackActivity;
import com.velvavan.tec.ui.activity.person.PersonActivity;
import com.velvavan.tec.ui.activity.setting.SettingsActivity;
import com.velvavan.tec.ui.widget.MultiItemLinearLayout;
import com.yikejia.inquiry.R;

import org.litepal.LitePal;

import app.util4.PictureHelper;
import app.util4.SharedPrefs;

import listener.CallClickListener;

import splash.ExitRunnable;

import app.config.AppConfig;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    public TextView phoneText;
    public TextView nameText;
    public ImageView photoImage;
    public TextView loginText;
    public MultiItemLinearLayout customerServiceItem;
    public MultiItemLinearLayout questionItem;
    public MultiItemLinearLayout qualificationsItem;
    public MultiItemLinearLayout settingItem;
    public LinearLayout exitLayout;
    public MultiItemLinearLayout personInfoItem;
    public AlertDialog dialog;

    @Override
    public final MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateView(inflater, container, savedInstanceState);
        photoImage = rootView.findViewById(R.id.iv_photo);
        loginText = rootView.findViewById(R.id.tv_login);
        nameText = rootView.findViewById(R.id.tv_name);
        phoneText = rootView.findViewById(R.id.tv_phone);
        qualificationsItem = rootView.findViewById(R.id.multi_qualifications);
        questionItem = rootView.findViewById(R.id.multi_question);
        customerServiceItem = rootView.findViewById(R.id.multi_customer_service);
        settingItem = rootView.findViewById(R.id.multi_setting);
        exitLayout = rootView.findViewById(R.id.multi_exit);
        personInfoItem = rootView.findViewById(R.id.multi_person_info);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public final void initData() {
        photoImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        qualificationsItem.setOnClickListener(this);
        customerServiceItem.setOnClickListener(this);
        questionItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        personInfoItem.setOnClickListener(this);
    }

    @Override
    public final void initViews() {
        refreshUserInfo();
    }

    /**
     * Hides the login text on every call, then fills the name and profile from the stored record
     * and loads the photo.
     */
    public final void refreshUserInfo() {
        loginText.setVisibility(View.GONE);

        // Only the record with id 1 is read; if it is missing, the name and profile texts keep
        // what they already show while the photo still loads.
        PersonInfo personInfo = LitePal.find(PersonInfo.class, 1);
        if (personInfo != null) {
            String nickName = personInfo.getNickName();
            // A null or empty nickname, or the placeholder "设置", is replaced by the app name.
            if (nickName == null || nickName.equals("设置") || TextUtils.isEmpty(nickName)) {
                nickName = getResources().getString(R.string.app_name);
                nameText.setText(nickName);
            } else {
                nameText.setText(personInfo.getNickName());
            }

            String profile = personInfo.getProfile();
            // A null or empty profile, or the placeholder "添加", is replaced by the greeting
            // "欢迎使用".
            if (profile == null || profile.equals("添加") || TextUtils.isEmpty(profile)) {
                profile = "欢迎使用";
                phoneText.setText(profile);
            } else {
                phoneText.setText(personInfo.getProfile());
            }
        }
        // The key defaults to an empty string when no photo path is stored, and that value goes to
        // PictureHelper unchanged.
        String photoPath = SharedPrefs.getString("user_photo", "");
        PictureHelper.getInstance().loadImageWithPlaceholder(getActivity(),photoPath,photoImage);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // These five views share one destination, so tapping the photo, name, phone text,
            // login text or person-info row all open PersonActivity.
            case R.id.tv_login:
            case R.id.iv_photo:
            case R.id.tv_name:
            case R.id.tv_phone:
            case R.id.multi_person_info:
                Intent toPerson = new Intent(getContext(), PersonActivity.class);
                startActivity(toPerson);
                break;
            case R.id.multi_qualifications:
                Intent toAboutUs = new Intent(getContext(), AboutUsActivity.class);
                startActivity(toAboutUs);
                break;
            case R.id.multi_question:
                Intent toFeedBack = new Intent(getContext(), FeedBackActivity.class);
                startActivity(toFeedBack);
                break;
            case R.id.multi_customer_service:
                // appId 1 uses customer_service_phone and every other id uses phone_number; the
                // same number is shown in the message and handed to CallClickListener for the
                // positive button.
                String number = getContext().getResources().getString(R.string.phone_number);
                if (AppConfig.appId == 1) {
                    number = getContext().getResources().getString(R.string.customer_service_phone);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("温馨提示");
                String message = TextViewHelper.concat("您是否要拨打客服电话:",number);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new CallClickListener(this, number));
                builder.setNegativeButton("取消", null);  //取消监听事件为null（弹出框会自动关闭)
                builder.show();
                break;
            case R.id.multi_setting:
                Intent toSetting = new Intent(getContext(), SettingsActivity.class);
                startActivity(toSetting);
                break;
            case R.id.multi_exit:
                AlertDialog.Builder exitBuilder = new AlertDialog.Builder(getContext());
                exitBuilder.setTitle("温馨提示");
                exitBuilder.setMessage("您是否要退出应用");
                exitBuilder.setCancelable(false);
                // The activity is read from getActivity() when the dialog is built, not when the
                // button is pressed.
                exitBuilder.setPositiveButton("退出", new ExitClickListener(getActivity()));
                exitBuilder.setNegativeButton("取消", null);  //取消监听事件为null（弹出框会自动关闭)
                exitBuilder.show();
                break;
            default:
                break;
        }

    }

    /**
     * Exits the app: every open screen is finished (ExitRunnable).
     */
    private static class ExitClickListener implements DialogInterface.OnClickListener {
        /**
         * Kept only to hand to ExitRunnable when the exit button is pressed.
         */
        private final Activity activity;

        ExitClickListener(Activity activity) {
            this.activity = activity;
        }

        /**
         * Dismisses the dialog before exiting; run() is called directly, so ExitRunnable executes
         * on the click's thread and starts no new one.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            new ExitRunnable(activity).run();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing on every resume picks up profile or photo changes saved in PersonActivity or
        // other screens opened from here.
        refreshUserInfo();
    }
}
