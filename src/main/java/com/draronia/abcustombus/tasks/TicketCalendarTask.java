/*
 * Loads a ticket calendar in the background through the shared HttpRequester instance. doExecute
 * passes the param holding the id to getTicketCalendar and returns its result as is. Any exception
 * thrown there propagates out of doExecute.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.TicketCalendar;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class TicketCalendarTask extends AbstractTask<TicketCalendar> {

    private TicketCalendarTaskParam mTicketCalendarTaskParam;

    public TicketCalendarTask(TaskListener<TicketCalendar> listener,
                              TicketCalendarTaskParam param) {
        super(listener);
        mTicketCalendarTaskParam = param;
    }

    @Override
    protected TicketCalendar doExecute() throws Exception {
        HttpRequester httpRequester = HttpRequester.getInstance();
        return httpRequester.getTicketCalendar(mTicketCalendarTaskParam);
    }

    public static class TicketCalendarTaskParam {
        public String mId;
    }

}
