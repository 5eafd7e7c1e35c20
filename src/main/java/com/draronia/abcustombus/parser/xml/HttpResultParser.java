/*
 * Reads a bare status response whose root holds text-only children. errcode and errmsg go into an
 * HttpResult, and anything else is read and dropped. A state that is not a success is thrown as
 * AbException.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.ablib.error.AbException;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpResultParser extends AbstractParser<HttpResult> {

	@Override
	public HttpResult parseInner(XmlPullParser parser)
			throws XmlPullParserException, IOException, AbException {
        parser.require(XmlPullParser.START_TAG, null, null);
        HttpResult result = new HttpResult();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String nodeName = parser.getName();
            if ("errcode".equals(nodeName)) {
                result.setState(Integer.valueOf(parser.nextText()));
            } else if ("errmsg".equals(nodeName)) {
                result.setMessage(parser.nextText());
            } else {
                // nextText() skips the child and leaves the parser on its END_TAG, so nextTag()
                // can reach the next sibling. A child that contains elements makes nextText()
                // throw.
                parser.nextText();
            }
        }
        if (!result.isSuccess()) {
        	throw new AbException(result.getState(), result.getMessage());
        }
        return result;
	}

}
