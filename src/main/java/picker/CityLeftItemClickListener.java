/*
 * Applies a province tap to the picker's selection state and to both list adapters. The city
 * adapter is refilled from provinceCityMap, keyed by the tapped province's display name.
 */
package picker;

import android.view.View;
import android.widget.AdapterView;

import com.velvavan.tec.ui.widget.CityPicker;

import app.cityui.CityListAdapter;

/**
 * A tapped province is marked and its cities fill the right list, none of them checked yet.
 */
public final class CityLeftItemClickListener implements AdapterView.OnItemClickListener {
    public final CityPicker picker;
    public final CityListAdapter provinceAdapter;

    public CityLeftItemClickListener(CityPicker picker, CityListAdapter provinceAdapter) {
        this.picker = picker;
        this.provinceAdapter = provinceAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picker.selectedProvinceIndex = position;
        // Resetting the city index to -1 clears any city chosen under the previous province.
        picker.selectedCityIndex = -1;
        provinceAdapter.selectedPosition = position;
        provinceAdapter.notifyDataSetChanged();
        // The key is displayedProvinces[position], so that array must follow the province list's
        // order; a province with no map entry gives null cities.
        picker.cityAdapter.cities = picker.provinceCityMap.get(picker.displayedProvinces[position]);
        picker.cityAdapter.selectedPosition = -1;
        picker.cityAdapter.notifyDataSetChanged();
    }
}
