/*
 * An AbException subtype for parse failures that carries only its constructor's message.
 */
package com.draronia.common.error;

import com.draronia.ablib.error.AbException;

public class AbParseException extends AbException {

    private static final long serialVersionUID = 1L;

    public AbParseException(String errorString) {
        super(errorString);
    }

}
