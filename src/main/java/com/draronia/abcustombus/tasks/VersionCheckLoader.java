/*
 * Runs a version check as a task: AbstractTask calls doExecute, which asks the shared
 * HttpRequester instance for the check and returns its VersionCheckResult for the base class to
 * handle. Any exception thrown propagates out of doExecute.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.VersionCheckResult;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class VersionCheckLoader extends AbstractTask<VersionCheckResult>{

    public VersionCheckLoader(TaskListener<VersionCheckResult> listener) {
        super(listener);
    }

    @Override
    protected VersionCheckResult doExecute() throws Exception {
        HttpRequester requester = HttpRequester.getInstance();
        return requester.checkVersion();
    }
}
