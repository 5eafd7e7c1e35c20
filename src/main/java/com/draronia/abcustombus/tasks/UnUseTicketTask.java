/*
 * Requests the user's unused-ticket count. The parent CustomBusHttpRequester does the HTTP work
 * and hands a parsed UnUseTicket to the listener, while this subclass supplies only the request
 * path.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.UnUseTicket;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class UnUseTicketTask extends CustomBusHttpRequester<UnUseTicket>{

    public UnUseTicketTask(TaskListener taskListener,
            Class<UnUseTicket> resultClassType) {
        super(taskListener, resultClassType);
    }

    /**
     * Adds nothing, so the request is sent without extra query parameters.
     */
    @Override
    protected void addParam(List queryParams) {
    }

    @Override
    protected String getPath() {
        return Utils.getPath("user/ticket", "v1.0.4", "unuse_count");
    }
    
    public static class UnuseTicketParam{
        
    }

}
