/*
 * Performs an order check as an AbstractTask: doExecute hands the CheckOrderTaskParam to
 * HttpRequester.checkTicket and returns its OrderCheckResult. The listener is passed to the
 * AbstractTask constructor.
 */
package com.draronia.abcustombus.prebook;

import com.draronia.abcustombus.types.OrderCheckResult;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class OrderCheckTask extends AbstractTask<OrderCheckResult>{

    private final CheckOrderTaskParam mParam;

    /**
     * 订单检查
     */
    public OrderCheckTask(TaskListener<OrderCheckResult> listener,CheckOrderTaskParam param) {
        super(listener);
        mParam = param;
    }

    @Override
    protected OrderCheckResult doExecute() throws Exception {
        HttpRequester httpRequester = HttpRequester.getInstance();
        // Any exception from the request propagates out of doExecute, which declares throws
        // Exception.
        return httpRequester.checkTicket(mParam );
    }

    public static class CheckOrderTaskParam{
        /**
         * Set by the caller; the task keeps a reference to the same param object it was
         * constructed with.
         */
        public  String mOrderNo;
    }

}
