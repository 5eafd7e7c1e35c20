/*
 * Lets the user pick Alipay or WeChat Pay for a ticket and remembers the choice. Two panels set
 * the pay type code and move a GroupChoose marker between the two icons; the order in which the
 * icons are added makes index 0 Alipay and index 1 WeChat. The code lives in a static field, so
 * getPayType returns the last choice made in any instance, and savePayType stores it in
 * SettingsManager. As an Observer of ticket prices it hides the whole panel when nothing is left
 * to pay.
 */
package com.draronia.abcustombus.prebook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.common.util.GroupChoose;
import com.draronia.thirdpartpay.PayType;

import java.util.Observable;
import java.util.Observer;

public class ThirdPartPayView implements Observer {

	/**
	 * Code 2 means Alipay and 1 means WeChat, matching the two click handlers.
	 */
	private static int mPayType = 2;

	private Context mContext;

	private View mWeChatPayView;

	private View mAliPayView;

	private View mRootView;

	private GroupChoose mGroupChoose;

	private int mAliIndex0 = 0;

	private int mWeChatIndex1 = 1;

	public ThirdPartPayView(View rootView) {
		mContext = rootView.getContext();
		resetRootView(rootView);
		// GroupChoose must exist before setDefaultPayType, which moves its marker.
		initGroupChoose();
		setDefaultPayType();
	}

	public void resetRootView(View rootView) {
		mRootView = rootView;
		mAliPayView = mRootView.findViewById(R.id.alipay_panel);
		mWeChatPayView = mRootView.findViewById(R.id.wechat_panel);
		mAliPayView.setOnClickListener(mAliOnClickListener);
		mWeChatPayView.setOnClickListener(mWeChatOnClickListener);
	}

	private void setDefaultPayType() {
		mPayType = SettingsManager.getInstance().getDefaultPayType();
		// Any saved code that PayType.isAli rejects shows the WeChat marker.
		if (PayType.isAli(mPayType)) {
			mGroupChoose.show(mAliIndex0);
		} else {
			mGroupChoose.show(mWeChatIndex1);
		}
	}

	private View.OnClickListener mAliOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UMengStatisticalUtil.onEvent(mContext,
					"EVENT_ID_TICKET_PREBOOK_ALIPAY");
			mPayType = 2;
			mGroupChoose.show(mAliIndex0);
		}
	};

	private View.OnClickListener mWeChatOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UMengStatisticalUtil.onEvent(mContext,
					"EVENT_ID_TICKET_PREBOOK_WECHAT");
			mPayType = 1;
			mGroupChoose.show(mWeChatIndex1);
		}
	};

	private void initGroupChoose() {
		mGroupChoose = new GroupChoose(R.drawable.ic_choose_selected,
				R.drawable.ic_choose_default);
		mGroupChoose.addView((ImageView) mRootView
				.findViewById(R.id.alipay_icon));
		mGroupChoose.addView((ImageView) mRootView
				.findViewById(R.id.wechat_icon));
	}

	public void enableWeChatpy(boolean enable) {
		if (enable) {
			mWeChatPayView.setVisibility(View.VISIBLE);
		} else {
			mWeChatPayView.setVisibility(View.GONE);
		}
	}

	public void enableAliapy(boolean enable) {
		if (enable) {
			mAliPayView.setVisibility(View.VISIBLE);
		} else {
			mAliPayView.setVisibility(View.GONE);
		}
	}

	public void refreshView(float noPay) {
		// The panel shows only for a positive amount; 0 or a negative value hides it.
		if (noPay > 0) {
			mRootView.setVisibility(View.VISIBLE);
		} else {
			mRootView.setVisibility(View.GONE);
		}
	}

	public void savePayType() {
		SettingsManager.getInstance().saveDefaultPayType(mPayType);
	}

	@Override
	public void update(Observable observable, Object data) {
		// The observed object must pass a TicketPrice as its argument, or the cast throws.
		TicketPrice price = (TicketPrice) data;
		refreshView(price.getNoPay());
	}

	public static int getPayType() {
		return mPayType;
	}
}
