/*
 * Checks a captcha-verification response by scanning all pull events for errcode and errmsg. When
 * errcode is neither 0 nor HttpResult.RESULT_OK, it throws AbParseException carrying errmsg;
 * otherwise it stores errcode in the result's mReusltState.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.ablib.error.AbException;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.error.AbParseException;
import com.draronia.common.parsers.AbstractParser;
import com.draronia.login.CaptchaCheckResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CaptchaCheckParser extends AbstractParser<CaptchaCheckResult> {
    
    @Override
    protected CaptchaCheckResult parseInner(final XmlPullParser parser) throws IOException, 
            XmlPullParserException, AbException {
        CaptchaCheckResult result = new CaptchaCheckResult();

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
        // A response without errcode keeps errcode at 0 and passes this check. The exception
        // carries only the message, not the code.
        if (errcode != HttpResult.RESULT_OK && errcode != 0 ) {
            throw new AbParseException(errmsg);
        }
        
        result.mReusltState.setState(errcode);
        
        return result;
    }
}
