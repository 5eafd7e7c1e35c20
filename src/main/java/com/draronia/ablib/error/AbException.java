/*
 * Checked exception for a failed API call; mStatus stays 0 when only a message is given.
 */
package com.draronia.ablib.error;

/**
 * 接口返回的错误, mStatus 为接口的 errcode, message 为 errmsg
 */
public class AbException extends Exception {

    private static final long serialVersionUID = 1L;

    public int mStatus;

    public AbException(String message) {
        super(message);
    }

    public AbException(int status, String message) {
        super(message);
        mStatus = status;
    }
}
