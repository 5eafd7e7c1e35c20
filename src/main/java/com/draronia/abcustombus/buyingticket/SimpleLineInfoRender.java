/*
 * Fills a reused row ViewHolder with one BusLine's stations, prices, test-run tag and departure
 * info. setView must be called on every bind. Each view it touches is set on every call, and the
 * tag and discount handle both branches, so state from a previously shown line does not carry
 * over.
 */
package com.draronia.abcustombus.buyingticket;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.BusLine;

public class SimpleLineInfoRender {
	private BusLine busLine;
	private ViewHolder holder;

	public void setView(ViewHolder holder,BusLine busLine) {
		this.holder = holder;
		this.busLine = busLine;
		setStartAndEndStationView(busLine);
		// The original price is written before setDiscountPriceView, which then only adds or
		// removes the strike-through on it.
		holder.ticketPriceOriginal.setText("￥"+busLine.getmPrice());
		setDiscountPriceView(busLine.getmDiscountPrice());
		setCommissioningTagView(busLine);
		setTimeInfoView(busLine);
	}

	
	private void setCommissioningTagView(BusLine busLine) {
		if (busLine.isTestRun()) {
			holder.commissioningTag.setVisibility(View.VISIBLE);
		}else {
			holder.commissioningTag.setVisibility(View.GONE);
		}
	}



	private void setStartAndEndStationView(BusLine busLine) {
		holder.startStation.setText(busLine.getStartStation());
		holder.startStation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_start_station, 0, 0, 0);
		holder.endStation.setText(busLine.getEndStation());
		holder.endStation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_end_station, 0, 0, 0);
	}

	/**
	 * Shows the start time followed by 发车, then the run time divided by 60 with the 分钟 (minutes)
	 * label.
	 */
	private void setTimeInfoView(BusLine busLine) {
		StringBuffer sb = new StringBuffer();
		sb.append(busLine.mStartTime).append("发车").append("  ");
		sb.append("行程约");
		Log.d("行程约", busLine.mRunTimes+"");
		sb.append(busLine.mRunTimes/60L).append("分钟");
		holder.timeInfo.setText(sb.toString());
	}

	private void setDiscountPriceView(String discount_price) {
		// Both null and empty discount strings clear the discount text and the strike-through,
		// because holders are reused across rows.
		if (!TextUtils.isEmpty(discount_price)) {
			holder.ticketPriceDiscount.setText("￥" + discount_price);
			holder.ticketPriceOriginal.setPaintFlags(holder.ticketPriceOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.ticketPriceDiscount.setText("");
			holder.ticketPriceOriginal.setPaintFlags(holder.ticketPriceOriginal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	/**
	 * Holds the six text views of one row so the renderer can fill them without repeated lookups;
	 * setView uses all six, so each must be assigned before it is called.
	 */
	public static class ViewHolder {
		/** 折扣价 */
		public TextView ticketPriceDiscount;
		/** 原价 */
		public TextView ticketPriceOriginal;
		/** 试运行标签 */
		public TextView commissioningTag;
		/**开始站点*/
		public TextView startStation;
		/**终点站点*/
		public TextView endStation;
		/**发车时间及行程时长*/
		public TextView timeInfo;
	}
}
