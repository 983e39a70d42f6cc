/*
 * Collects feedback text and a contact email, checks both when the submit button is tapped, and
 * sends them to the server through the presenter. onClick reads the two fields back through the
 * presenter's view and stops at the first failed check with a toast. When every check passes, it
 * builds a map of content, contacts and userid, runs it through putExtras, and hands the resulting
 * Observable to presenter.request. showCommitResult clears both fields only on success and always
 * shows the server message. initView must run before setListeners, because setListeners uses
 * commitButton.
 */
package com.velvavan.tec.ui.activity.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.FeedBackResponse;
import com.yikejia.inquiry.R;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.regex.Pattern;

import feedback.FeedBackPresenter;
import feedback.FeedBackView;

import app.toast.ToastUtils;

/**
 * @ClassName FeedBackActivity.java
 * @Description 意见反馈界面
 */
public class FeedBackActivity extends BackBaseActivity<FeedBackView, FeedBackPresenter> implements
        FeedBackView, View.OnClickListener {

    public Button commitButton;
    public EditText contentEditText;
    public EditText contactEditText;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public final void initData() {
        setTitleText(getResources().getString(R.string.feedback));
    }

    @Override
    public final void setListeners() {
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bt_commit:
                // Validation and the request both go through the presenter's view, apiRequest and
                // params rather than this activity's fields directly.
                FeedBackPresenter feedBackPresenter = this.presenter;
                // 校验反馈内容和邮箱地址
                boolean invalid = false;
                if (feedBackPresenter.view != null) {
                    String content = feedBackPresenter.view.getContent();
                    String contact = feedBackPresenter.view.getContact();
                    // The checks run in order (empty content, empty contact, bad format), so only
                    // one toast shows per tap.
                    if (TextUtils.isEmpty(content)) {
                        feedBackPresenter.view.showToast("反馈建议不能为空!");
                        invalid = true;
                    } else if (TextUtils.isEmpty(contact)) {
                        feedBackPresenter.view.showToast("邮箱地址不能为空!");
                        invalid = true;
                    } else if (!TextUtils.isEmpty(contact)
                            && !Pattern.compile("^[a-z0-9A-Z][-|\\.]?[a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
                            .matcher(contact).matches()) {
                        feedBackPresenter.view.showToast("请正确填写邮箱地址");
                        invalid = true;
                    }
                }
                if (!invalid) {
                    // The presenter's "common" param is cast to Common, and its user id becomes
                    // the userid field.
                    Common common = (Common) feedBackPresenter.params.get("common");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("content", feedBackPresenter.view.getContent());
                    map.put("contacts", feedBackPresenter.view.getContact());
                    map.put("userid", common.getUser_id());
                    // putExtras gets the three-field map, and whatever it returns is what
                    // commitFeedBack sends.
                    Observable<FeedBackResponse> observable = feedBackPresenter.apiRequest.commitFeedBack(
                            feedBackPresenter.view.putExtras(map));
                    feedBackPresenter.request(observable, Boolean.TRUE, Boolean.TRUE);
                }
                break;
        }
    }

    @Override
    public final void initView() {
        commitButton = findViewById(R.id.bt_commit);
        contentEditText = findViewById(R.id.et_content);
        contactEditText = findViewById(R.id.et_contact_address);
    }


    /**
     * 提交意见反馈的结果
     *
     * @param response
     */
    @Override
    public final void showCommitResult(FeedBackResponse response) {

        // Both fields are kept when the result is false, so the user can edit and resend.
        if (response.isResult()) {
            contentEditText.setText("");
            contactEditText.setText("");
        }
        ToastUtils.show(response.msg);

    }

    @Override
    public final FeedBackPresenter createPresenter() {
        return new FeedBackPresenter();
    }

    @Override
    public final String getContent() {
        // Trimmed, so content that is only whitespace counts as empty in the onClick check.
        return contentEditText.getText().toString().trim();
    }

    @Override
    public final String getContact() {
        return contactEditText.getText().toString().trim();
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Called for touches no child view consumed. It hides the keyboard for both fields, and
        // returning true marks the event as handled.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(contactEditText.getWindowToken(), 0);
        return true;
    }


}
