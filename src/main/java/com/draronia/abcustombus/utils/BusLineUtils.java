/*
 * Fills a bus line list row from a BusLine, in one of two layouts. refreshOnlineBusView shows the
 * stations, a struck-through original price next to the discount price, a test-run tag and a time
 * line. refreshCollectBusView shows the stations, the time line, a highlighted sign-up count and a
 * sign-up button. Each setter looks up its TextView by id inside the given row view, so that
 * layout must contain every id the chosen method touches. getBusLineTimeInfo is static and builds
 * the time text without any view.
 */
package com.draronia.abcustombus.utils;

import android.graphics.Paint;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.ablib.utils.UIUtils;

public class BusLineUtils {
	
	public void refreshOnlineBusView(BusLine busLine, View convertView) {
		setStatEndStation(convertView, busLine);
		TextView orginPriceView = (TextView) convertView
				.findViewById(R.id.ticket_price_original);
		orginPriceView.setText("￥" + busLine.getmPrice());
		// Strikes through the original price so it reads as replaced by the discount price set
		// just below.
		orginPriceView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);

		TextView discountPriceView = (TextView) convertView
				.findViewById(R.id.ticket_price_discount);
		discountPriceView.setText("￥" + busLine.getmDiscountPrice());
		setCommissioningTagView(busLine, convertView);
		setTimeInfoView(busLine, convertView);
	
	}
	
	private void setStatEndStation(View convertView, BusLine busLine) {
		TextView startStationView = (TextView) convertView
				.findViewById(R.id.start_station);
		startStationView.setText(busLine
				.getStartStation());

		TextView endStationView = (TextView) convertView
				.findViewById(R.id.end_station);
		endStationView.setText(busLine.getEndStation());
	}

	private void setCommissioningTagView(BusLine busLine, View convertView) {
		TextView commissioningTagView = (TextView) convertView
				.findViewById(R.id.commissioning_tag);
		// INVISIBLE rather than GONE keeps the tag's space in the layout, so rows with and without
		// the tag keep the same arrangement.
		if (busLine.isTestRun()) {
			commissioningTagView.setVisibility(View.VISIBLE);
		} else {
			commissioningTagView.setVisibility(View.INVISIBLE);
		}
	}

	private void setTimeInfoView(BusLine busLine, View convertView) {
		TextView timeInfoView = (TextView) convertView
				.findViewById(R.id.time_info);
		timeInfoView.setText(getBusLineTimeInfo(busLine));
	}

	/**
	 * Joins start time and run minutes into one line; for example start time "07:30" and run times
	 * 45 give "07:30发车  行程约45分钟".
	 */
	public static String getBusLineTimeInfo(BusLine busLine) {
		StringBuffer sb = new StringBuffer();
		sb.append(busLine.mStartTime);
		sb.append("发车  ");
		sb.append("行程约");
		Log.d("行程约",""+busLine.mRunTimes);
		sb.append(busLine.mRunTimes);
		sb.append("分钟");
		return sb.toString();
	}

	// 刷新报名线路的视图：起止站、时间、报名人数与报名按钮
	public void refreshCollectBusView(BusLine busLine, View convertView) {
		setStatEndStation(convertView, busLine);
		setTimeInfoView(busLine, convertView);
		setSignupCountView(busLine, convertView);
		setSignupButton(busLine, convertView);
	}

	private void setSignupCountView(BusLine busLine, View convertView) {
		TextView signUpView = (TextView) convertView
				.findViewById(R.id.sign_up_count);
		signUpView.setText(getSignupCountDesc(busLine));
	}

	private void setSignupButton(BusLine busLine, View convertView) {
		TextView signBtn = (TextView) convertView.findViewById(R.id.sign_up);
		// Text and color follow the signed state: "已报名" in white when signed, otherwise "报名" in
		// red.
		if (busLine.isSigned()) {
			signBtn.setText("已报名");
			signBtn.setTextColor(AbCustomBusApplication.getInstance()
					.getResources().getColor(R.color.white));
		} else {
			signBtn.setText("报名");
			signBtn.setTextColor(AbCustomBusApplication.getInstance()
					.getResources().getColor(R.color.red));
		}
		signBtn.setEnabled(busLine.isSigned());
	}

	private CharSequence getSignupCountDesc(BusLine busLine) {
		// The count is wrapped in ## tokens, so a count of 12 gives "##12人##参加"; the helper
		// receives "##" as the token and a red ForegroundColorSpan to apply between the tokens.
		return UIUtils.setSpanBetweenTokens("##" + busLine.mSignCount
				+ "人##参加", "##",
				new ForegroundColorSpan(0xFFFF0033));
	}
}
