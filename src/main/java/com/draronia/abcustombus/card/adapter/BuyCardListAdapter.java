/*
 * Drives a list of purchasable cards followed by one extra row that holds the third-party payment
 * view and the price breakdown, and keeps a separate confirm panel in step with it. Each bind goes
 * through getView, which also refreshes the confirm panel. All prices come from one CalPrice over
 * the shared item list, whose balance stays zero until setBlace supplies the account's. Pressing
 * the confirm button stores the pay type and hands the list to SaleCardBuyingController, which
 * places the order and closes the activity once onActivityResult is forwarded here.
 */
package com.draronia.abcustombus.card.adapter;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.card.adapter.listener.SaleCardCountPaneListener;
import com.draronia.abcustombus.card.buycard.BuyCardActivity;
import com.draronia.abcustombus.prebook.ThirdPartPayView;
import com.draronia.abcustombus.tasks.SaleCardOderTask;
import com.draronia.abcustombus.types.MyAccount;
import com.draronia.abcustombus.utils.Utils;
import com.draronia.abcustombus.widgets.SaleCardCountPanel;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.adapter.BaseListAdapter;

import java.util.List;

public class BuyCardListAdapter extends BaseListAdapter<SaleCardShowItem> {

	private BuyingCardInputExceptionPorcessor mBuyingCardInputExceptionPorcessor;
	private ThirdPartPayView mThirdPartPayFragment;
	private SaleCardBuyingController mSaleCardBuyingController;
	private LayoutInflater mInflater;
	/**
	 * View types: card rows use NORAM and the single trailing pay row uses PRICE_PANEL;
	 * getViewTypeCount relies on PRICE_PANEL being the larger value.
	 */
	private static final int NORAM = 0;
	private static final int PRICE_PANEL = 1;
	/**
	 * Last bound pay row, kept so refreshPricePanel can update it outside getView; it is null
	 * until that row is first bound.
	 */
	private View pricePanel;
	/**
	 * Confirm panel outside the list; its ok button text and sum text are rewritten on every row
	 * bind.
	 */
	private final View mOKPanel;
	private CalPrice mCalPrice;

	public BuyCardListAdapter(BuyCardActivity activity,
			List<SaleCardShowItem> list, View okPanel) {
		super(activity, list);
		mOKPanel = okPanel;
		init();
	}

	private void init() {
		mInflater = mActivity.getLayoutInflater();
		// No balance is deducted until setBlace brings the account's.
		mCalPrice = new CalPrice(0);
		mBuyingCardInputExceptionPorcessor = new BuyingCardInputExceptionPorcessor();
		mSaleCardBuyingController = new SaleCardBuyingController(mActivity);
		initOkPanel();
	}

	private void initOkPanel() {
		Button okButton = (Button) mOKPanel.findViewById(R.id.ok);
		okButton.setOnClickListener(mBuyingClickListener);
	}

	@Override
	public int getCount() {
		// One row per card plus the pay row. When the base adapter reports no items, nothing is
		// shown, not even the pay row. For example, three cards give four rows: positions 0 to 2
		// are cards and 3 is the pay row.
		return isNoSaleCard() ? 0 : (mList.size() + 1);
	}

	private boolean isNoSaleCard() {
		return super.getCount() == 0;
	}

