/*
 * Shows and edits a personal profile kept in a LitePal PersonInfo record with id 1, plus a photo
 * path stored in SharedPrefs under "user_photo". initData fills the rows from that record, or
 * saves a new record with 设置 placeholders when none exists. setListeners ties each row to a dialog
 * whose listener classes receive this activity. Photos chosen from the camera or gallery come back
 * through onActivityResult, which shows the cropped image and stores its path. onBackPressed
 * finishes at once unless hasChanges is true; otherwise it asks whether to copy the rows'
 * right-hand texts back into the record and save.
 */
package com.velvavan.tec.ui.activity.person;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.model.data.base.PersonInfo;
import com.velvavan.tec.ui.widget.LocalItemView;
import com.velvavan.tec.ui.widget.MultiItemLinearLayout;
import com.yikejia.inquiry.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import personui.EditDialogConfirmListener;
import personui.ChoiceListener;
import personui.DatePickerCallback;
import personui.DismissListener;
import personui.FirstOptionClickListener;
import personui.PermissionCallback;
import personui.DatePickerCancelListener;
import personui.DatePickerNegativeListener;
import personui.SecondOptionClickListener;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

import app.util4.PictureHelper;
import app.util4.SharedPrefs;
import app.util4.RuntimePermissions;

/**
 * @ClassName PersonActivity.java
 * @Description 个人信息界面
 */

public class PersonActivity extends BackBaseActivity<MvpView, BasePresenter<MvpView>> {


    /**
     * Each row's right-hand text is both what the user sees and, in onBackPressed, the value that
     * gets saved.
     */
    public MultiItemLinearLayout photoItem;
    public MultiItemLinearLayout nickNameItem;
    public MultiItemLinearLayout sexItem;
    public MultiItemLinearLayout birthdayItem;
    public MultiItemLinearLayout homePlaceItem;
    public MultiItemLinearLayout profileItem;
    /**
     * 个人简介
     */
    public TextView profileText;

    public final static int DEFAULT_INDEX = 0;
    /**
     * 性别的选项值
     */
    public CharSequence[] sexOptions = {"男", "女"};


