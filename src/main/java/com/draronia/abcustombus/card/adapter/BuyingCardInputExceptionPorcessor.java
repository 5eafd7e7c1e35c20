/*
 * Normalizes a card quantity typed into an editable field, editing the text in place in three
 * passes. It first clamps the value to the card's remaining maximum and shows a toast, then
 * collapses an all-zero entry to one zero, then drops a leading zero. deal stores the item in a
 * field that the passes read, so the passes only work after deal has set it.
 */
package com.draronia.abcustombus.card.adapter;

import android.content.Context;
import android.text.Editable;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.utils.Utils;

public class BuyingCardInputExceptionPorcessor {
	private Context context;
	private SaleCardShowItem saleCardItem;

	public BuyingCardInputExceptionPorcessor() {
		context = AbCustomBusApplication.getInstance();
	}

	public void deal(Editable s, SaleCardShowItem saleCardItem) {
		this.saleCardItem = saleCardItem;
		dealMoreThanMax(s);
		dealMultiZero(s);
		dealNumWithPrefixZero(s);
	}

	private void dealMoreThanMax(Editable s) {
		// Unparseable or empty text counts as 0, so it never triggers the clamp. For example, with
		// a maximum of 3, input 7 shows a toast and leaves 3.
		int count = Utils.parseInt(s.toString(), 0);
		if (count > saleCardItem.getMaxCount()) {
			UIUtils.showShortToastInCenter(context, "相同次卡最多可购买"
					+ saleCardItem.getMaxCount() + "张");
		}
		if (count > saleCardItem.getMaxCount()) {
			s.replace(0, s.length(), String.valueOf(saleCardItem.getMaxCount()));
		}
	}

	// Collapses input made only of zeros into a single zero.
	private void dealMultiZero(Editable s) {
		int count = Utils.parseInt(s.toString(), 0);
		if (count == 0 && s.length() > 1) {
			s.replace(0, s.length(), String.valueOf(0));
		}
	}

	// Strips a leading zero from a non-zero number.
	private void dealNumWithPrefixZero(Editable s) {
		int count = Utils.parseInt(s.toString(), 0);
		// A non-zero count implies non-empty text, so charAt(0) is in range. Input 05 becomes 5,
		// and only one zero is removed per call.
		if (count != 0 && s.charAt(0) == '0') {
			s.delete(0, 1);
		}
	}

}
