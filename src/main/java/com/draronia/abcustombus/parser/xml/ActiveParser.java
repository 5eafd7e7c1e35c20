/*
 * Reads an activation response whose root element holds only text children. errcode, errmsg, code,
 * ctime and cid go into an ActiveResult, and any other child is read and dropped. No exception is
 * thrown for a failed errcode, so the caller reads the state from the returned result.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.ActiveResult;
import com.draronia.common.error.AbError;
import com.draronia.common.error.AbParseException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 激活的解析
 */
public class ActiveParser extends AbstractParser<ActiveResult> {

    @Override
    public ActiveResult parseInner(XmlPullParser parser) throws XmlPullParserException, IOException, AbError, AbParseException {

        // The parser must already sit on the root start tag, or require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, null);
        ActiveResult result = new ActiveResult();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String nodeName = parser.getName();
            if ("errcode".equals(nodeName)) {
                // Integer.valueOf throws NumberFormatException on empty or non-numeric text,
                // unlike the parseLong helper used for ctime.
                result.setState(Integer.valueOf(parser.nextText()));
            } else if ("errmsg".equals(nodeName)) {
                result.setMessage(parser.nextText());
            } else if ("code".equals(nodeName)) {
                result.mSecret = parser.nextText();
            } else if ("ctime".equals(nodeName)) {
                result.mTime = parseLong(parser.nextText(), 0L);
            } else if ("cid".equals(nodeName)) {
                result.mCid = parser.nextText();
            } else {
                parser.nextText();
            }
        }
        return result;
    }

}
