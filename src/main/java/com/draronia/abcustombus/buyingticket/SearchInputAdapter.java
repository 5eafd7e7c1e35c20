/*
 * Adapts a list of POI items into list rows with two layouts: a fixed location row for the
 * current-location entry, and a title/subtitle row for every other place. getView reuses a
 * recycled row when one is given, stores the row's POI in its tag, and refreshView reads the POI
 * back from that tag to fill the text.
 */
package com.draronia.abcustombus.buyingticket;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.ablib.adapter.BaseListAdapter;

import java.util.List;

public class SearchInputAdapter extends BaseListAdapter<POI> {

	public SearchInputAdapter(Activity context, List<POI> list) {
		super(context, list);
	}

	/**
	 * Type 0 marks the current-location entry and type 1 any other POI; getViewTypeCount must stay
	 * 2 so recycled rows are only handed back for rows of the same type.
	 */
	@Override
	public int getItemViewType(int position) {
		POI poi = (POI) getItem(position);
		return poi.isCurrentLocation() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(position);
		}
		// The tag must be set before refreshView, which reads the POI from the tag rather than
		// from the list.
		convertView.setTag(getItem(position));
		refreshView(convertView, position);
		return convertView;
	}

	private View createView(int position) {
		View view = null;
		switch (getItemViewType(position)) {
		case 0:
			view = View.inflate(AbCustomBusApplication.getInstance(),
					R.layout.list_item_cue_word_location, null);
			break;
		case 1:
			view = View.inflate(AbCustomBusApplication.getInstance(),
					R.layout.list_item_cue_word, null);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Type 0 rows keep their inflated layout unchanged; only type 1 rows get the POI's name and
	 * address.
	 */
	private void refreshView(View convertView, int position) {
		if (getItemViewType(position) == 1) {
			POI poi = (POI) convertView.getTag();
			TextView titleView = (TextView) convertView.findViewById(R.id.title);
			titleView.setText(poi.getName());

			TextView subTitleView = (TextView) convertView.findViewById(R.id.subtitle);
			subTitleView.setText(poi.getAddress());
		}
	}

	@Override
	public void clear() {
		getList().clear();
	}
}
