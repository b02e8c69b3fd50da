package com.quanevan.net.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads a product's average rating from a Bazaarvoice ratings.xml reply. The first AverageRating
 * element anywhere in the document holds it; a reply without one, or one that is not XML, gives 0.
 */
public class BazaarParser {

	private static final String AVERAGE_RATING = "AverageRating";

	public static float parse(String xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && AVERAGE_RATING.equals(parser.getName())) {
					// nextText throws when the element holds a child element rather than plain
					// text, and the catch below turns that into 0.
					return Float.parseFloat(parser.nextText().trim());
				}
			}
		} catch (XmlPullParserException e) {
			// not a ratings document
		} catch (IOException e) {
			// cannot happen with a StringReader
		} catch (NumberFormatException e) {
			// the rating is not a number
		}
		// 0 also means no rating was found, so callers cannot tell it apart from a real rating of
		// zero.
		return 0;
	}
}
