/*
 * Quantity stepper for a sale card item that inflates a decrease button, an increase button and a
 * count field, and exposes them as public fields for the caller to wire. refresh writes the item's
 * count into the field and enables each button only when the count can still move that way.
 */
package com.draronia.abcustombus.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.card.adapter.SaleCardShowItem;

public class SaleCardCountPanel extends LinearLayout {
	public EditText mCountView;

	public View mDescreaseView;

	public View mIncreaseView;

	public SaleCardCountPanel(Context context) {
		super(context);
		init(context);
	}

	public SaleCardCountPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SaleCardCountPanel(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	private void init(Context context) {
		// Inflated with attachToRoot true, so root is this panel itself and the ids are found
		// among its new children.
		View root = LayoutInflater.from(context).inflate(
				R.layout.item_my_button, this, true);
		mIncreaseView = root.findViewById(R.id.increace);
		mDescreaseView = root.findViewById(R.id.descreas);
		mCountView = (EditText) root.findViewById(R.id.number);

	}

	public void refresh(SaleCardShowItem cardItem) {
		refreshPlusminus(cardItem);
		mCountView.setText(String.valueOf(cardItem.getCount()));
	}

	public void refreshPlusminus(SaleCardShowItem cardShowItem) {
		mDescreaseView.setEnabled(!isMin(cardShowItem));
		mIncreaseView.setEnabled(!isMax(cardShowItem));
	}

	private boolean isMin(SaleCardShowItem cardItem) {
		return cardItem.getCount() == 0;
	}

	private boolean isMax(SaleCardShowItem cardItem) {
		// Uses >=, so a count above the maximum also disables increase.
		return cardItem.getCount() >= cardItem.getMaxCount();
	}

}