    /**
     * 是否有数据变更
     */
    public boolean hasChanges = false;
    /**
     * Created by requestPermissionWithTip only when that permission's tip flag is false; otherwise
     * it keeps its earlier value, which may be null.
     */
    public AlertDialog permissionDialog;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_person;
    }

    @Override
    public final void initData() {
        setTitleText("个人信息");

        // Looks up the record by id 1; the result is null when no such row exists.
        PersonInfo personInfo = LitePal.find(PersonInfo.class, 1);
        if (personInfo != null) {
            // Empty fields show 设置. Sex has no fallback, so an empty sex is shown as it is.
            String nickName = TextUtils.isEmpty(personInfo.getNickName()) ? "设置" : personInfo.getNickName();
            String birthdayName = TextUtils.isEmpty(personInfo.getBirthday()) ? "设置" : personInfo.getBirthday();
            String homePlace = TextUtils.isEmpty(personInfo.getHomePlace()) ? "设置" : personInfo.getHomePlace();

            nickNameItem.setRightText(nickName);
            birthdayItem.setRightText(birthdayName);
            sexItem.setRightText(personInfo.getSex());
            homePlaceItem.setRightText(homePlace);

            String profile = personInfo.getProfile();
            // An empty profile hides the text with GONE and offers 添加; otherwise it shows the text
            // and offers 修改.
            if (TextUtils.isEmpty(profile)) {
                profileItem.setRightText("添加");
                profileText.setVisibility(View.GONE);
            } else {
                profileItem.setRightText("修改");
                profileText.setText(profile);
                profileText.setVisibility(View.VISIBLE);
            }

        } else {
            // First run: the placeholders are saved as real values, so on the next visit
            // getNickName() returns 设置, which is non-empty and is shown as data. The rows are not
            // updated in this branch.
            PersonInfo newData = new PersonInfo();
            newData.setBirthday("设置");
            newData.setUid(1L);
            newData.setProfile("");
            newData.setSex("设置");
            newData.setHomePlace("设置");
            newData.setNickName("设置");
            newData.save();

        }

        // The path defaults to "" when none is stored.
        String userPhoto = SharedPrefs.getString("user_photo", "");
        ImageView rightIconView = photoItem.getRightIconView();
        PictureHelper.getInstance().loadImageWithPlaceholder(this, userPhoto, rightIconView);


    }

    @Override
    public final void setListeners() {

        photoItem.setOnItemClickListener(new LocalItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                showBottomDialog();
            }
        });


        nickNameItem.setOnItemClickListener(new LocalItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // The type code tells EditDialogConfirmListener which field the text belongs to.
                // This class passes 1, 3 and 4.
                showEditDialog(PersonActivity.this, 1, "昵称");
            }
        });

        sexItem.setOnItemClickListener(new LocalItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {

                // Single choice with 女 checked at first; ChoiceListener reads the checked item.
                new AlertDialog.Builder(PersonActivity.this)
                        .setTitle("性别")
                        .setSingleChoiceItems(sexOptions, 1, null)
                        .setPositiveButton("确定", new ChoiceListener(PersonActivity.this))
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

        homePlaceItem.setOnItemClickListener(new LocalItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                showEditDialog(PersonActivity.this, 3, "居住地");
            }
        });

        profileItem.setOnItemClickListener(new LocalItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                showEditDialog(PersonActivity.this, 4, "个人简介");
            }
        });

        birthdayItem.setOnItemClickListener(new LocalItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                showBirthDayDialog();
            }
        });


        // This uses INVISIBLE, which keeps the space, while initData uses GONE. Whichever of the
        // two runs last decides the layout.
        if (TextUtils.isEmpty(profileText.getText().toString())) {
            profileText.setVisibility(View.INVISIBLE);
            profileItem.setRightText("添加");
        } else {
            profileText.setVisibility(View.VISIBLE);
            profileItem.setRightText("修改");
        }

    }

    /**
     * 出生日期的选择弹框
     */
    private void showBirthDayDialog() {

        // After clear() the calendar starts at the epoch in UTC. Adding a month gives February
        // 1970, setting the month gives January and then December 1970, and adding a year gives 1
        // December 1971.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.add(Calendar.YEAR, 1);


        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        // Opens in calendar mode. The constraints builder has nothing set, so no date range is
        // imposed.
        builder.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);
        CalendarConstraints.Builder constraint = new CalendarConstraints.Builder();
        builder.setPositiveButtonText("确定");
        builder.setNegativeButtonText("取消");

        try {
            builder.setCalendarConstraints(constraint.build());
            final MaterialDatePicker<Long> materialDatePicker = builder.build();
            // DatePickerCallback gets the picker itself so it can read the selected value when 确定
            // is pressed.
            materialDatePicker.addOnPositiveButtonClickListener(new DatePickerCallback(PersonActivity.this, materialDatePicker));


            // Shared singleton listeners for 取消 and for dismissing the picker without a choice.
            materialDatePicker.addOnNegativeButtonClickListener(DatePickerNegativeListener.INSTANCE);
            materialDatePicker.addOnCancelListener(DatePickerCancelListener.INSTANCE);


            // 弹框的唯一标识
            materialDatePicker.show(PersonActivity.this.getSupportFragmentManager(), materialDatePicker.toString());
        } catch (IllegalArgumentException e) {
            // 参数无效时不显示弹框
        }
    }

    /**
     * 编辑界面的弹框
     *
     * @param type  1：昵称  3：居住地  4：个人简介
     * @param title 标题
     */
    public static void showEditDialog(PersonActivity activity, int type, String title) {

        // Inflates dialog_layout_edit_text as the body. The "修改" button hands the activity and
        // type to EditDialogConfirmListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setView(R.layout.dialog_layout_edit_text);
        builder.setPositiveButton("修改", new EditDialogConfirmListener(activity, type));

        builder.setNegativeButton("取消", null);

        // Because the dialog is not cancelable, only 修改 or 取消 closes it.
        builder.show();
    }

    /**
     * 底部的选择弹框
     */
    private void showBottomDialog() {
        BottomSheetDialog bottomDialog = new BottomSheetDialog(this);
        bottomDialog.setDismissWithAnimation(false);
        // The content must be set before the findViewById calls below, which search this layout.
        bottomDialog.setContentView(R.layout.bottomsheet_layout_picture);

        TextView cancel = bottomDialog.findViewById(R.id.btn_cancel);
        TextView takePicture = bottomDialog.findViewById(R.id.btn_take_picture);
        TextView photoAlbum = bottomDialog.findViewById(R.id.btn_photo_album);


        // The album option is forced visible whatever the layout sets.
        photoAlbum.setVisibility(View.VISIBLE);

        bottomDialog.show();

        cancel.setOnClickListener(new DismissListener(bottomDialog));

        // Each option listener gets both this activity and the sheet.
        takePicture.setOnClickListener(new FirstOptionClickListener(this, bottomDialog));


        photoAlbum.setOnClickListener(new SecondOptionClickListener(this, bottomDialog));

    }

    @Override
    public final void initView() {
        photoItem = findViewById(R.id.multi_photo);

        nickNameItem = findViewById(R.id.multi_nick_name);
        sexItem = findViewById(R.id.multi_sex);
        birthdayItem = findViewById(R.id.multi_birthday);
        homePlaceItem = findViewById(R.id.multi_home_place);
        profileItem = findViewById(R.id.multi_profile);
        profileText = findViewById(R.id.tv_profile);

    }

    @Override
    public final BasePresenter<MvpView> createPresenter() {
        return new BasePresenter<>();

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The gallery (CHOOSE_REQUEST) and camera (REQUEST_CAMERA) results are handled the same
        // way.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                case PictureConfig.REQUEST_CAMERA:
                    // Parses the picker's result intent into the list of chosen media.
                    List<LocalMedia> localMedia = PictureSelector.obtainSelectorList(data);
                    for (LocalMedia media : localMedia) {
                        // 宽高缺失时重新读取尺寸
                        if (media.getWidth() == 0.0 || media.getHeight() == 0.0) {
                            if (PictureMimeType.isHasImage(media.getMimeType())) {
                                MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(LitePalApplication.getContext(), media.getPath());
                                media.setWidth(imageExtraInfo.getWidth());
                                media.setHeight(imageExtraInfo.getHeight());
                            } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                                MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(LitePalApplication.getContext(), media.getPath());
                                media.setWidth(videoExtraInfo.getWidth());
                                media.setHeight(videoExtraInfo.getHeight());
                            }
                        }

                        Log.i(this.getClass().getSimpleName(), "文件名: " + media.getFileName());
                        Log.i(this.getClass().getSimpleName(), "是否压缩:" + media.isCompressed());
                        Log.i(this.getClass().getSimpleName(), "初始路径:" + media.getPath());
                        Log.i(this.getClass().getSimpleName(), "绝对路径:" + media.getRealPath());
                        Log.i(this.getClass().getSimpleName(), "是否裁剪:" + media.isCut());
                        Log.i(this.getClass().getSimpleName(), "裁剪路径:" + media.getCutPath());
                        Log.i(this.getClass().getSimpleName(), "是否开启原图:" + media.isOriginal());
                        Log.i(this.getClass().getSimpleName(), "原图路径:" + media.getOriginalPath());
                        Log.i(this.getClass().getSimpleName(), "原始宽高: " + media.getWidth() + "x" + media.getHeight());
                        Log.i(this.getClass().getSimpleName(), "裁剪宽高: " + media.getCropImageWidth() + "x" + media.getCropImageHeight());
                        Log.i(this.getClass().getSimpleName(), "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.getSize()));
                        Log.i(this.getClass().getSimpleName(), "文件时长: " + media.getDuration());
                        // Only the crop path is displayed and saved, not the original or real
                        // path.
                        String cutPath = media.getCutPath();


                        ImageView rightIconView = photoItem.getRightIconView();
                        PictureHelper.getInstance().loadImageWithPlaceholder(this, cutPath, rightIconView);

                        // With several items, each pass overwrites the key, so the last item's
                        // crop path is the one stored and shown.
                        SharedPrefs.putString("user_photo", cutPath);
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            Log.i(this.getClass().getSimpleName(), "onActivityResult PictureSelector Cancel");
        }
    }

    @Override
    public final void onBackPressed() {
        // With no pending changes the screen closes without asking.
        if (!hasChanges) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("是否要保存当前变更信息？")
                    .setTitle("温馨提示");
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reloads the record. If it is missing, a new one is built; its id is whatever
                    // save assigns.
                    PersonInfo personInfo = LitePal.find(PersonInfo.class, 1);
                    if (personInfo == null) {
                        personInfo = new PersonInfo();
                    }
                    // The right-hand texts are saved as they stand, including any 设置 placeholder.
                    // The profile comes from profileText, not from the profile row.
                    personInfo.setBirthday(birthdayItem.getRightText());
                    personInfo.setHomePlace(homePlaceItem.getRightText());
                    personInfo.setProfile(profileText.getText().toString());
                    personInfo.setSex(sexItem.getRightText());
                    personInfo.setNickName(nickNameItem.getRightText());
                    // The screen closes only when save succeeds; on failure the dialog closes and
                    // the screen stays open.
                    boolean success = personInfo.save();
                    if (success) {
                        finish();
                    }
                }
            });
            // Discards the edits and closes without saving.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * @param activity 当前界面
     * @param index    0:拍照 1：相册
     * @Description 拍照或相册访问的弹框
     */
    public static void requestPermissionWithTip(PersonActivity activity, final int index) {

        // Index 0 means camera; any other value means storage. The permission, tip and description
        // below all follow the same split.
        final PermissionCallback permissionCallback = new PermissionCallback(activity, index);
        String permission = index == 0 ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String tip = activity.getString(index == 0 ? R.string.take_phone_user_tip : R.string.take_picture_user_tip);
        String desc = activity.getString(index == 0 ? R.string.take_phone_desc_user_tip : R.string.take_picture_desc_user_tip);

        // Each permission has its own flag; while the flag is false, an explanatory dialog is
        // shown before the system request.
        boolean cameraTip = SharedPrefs.getBoolean("permission_camera_tip");
        boolean writeExternalStorageTip = SharedPrefs.getBoolean("permission_write_external_storage");

        boolean userTip = index == 0 ? cameraTip : writeExternalStorageTip;
        Log.d("PersonActivity", "userTip...index=" + index + ";isTip=" + userTip);

        if (!userTip) {
            // A new dialog is built on each call and stored on the activity field, replacing any
            // earlier one.
            activity.permissionDialog = new AlertDialog.Builder(activity, R.style.Dialog).create();
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_layout_permission_2, null);

            TextView title = view.findViewById(R.id.tv_title);
            TextView content = view.findViewById(R.id.tv_content);
            ImageView imageView = view.findViewById(R.id.iv_photo);


            title.setText(tip);
            content.setText(desc);
            imageView.setImageResource(R.drawable.icon_logo);


            activity.permissionDialog.setView(view);
            // The window is adjusted after create and before show: pinned to the top with a y
            // offset of 30.
            Window window = activity.permissionDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            params.y = 30;
            window.setAttributes(params);

            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_bg_permission_dialog_view));
            activity.permissionDialog.show();
        }

        // The request is made whether or not the tip dialog was shown, so both can be on screen
        // together.
        RuntimePermissions.request(activity, permissionCallback, permission);
    }


}
