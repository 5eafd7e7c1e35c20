/*
 * Contract for building an AbType from a pull parser; AbstractParser implements it, and
 * Utils.getLocalDataFromAssert runs it over asset files.
 */
package com.draronia.common.parsers;

import com.draronia.ablib.error.AbException;
import com.draronia.ablib.types.AbType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface Parser<T extends AbType> {
	T parse(XmlPullParser xmlPullParser) throws AbException, IOException, XmlPullParserException;

}
