/*
 * Binds each Card in the list to a list_item_card row, showing its name and its period after the
 * "有效期" prefix.
 */
package com.draronia.abcustombus.card.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.Card;
import com.draronia.ablib.adapter.BaseListAdapter;

import java.util.List;

/**
 * One row per owned count card: its name and its validity.
 */
public class CardListAdapter extends BaseListAdapter<Card> {

	public CardListAdapter(Activity activity, List<Card> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has none to recycle. refreshView then overwrites
		// both texts on every call, so a reused row never keeps the previous card's values.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.list_item_card, null);
		}
		refreshView(convertView, (Card) getItem(position));
		return convertView;
	}

	private void refreshView(View convertView, Card card) {
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(card.getName());
		TextView periodView = (TextView) convertView.findViewById(R.id.period);
		periodView.setText("有效期" + card.getPeriod());
	}
}
