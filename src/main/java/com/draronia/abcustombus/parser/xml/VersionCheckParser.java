/*
 * Reads a version-check XML response into a VersionCheckResult, including an optional
 * newest-version block. parseInner starts on the root start tag and steps through its direct
 * children with nextTag. It reads text children directly and hands the newest subtree to a
 * depth-counting helper that stops on that subtree's end tag. A non-success errcode is only
 * stored, never thrown.
 */
package com.draronia.abcustombus.parser.xml;

import com.draronia.abcustombus.types.VersionCheckResult;
import com.draronia.abcustombus.types.VersionNewest;
import com.draronia.common.error.AbError;
import com.draronia.common.error.AbParseException;
import com.draronia.common.parsers.AbstractParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionCheckParser extends AbstractParser<VersionCheckResult> {

    public VersionCheckParser() {
        super();
    }

    @Override
    public VersionCheckResult parseInner(final XmlPullParser parser)
                throws XmlPullParserException, IOException, AbError, AbParseException {
        // Requires the parser to be on the root start tag; otherwise XmlPullParserException is
        // thrown.
        parser.require(XmlPullParser.START_TAG, null, null);
        VersionCheckResult result = new VersionCheckResult();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("errcode".equals(name)) {
                // Integer.valueOf throws NumberFormatException on non-numeric errcode text.
                result.setState(Integer.valueOf(parser.nextText()));
            } else if("errmsg".equals(name)){
                result.setMessage(parser.nextText());
            }else if("productid".equals(name)){
                result.productid = parser.nextText();
            } else if("versionid".equals(name)) {
                result.versionid = parser.nextText();
            } else if("status".equals(name)) {
                result.status = parser.nextText();
            } else if("newest".equals(name)) {
                // The version object is filled before being attached; a repeated newest element
                // replaces the earlier one.
                VersionNewest version = new VersionNewest();
                parseVersionNode(parser, version);
                result.version = version;
            } else {
                // Skips unknown text-only children; a child with nested elements would make
                // nextText throw.
                parser.nextText();
            }
        }
        return result;
    }
    
    private void parseVersionNode(XmlPullParser parser,VersionNewest version) throws IOException,
            XmlPullParserException {
        // Depth 1 stands for the open newest tag. The loop ends right after that tag's end event,
        // which leaves the parser where the caller's next nextTag expects it. A versionid read
        // here belongs to the newest block, not to the result's own versionid.
        int inner_level = 1;
        while (inner_level > 0) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                inner_level++;
                String name = parser.getName();
                if ("versionid".equals(name)) {
                    version.versionid = parser.nextText();
                }else if ("version".equals(name)) {
                    version.version = parser.nextText();
                }
                else if ("title".equals(name)) {
                    version.title = parser.nextText();
                }
                else if ("description".equals(name)) {
                    version.description = parser.nextText();
                }
                else if ("url".equals(name)) {
                    version.url = parser.nextText();
                }
            }

            if (parser.getEventType() == XmlPullParser.END_TAG) {
                inner_level--;
            }
        }
    }

}
