/*
 * Holds the price breakdown for an order under two sets of figures, discount and sale card, and
 * isUseSaleCard decides which set getmBalance, getNoPay and getFree return. The private Parcel
 * constructor, reached through CREATOR, reads the thirteen values in the order writeToParcel
 * writes them. Several setters are thin aliases that forward to another setter of the same field.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;

public class TicketPrice extends HttpResult {

	// 订单总计
	private float mOrderTotal = 0.0f;
	// 折扣类优惠
	private float mDiscountFree = 0.0f;
	// 余额
	private float mDiscountBalance = 0.0f;
	// 需支付
	private float mDiscountNoPay = 0.0f;
	// 折扣码
	private String mDiscountNo = "";

	private int mCanUseDiscountCount;

	private int mUnUsedDiscount;

	private String discountName = "";

	/**
	 * Switches the three combined getters between the card fields and the discount fields. It
	 * defaults to false, so discount figures are used until setUseSaleCard or setIsUseSaleCard
	 * sets it.
	 */
	private boolean isUseSaleCard = false;

	public float cardPay;

	public int cardCount;

	public float cardBalance;

	public float cardNoPay;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes four floats, the discount code, two ints, the discount name, the boolean through
		// ParcelUtils, and then the four card values; the Parcel constructor must read this same
		// sequence.
		dest.writeFloat(getmOrderTotal());
		dest.writeFloat(getDiscountFree());
		dest.writeFloat(mDiscountBalance);
		dest.writeFloat(mDiscountNoPay);
		ParcelUtils.writeStringToParcel(dest, getmDiscountNo());
		dest.writeInt(getmCanUseCount());
		dest.writeInt(mUnUsedDiscount);
		ParcelUtils.writeStringToParcel(dest, getDiscountName());
		ParcelUtils.writeBooleanToParcel(dest, isUseSaleCard);
		dest.writeFloat(cardPay);
		dest.writeInt(cardCount);
		dest.writeFloat(cardBalance);
		dest.writeFloat(cardNoPay);
	}

	/**
	 * Changing the order here or in writeToParcel without the other makes every later field take
	 * another field's value.
	 */
	private TicketPrice(Parcel in) {
		setmOrderTotal(in.readFloat());
		setmFree(in.readFloat());
		setDiscountBalance(in.readFloat());
		mDiscountNoPay = in.readFloat();
		setmDiscountNo(ParcelUtils.readStringFromParcel(in));
		mCanUseDiscountCount = in.readInt();
		mUnUsedDiscount = in.readInt();
		setDiscountName(ParcelUtils.readStringFromParcel(in));
		isUseSaleCard = ParcelUtils.readBooleanFromParcel(in);
		cardPay = in.readFloat();
		cardCount = in.readInt();
		cardBalance = in.readFloat();
		cardNoPay = in.readFloat();
	}

	public TicketPrice() {
		super();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("mOrderTotal = ");
		sb.append(getmOrderTotal());
		sb.append(",");

		sb.append("mDiscountFree = ");
		sb.append(getDiscountFree());
		sb.append(",");

		sb.append("mDiscountBalance = ");
		// getmBalance yields the card balance when isUseSaleCard is true, so this label can show
		// cardBalance rather than mDiscountBalance.
		sb.append(getmBalance());
		sb.append(",");

		sb.append("mDiscountNoPay = ");
		sb.append(mDiscountNoPay);
		sb.append(",");

		sb.append("mDiscountNo = ");
		sb.append(getmDiscountNo());

		sb.append(",mCanUseDiscountCount = ");
		sb.append(getmCanUseCount());

		sb.append(",discountName = ");
		sb.append(getDiscountName());

		return sb.toString();
	}

	public static final Parcelable.Creator<TicketPrice> CREATOR = new Parcelable.Creator<TicketPrice>() {

		@Override
		public TicketPrice createFromParcel(Parcel source) {

			return new TicketPrice(source);
		}

		@Override
		public TicketPrice[] newArray(int size) {
			return new TicketPrice[size];
		}
	};

	public float getmOrderTotal() {
		return mOrderTotal;
	}

	public float getCardPay() {
		return cardPay;
	}

	/**
	 * Returns cardBalance when isUseSaleCard is true and mDiscountBalance otherwise. For example,
	 * with cardBalance 5.0 and mDiscountBalance 2.0, it returns 5.0 once the flag is set.
	 */
	public float getmBalance() {
		return isUseSaleCard ? cardBalance : mDiscountBalance;
	}

	public float getNoPay() {
		return isUseSaleCard ? cardNoPay : mDiscountNoPay;
	}

	/**
	 * Returns cardPay in sale-card mode and mDiscountFree otherwise, whereas getDiscountFree
	 * always returns mDiscountFree.
	 */
	public float getFree() {
		return isUseSaleCard ? cardPay : mDiscountFree;
	}

	public float getDiscountFree() {
		return mDiscountFree;
	}

	/**
	 * setOrderTotal, setFree, setBalance, setDiscountNo and setIsUseSaleCard forward to
	 * setmOrderTotal, setmFree, setDiscountBalance, setmDiscountNo and setUseSaleCard, so either
	 * name writes the same field.
	 */
	public void setOrderTotal(float orderTotal) {
		setmOrderTotal(orderTotal);
	}

	public void setFree(float free) {
		setmFree(free);
	}

	public void setBalance(float balance) {
		setDiscountBalance(balance);
	}

	/**
	 * Sets only the discount figure; while isUseSaleCard is true, getNoPay ignores it and returns
	 * cardNoPay instead.
	 */
	public void setNoPay(float noPay) {
		mDiscountNoPay = noPay;
	}

	public void setDiscountNo(String discountNo) {
		setmDiscountNo(discountNo);
	}

	public void setCanUsedDiscountCount(int count) {
		mCanUseDiscountCount = count;
	}

	public void setIsUseSaleCard(boolean hasSaleCard) {
		setUseSaleCard(hasSaleCard);
	}

	public void setmOrderTotal(float mOrderTotal) {
		this.mOrderTotal = mOrderTotal;
	}

	public void setmFree(float mFree) {
		this.mDiscountFree = mFree;
	}

	public void setDiscountBalance(float mBalance) {
		this.mDiscountBalance = mBalance;
	}

	public String getmDiscountNo() {
		return mDiscountNo;
	}

	public void setmDiscountNo(String mDiscountNo) {
		this.mDiscountNo = mDiscountNo;
	}

	public int getmCanUseCount() {
		return mCanUseDiscountCount;
	}

	public int getUnUsedDiscount() {
		return mUnUsedDiscount;
	}

	public void setUnUsedDiscount(int count) {
		this.mUnUsedDiscount = count;
	}

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public boolean isUseSaleCard() {
		return isUseSaleCard;
	}

	public void setUseSaleCard(boolean useSaleCard) {
		this.isUseSaleCard = useSaleCard;
	}

}
