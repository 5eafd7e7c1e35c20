/*
 * Turns an order-submission XML response into a TicketOrderResult, and throws AbException unless
 * the parsed errcode equals HttpResult.RESULT_OK. parseInner pulls every event to the end of the
 * document and acts only on start tags. Scalar tags fill the result directly. A ticket element is
 * walked by a nested depth-counting loop that fills a new TicketModel, and a wxpay element by one
 * that fills the payment fields. Because those nested loops consume their whole subtree, tag names
 * reused inside them, such as number or sign, never reach the outer matching.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.types.TicketOrderResult;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TicketOrderParser extends AbstractParser<TicketOrderResult> {

    @Override
    protected TicketOrderResult parseInner(final XmlPullParser parser)
            throws IOException, XmlPullParserException, AbException {
        TicketOrderResult result = new TicketOrderResult();
        TicketModel ticket;
        // Declared outside the loop so the final check sees the last errcode read; if no errcode
        // tag appears it stays 0, and that 0 is what gets compared.
        int status = 0;
        // 解析xml，每个tag的进入解析和解析完成都会返回，直到文件结束
        while (parser.next() != XmlPullParser.END_DOCUMENT) {

            switch (parser.getEventType()) {
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                if ("errcode".equals(name)) {
                    // nextText leaves the parser on the closing errcode tag, and 0 is passed as
                    // the default to the inherited parseInt.
                    status = parseInt(parser.nextText(), 0);
                    result.setState(status);
                } else if ("errmsg".equals(name)) {
                    String info = parser.nextText();
                    result.setMessage(info);
                } else if ("order_number".equals(name)) {
                    result.setOrderId(parser.nextText());
                } else if ("ticketCount".equals(name)) {
                    result.setTicketCount(parseInt(parser.nextText(), 0));
                } else if ("pay".equals(name)) {
                    result.setNoPay(parseInt(parser.nextText(), 0));
                } else if ("ticket".equals(name)) {
                    // The model is attached to the result before its children are read, so a
                    // second ticket element replaces the first.
                    ticket = new TicketModel();
                    result.mTicket = ticket;
                    // Depth counter that starts at 1 for the open ticket tag: each child start tag
                    // adds one and each end tag subtracts one, so the loop stops on the ticket's
                    // own closing tag. Trace for <ticket><lineName>A</lineName></ticket>: start
                    // lineName gives 2, nextText lands on its end tag giving 1, then the ticket
                    // end tag gives 0.
                    int inner_level = 1;
                    while (inner_level > 0) {
                        // 解析xml，每个tag的进入解析和解析完成都会返回，直到文件结束
                        if (parser.next() == XmlPullParser.END_DOCUMENT) {
                            break;
                        }
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            inner_level++;
                            name = parser.getName();
                            if ("lineName".equals(name)) {
                                ticket.lineName = parser.nextText();
                            } else if ("ticketNumber".equals(name)) {
                                ticket.ticketNumber = parser.nextText();
                            } else if ("upStationNo".equals(name)) {
                                ticket.upStationNo = parser.nextText();
                            } else if ("upStation".equals(name)) {
                                ticket.upStation = parser.nextText();
                            } else if ("upAddress".equals(name)) {
                                ticket.upAddress = parser.nextText();
                            } else if ("downStation".equals(name)) {
                                ticket.downStation = parser.nextText();
                            } else if ("departTimeStamp".equals(name)) {
                                // The model's departTime field is filled from departTimeStamp, not
                                // from the departTime tag.
                                ticket.departTime = parser.nextText();
                            } else if ("departTime".equals(name)) {
                                // departTime is skipped without reading its text; continue
                                // bypasses the end-tag check, but the level raised here drops when
                                // the following text and end-tag events arrive on later passes.
                                continue;
                            } else if ("number".equals(name)) {
                                ticket.busNumber = parser.nextText();
                            } else if ("code".equals(name)) {
                                ticket.captcha = parser.nextText();
                            } else if ("isToday".equals(name)) {
                                ticket.isToday = parser.nextText();
                            }

                        }

                        // Also catches the end tag that nextText left the parser on, which
                        // balances the increment made for that child.
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            inner_level--;
                        }
                    }

                } else if ("wxpay".equals(name)) {
                    // Same depth walk as the ticket branch, but the payment fields are written
                    // straight onto the result.
                    int inner_level = 1;
                    while (inner_level > 0) {
                        if (parser.next() == XmlPullParser.END_DOCUMENT) {
                            break;
                        }

                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            inner_level++;
                            name = parser.getName();
                            if ("prepay_id".equals(name)) {
                                result.mPerPayId = parser.nextText();
                            } else if ("timeStamp".equals(name)) {
                                result.timeStamp = parser.nextText();
                            } else if ("nonceStr".equals(name)) {
                                result.nonceStr = parser.nextText();
                            } else if ("sign".equals(name)) {
                                result.sign = parser.nextText();
                            }
                        }

                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            inner_level--;
                        }
                    }
                }
                break;
            }
        }
        // Error responses become an exception carrying the parsed state and message, so callers
        // only receive a result when the code matches RESULT_OK.
        if(status != HttpResult.RESULT_OK) {
            throw new AbException(result.getState(), result.getMessage());
        }
        return result;
    }

}
