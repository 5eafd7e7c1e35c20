/*
 * Builds UTF-8 pull parsers from one shared factory and gives subclasses a parsing template.
 * parse() skips the document start and turns a root <error> element into an AbError carrying its
 * text. Any other root is handed to the subclass's parseInner. IOException and
 * XmlPullParserException are rethrown as AbParseException, keeping only the message. The number
 * and text helpers return a default instead of throwing, and skipSubTree lets a subclass step over
 * elements it does not read.
 */
package com.draronia.common.parsers;

import com.draronia.ablib.error.AbException;
import com.draronia.ablib.types.AbType;
import com.draronia.common.error.AbError;
import com.draronia.common.error.AbParseException;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * android 提供 的xml 解析类
 * 
 * 
 */
public abstract class AbstractParser<T extends AbType> implements Parser<T> {
	/**
	 * Created once when the class loads and shared by every parser; if creation fails, the class
	 * cannot initialize at all.
	 */
	private static XmlPullParserFactory sFactory;

	static {
		try {
			sFactory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			throw new IllegalStateException("Could not create a xml factory");
		}

	}

	public final T parse(final XmlPullParser xmlPullParser) throws AbException {
		try {
			// The root is checked only while the parser is still at the document start, so a
			// parser already positioned inside the document goes straight to parseInner.
			if (xmlPullParser.getEventType() == XmlPullParser.START_DOCUMENT) {

				// 跳过xml文档的header (.eg <xml xmlns="*" version="*"></xml>)
				xmlPullParser.nextTag();

				// When the root element is named "error", its text becomes the AbError message and
				// parseInner is never called.
				if (xmlPullParser.getName().equals("error")) {
					throw new AbError(xmlPullParser.nextText());
				}
			}
			return parseInner(xmlPullParser);
		} catch (IOException e) {
			throw new AbParseException(e.getMessage());
		} catch (XmlPullParserException e) {
			throw new AbParseException(e.getMessage());
		}

	}

	/**
	 * 创建android XmlPullParser
	 * 
	 * @return
	 */
	public static final XmlPullParser createXmlPullParser(final InputStream is) {
		try {
			// Each call gets a new parser reading the stream as UTF-8; a setup failure surfaces as
			// an IllegalArgumentException with no message.
			final XmlPullParser parser = sFactory.newPullParser();
			parser.setInput(is, "UTF-8");
			return parser;
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * 跳过当前子树
	 * 
	 * @param xmlPullParser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static void skipSubTree(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
		// Must be called while on a START_TAG, or require throws. The depth starts at 1 for that
		// tag and the loop stops on its matching END_TAG. For <a><b/></a>: START b gives 2, END b
		// gives 1, END a gives 0.
		xmlPullParser.require(XmlPullParser.START_TAG, null, null);
		int level = 1;
		while (level > 0) {
			final int eventType = xmlPullParser.next();
			if (eventType == XmlPullParser.END_TAG) {
				--level;
			} else if (eventType == XmlPullParser.START_TAG) {
				++level;
			}
		}
	}

	/**
	 * 解析int 类型
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	protected int parseInt(final String value, final int defaultValue) {
		int result = defaultValue;
		try {
			// Trims before parsing, so " 42 " gives 42. Null, "4.2" or any other non-integer text
			// yields defaultValue.
			result = Integer.valueOf(value.trim());
		} catch (final Exception ex) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * 文本如果为null，就为“”
	 * 
	 * @param text
	 * @return
	 */
	protected String parseText(String text) {
		// Only the literal text "null" becomes ""; a real null reference is returned unchanged.
		return "null".equals(text) ? "" : text;
	}

	/**
	 * 解析long类型
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	protected long parseLong(final String value, final long defaultValue) {
		Long result = defaultValue;
		try {
			// Not trimmed, unlike parseInt, so " 7" yields defaultValue; null and non-numeric text
			// also fall back.
			result = Long.valueOf(value);
		} catch (final Exception ex) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * 解析浮点类型
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	protected float parseFloat(final String value, final float defaultValue) {
		float result = defaultValue;
		try {
			// Null or unparsable text yields defaultValue here and in parseDouble.
			result = Float.valueOf(value);
		} catch (final Exception ex) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * 解析double类型
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	protected double parseDouble(final String value, final double defaultValue) {
		double result = defaultValue;
		try {
			result = Double.parseDouble(value);
		} catch (final Exception ex) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * 这个方法是解析的核心
	 */
	protected abstract T parseInner(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException, AbException;

}
