/*
 * Holds the response to placing a ticket order: the ticket, the unpaid order count, the order
 * number, the passenger count and payment parameters. The private Parcel constructor and
 * writeToParcel move five of these fields in the same order. nonceStr, timeStamp and sign are not
 * written to the Parcel.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;

public class TicketOrderResult extends HttpResult {
	public TicketModel mTicket;

	// 未支付订单数
	public int mNoPay;

	// 订单号
	public String mOrderNo;

	// 订单乘车人数
	public int tickCount;
	
	public String mPerPayId;
	
	public String nonceStr;
	public String timeStamp;
	public String sign;

	public TicketOrderResult() {
	}

	/**
	 * The read order mirrors writeToParcel: the ticket, then mNoPay, mOrderNo, tickCount and
	 * mPerPayId. The ticket is rebuilt with TicketModel's class loader.
	 */
	private TicketOrderResult(Parcel in) {
		mTicket = in.readParcelable(TicketModel.class.getClassLoader());
		mNoPay = in.readInt();
		mOrderNo = ParcelUtils.readStringFromParcel(in);
		tickCount = in.readInt();
		mPerPayId = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mTicket, flags);
		dest.writeInt(mNoPay);
		ParcelUtils.writeStringToParcel(dest, mOrderNo);
		dest.writeInt(tickCount);
		ParcelUtils.writeStringToParcel(dest, mPerPayId);
	}

	public static final Parcelable.Creator<TicketOrderResult> CREATOR = new Parcelable.Creator<TicketOrderResult>() {
		@Override
		public TicketOrderResult createFromParcel(Parcel source) {
			return new TicketOrderResult(source);
		}

		@Override
		public TicketOrderResult[] newArray(int size) {
			return new TicketOrderResult[size];
		}
	};

	public void setOrderId(String orderId) {
		mOrderNo = orderId;
	}

	public void setTicketCount(int ticketCount) {
		tickCount = ticketCount;
	}

	public void setNoPay(int noPay) {
		this.mNoPay = noPay;
	}
	
	@Override
	public String toString() {
		// Produces "mNoPay,mOrderNo,tickCount", for example "0,null,1" when no order number is
		// set.
		StringBuffer sb = new StringBuffer();
		sb.append(mNoPay);
		sb.append(",");
		sb.append(mOrderNo);
		sb.append(",");
		sb.append(tickCount);
		return sb.toString();
	}

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && mNoPay == 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
