/*
 * Holds the picker's state in public fields that the owning screen fills and reads. These are the
 * province and city name and code arrays, a map from strings to string arrays, the default
 * choices, the two list views and the city adapter. Only the constructor and setActivity run here.
 */
package com.velvavan.tec.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import app.cityui.CityListAdapter;

/**
 * Province list on the left, the chosen province's cities on the right. CityActivity fills the
 * names and lists (layout_choose_city is inflated into this view); indexes below 0 mean nothing
 * chosen.
 */
public class CityPicker extends LinearLayout {
    public Activity activity;
    public Context context;
    public String[] provinceNames;
    public String[] provinceCodes;
    public String[] displayedProvinces;
    public String[][] cityNames;
    public String[][] cityCodes;
    public Map<String, String[]> provinceCityMap = new HashMap<>();
    public String defaultProvince;
    public String defaultCity;
    public int selectedProvinceIndex = -1;
    public int selectedCityIndex = -1;
    public ListView provinceListView;
    public ListView cityListView;
    public CityListAdapter cityAdapter;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Also replaces the constructor's context with the activity, so both fields then point at it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }
}
