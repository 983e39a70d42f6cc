/*
 * Shows a two-column region picker with the stored location line above it. initView fills the
 * CityPicker with province names and codes, and with one row of city names and codes per province,
 * read from string-array resources. It maps each province name to its cities, finds the indexes of
 * the picker's default province and city, and inflates the picker's layout. It then fits both
 * lists with CityListAdapters marked at those indexes and wires their click listeners. initData
 * reads currentCityText, so initView must have run first or that field is still null.
 */
package com.velvavan.tec.ui.activity.city;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.ui.widget.CityPicker;
import com.yikejia.inquiry.R;

import app.cityui.CityListAdapter;
import app.mvp.BasePresenter;
import app.util4.SharedPrefs;
import picker.CityLeftItemClickListener;
import picker.CityRightItemClickListener;

/**
 * 地区选择码表
 *
 */
public class CityActivity extends BackBaseActivity {

    /**
     * Picker view from the layout; initView writes its arrays, map, indexes, list views and
     * adapters straight into its fields.
     */
    public CityPicker cityPicker;

    /**
     * Label for the stored location; assigned in initView and written in initData.
     */
    public TextView currentCityText;

    @Override
    public final void setListeners() {

    }

    @Override
    public final BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    public final void initData() {
        // The title means "choose region".
        setTitleText("选择地区");

        // Reads the stored "address" entry, falling back to a "location not obtained" text when
        // nothing is stored under that key.
        String city = SharedPrefs.getString("address", "未获取到定位");
        // Shown as "current location : " followed by the city string.
        currentCityText.setText("当前定位 : " + city);
    }

