/*
 * Records the tapped city in the picker and in the city adapter, saves its name under the address
 * preference, then finishes the picker's activity.
 */
package picker;

import android.view.View;
import android.widget.AdapterView;

import com.velvavan.tec.ui.widget.CityPicker;

import app.util4.SharedPrefs;

/**
 * A tapped city is checked and stored as the address, and the picker's screen closes, so the main
 * screen shows it on return.
 */
public final class CityRightItemClickListener implements AdapterView.OnItemClickListener {
    public final CityPicker picker;

    public CityRightItemClickListener(CityPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picker.selectedCityIndex = position;
        picker.cityAdapter.selectedPosition = position;
        picker.cityAdapter.notifyDataSetChanged();
        // The saved name comes from the adapter's current cities array, which is the one the last
        // province tap loaded.
        SharedPrefs.putString("address", picker.cityAdapter.cities[position]);
        picker.activity.finish();
    }
}
