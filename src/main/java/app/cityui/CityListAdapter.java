/*
 * Binds a string array of city names to list rows and tracks one selected row. getView inflates
 * one of two row layouts depending on isRight, keeps the row's views in a ViewHolder stored as the
 * row's tag, and then calls highlightItem so that recycled rows match the selection state of their
 * current position. Left-hand rows show selection with a background colour, and right-hand rows
 * with a visible, checked CheckBox.
 */
package app.cityui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yikejia.inquiry.R;

public final class CityListAdapter extends BaseAdapter {

	public Context context;
	public String[] cities;
	/**
	 * highlightItem sets this when it highlights a row, but getView compares positions against
	 * selectedPosition, where -1 matches no row.
	 */
	public View selectedView = null;
	public int selectedPosition = -1;
	public final class ViewHolder {
		public TextView cityName;
		public CheckBox checkBox;
	}
	public Boolean isRight;

	public CityListAdapter(Context context, String[] cities, Boolean isRight) {
		this.context = context;
		this.cities = cities;
		this.isRight = isRight;
	}

	public int getCount() {
		return cities.length;
	}

	public Object getItem(int position) {
		return cities[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The view must come from getView, because its tag is cast to ViewHolder; a null view is
	 * ignored. Deselecting a row does not clear selectedView.
	 */
	public final void highlightItem(View itemView, boolean selected) {
		if (itemView != null) {
			ViewHolder holder = (ViewHolder) itemView.getTag();
			if (selected) {
				if (!isRight) {
					holder.cityName.setBackgroundColor(context.getResources()
							.getColor(R.color.window_background));
				} else {
					holder.checkBox.setChecked(true);
					holder.checkBox.setVisibility(View.VISIBLE);
				}
				selectedView = itemView;
			} else {
				if (!isRight) {
					holder.cityName.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				} else {
					// The CheckBox is only hidden, not unchecked; it is checked again whenever the
					// row is selected.
					holder.checkBox.setVisibility(View.GONE);
				}
			}
		}
	}

	public View getView(int position, View displayView, ViewGroup parent) {
		ViewHolder holder;
		if (displayView == null) {
			// 第一次加载
			if (isRight) {
				holder = new ViewHolder();
				displayView = LayoutInflater.from(context).inflate(
						R.layout.layout_city_item_right, null);
				holder.cityName = displayView
						.findViewById(R.id.textView1);
				holder.checkBox = displayView
						.findViewById(R.id.checkbox);
				displayView.setTag(holder);
			} else {
				holder = new ViewHolder();
				displayView = LayoutInflater.from(context).inflate(
						R.layout.layout_city_item_left, null);
				holder.cityName = displayView
						.findViewById(R.id.textView1);
				displayView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) displayView.getTag();
		}
		// This also runs on recycled views, so a view reused for another position loses the old
		// highlight. For example, with selectedPosition 2, only the view bound to position 2 is
		// highlighted.
		highlightItem(displayView, this.selectedPosition == position);
		holder.cityName.setText(cities[position]);

		return displayView;
	}
}
