/*
 * Observable model of the inputs that shape a ticket price: calendar cells, one discount offer and
 * a count-card option. Every setter changes state and then calls notifyDataSetChange so observers
 * refresh; between bufferChange and flushChange those notifications are suppressed.
 * setDiscountPaneSelectState keeps the discount and the count card from both being selected.
 */
package com.draronia.abcustombus.prebook;

import android.text.TextUtils;

import com.draronia.abcustombus.types.TicketCalendarCellData;

import java.util.ArrayList;
import java.util.Observable;

public class TicketFactorContainer extends Observable {

	public static class TicketDiscountContainer {
		public boolean isSelected;
		public String mDiscountName = "";
		public String mDiscountNo = "";
		public int mUnuseDiscountCount = 0;
		public int mCanUseDiscountCount = 0;

		public TicketDiscountContainer() {

		}

		public boolean isCanSelecte() {
			// A discount is selectable only with a usable count above zero and a non-empty number.
			return mCanUseDiscountCount > 0 && isHasValidDiscount();
		}

		private boolean isHasValidDiscount() {
			return !TextUtils.isEmpty(mDiscountNo);
		}
	}

	public static class MyCountCardPriceFactorContainer {

		public boolean isSelected = true;
		public boolean mEnable = true;
		public int mCountOfSaleCard = 0;
		public int mCountOfChoosedCount = 0;

		public boolean isCanSelecte() {
			// For example, enabled with 2 cards is selectable; disabled, or 0 cards, is not.
			return mEnable && mCountOfSaleCard > 0;
		}

		public void selecteMySaleCard() {
			if (isCanSelecte()) {
				isSelected = true;
			}
		}
	}

	private ArrayList<TicketCalendarCellData> mCalendarDates = new ArrayList<TicketCalendarCellData>();

	private TicketDiscountContainer mTicketDiscountContainer = new TicketDiscountContainer();

	private MyCountCardPriceFactorContainer myCountCardContainer = new MyCountCardPriceFactorContainer();

	boolean isOpenChange = true;

	int count = 0;

	public TicketFactorContainer() {
		initMyCountCardContainer();
		initDiscountContainer();
	}

	private void initMyCountCardContainer() {
		myCountCardContainer.mEnable = true;
		// Overrides the field default of true, so the card starts unselected.
		myCountCardContainer.isSelected = false;
	}

	private void initDiscountContainer() {
		mTicketDiscountContainer.isSelected = false;

	}

	public ArrayList<TicketCalendarCellData> getCalendarData() {
		return mCalendarDates;
	}

	public void saveCalendarData(ArrayList<TicketCalendarCellData> newDatas) {
		// An empty list keeps the previous dates, yet observers are still notified.
		if (newDatas.size() > 0) {
			mCalendarDates.clear();
			mCalendarDates.addAll(newDatas);
		}
		notifyDataSetChange();
	}

	/**
	 * Re-opens notifications but does not notify by itself; the next notifyDataSetChange
	 * publishes. The counter must return to zero, so only unnested pairs pass: two bufferChange
	 * calls then one flushChange leave 1 and throw, as does a flush with no prior buffer, which
	 * leaves -1.
	 */
	public void flushChange() {
		isOpenChange = true;
		count--;
		if (count != 0)
			throw new RuntimeException(
					"bufferChange and fulshChange is mismatching");
	}

	public void bufferChange() {
		isOpenChange = false;
		count++;
	}

	public void notifyDataSetChange() {
		// Observable.notifyObservers does nothing unless setChanged was called, so skipping it
		// here silences observers while buffered.
		if (isOpenChange) {
			setChanged();
		}
		notifyObservers();
	}

	public void saveDiscount(String discountName, String discountNo,
			int unusedDiscountCount, int canUseDiscountCount) {
		mTicketDiscountContainer.mDiscountName = discountName;
		mTicketDiscountContainer.mDiscountNo = discountNo;
		mTicketDiscountContainer.mUnuseDiscountCount = unusedDiscountCount;
		mTicketDiscountContainer.mCanUseDiscountCount = canUseDiscountCount;
		notifyDataSetChange();
	}

	public TicketDiscountContainer getTicketDiscountContainer() {
		return mTicketDiscountContainer;
	}

	public MyCountCardPriceFactorContainer getMyCountCardContainer() {
		return myCountCardContainer;
	}

	public void setSaleCardContainer(MyCountCardPriceFactorContainer container) {
		myCountCardContainer = container;
		notifyDataSetChange();
	}

	public void selecteMySaleCard() {
		myCountCardContainer.selecteMySaleCard();
		notifyDataSetChange();
	}

	public void cancelMySaleCardSelecte() {
		myCountCardContainer.isSelected = false;
		notifyDataSetChange();
	}

	public void setSaleCard(int cardCountChoosed) {
		myCountCardContainer.mCountOfChoosedCount = cardCountChoosed;
		notifyDataSetChange();
	}

	public void setSaleCardEnable(boolean isEnable) {
		myCountCardContainer.mEnable = isEnable;
		if (isEnable) {
			// Enabling selects the card only when at least one is held; disabling always
			// deselects.
			myCountCardContainer.isSelected = myCountCardContainer.mCountOfSaleCard <= 0 ? false
					: true;
		} else {
			myCountCardContainer.isSelected = false;
		}
		notifyDataSetChange();
	}

	public void setDiscountPaneSelectState() {
		// Example: a selected card turns the discount off even if usable; an unselected card with
		// 3 usable discounts and a number set turns the discount on.
		if (!myCountCardContainer.isSelected
				&& mTicketDiscountContainer.isCanSelecte()) {
			mTicketDiscountContainer.isSelected = true;
		} else {
			mTicketDiscountContainer.isSelected = false;
		}
		notifyDataSetChange();
	}
}