	@Override
	public Object getItem(int position) {
		// The pay row's position has no backing item, so it maps to null.
		return position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public void setList(List<SaleCardShowItem> list) {
		super.setList(list);
	}

	@Override
	public int getItemViewType(int position) {
		return position == mList.size() ? PRICE_PANEL : NORAM;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, so the list recycles pay rows and card rows separately.
		return PRICE_PANEL + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		switch (getItemViewType(position)) {
		case PRICE_PANEL:
			view = createThirdPartAndPricePanel(convertView);
			break;
		case NORAM:
		default:
			view = createSaleCardView(position, convertView);
			break;
		}
		// Refreshed on every bind, so the confirm button's count and payable sum follow quantity
		// changes once the list is redrawn.
		refreshOkPanel();
		return view;
	}

	private void savePriceViewPanelReference(View view) {
		pricePanel = view;
	}

	private View createThirdPartAndPricePanel(View view) {
		// A recycled view here is always an earlier pay row, because view types keep the two kinds
		// apart.
		if (view == null) {
			view = mInflater.inflate(R.layout.list_buycard_pay_panel, null);
		}
		initThirdPartPay(view);
		refreshThirdThirdPay();
		// Must come before refreshPricePanel, which reads the stored reference.
		savePriceViewPanelReference(view);
		refreshPricePanel();
		return view;
	}

	private void initThirdPartPay(View view) {
		View thirdtPartPayRootView = view.findViewById(R.id.root_third_part_pay);
		// One ThirdPartPayView lives for the adapter's lifetime and is re-pointed at whichever
		// view now holds the pay row.
		if (mThirdPartPayFragment == null) {
			mThirdPartPayFragment = new ThirdPartPayView(thirdtPartPayRootView);
		}
		mThirdPartPayFragment.resetRootView(thirdtPartPayRootView);
	}
	
	public void refreshThirdThirdPay() {
	    if (mThirdPartPayFragment != null) {
            // The amount left for third-party pay is the total minus the balance used. A total of
            // 500 with balance 300 gives 200; with balance 800, getBalance caps at 500 and leaves
            // 0.
            int noPay = mCalPrice.getTotalPrice(mList)
                 - mCalPrice.getBalance(mList);
            mThirdPartPayFragment.refreshView(noPay);
        }
    }
	
	public void refreshPricePanel() {
		if (pricePanel != null) {
			View priceView = pricePanel.findViewById(R.id.price_panel_root);
			refreshPriceView(priceView);
		}
	}

	private void refreshPriceView(View pricePanel) {
		refreshOrderTotalPriceView(pricePanel);
		refreshBalanceView(pricePanel);
		refreshSumPriceView(pricePanel);
	}

	private void refreshOrderTotalPriceView(View pricePanel) {
		TextView orderTotalValueView = (TextView) pricePanel.findViewById(R.id.order_total_value);
		orderTotalValueView.setText(getTotalDesc(mCalPrice.getTotalPrice(mList)));
	}

	private String getTotalDesc(int totalPrice) {
		double total = Utils.fen2Yuan(totalPrice);
		return "\uffe5" + com.draronia.ablib.utils.Utils.converFoatToString(total, 2);
	}
	
	private void refreshBalanceView(View pricePanel) {
		TextView balanceView = (TextView) pricePanel.findViewById(R.id.balance);
		balanceView.setText(getBalanceDesc(mCalPrice.getBalance(mList)));
	}

	private String getBalanceDesc(int balance) {
		double balanceYuan = Utils.fen2Yuan(balance);
		return "-\uffe5" + com.draronia.ablib.utils.Utils.converFoatToString(balanceYuan, 2);
	}

	private void refreshSumPriceView(View pricePanel) {
		TextView sumView = (TextView) pricePanel.findViewById(R.id.sum_value);
		sumView.setText(getSumDesc(mCalPrice.getSum(mList)));
	}

	private String getSumDesc(int sum) {
		double sumYuan = Utils.fen2Yuan(sum);
		return "\uffe5" + com.draronia.ablib.utils.Utils.converFoatToString(sumYuan, 2);
	}

	public void refreshOkPanel() {
		Button okButton = (Button) mOKPanel.findViewById(R.id.ok);
		// The button label carries the total selected quantity in parentheses; for example, counts
		// 2 and 1 give (3).
		okButton.setText("\u786e\u8ba4" + "(" + mCalPrice.getCount(mList) + ")");
		TextView sumView = (TextView) mOKPanel.findViewById(R.id.sum);
		String str = getSumDesc(mCalPrice.getSum(mList));
		sumView.setText(str);
		System.out.println("\u5b9e\u4ed8\u6b3e:str = " + str + ", textView desc = " + sumView.getText());
	}

	public void dealInputException(Editable s, SaleCardShowItem saleCardItem) {
		mBuyingCardInputExceptionPorcessor.deal(s, saleCardItem);
	}

	private View.OnClickListener mBuyingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The pay panel exists once its row has been bound.
			if (mThirdPartPayFragment != null) {
				// Called before the order parameters are built, and those read the pay type
				// through ThirdPartPayView.getPayType().
				mThirdPartPayFragment.savePayType();
			}
			mSaleCardBuyingController.buy(getSaleCardOderParam());
		}

	};

	private View.OnTouchListener confirmBuyingCountListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, the keyboard is hidden, the count field loses focus and all rows rebind,
			// which recomputes the totals from the latest counts. Returning false lets the touch
			// carry on to other handlers.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideSoftAndClearFocus(v);
				notifyDataSetChanged();
			}
			return false;
		}

        private void hideSoftAndClearFocus(View view) {
			UIUtils.dismissInputmethod(mActivity);
			EditText numEdit = (EditText) view.findViewById(R.id.number);
			clearFocus(numEdit);
		}
	};

	private SaleCardOderTask.SaleCardOderTaskParam getSaleCardOderParam() {
		SaleCardOderTask.SaleCardOderTaskParam param = new SaleCardOderTask.SaleCardOderTaskParam();
		// The order holds the adapter's own list, not a copy.
		param.mSaleCardShowList = this.mList;
		param.mPayType = ThirdPartPayView.getPayType();
		return param;
	}

	private View createSaleCardView(int position, View convertView) {
		// A fresh row is inflated on each bind and convertView is not reused, so the text watcher
		// added below is the only one on that row's count field.
		View view = mInflater.inflate(R.layout.list_item_buycard, null);
		final SaleCardShowItem saleCardShowItem = (SaleCardShowItem) getItem(position);
		refreshSaleCardView(view, saleCardShowItem);
		setConfirmBuyingCountListener(view);
		findAndSetSaleCountPanelListener(view, saleCardShowItem);
		return view;
	}

	private void setConfirmBuyingCountListener(View view) {
		view.setOnTouchListener(confirmBuyingCountListener);
	}

	private void clearFocus(View numEdit) {
		// Relies on the adapter being built with a BuyCardActivity, as the constructor requires.
		BuyCardActivity buyCardActivity = (BuyCardActivity) mActivity;
		buyCardActivity.clearFocus(numEdit);
	}

	private void refreshSaleCardView(View convertView,
			SaleCardShowItem cardItem) {
		TextView strategyView = (TextView) convertView
				.findViewById(R.id.strategy);
		// Without a strategy, the strategy block is hidden and the up view is shown; with one, it
		// is the reverse.
		if (TextUtils.isEmpty(cardItem.getStrategy())) {
			convertView.findViewById(R.id.strategy_ll)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.up).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.strategy_ll).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.up).setVisibility(View.GONE);
		}
		strategyView.setText(cardItem.getStrategy());
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(cardItem.getName());

		TextView priceView = (TextView) convertView
				.findViewById(R.id.sale_card_price);
		priceView.setText("\uffe5" + cardItem.getPriceDesc());
		TextView periodView = (TextView) convertView.findViewById(R.id.period);
		periodView.setText("\u6709\u6548\u671f" + cardItem.getPeriod());
		SaleCardCountPanel saleCardCountPanel = ((SaleCardCountPanel) convertView.findViewById(R.id.button));
		saleCardCountPanel.refresh(cardItem);
	}

	private void findAndSetSaleCountPanelListener(View convertView,
			SaleCardShowItem cardItem) {
		SaleCardCountPanel saleCardCountPanel = (SaleCardCountPanel) convertView
				.findViewById(R.id.button);
		// Each row gets its own listener, bound to this adapter, its count panel and its item.
		SaleCardCountPaneListener saleCardCountPaneListener = new SaleCardCountPaneListener(
				this, saleCardCountPanel, cardItem);
		setSaleCarCountPanelListeners(saleCardCountPanel,
				saleCardCountPaneListener);
	}

	private void setSaleCarCountPanelListeners(
			SaleCardCountPanel saleCardCountPanel,
			SaleCardCountPaneListener saleCardCountPaneListener) {
		saleCardCountPanel.mIncreaseView
				.setOnClickListener(saleCardCountPaneListener.mIncreaseListener);
		saleCardCountPanel.mDescreaseView
				.setOnClickListener(saleCardCountPaneListener.mDecreaseListener);
		saleCardCountPanel.mCountView
				.addTextChangedListener(saleCardCountPaneListener.mTextWatcherListener);
		saleCardCountPanel.mCountView
				.setOnTouchListener(saleCardCountPaneListener.mZeroToEmptyTextTouchListener);
	}

	@SuppressWarnings("unused")
	private void log(String s) {
		Log.d("BuyCardListAdapter", s);
	}

	/**
	 * Only stores the balance; the shown figures change on the next bind or refresh call.
	 */
	public void setBlace(MyAccount result) {
		int blace = result.getBlance();
		mCalPrice.setBalance(blace);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded so the controller can end the activity with the returned result code.
		mSaleCardBuyingController.onActivityResult(requestCode, resultCode,
				data);
	}
}
