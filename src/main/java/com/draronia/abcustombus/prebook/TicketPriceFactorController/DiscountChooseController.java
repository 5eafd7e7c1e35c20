/*
 * Handles the discount row of the pre-booking screen. A click logs a statistics event and opens
 * the discount list under request code 200. It passes the current discount number, the order total
 * and the comma-joined bus ids of the chosen calendar cells. When that screen returns OK, the
 * price is recomputed only if the user cancelled the discount or picked one. The activity has to
 * forward its results to onActivityResult for this to happen.
 */
package com.draronia.abcustombus.prebook.TicketPriceFactorController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draronia.abcustombus.mine.mydiscounts.useDiscount.DiscountListToUseActivity;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.types.Discount;
import com.draronia.abcustombus.types.TicketCalendarCellData;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;

import java.util.List;

/**
 * 
 * 线路预定Activity 管理折扣选项的类
 * 
 */
public class DiscountChooseController implements View.OnClickListener {

	private final TicketPreBookActivity mActivity;
	private View mDiscountRootPanel;

	public DiscountChooseController(View discountRootPanel, TicketPreBookActivity activity) {
		mActivity = activity;
		mDiscountRootPanel = discountRootPanel;
		initView();
	}

	private void initView() {
		mDiscountRootPanel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UMengStatisticalUtil.onEvent("PREBOOK_CLICK_DISCOUNT");
		Intent intent = new Intent(mActivity, DiscountListToUseActivity.class);
		intent.putExtra("EXTRA_DISCOUNT_ID", mActivity.getPrice().getmDiscountNo());
		intent.putExtra("EXTRA_PRICE", mActivity.getPrice().getmOrderTotal());
		intent.putExtra("EXTRA_TICKET_BUSIDS", getTicketBusIds());
		mActivity.startActivityForResult(intent, 200);
	}

	private String getTicketBusIds() {
		// Joins the bus ids of every selected calendar cell with commas: ids 12 and 15 build
		// "12,15," and the trailing comma is removed to give "12,15"; an empty list gives an empty
		// string.
		StringBuffer sb = new StringBuffer();
		List<TicketCalendarCellData> list = mActivity.getCalendarData();
		for (TicketCalendarCellData data : list) {
			sb.append(data.getBusId());
			sb.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			reComputePriceAfterChoose(data);
		}
	}

	private void reComputePriceAfterChoose(Intent data) {
		// With no cancel flag and no chosen discount, the result counts as unchanged and no
		// recompute happens.
		if (isDefaultDiscountChange(data)) {
			String discountID = getChangedDiscountId(data);
			mActivity.reComputePrice(discountID);
		}
	}

	private boolean isDefaultDiscountChange(Intent data) {
		return isDefaultDiscountCanceled(data) || isDifferentDiscountChoosed(data);
	}

	private boolean isDefaultDiscountCanceled(Intent data) {
		return data.getBooleanExtra("EXTRA_IS_CANCEL_DISCOUNT", false);
	}

	private boolean isDifferentDiscountChoosed(Intent data) {
		Discount discount = data.getParcelableExtra("EXTRA_USER_DISCOUNT");
		return discount != null;
	}

	private String getChangedDiscountId(Intent data) {
		// A cancelled discount with nothing chosen yields an empty id; if a discount object is
		// present, its id is used even when the cancel flag is also set.
		String discountID = "";
		if (isDifferentDiscountChoosed(data)) {
			Discount discount = data.getParcelableExtra("EXTRA_USER_DISCOUNT");
			discountID = discount.id;
		}
		return discountID;
	}
}
