/*
 * Orders tickets in the background by passing a TicketOrderParam to the shared HttpRequester's
 * orderTickets. The param bundles the price, bus ids, trip, payment and free types, and upNo and
 * downNo. Its helpers produce the comma-joined bus id string and render price values as strings.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.TicketCalendarCellData;
import com.draronia.abcustombus.types.TicketOrderResult;
import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

import java.util.List;

import junit.framework.Assert;

public class TicketOrderTask extends AbstractTask<TicketOrderResult> {
    private final TicketOrderParam mParam;

    public TicketOrderTask(TaskListener<TicketOrderResult> listener, TicketOrderParam param) {
        super(listener);
        mParam = param;
    }

    @Override
    protected TicketOrderResult doExecute() throws Exception {
        HttpRequester httpRequester = HttpRequester.getInstance();
        return httpRequester.orderTickets(mParam);
    }

    public static class TicketOrderParam {
        public TicketPrice mPrice;
        public String mBusIds;
        public String mTripId;
        /**
         * Defaults to 2 when the caller sets no payment type.
         */
        public int mPayType = 2;
        public String mFreeType = "";
        public String upNo;
        public String downNo;
        public boolean mIsContainsToday;
        /**
         * Each id is followed by a comma, then the final comma is removed, so ids "7" and "9" give
         * "7,9". A null list fails the assertion. An empty list leaves sb empty, so
         * deleteCharAt(-1) throws.
         */
        public void setBusIds(List<TicketCalendarCellData> dates) {
            Assert.assertNotNull(dates);
            StringBuffer sb = new StringBuffer();
            for (TicketCalendarCellData data : dates) {
                sb.append(data.getBusId());
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            mBusIds = sb.toString();
        }

        /**
         * mPrice must be set before either getter runs, or the call throws NullPointerException.
         */
        public String getCartCount() {
            return String.valueOf(mPrice.cardCount);
        }

        public String getFree(){
            return String.valueOf(mPrice.getFree());
        }
    }

}
