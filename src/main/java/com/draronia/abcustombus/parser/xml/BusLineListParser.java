/*
 * Reads a paged list of bus lines into a BusLineList. errcode, errmsg and total set the list's
 * state and count. Each trip element becomes a new BusLine, filled by parseBusLineNode and then
 * appended to mBusLines. That helper reads the line's text fields and hands each station element
 * to parseStationNode; both use a depth counter and return with the parser on the closing tag they
 * started from. After the whole document is read, a state that is not a success is thrown as
 * AbException.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.abcustombus.types.Station;
import com.draronia.ablib.error.AbException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BusLineListParser extends AbstractParser<BusLineList> {

    @Override
    protected BusLineList parseInner(final XmlPullParser parser) throws IOException,
            XmlPullParserException, AbException {
        // root
        BusLineList busLineList = new BusLineList();

        // These mirror the state for the exception; a missing errcode leaves 0 and a null message.
        int errorCode = 0;
        String errrMsg = null;
        // 解析
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String nodeName = parser.getName();
                if ("errcode".equals(nodeName)) {
                    errorCode = parseInt(parser.nextText(), 0);
                    busLineList.setState(errorCode);
                } else if ("errmsg".equals(nodeName)) {
                    errrMsg = parser.nextText();
                    busLineList.setMessage(errrMsg);
                } else if ("total".equals(nodeName)) {
                    // 总数
                    int total = parseInt(parser.nextText(), 0);
                    busLineList.mTotal = total;
                } else if ("trip".equals(nodeName)) {
                    BusLine busLineData = new BusLine();
                    parseBusLineNode(parser, busLineData);
                    // The line is appended only after its trip element is fully read. mBusLines
                    // therefore keeps document order, one entry per trip, and a line whose parsing
                    // throws is never added.
                    busLineList.mBusLines.add(busLineData);
                }
            }
        }
        if (!busLineList.isSuccess()) {
            throw new AbException(errorCode, errrMsg);
        }
        return busLineList;
    }

    /**
     * Reads fewer trip children than the detail parser: saleCard, cardCount and tel400 are not
     * read here and keep the BusLine's defaults. Level starts at 1 for the trip tag. Each text
     * child raises it and, because nextText() ends on that child's END_TAG, lowers it in the same
     * iteration.
     */
    private void parseBusLineNode(final XmlPullParser parser, final BusLine busLineData) 
            throws XmlPullParserException, IOException {
        int level = 1;
        while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                level++;
                String name = parser.getName();
                if ("id".equals(name)) {
                    busLineData.mId = parser.nextText();
                } else if ("type".equals(name)) {
                    busLineData.mShiftState = parseInt(parser.nextText(), 0);
                } else if ("price".equals(name)) {
                    busLineData.mDiscountPrice = parser.nextText();
                } else if ("originalPrice".equals(name)) {
                    busLineData.mPrice = parser.nextText();
                } else if ("image".equals(name)) {
                    busLineData.mRealityImages = parser.nextText();
                } else if ("start".equals(name)) {
                    busLineData.setStartStation(parser.nextText());
                } else if ("end".equals(name)) {
                    busLineData.endStation = parser.nextText();
                } else if ("startTime".equals(name)) {
                    busLineData.mStartTime = parser.nextText();
                } else if ("endTime".equals(name)) {
                    busLineData.endTime = parser.nextText();
                } else if ("station".equals(name)) {
                    Station station = new Station();
                    busLineData.mStations.add(station);
                    // On <station>, level goes from 1 to 2. parseStationNode stops on </station>,
                    // and the END_TAG check below brings level back to 1.
                    parseStationNode(parser, station);
                } else if ("description".equals(name)) {
                    busLineData.mNotes = parser.nextText();
                } else if ("testRun".equals(name)) {
                    busLineData.mIsTestRun = parser.nextText();
                } else if ("runtimes".equals(name)) {
                    busLineData.mRunTimes = parseLong(parser.nextText(), 0L);
                }
            }
            // This must not be an else of the START_TAG branch. Otherwise text children and
            // stations would never be counted as closed, and the loop would run past </trip>.
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                level--;
            }
        }
    }

    /**
     * Reads one station element until its own end tag. The type field passes 1 as parseInt's
     * second argument; the other integer fields pass 0.
     */
    private void parseStationNode(final XmlPullParser parser, final Station stationData)
            throws IOException, XmlPullParserException {
        int level = 1;
        while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                level++;
                String name = parser.getName();
                if ("name".equals(name)) {
                    stationData.mName = parser.nextText();
                } else if ("departTime".equals(name)) {
                    stationData.mStartTime = parser.nextText();
                } else if ("type".equals(name)) {
                    stationData.mStationType = parseInt(parser.nextText(), 1);
                } else if ("no".equals(name)) {
                    stationData.no = parseInt(parser.nextText(), 0);
                } else if ("images".equals(name)) {
                    stationData.images = parser.nextText();
                }else if ("address".equals(name)) {
                    stationData.mAddress = parser.nextText();
                }

            }
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                level--;
            }
        }
    }
}
