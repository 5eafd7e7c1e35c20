/*
 * Handles a captcha-request response by scanning all pull events for errcode and errmsg.
 * AbParseException with errmsg is thrown when errcode is neither 0 nor HttpResult.RESULT_OK.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.ablib.error.AbException;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.error.AbParseException;
import com.draronia.common.parsers.AbstractParser;
import com.draronia.login.CaptchaGetResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CaptchaParser extends AbstractParser<CaptchaGetResult> {

    @Override
    protected CaptchaGetResult parseInner(final XmlPullParser parser) throws IOException,
            XmlPullParserException, AbException {
        // root
        CaptchaGetResult result = new CaptchaGetResult();

        int errcode = 0;
        String errmsg = null;
        // 解析
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String nodeName = parser.getName();
                if ("errcode".equals(nodeName)) {
                    errcode = parseInt(parser.nextText(), 0);
                    
                } else if ("errmsg".equals(nodeName)) {
                    errmsg = parser.nextText();
                }
            }
        }
        // A missing errcode leaves 0, which passes. On success the CaptchaGetResult is returned as
        // constructed; neither errcode nor errmsg is stored in it.
        if (errcode != HttpResult.RESULT_OK && errcode != 0 ) {
            throw new AbParseException(errmsg);
        }
        
        return result;
    }

}
