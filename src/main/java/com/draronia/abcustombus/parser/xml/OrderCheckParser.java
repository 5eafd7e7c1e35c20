/*
 * Reads an order-check response into an OrderCheckResult from the root's text-only children
 * errcode, errmsg and status, skipping any others. No exception is thrown for a failed state, so
 * callers must inspect the returned result.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.OrderCheckResult;
import com.draronia.ablib.error.AbException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderCheckParser extends AbstractParser<OrderCheckResult> {

    @Override
    protected OrderCheckResult parseInner(final XmlPullParser parser) throws IOException,
            XmlPullParserException, AbException {
        parser.require(XmlPullParser.START_TAG, null, null);
        OrderCheckResult result = new OrderCheckResult();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String nodeName = parser.getName();
            if ("errcode".equals(nodeName)) {
                result.setState(Integer.valueOf(parser.nextText()));
            } else if ("errmsg".equals(nodeName)) {
                result.setMessage(parser.nextText());
            } else if ("status".equals(nodeName)) {
                // status passes -1 as parseInt's second argument, while errcode goes through
                // Integer.valueOf, which throws on bad text.
                result.mStatus = parseInt(parser.nextText(), -1);
            } else {
                parser.nextText();
            }
        }
        return result;
    }

}
