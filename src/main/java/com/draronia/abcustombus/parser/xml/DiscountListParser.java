/*
 * Reads a user's voucher list into a DiscountList in one pass over pull events. errcode, errmsg
 * and total set the list's state and count. Each discount element becomes a Discount: its text
 * children are matched by name inside a depth-counted loop, and it is appended once its closing
 * tag is reached. If the list's state is not a success after the document ends, AbException is
 * thrown with that state and message.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.Discount;
import com.draronia.abcustombus.types.DiscountList;
import com.draronia.ablib.error.AbException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 用户的券
 * 
 */
public class DiscountListParser extends AbstractParser<DiscountList> {

    @Override
    protected DiscountList parseInner(final XmlPullParser parser) throws IOException,
            XmlPullParserException, AbException {

        // root
        DiscountList discountList = new DiscountList();
        // This is shared by every discount element's inner loop and only holds the current child's
        // tag name.
        String name;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String nodeName = parser.getName();
                if ("errcode".equals(nodeName)) {
                    int state = parseInt(parser.nextText(), 0);
                    discountList.setState(state);
                } else if ("errmsg".equals(nodeName)) {
                    String ermsg = parser.nextText();
                    discountList.setMessage(ermsg);
                } else if ("total".equals(nodeName)) {
                    // 总数
                    int total = parseInt(parser.nextText(), 0);
                    discountList.mTotal = total;
                } else if ("discount".equals(nodeName)) {
                    Discount discount = new Discount();
                    // 下一层
                    int level = 1;
                    // level counts open elements from the discount tag, which counts as 1. A text
                    // child goes up one and, because nextText() stops on its END_TAG, straight
                    // back down. Unknown children are walked through and closed by their own
                    // END_TAG events, and </discount> takes level to 0.
                    while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            name = parser.getName();
                            if ("number".equals(name)) {
                                // The number element is stored as the discount's id, and price
                                // further down fills its discount field.
                                discount.id = parser.nextText();
                            } else if ("name".equals(name)) {
                                discount.name = parser.nextText();
                            } else if ("price".equals(name)) {
                                discount.discount = parser.nextText();
                            } else if ("startDay".equals(name)) {
                                discount.startDay = parser.nextText();
                            } else if ("endDay".equals(name)) {
                                discount.endDay = parser.nextText();
                            } else if ("canUse".equals(name)) {
                            	// canUse is true only for the exact text "1".
                            	discount.canUse = "1".equals(parser.nextText());
                            } else if ("status".equals(name)) {
                                discount.status = parser.nextText();
                            } else if ("description".equals(name)) {
                                discount.mLimitation = parser.nextText();
                            }
                        }
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            level--;
                        }
                    }
                    // Each Discount is appended after its element is fully read, one per discount
                    // element, in document order.
                    discountList.mDiscounts.add(discount);
                }
            }
        }
        if (!discountList.isSuccess()) {
            throw new AbException(discountList.getState(), discountList.getMessage());
        }
        return discountList;
    }

}
