/*
 * Reads an ad-list XML response into an ADList in one pass over pull events. errcode and errmsg
 * set the list's state wherever they appear, and each adv element becomes one ADData holding its
 * imageurl and link. A depth counter keeps the scan inside each adv element. Once the document
 * ends, a state that is not a success is thrown as AbException with the parsed code and message.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.ADList;
import com.draronia.ablib.error.AbException;
import com.draronia.common.parsers.AbstractParser;
import com.draronia.common.widget.ADData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ADListParser extends AbstractParser<ADList> {

    @Override
    protected ADList parseInner(final XmlPullParser parser) throws IOException,
            XmlPullParserException, AbException {
        // root
        ADList adList = new ADList();
        // 解析
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String nodeName = parser.getName();
                if ("errcode".equals(nodeName)) {
                    int state = parseInt(parser.nextText(), 0);
                    adList.setState(state);
                } else if ("errmsg".equals(nodeName)) {
                    String ermsg = parser.nextText();
                    adList.setMessage(ermsg);
                } else if ("adv".equals(nodeName)) {
                    ADData adData = new ADData();
                    // level counts open elements, starting at 1 for adv itself. nextText() leaves
                    // the parser on the child's END_TAG, so a text child raises and lowers level
                    // in the same pass. For <adv><imageurl>a</imageurl><link>b</link></adv>, level
                    // goes 1, 2, 1, 2, 1, and </adv> brings it to 0, which ends the loop.
                    int level = 1;
                    String name;
                    while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            name = parser.getName();
                            if ("imageurl".equals(name)) {
                                adData.imageurl = parser.nextText();
                            } else if ("link".equals(name)) {
                                adData.link = parser.nextText();
                            }
                        }
                        // This must stay a separate if, not an else. After nextText() the current
                        // event is already an END_TAG, and not counting it would leave level too
                        // high and run past </adv>.
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            level--;
                        } 
                    }
                    adList.adv.add(adData);
                }
            }
        }
        if (!adList.isSuccess()) {
            throw new AbException(adList.getState(), adList.getMessage());
        }
        return adList;
    }
}