    @Override
    public final void initView() {
        // Both views must exist in activity_city, or the lookups below return null and the next
        // calls throw.
        cityPicker = findViewById(R.id.city_picker);
        currentCityText = findViewById(R.id.tv_current_city);
        // The picker needs its activity before anything below, because every resource read goes
        // through picker.context.
        cityPicker.setActivity(this);
        CityPicker picker = cityPicker;
        getApplicationContext();
        // Names and codes are parallel: index i of provinceCodes is the code of provinceNames[i].
        picker.provinceNames = picker.context.getResources().getStringArray(R.array.cities);
        picker.provinceCodes = picker.context.getResources().getStringArray(R.array.cities_code);
        // Row i holds the cities of province i, so these 34 rows must stay in the same order as
        // the entries of R.array.cities; inserting or moving a row shifts every province onto the
        // wrong cities.
        picker.cityNames = new String[][]{picker.context.getResources().getStringArray(R.array.city_beijing_child),
                picker.context.getResources().getStringArray(R.array.city_shanghai_child),
                picker.context.getResources().getStringArray(R.array.city_tianjin_child),
                picker.context.getResources().getStringArray(R.array.city_guangdong_child),
                picker.context.getResources().getStringArray(R.array.city_fujian_child),
                picker.context.getResources().getStringArray(R.array.city_hainan_child),
                picker.context.getResources().getStringArray(R.array.city_anhui_child),
                picker.context.getResources().getStringArray(R.array.city_guizhou_child),
                picker.context.getResources().getStringArray(R.array.city_gansu_child),
                picker.context.getResources().getStringArray(R.array.city_guangxi_child),
                picker.context.getResources().getStringArray(R.array.city_hebei_child),
                picker.context.getResources().getStringArray(R.array.city_henan_child),
                picker.context.getResources().getStringArray(R.array.city_heilongjiang_child),
                picker.context.getResources().getStringArray(R.array.city_hubei_child),
                picker.context.getResources().getStringArray(R.array.city_hunan_child),
                picker.context.getResources().getStringArray(R.array.city_jilin_child),
                picker.context.getResources().getStringArray(R.array.city_jiangsu_child),
                picker.context.getResources().getStringArray(R.array.city_jiangxi_child),
                picker.context.getResources().getStringArray(R.array.city_liaoning_child),
                picker.context.getResources().getStringArray(R.array.city_neimenggu_child),
                picker.context.getResources().getStringArray(R.array.city_ningxia_child),
                picker.context.getResources().getStringArray(R.array.city_qinghai_child),
                picker.context.getResources().getStringArray(R.array.city_shandong_child),
                picker.context.getResources().getStringArray(R.array.city_shanxi_child),
                picker.context.getResources().getStringArray(R.array.city_shanxi_sx_child),
                picker.context.getResources().getStringArray(R.array.city_sichuan_child),
                picker.context.getResources().getStringArray(R.array.city_xizang_child),
                picker.context.getResources().getStringArray(R.array.city_xinjiang_child),
                picker.context.getResources().getStringArray(R.array.city_yunnan_child),
                picker.context.getResources().getStringArray(R.array.city_zhejiang_child),
                picker.context.getResources().getStringArray(R.array.city_chongqing_child),
                picker.context.getResources().getStringArray(R.array.city_xianggang_child),
                picker.context.getResources().getStringArray(R.array.city_taiwan_child),
                picker.context.getResources().getStringArray(R.array.city_aomen_child)};
        // Same 34-row layout as cityNames, so cityCodes[i][j] is the code of cityNames[i][j]; the
        // two tables must change together.
        picker.cityCodes = new String[][]{picker.context.getResources().getStringArray(R.array.city_beijing_child_code),
                picker.context.getResources().getStringArray(R.array.city_shanghai_child_code),
                picker.context.getResources().getStringArray(R.array.city_tianjin_child_code),
                picker.context.getResources().getStringArray(R.array.city_guangdong_child_code),
                picker.context.getResources().getStringArray(R.array.city_fujian_child_code),
                picker.context.getResources().getStringArray(R.array.city_hainan_child_code),
                picker.context.getResources().getStringArray(R.array.city_anhui_child_code),
                picker.context.getResources().getStringArray(R.array.city_guizhou_child_code),
                picker.context.getResources().getStringArray(R.array.city_gansu_child_code),
                picker.context.getResources().getStringArray(R.array.city_guangxi_child_code),
                picker.context.getResources().getStringArray(R.array.city_hebei_child_code),
                picker.context.getResources().getStringArray(R.array.city_henan_child_code),
                picker.context.getResources().getStringArray(R.array.city_heilongjiang_child_code),
                picker.context.getResources().getStringArray(R.array.city_hubei_child_code),
                picker.context.getResources().getStringArray(R.array.city_hunan_child_code),
                picker.context.getResources().getStringArray(R.array.city_jilin_child_code),
                picker.context.getResources().getStringArray(R.array.city_jiangsu_child_code),
                picker.context.getResources().getStringArray(R.array.city_jiangxi_child_code),
                picker.context.getResources().getStringArray(R.array.city_liaoning_child_code),
                picker.context.getResources().getStringArray(R.array.city_neimenggu_child_code),
                picker.context.getResources().getStringArray(R.array.city_ningxia_child_code),
                picker.context.getResources().getStringArray(R.array.city_qinghai_child_code),
                picker.context.getResources().getStringArray(R.array.city_shandong_child_code),
                picker.context.getResources().getStringArray(R.array.city_shanxi_child_code),
                picker.context.getResources().getStringArray(R.array.city_shanxi_sx_child_code),
                picker.context.getResources().getStringArray(R.array.city_sichuan_child_code),
                picker.context.getResources().getStringArray(R.array.city_xizang_child_code),
                picker.context.getResources().getStringArray(R.array.city_xinjiang_child_code),
                picker.context.getResources().getStringArray(R.array.city_yunnan_child_code),
                picker.context.getResources().getStringArray(R.array.city_zhejiang_child_code),
                picker.context.getResources().getStringArray(R.array.city_chongqing_child_code),
                picker.context.getResources().getStringArray(R.array.city_xianggang_child_code),
                picker.context.getResources().getStringArray(R.array.city_taiwan_child_code),
                picker.context.getResources().getStringArray(R.array.city_aomen_child_code)};

        // 省份名 -> 该省城市列表
        int length = picker.provinceNames.length;
        // Reads cityNames[i] for every province index, so R.array.cities may not hold more entries
        // than there are rows, or this throws ArrayIndexOutOfBoundsException; a repeated province
        // name keeps only its later row.
        for (int i = 0; i < length; i++) {
            picker.provinceCityMap.put(picker.provinceNames[i], picker.cityNames[i]);
        }

        // 查找默认省份的位置
        picker.displayedProvinces = picker.provinceNames;
        int provinceCount = picker.displayedProvinces.length;
        // Linear scan for the first name equal to defaultProvince; if none match (a null default
        // also never matches), selectedProvinceIndex keeps the value it already had.
        for (int i = 0; i < provinceCount; i++) {
            if (picker.displayedProvinces[i].equals(picker.defaultProvince)) {
                picker.selectedProvinceIndex = i;
                break;
            }
        }

        // 查找默认城市的位置
        int provinceIndex = picker.selectedProvinceIndex;
        // A negative index means no province is selected, so the city search is skipped.
        if (provinceIndex >= 0) {
            String province = picker.displayedProvinces[provinceIndex];
            String[] cities = picker.provinceCityMap.get(province);
            int cityCount = cities.length;
            for (int i = 0; i < cityCount; i++) {
                String cityName = cities[i];
                String defaultCity = picker.defaultCity;
                // A null defaultCity selects no city; otherwise the first equal name wins, e.g. a
                // default equal to cities[2] sets selectedCityIndex to 2.
                if (defaultCity != null && cityName.equals(defaultCity)) {
                    picker.selectedCityIndex = i;
                    break;
                }
            }
        }

        // Inflating with the picker as root attaches the layout to the picker and returns the
        // picker, so the lookups below search inside it.
        View view = LayoutInflater.from(picker.context).inflate(R.layout.layout_choose_city, picker);
        picker.provinceListView = view.findViewById(R.id.lv_left);
        picker.cityListView = view.findViewById(R.id.lv_right);
        // Province column: all displayed provinces, highlighted at the default province's index.
        CityListAdapter provinceAdapter = new CityListAdapter(picker.context, picker.displayedProvinces, Boolean.FALSE);
        provinceAdapter.selectedPosition = picker.selectedProvinceIndex;
        picker.provinceListView.setAdapter(provinceAdapter);
        String[] emptyCities = new String[0];
        int selectedProvince = picker.selectedProvinceIndex;
        // Cities are listed only when both a province and a city were found; e.g. province found
        // at 3 but a negative city index leaves the right column empty.
        String[] shownCities = selectedProvince >= 0 && picker.selectedCityIndex >= 0
                ? picker.provinceCityMap.get(picker.displayedProvinces[selectedProvince]) : emptyCities;
        CityListAdapter cityAdapter = new CityListAdapter(picker.context, shownCities, Boolean.TRUE);
        // Kept on the picker: the right-hand listener is given only the picker, so this field is
        // its way to the city adapter.
        picker.cityAdapter = cityAdapter;
        cityAdapter.selectedPosition = picker.selectedCityIndex;
        picker.cityListView.setAdapter(cityAdapter);
        // The left listener gets the province adapter too, since it is not stored on the picker.
        picker.provinceListView.setOnItemClickListener(new CityLeftItemClickListener(picker, provinceAdapter));
        picker.cityListView.setOnItemClickListener(new CityRightItemClickListener(picker));
    }
}
