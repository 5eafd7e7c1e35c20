/*
 * Reads a login response into a LoginResult. With the parser on the root start tag, each text-only
 * child is read in turn: errcode and errmsg set the state, sessionid, uid and tel400 fill the
 * result's fields, and other children are skipped. A state that is not a success becomes
 * AbException with that code and message.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.LoginResult;
import com.draronia.ablib.error.AbException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginParser extends AbstractParser<LoginResult> {
    @Override
    protected LoginResult parseInner(final XmlPullParser parser) throws IOException,
            XmlPullParserException, AbException {
        parser.require(XmlPullParser.START_TAG, null, null);
        LoginResult result = new LoginResult();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String nodeName = parser.getName();
            if ("errcode".equals(nodeName)) {
                // Integer.valueOf throws NumberFormatException when errcode is empty or
                // non-numeric.
                result.setState(Integer.valueOf(parser.nextText()));
            } else if ("errmsg".equals(nodeName)) {
                result.setMessage(parser.nextText());
            } else if ("sessionid".equals(nodeName)) {
                result.mSessionId = parser.nextText();
            } else if ("uid".equals(nodeName)) {
                result.mUid = parser.nextText();
            } else if ("tel400".equals(nodeName)) {
                result.mTel400 = parser.nextText();
            } else {
                parser.nextText();
            }
        }
        if (!result.isSuccess()) {
            throw new AbException(result.getState(), result.getMessage());
        }
        return result;
    }
}
