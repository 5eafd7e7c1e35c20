/*
 * Order status check result; isSuccess requires the base success check and an mStatus of 1 or 2,
 * so a status of 0 or 3 fails.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;

public class OrderCheckResult extends HttpResult {
    public int mStatus;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && (mStatus == 2 || mStatus == 1);
    }

}
