/*
 * Reads a ticket-list response into a TicketList. errcode, errmsg and total set its state and
 * count, and every ticket element adds one TicketModel to mTickets while the element's content is
 * passed over by depth counting. After the document ends, any errcode other than
 * HttpResult.RESULT_OK is thrown as AbException.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.types.TicketList;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TicketListParser extends AbstractParser<TicketList> {

    @Override
    protected TicketList parseInner(final XmlPullParser parser) throws IOException,
            XmlPullParserException, AbException {

        // root
        TicketList ticketList = new TicketList();

        // errorCode starts at 0, and unlike the captcha parsers, 0 is not accepted on its own. A
        // response without errcode therefore throws unless RESULT_OK itself is 0.
        int errorCode = 0;
        String errorMsg = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String nodeName = parser.getName();
                if ("errcode".equals(nodeName)) {
                    errorCode = parseInt(parser.nextText(), 0);
                    ticketList.setState(errorCode);
                } else if ("errmsg".equals(nodeName)) {
                    errorMsg = parser.nextText();
                    ticketList.setMessage(errorMsg);
                } else if ("total".equals(nodeName)) {
                    // 总数
                    int total = parseInt(parser.nextText(), 0);
                    ticketList.mTotalTickets = total;
                } else if ("ticket".equals(nodeName)) {
                    TicketModel ticket = new TicketModel();
                    // 跳过票据节点的子节点，只计算层级
                    int level = 1;
                    // Starting at 1 for the ticket tag, level rises on each start tag and falls on
                    // each end tag, so the loop ends on </ticket>. For
                    // <ticket><id>1</id></ticket>, level goes 1, 2, 1, 0, with the text event in
                    // between left alone.
                    while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            parser.getName();
                        }
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            level--;
                        }
                    }
                    ticketList.mTickets.add(ticket);
                }
            }
        }
        if (errorCode != HttpResult.RESULT_OK) {
            throw new AbException(errorCode, errorMsg);
        }
        return ticketList;
    }
}
