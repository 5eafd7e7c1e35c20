/*
 * One page of cards for sale; getCount is the number of SaleCard entries in card, which starts
 * empty.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.pagedownload.PageList;

import java.util.ArrayList;
import java.util.List;

public class BuyCardList extends PageList {

	public List<SaleCard> card = new ArrayList<SaleCard>();

	public BuyCardList() {
	}

	@Override
	public int getCount() {
		return card.size();
	}
}
