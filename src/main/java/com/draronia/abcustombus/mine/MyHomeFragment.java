/*
 * Builds the personal home tab: a lazily created fragment that wires its menu entries to one click
 * handler, shows either the masked login phone or a login prompt, and shows a badge with the count
 * of unused tickets fetched from the network. The ticket fetch runs when the view is created, when
 * an "ACTION_LOGIN" broadcast arrives and when the host calls onEntry, but only while
 * SettingsManager reports a login. Entries that need a login store their view id in mLoginId and
 * start LoginActivity with request code 400; onActivityResult then refreshes the login text and
 * callAfterLogin repeats the stored entry. The receiver registered in onCreateViewLazy is
 * unregistered in onDestroyViewLazy.
 */
package com.draronia.abcustombus.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.card.CardActivity;
import com.draronia.abcustombus.main.MainActivityNew;
import com.draronia.abcustombus.main.OnEntryAndExitFragment;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.mine.mydiscounts.defaultDiscount.DiscountListDefaultActivity;
import com.draronia.abcustombus.tasks.UnUseTicketTask;
import com.draronia.abcustombus.types.UnUseTicket;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.ablib.fragment.LazyFragment;
import com.draronia.common.task.TaskListener;
import com.draronia.login.LoginActivity;
import com.draronia.more.FeedBackActivity;
import com.draronia.more.MoreActivity;
import com.draronia.other.TestActivity;

/**
 * 个人首页
 */

