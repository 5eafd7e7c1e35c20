/*
 * Checks small Utils helpers: showing fen as yuan, number parsing with defaults, building request
 * paths, and cleaning up full-width notes.
 */
package com.draronia.abcustombus.utils;

import static org.junit.Assert.assertEquals;

import com.draronia.abcustombus.card.net.HostHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void fenAreShownAsYuanWithTwoDecimals() {
        // 1250 fen is 12.50 yuan, and 5 fen keeps its leading zero as 0.05.
        assertEquals("12.50", Utils.converFoatToString(Utils.fen2Yuan(1250), 2));
        assertEquals("0.05", Utils.converFoatToString(Utils.fen2Yuan(5), 2));
        assertEquals("0.00", Utils.converFoatToString(Utils.fen2Yuan(0), 2));
    }

    @Test
    public void badNumbersGiveTheDefault() {
        // Surrounding spaces are accepted, but a decimal string is not an int and gives the
        // default.
        assertEquals(12, Utils.parseInt(" 12 ", 0));
        assertEquals(0, Utils.parseInt("12.5", 0));
        assertEquals(7, Utils.parseInt(null, 7));
        assertEquals(0L, Utils.parseLong("", 0));
        assertEquals(116.4, Utils.parseDouble("116.4", 0), 0);
        assertEquals(0, Utils.parseDouble("abc", 0), 0);
    }

    @Test
    public void pathFollowsTheHostAndIsWhatTheSignatureReads() {
        String url = HostHelper.getHost() + Utils.getPath("user/ticket", "v1.0.4", "list");
        assertEquals("https://bc.custombus.example:8502/user/ticket/v1.0.4/list", url);
        // The path is the URL without its host and query string, which is the part the signing
        // reads.
        assertEquals("/user/ticket/v1.0.4/list", com.draronia.common.util.Utils.getUrlPath(url + "?start=0"));
    }

    @Test
    public void notesAreTurnedHalfWidth() {
        // Full-width digits, colon and space become half-width, the lenticular brackets become
        // square ones, and the outer spaces are dropped.
        assertEquals("[通知] 请于7:30前到站", Utils.stringFilter(Utils.ToDBC(" 【通知】\u3000请于７：３０前到站 ")));
    }
}
