/*
 * Turns a pre-booking XML response into a TicketPreBookResult holding errcode, errmsg and one
 * TicketModel. parseInner scans all events to the end of the document. A ticket start tag hands
 * control to a nested loop that counts element depth and maps child tags onto the model until the
 * ticket's closing tag. Unlike the order parser, a failing errcode is only stored on the result,
 * not thrown, so callers must check the state themselves.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.types.TicketPreBookResult;
import com.draronia.common.error.AbError;
import com.draronia.common.error.AbParseException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TicketPreBookParser extends AbstractParser<TicketPreBookResult> {

    @Override
    protected TicketPreBookResult parseInner(final XmlPullParser parser)
            throws IOException, XmlPullParserException, AbError, AbParseException {
        TicketPreBookResult result = new TicketPreBookResult();
        TicketModel ticket;

        // 解析xml，每个tag的进入解析和解析完成都会返回，直到文件结束
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.getEventType()) {
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                if ("errcode".equals(name)) {
                    // 0 is passed as the default to the inherited parseInt for the errcode text.
                    int status = parseInt(parser.nextText(), 0);
                    result.setState(status);
                } else if ("errmsg".equals(name)) {
                    String info = parser.nextText();
                    result.setMessage(info);
                } else if ("ticket".equals(name)) {
                    // Each ticket element replaces any model set by an earlier one.
                    ticket = new TicketModel();
                    result.mTicket = ticket;
                    // Depth starts at 1 for the open ticket tag: child start tags raise it and end
                    // tags lower it, so reaching 0 means the ticket's own end tag was just
                    // consumed.
                    int inner_level = 1;
                    while (inner_level > 0) {
                        // 解析xml，每个tag的进入解析和解析完成都会返回，直到文件结束
                        if (parser.next() == XmlPullParser.END_DOCUMENT) {
                            break;
                        }
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            inner_level++;
                            name = parser.getName();
                            // Several tags map to differently named fields: startStation to
                            // upStation, endStation to downStation, licePlateNum to busNumber,
                            // address to upAddress, QRUrl to qrCode and ticketState to status.
                            if ("id".equals(name)) {
                                ticket.id = parser.nextText();
                            } else if ("startStation".equals(name)) {
                                ticket.upStation = parser.nextText();
                            } else if ("endStation".equals(name)) {
                                ticket.downStation = parser.nextText();
                            } else if ("date".equals(name)) {
                                // date and time are ignored; continue skips the end-tag check
                                // here, and the depth raised for this tag drops when its end tag
                                // arrives on a later pass.
                                continue;
                            } else if("time".equals(name)) {
                                continue;
                            } else if ("licePlateNum".equals(name)) {
                                ticket.busNumber = parser.nextText();
                            } else if ("address".equals(name)) {
                                ticket.upAddress = parser.nextText();
                            } else if ("QRUrl".equals(name)) { 
                                ticket.qrCode = parser.nextText();
                            } else if ("ticketState".equals(name)) {
                                ticket.status = parser.nextText();
                            } else if ("captcha".equals(name)) {
                                ticket.captcha = parser.nextText();
                            }

                        }

                        // Also counts the end tag that nextText leaves the parser on, undoing the
                        // increment for that child.
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            inner_level--;
                        }
                    }

                }
                break;
            }
        }
        return result;
    }

}
