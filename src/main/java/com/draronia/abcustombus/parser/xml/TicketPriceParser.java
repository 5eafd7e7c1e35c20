/*
 * Reads a price-quote XML response into a TicketPrice and throws AbException when the result does
 * not report success. parseInner must start on the root start tag and walks only its direct
 * children with nextTag. Plain children are read as text. The discount and byCard subtrees go to
 * helpers that count depth and return with the parser on the subtree's closing tag, so the next
 * nextTag lands on the following sibling. This keeps same-named tags apart: total, balance and
 * cash mean different fields at the root than inside discount or byCard.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.ablib.error.AbException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 获取票价
 *
 */
public class TicketPriceParser extends AbstractParser<TicketPrice> {

    @Override
    public TicketPrice parseInner(final XmlPullParser parser)
            throws XmlPullParserException, IOException, AbException {
        // The parser must already be positioned on the root start tag; require throws
        // XmlPullParserException otherwise.
        parser.require(XmlPullParser.START_TAG, null, null);
        TicketPrice result = new TicketPrice();
        // The loop ends when nextTag reaches the root's end tag.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("errcode".equals(name)) {
                // Integer.valueOf throws NumberFormatException on non-numeric errcode text instead
                // of falling back to a default.
                result.setState(Integer.valueOf(parser.nextText()));
            } else if ("errmsg".equals(name)) {
                result.setMessage(parser.nextText());
            } else if ("total".equals(name)) {
                result.setOrderTotal(parseFloat(parser.nextText(), 0f));
            } else if ("free".equals(name)) {
                result.setFree(parseFloat(parser.nextText(), 0F));
            } else if ("balance".equals(name)) {
                result.setBalance(parseFloat(parser.nextText(), 0F));
            } else if ("cash".equals(name)) {
                result.setNoPay(parseFloat(parser.nextText(), 0F));
            } else if ("discount".equals(name)) {
                parseDiscountNode(parser, result);
            } else if ("byCard".equals(name)) {
                parseSaleCardNode(parser, result);
            } else {
                // Unknown children are skipped by reading their text, which only works for
                // elements without child elements, since nextText throws on nested tags.
                parser.nextText();
            }
        }
        // The check runs after the whole response is read, so state and message are both set
        // whatever order they appear in.
        if(!result.isSuccess()) {
            throw new AbException(result.getState(), result.getMessage());
        }
        return result;
    }
    
    private void parseDiscountNode(XmlPullParser parser,TicketPrice result) throws IOException,
            XmlPullParserException {
        // Depth starts at 1 for the open discount tag. Each child start tag adds one and the end
        // tag that nextText leaves behind takes it away, so 0 means the discount end tag was just
        // read.
        int inner_level = 1;
        while (inner_level > 0) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                inner_level++;
                String name = parser.getName();
                if ("number".equals(name)) {
                    result.setDiscountNo(parser.nextText());
                }else if ("canUseCount".equals(name)) {
                    result.setCanUsedDiscountCount(parseInt(parser.nextText(), 0));
                }
                else if ("name".equals(name)) {
                    result.setDiscountName(parser.nextText());
                }
                else if ("total".equals(name)) {
                    // Inside discount, total is read as an integer unused-discount value, not as
                    // the order total.
                    result.setUnUsedDiscount(parseInt(parser.nextText(), 0));
                }
            }

            if (parser.getEventType() == XmlPullParser.END_TAG) {
                inner_level--;
            }
        }
    }
    
    private void parseSaleCardNode(XmlPullParser parser,TicketPrice result) throws IOException,
            XmlPullParserException {
        // Same depth walk as parseDiscountNode; here balance and cash fill the card-specific
        // fields rather than the root-level ones.
        int inner_level = 1;
        while (inner_level > 0) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                inner_level++;
                String name = parser.getName();
                if ("cardPay".equals(name)) {
                    result.cardPay = parseFloat(parser.nextText(),0f);
                }else if ("cardCount".equals(name)) {
                    result.cardCount = parseInt(parser.nextText(), 0);
                }
                else if ("balance".equals(name)) {
                    result.cardBalance = parseFloat(parser.nextText(), 0f);
                }
                else if ("cash".equals(name)) {
                    result.cardNoPay = parseFloat(parser.nextText(), 0f);
                }
            }

            if (parser.getEventType() == XmlPullParser.END_TAG) {
                inner_level--;
            }
        }
    }

}
