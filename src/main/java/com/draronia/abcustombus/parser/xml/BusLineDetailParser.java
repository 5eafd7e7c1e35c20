/*
 * Reads a single bus-line detail response into one BusLine. The top-level loop scans every pull
 * event for errcode, errmsg and trip. Each trip element goes to parseBusLineNode, which fills the
 * line's fields and hands each station element to parseStationNode. Both helpers track element
 * depth and return with the parser on the closing tag of the element they were given, so the
 * caller's own depth count stays correct. If the resulting state is not a success, AbException is
 * thrown with the code and message read here.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.Station;
import com.draronia.ablib.error.AbException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 线路详情解析
 */
public class BusLineDetailParser extends AbstractParser<BusLine> {

    @Override
    protected BusLine parseInner(final XmlPullParser parser) throws IOException, XmlPullParserException, AbException {
        // root
        BusLine busLine = new BusLine();

        // These copies of the state feed the exception. If no errcode element arrives, errorCode
        // stays 0 and errrMsg stays null.
        int errorCode = 0;
        String errrMsg = null;
        // 解析
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String nodeName = parser.getName();
                if ("errcode".equals(nodeName)) {
                    errorCode = parseInt(parser.nextText(), 0);
                    busLine.setState(errorCode);
                } else if ("errmsg".equals(nodeName)) {
                    errrMsg = parser.nextText();
                    busLine.setMessage(errrMsg);
                } else if ("total".equals(nodeName)) {
                    // 总数
                } else if ("trip".equals(nodeName)) {
                    // Every trip element writes into the same busLine. With several trips, later
                    // values overwrite earlier ones, while stations from all of them pile up in
                    // mStations.
                    parseBusLineNode(parser, busLine);
                }
            }
        }
        if (!busLine.isSuccess()) {
            throw new AbException(errorCode, errrMsg);
        }
        return busLine;
    }

    /**
     * Entered with the parser on the trip start tag; level starts at 1 for that tag and reaches 0
     * on its end tag. Text children are read with nextText(), which leaves the event on their
     * END_TAG, so each adds and removes one level in the same iteration.
     */
    private void parseBusLineNode(final XmlPullParser parser, final BusLine busLineData)
            throws XmlPullParserException, IOException {
        int level = 1;
        String name;
        while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                level++;
                name = parser.getName();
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
                    // The station is added to the list before its children are read. On <station>,
                    // level goes from 1 to 2; parseStationNode stops on </station>, and the
                    // END_TAG check below brings level back to 1.
                    parseStationNode(parser, station);
                } else if ("description".equals(name)) {
                    busLineData.mNotes = parser.nextText();
                } else if ("testRun".equals(name)) {
                    busLineData.mIsTestRun = parser.nextText();
                } else if ("runtimes".equals(name)) {
                    busLineData.mRunTimes = parseLong(parser.nextText(), 0L);
                } else if ("saleCard".equals(name)) {
                    // Only the exact text "1" sets mIsHasCard; "true", "0" or an empty element
                    // leave it false.
                    busLineData.mIsHasCard = "1".equals(parser.nextText());
                } else if ("cardCount".equals(name)) {
                    busLineData.mCardCount = parseInt(parser.nextText(), 0);
                } else if ("tel400".equals(name)) {
                    busLineData.mHotService = parser.nextText();
                }
            }
            // This is kept apart from the START_TAG branch because after nextText() or
            // parseStationNode the current event is already an END_TAG that must be counted here.
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                level--;
            }
        }
    }

    /**
     * Uses the same depth scheme as parseBusLineNode, for one station element, and returns with
     * the parser on </station>.
     */
    private void parseStationNode(final XmlPullParser parser, final Station stationData)
            throws IOException, XmlPullParserException {
        int level = 1;
        String name;
        while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                level++;
                name = parser.getName();
                if ("name".equals(name)) {
                    stationData.mName = parser.nextText();
                } else if ("departTime".equals(name)) {
                    stationData.mStartTime = parser.nextText();
                } else if ("type".equals(name)) {
                    // Station type passes 1 as parseInt's second argument, where the other integer
                    // fields here pass 0.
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
