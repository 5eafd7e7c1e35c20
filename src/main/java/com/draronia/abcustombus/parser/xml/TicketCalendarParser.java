/*
 * Builds a TicketCalendar from a response made of cell elements. A pass over all pull events
 * records errcode and errmsg as the state. Each cell becomes a TicketCalendarCellDataShow, filled
 * through its setters from the ticketState, date, userBuyState and busid children, and cells are
 * appended in document order. No success check is made here, so a failed state reaches the caller
 * only through the returned object.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.TicketCalendar;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;
import com.draronia.common.error.AbError;
import com.draronia.common.error.AbParseException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TicketCalendarParser extends AbstractParser<TicketCalendar> {

    @Override
    protected TicketCalendar parseInner(final XmlPullParser parser) throws IOException,
            XmlPullParserException, AbError, AbParseException {
        TicketCalendar ticketCalendarList = new TicketCalendar();

        // This loop does not track nesting, so errcode and errmsg are matched by name at any depth
        // outside a cell.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String nodeName = parser.getName();
                if ("errcode".equals(nodeName)) {
                    int state = parseInt(parser.nextText(), 0);
                    ticketCalendarList.setState(state);
                } else if ("errmsg".equals(nodeName)) {
                    String errorMsg = parser.nextText();
                    ticketCalendarList.setMessage(errorMsg);
                } else if ("cell".equals(nodeName)) {
                    TicketCalendarCellDataShow ticketCalendarCellData = new TicketCalendarCellDataShow();
                    
                    // 解析当节点
                    int level = 1;
                    String name;
                    // level begins at 1 for the cell tag. Each child raises it and its END_TAG
                    // lowers it; because nextText() ends on that END_TAG, both happen in one
                    // iteration. For <cell><date>d</date></cell>, level goes 1, 2, 1, then 0 at
                    // </cell>.
                    while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            name = parser.getName();
                            if ("ticketState".equals(name)) {
                                ticketCalendarCellData.setTicketState(parser.nextText());
                            } else if ("date".equals(name)) {
                                ticketCalendarCellData.setDate(parser.nextText());
                            } else if ("userBuyState"
                                    .equals(name)) {
                                ticketCalendarCellData.setUserBuyState(parser.nextText());

                            } else if ("busid".equals(name)) {
                                ticketCalendarCellData.setBusId(parser.nextText());
                            }
                        }
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            level--;
                        }
                    }
                    ticketCalendarList.mDataList.add(ticketCalendarCellData);
                }
            }
        }
        return ticketCalendarList;
    }
}
