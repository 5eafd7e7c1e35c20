/*
 * Places a card order and, when money is still owed, carries it through a third-party payment. buy
 * stores the order parameters and runs SaleCardOderTask. On success, a zero payable amount ends
 * the activity with RESULT_OK; otherwise a payment module chosen by the stored pay type is called
 * with this object as its Observer. update then receives the payment result, attaches the payment
 * parameters saved earlier and, on success, opens SaleCardCheckActivity with the order number,
 * whose result ends the activity. The stored order and payment parameters are shared across these
 * asynchronous steps, so each must be set before the callback that reads it.
 */
package com.draronia.abcustombus.card.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.card.buycard.SaleCardCheckActivity;
import com.draronia.abcustombus.tasks.SaleCardOderTask;
import com.draronia.abcustombus.types.OrderResult;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.common.util.ExceptionTools;
import com.draronia.thirdpartpay.ThirdPartPay;
import com.draronia.thirdpartpay.ThirdPartPayFactory;
import com.draronia.thirdpartpay.ThirdPartPayParam;
import com.draronia.thirdpartpay.ThirdPayResult;

import java.util.Observable;
import java.util.Observer;

public class SaleCardBuyingController implements Observer {

	private SaleCardOderTask.SaleCardOderTaskParam mSaleCardOderTaskParam;
	private final Activity mActivity;
	private ThirdPartPayParam thirdPartPayParam;

	private TaskListener<OrderResult> mBuyingTaskListener = new TaskListener<OrderResult>() {
		// Kept from task start to completion so the dialog can be dismissed.
		public ProgressDialog mProgressDialog;

		@Override
		public void onTaskStart(TaskListener<OrderResult> listener) {
			mProgressDialog = UIUtils.showProgressDialog(mActivity,
					"生成订单", "生成中...", null);
		}

		@Override
		public void onTaskComplete(TaskListener<OrderResult> listener,
				OrderResult result, Exception e) {
			UIUtils.dismissProgressDialog(mProgressDialog);
			ExceptionTools.deal(e);
			// A failed or missing result leads to nothing beyond ExceptionTools.deal.
			if (result != null && result.isSuccess()) {
				// A payable amount of zero means nothing is left to pay externally, so the
				// purchase ends here.
				if (result.getPay() > 0) {
					gotoThirdPayPay(result, mSaleCardOderTaskParam.mPayType);
				} else {
					UIUtils.showShortToastInCenter(mActivity,
							R.string.pay_success);
					rebackOk();
				}
			}
		}

		private void rebackOk() {
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		}

		private void gotoThirdPayPay(OrderResult result, int payTye) {
			ThirdPartPay thirdPartPayModule = ThirdPartPayFactory
					.create(payTye);
			// Stored in the field so that update can attach it to the payment result later.
			thirdPartPayParam = new ThirdPartPayParam();
			thirdPartPayParam.mActivity = mActivity;
			initThirdPartPayParam(thirdPartPayParam, result);
			try {
				thirdPartPayModule.pay(thirdPartPayParam,
						SaleCardBuyingController.this);
			} catch (Exception e) {
				UIUtils.showShortToastInCenter(mActivity, e.getMessage());
			}
		}

		private void initThirdPartPayParam(ThirdPartPayParam param,
				OrderResult result) {
			param.mActivity = mActivity;
			param.mExtra = result;
			param.mNoPay = result.getPay();
			param.mOrderNo = result.order_number;
			// Payment-specific fields are copied only when the result carries them.
			if (result.wxpay != null) {
				param.mPerPayId = result.wxpay.prepay_id;
				param.nonceStr = result.wxpay.nonceStr;
				param.timeStamp = result.wxpay.timeStamp;
				param.sign = result.wxpay.sign;
			}
		}
	};

	public SaleCardBuyingController(Activity activity) {
		mActivity = activity;
	}

	public void buy(SaleCardOderTask.SaleCardOderTaskParam saleCardOderParam) {
		saveSaleCardOrderTaskParam(saleCardOderParam);
		doBuyTask(saleCardOderParam);
	}

	private void saveSaleCardOrderTaskParam(
			SaleCardOderTask.SaleCardOderTaskParam saleCardOderParam) {
		mSaleCardOderTaskParam = saleCardOderParam;
	}

	private void doBuyTask(SaleCardOderTask.SaleCardOderTaskParam saleCardOderParam) {
		SaleCardOderTask task = new SaleCardOderTask(saleCardOderParam,
				mBuyingTaskListener, OrderResult.class);
		task.execute(mActivity);
	}

	@Override
	public void update(Observable observable, Object data) {
		ThirdPayResult result = (ThirdPayResult) data;
		// Relies on gotoThirdPayPay having set thirdPartPayParam, whose mExtra holds the
		// OrderResult.
		result.ThirdPartPayParam = thirdPartPayParam;
		dealThirdPayResult(result);
	}

	private void dealThirdPayResult(ThirdPayResult result) {
		if (result.isFailed()) {
			com.draronia.abcustombus.UIUtils.showShortToastInCenter(
					AbCustomBusApplication.getInstance(),
					AbCustomBusApplication.getInstance()
							.getResources()
							.getString(R.string.pay_error));
		} else {
			goToSaleCardCheckActivity((OrderResult) result.ThirdPartPayParam.mExtra);
		}
	}

	private void goToSaleCardCheckActivity(OrderResult saleCardOrderResult) {
		Intent intent = new Intent(mActivity, SaleCardCheckActivity.class);
		intent.putExtra("ORDER_ID",
				saleCardOrderResult.order_number);
		// Uses request code 100.
		mActivity.startActivityForResult(intent, 100);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code and data are ignored; whatever result code comes back is passed on, and the
		// activity closes.
		mActivity.setResult(resultCode);
		mActivity.finish();
	}
}
