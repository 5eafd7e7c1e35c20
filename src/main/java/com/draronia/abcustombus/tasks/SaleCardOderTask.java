/*
 * Submits a time-card order and returns an OrderResult. getData keeps only the display items with
 * a positive count and maps each to a SaleCardData record. Gson serializes the records into one
 * JSON array, which goes out as "data" together with the payment type.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.card.adapter.SaleCardShowItem;
import com.draronia.abcustombus.types.OrderResult;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SaleCardOderTask extends CustomBusHttpRequester<OrderResult>{
	private final SaleCardOderTaskParam mParam;
	public SaleCardOderTask(SaleCardOderTaskParam param ,
			TaskListener<OrderResult> taskListener,
			Class<OrderResult> resultClassType) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("data", getData(mParam.mSaleCardShowList)));
		list.add(new AbNameValuePair("payway", String.valueOf(mParam.mPayType)));
	}

	/**
	 * Items with a count of zero or less are skipped. For example, counts 2, 0 and 1 give a
	 * two-element array with cnt "2" and "1". If no item qualifies, the result is "[]".
	 */
	private String getData(List<SaleCardShowItem> saleCardShowList ) {
		ArrayList<SaleCardData> items = new ArrayList<SaleCardData>();
		for (SaleCardShowItem item:saleCardShowList){
			if (item.getCount() > 0){
				SaleCardData data = new SaleCardData();
				data.id = item.getId();
				data.cnt = String.valueOf(item.getCount());
				data.price = String.valueOf(item.getPrice());
				data.strategyid = item.getStrategyId();
				items.add(data);
			}
		}

		Gson gson = new Gson();
		String str =	gson.toJson(items);
		System.out.println(str);
		return str;
	}

	@Override
	protected String getPath() {
		return Utils.getPath("bashi/timecard/order", "v1.0.3", "submit");
	}
	
	public static class SaleCardOderTaskParam{
		public List<SaleCardShowItem> mSaleCardShowList;
		public int mPayType;
		 
	}
	/**
	 * Gson uses these field names as the JSON keys, so renaming a field changes the request body.
	 */
	private class SaleCardData{
		String id = "";
		String cnt = "";
		String price = "";
		String strategyid = "";
	}
}