public class MyHomeFragment extends LazyFragment implements
		View.OnClickListener, OnEntryAndExitFragment {
	/**
	 * Id of the entry that last went through callLoginActivity; stays 0 until one does, and for 0
	 * or R.id.login_panel callAfterLogin does nothing.
	 */
	private int mLoginId = 0;

	private SettingsManager mSettingManager = SettingsManager.getInstance();

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		// The layout must be set before initView, which looks up every clickable entry in the
		// content view.
		setContentView(R.layout.fragment_my_home);

		getUnuseTicketFromNet();
		initView();

		// 增加登陆监听
		getActivity().registerReceiver(mLoginInReceiver,
				new IntentFilter("ACTION_LOGIN"));
	}

	@Override
	protected void onDestroyViewLazy() {
		// Pairs with the registration in onCreateViewLazy, so login broadcasts stop reaching a
		// fragment whose view is gone.
		unRegisterReceiver();
		super.onDestroyViewLazy();
	}

	private void unRegisterReceiver() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// the catch swallows that and any other failure, such as a detached activity.
		try {
			getActivity().unregisterReceiver(mLoginInReceiver);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Any "ACTION_LOGIN" broadcast repeats the fetch, so the badge follows the account that just
	 * logged in.
	 */
	private BroadcastReceiver mLoginInReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getUnuseTicketFromNet();
		}
	};

	/**
	 * 检查是否登录
	 * 
	 * @return true,已经登录了
	 */
	private boolean checkLoginState() {
		return mSettingManager.isLogin();
	}

	/**
	 * When logged out no request is made and the badge keeps its current state; the result arrives
	 * asynchronously in mListener.
	 */
	private void getUnuseTicketFromNet() {
		if (checkLoginState()) {
			UnUseTicketTask task = new UnUseTicketTask(mListener,
					UnUseTicket.class);
			task.execute(getApplicationContext());
		}
	}

	/** 显示结果 */
	private void updateResult(UnUseTicket result) {
		TextView unUseView = (TextView) bindView(R.id.unuse_ticket);
		// Only the exact string "0" hides the badge here; any other total, including null or
		// empty, is passed to setUnUse.
		if ("0".equals(result.getTotal())) {
			unUseView.setVisibility(View.INVISIBLE);
		} else {
			unUseView.setVisibility(View.VISIBLE);
			setUnUse(unUseView, result);
		}
	}

	private void setUnUse(TextView countView, UnUseTicket result) {
		// A null or empty total hides the badge; otherwise the text is the label plus the total,
		// e.g. total "3" gives "未使用 3".
		if (result != null && TextUtils.isEmpty(result.getTotal())) {
			countView.setVisibility(View.INVISIBLE);
		} else {
			countView.setText("未使用 " + result.getTotal());
		}
	}

	public TaskListener<UnUseTicket> mListener = new TaskListener< UnUseTicket >() {
		@Override
		public void onTaskStart(TaskListener< UnUseTicket > listener) {
		}

		@Override
		public void onTaskComplete(TaskListener< UnUseTicket > listener, UnUseTicket result,
				Exception exception) {
			// A null result leaves the badge untouched; the exception is not examined.
			if (result != null) {
				updateResult(result);
			}
		}
	};

	private void initView() {
		getContentView().findViewById(R.id.login_panel).setOnClickListener(
				this);
		getContentView().findViewById(R.id.my_account)
				.setOnClickListener(this);
		getContentView().findViewById(R.id.my_ticket).setOnClickListener(this);
		getContentView().findViewById(R.id.my_cards).setOnClickListener(this);
		getContentView().findViewById(R.id.my_discount)
				.setOnClickListener(this);

		// 反馈
		getContentView().findViewById(R.id.reback).setOnClickListener(this);
		// 更多
		getContentView().findViewById(R.id.more).setOnClickListener(this);
		// 联系我们
		getContentView().findViewById(R.id.contact).setOnClickListener(this);
		setMockLocateView();

	}

	private void setMockLocateView() {
		// 模拟位置入口，仅调试服务器时显示
		View mockView = getContentView().findViewById(R.id.mock_loc);
		mockView.setOnClickListener(this);
		// The mock-location entry always has the click listener but is only visible when
		// AbCustomBusSetting.SERVER_DEBUG is true, otherwise GONE.
		if (AbCustomBusSetting.SERVER_DEBUG) {
			mockView.setVisibility(View.VISIBLE);
		} else {
			mockView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResumeLazy() {
		// Runs on every resume, so the login text is current after returning from the login or
		// account screens.
		refreshLoginView();
	}

	/**
	 * 刷新登登录按钮的文字 展示
	 */
	private void refreshLoginView() {
		TextView loginTextView = (TextView) getContentView().findViewById(
				R.id.login_text);
		loginTextView.setText(getLoginText());
	}

	/**
	 * 获取登录文字
	 */
	private String getLoginText() {
		// Logged in shows the last login phone through UIUtils.getTelMasked; logged out shows
		// "点击登录".
		return SettingsManager.getInstance().isLogin() ? UIUtils
				.getTelMasked(SettingsManager.getInstance()
						.getLastetLoginePhone()) : "点击登录";
	}

	@Override
	public void onClick(View v) {
		// my_ticket, my_cards, my_discount and my_account need a login and otherwise go through
		// callLoginActivity with their own id so the action can resume; reback, more, contact and
		// mock_loc open directly; login_panel always calls callLoginActivity, which starts login
		// only when logged out.
		switch (v.getId()) {
		case R.id.my_ticket:
			if (isLogin()) {
				gotoMyTicket();
			} else {
				callLoginActivity(R.id.my_ticket);
			}
			break;
		case R.id.my_cards:
			if (isLogin()) {
				UMengStatisticalUtil
						.onEvent(getActivity(), "EVENT_ID_SLIDINGMENU_CARD");
				entryActivity(CardActivity.class);
			} else {
				callLoginActivity(R.id.my_cards);
			}
			break;
		case R.id.my_discount:
			if (isLogin()) {
				UMengStatisticalUtil
						.onEvent(getActivity(), "EVENT_ID_SLIDINGMENU_DISCOUNT_LINES");
				entryActivity(DiscountListDefaultActivity.class);
			} else {
				callLoginActivity(R.id.my_discount);
			}
			break;
		case R.id.my_account:
			if (isLogin()) {
				entryActivity(MyAccountActivity.class);
			}else {
				callLoginActivity(R.id.my_account);
			}
			break; 
		case R.id.reback:
			UMengStatisticalUtil
					.onEvent(getActivity(), "EVENT_ID_SLIDINGMENU_FEED_BACK");
			entryActivity(FeedBackActivity.class);
			break;
		case R.id.more:
			UMengStatisticalUtil
					.onEvent(getActivity(), "EVENT_ID_SLIDINGMENU_MORE");
			entryActivity(MoreActivity.class);
			break;
		case R.id.contact:
			UMengStatisticalUtil
					.onEvent(getActivity(), "EVENT_ID_SLIDINGMENU_NEW_LINE_COLLECT");
			makeOnePhoneCall();
			break;
		case R.id.mock_loc:
			gotoMockLocation();
			break;
		case R.id.login_panel:
			callLoginActivity(R.id.login_panel);
			break;
		}
	}

	private void gotoMockLocation() {
		final Intent intent = new Intent(getApplicationContext(),
				TestActivity.class);
		startActivity(intent);
	}

	private void callLoginActivity(int id) {
		// The id is stored even when already logged in; request code 400 must match the check in
		// onActivityResult.
		mLoginId = id;
		if (!isLogin()) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivityForResult(intent, 400);
		}
	}

	private boolean isLogin() {
		return SettingsManager.getInstance().isLogin();
	}

	/**
	 * Casts the host to MainActivityNew and switches to tab index 2, so this fragment must be
	 * hosted by that activity.
	 */
	private void gotoMyTicket() {
		UMengStatisticalUtil
				.onEvent(getActivity(), "EVENT_ID_SLIDINGMENU_TICKET");
		((MainActivityNew) getActivity()).switchTab(2);
	}

	private void makeOnePhoneCall() {
		// 联系我们
		try {
			// ACTION_DIAL opens the dialer with the number filled in without placing the call; if
			// no app handles it, startActivity throws and the catch shows the dial_question toast.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + mSettingManager.getTel400()));
			startActivity(intent);
		} catch (Exception e) {
			UIUtils.showShortToastInCenter(getActivity(),
					R.string.dial_question);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the request-400 login screen continues the pending action.
		if (requestCode == 400
				&& resultCode == Activity.RESULT_OK) {
			refreshLoginView();
			callAfterLogin();
		}
	}

	/**
	 * Repeats the stored entry without the analytics events that onClick logs for cards and
	 * discounts; gotoMyTicket logs its own event.
	 */
	private void callAfterLogin() {
		// 登陆后继续以前的操作
		switch (mLoginId) {
		case R.id.my_ticket:
			gotoMyTicket();
			break;
		case R.id.my_cards:
			entryActivity(CardActivity.class);
			break;
		case R.id.my_discount:
			entryActivity(DiscountListDefaultActivity.class);
			break;
		case R.id.my_account:
			entryActivity(MyAccountActivity.class);
			break;
		}
	}

	@Override
	public void onEntry() {
		// Refetches the unused-ticket count each time the tab is entered; onExit does nothing.
		getUnuseTicketFromNet();
	}

	@Override
	public void onExit() {

	}
}
