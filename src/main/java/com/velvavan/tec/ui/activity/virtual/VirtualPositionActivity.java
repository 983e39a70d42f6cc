/*
 * Lets the user pick, type, save or clear a virtual position kept in SharedPrefs. initData asks
 * the presenter's API for the list of preset positions, subscribing on the IO scheduler and
 * observing on the main thread. onPositionListLoaded keeps that list and fills the spinner with
 * one label per item in list order, so a spinner position is also a list index. Choosing an item
 * copies its GPS string into the text field. The setting button checks that text and stores it
 * through saveVirtualPosition, while the cancel button clears the stored flag and location.
 */
package com.velvavan.tec.ui.activity.virtual;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import app.mvp.BasePresenter;
import app.util4.SharedPrefs;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.model.data.base.VirtualPositionListResponse;
import com.velvavan.tec.ui.receiver.LocationChangeReceiver;
import com.yikejia.inquiry.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import presenter.PositionErrorConsumer;
import presenter.PositionListConsumer;
import presenter.VirtualPositionPresenter;
import presenter.VirtualPositionView;

import app.toast.ToastUtils;

public class VirtualPositionActivity extends BackBaseActivity implements VirtualPositionView {

    public EditText etContent;
    public Button btnSetting;
    public Button btnCancel;
    public Spinner citySpinner;
    /**
     * Set to the selected item's city name and second city name joined by a space each time a
     * spinner item is chosen.
     */
    public String selectedAddress;
    public String[] cityNames;
    /**
     * Null until the list arrives, and may stay null if the response has no data; index i matches
     * spinner position i because cityNames is built in the same order.
     */
    public List<VirtualPositionListResponse.VirtualPositionItem> positionList;

    @Override
    public final BasePresenter createPresenter() {
        return new VirtualPositionPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_virtual_position;
    }

    @Override
    public final void initView() {
        this.etContent = findViewById(R.id.et_content);
        Switch swtOnOff = findViewById(R.id.swt_on_off);
        this.citySpinner = findViewById(R.id.spn);
        this.btnSetting = findViewById(R.id.btn_setting);
        this.btnCancel = findViewById(R.id.btn_cancel);
        // Cancel is only offered while a virtual position is saved, since that is what sets this
        // flag to true.
        if (SharedPrefs.getBoolean("virtual_address")){
            btnCancel.setVisibility(View.VISIBLE);
        }else {
            btnCancel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void initData() {
        setTitleText("指定咨询发送地区");
        // With no presenter the request is never made, so the spinner stays empty.
        BasePresenter basePresenter = presenter;
        if (basePresenter != null) {
            VirtualPositionPresenter positionPresenter = (VirtualPositionPresenter) basePresenter;
            HashMap<String, Object> params = new HashMap<>();
            // The request is built from an empty parameter map passed through the view's
            // putExtras; both consumers run on the main thread.
            positionPresenter.apiRequest.loadVirtualPositionList(positionPresenter.view.putExtras(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PositionListConsumer(positionPresenter), new PositionErrorConsumer(positionPresenter));
        }
    }

    public final String getInputLocation(){
        return this.etContent.getText().toString();
    }

    @Override
    public final void setListeners() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and the location are reset; the stored address string is left as
                // it was.
                SharedPrefs.putBoolean("virtual_address", false);
                SharedPrefs.putString("location", "");
                ToastUtils.show("配置成功,取消使用虚拟定位");
                finish();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field would also fail the field check in saveVirtualPosition, but it
                // gets its own message here.
                if (TextUtils.isEmpty(getInputLocation())) {
                    ToastUtils.show("虚拟位置不能为空!");
                    return;
                }
                if (saveVirtualPosition(VirtualPositionActivity.this, getInputLocation())) {
                    ToastUtils.show("配置成功,当前使用虚拟定位");
                    finish();
                } else {
                    ToastUtils.show("虚拟位置配置错误!");
                }
            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards selection events that arrive before the list has loaded.
                if (positionList != null) {
                    String city = positionList.get(position).getCityname();
                    String city2Name = positionList.get(position).getCity2name();
                    selectedAddress = city + " " + city2Name;
                    String location = positionList.get(position).getGps();
                    etContent.setText(location);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Stores location as the position the app uses (prefs address, location, virtual_address) and
     * tells the open screens through LocationChangeReceiver. Returns false, storing nothing, unless
     * it has 7 comma-separated fields (ASCII or full-width comma) with the 6th and 7th set.
     */
    public static boolean saveVirtualPosition(Context context, String location) {
        // The limit -1 keeps trailing empty fields, so "a,b,c,d,e,X," yields 7 values with the 7th
        // empty and is rejected rather than passing as 6; both comma forms may be mixed in one
        // string.
        String[] values = location.split(",|，", -1);
        if (values.length == 7 && !TextUtils.isEmpty(values[5]) && !TextUtils.isEmpty(values[6])) {
            // Fields 7 and 6 are swapped for display, e.g. "a,b,c,d,e,X,Y" stores the address "Y
            // X".
            SharedPrefs.putString("address", values[6] + " " + values[5]);
            SharedPrefs.putString("location", location);
            SharedPrefs.putBoolean("virtual_address", true);
            // setPackage limits the broadcast to receivers in this app.
            context.sendBroadcast(new Intent(LocationChangeReceiver.ACTION_LOCATION_CHANGE).setPackage(context.getPackageName()));
            return true;
        }
        return false;
    }

    @Override
    public final void onLoadFailed() {
        ToastUtils.show("虚拟位置获取失败");
    }

    @Override
    public final void onPositionListLoaded(VirtualPositionListResponse content) {
        positionList = content.getData();
        if (positionList != null) {
            for (VirtualPositionListResponse.VirtualPositionItem item : positionList
            ) {
                item.getGps();
            }
        }
        // An empty or missing list leaves the spinner's adapter unchanged.
        if (positionList != null && positionList.size() > 0) {
            int size = positionList.size();
            cityNames = new String[size];
            for (int i = 0; i < size; i++) {
                // Labels read "city-second city", unlike the space-joined selectedAddress.
                cityNames[i] = positionList.get(i).getCityname() + "-" + positionList.get(i).getCity2name();

            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                    cityNames);
            this.citySpinner.setAdapter(adapter);
        }
    }

}
