/*
 * One page of cards plus the total number of cards on sale. getAllSaleCardCount parses the
 * "saleCardCount" string, which defaults to "0", while getCount is only this page's size.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.pagedownload.PageList;
import com.draronia.ablib.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CardList extends PageList{
	
	@SerializedName("saleCardCount")
	private String mAllSaleCardCount = "0";//在售卡总个数
	
	public List<Card> card = new ArrayList<Card>();

	public CardList() {
	}

	@Override
	public int getCount() {
		return card.size();
	}

	public int getAllSaleCardCount(){
		return Utils.parseInt(mAllSaleCardCount, 0);
	}
}
