/*
 * A general AbException subtype that carries only the message given to its constructor.
 */
package com.draronia.common.error;

import com.draronia.ablib.error.AbException;

public class AbError extends AbException {

    private static final long serialVersionUID = 1L;

    public AbError(String errorString) {
        super(errorString);
    }
}
