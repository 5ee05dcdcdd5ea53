/*
 * Turns a map of form data into XML and loads field definitions from XML into a database table.
 * toXml writes the non-empty pairs, in the order DataUtils.sortedKeys gives, as field elements
 * inside one field_set, and returns the string, or null on any exception. parseXml reads the XML
 * with a pull parser and saves the last text seen into the shared currentField map as each known
 * tag closes. It inserts that map as one row when a field element closes, then clears it.
 */
package com.calrilix.formxml;

import android.content.Context;
import android.util.Xml;

import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.util.DataUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class FormXml {
	InputStream inputStream;

	Context context;
	/**
	 * Holds one field's values between its opening and closing tags; the keys are field_name,
	 * input_type, label, option and validation.
	 */
	HashMap<String, String> currentField;
	ArrayList<String> fieldOrder = null;
	HashMap<String, ArrayList<String>> optionMap = null;
	/**
	 * Reset at each parse, so the suffixes restart at 1: three "NA" names become NA1, NA2 and NA3.
	 */
	int naCount = 0;
	ArrayList<String> fieldNames = null;
	VersionPrefs settings;
	DatabaseManager store;
	DataUtils dataUtils;

	public FormXml(Context ctx) {
		this.context = ctx;
		currentField = new HashMap<String, String>();
		settings = new VersionPrefs(context);
		int version = settings.getNewVersionCode();
		optionMap = new HashMap<String, ArrayList<String>>();
		fieldNames = new ArrayList<String>();
		fieldOrder = new ArrayList<String>();
		// The database version comes from the stored new version code.
		store = new DatabaseManager(context, "PAMAC", version);
		dataUtils = new DataUtils();
	}

	public String toXml(HashMap<String, String> formData) {
		ArrayList<String> sortedKeys = dataUtils.sortedKeys(formData);
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", "field_set");

			// Empty values and "NE" entries are left out of the output
			for (int i = 0; i < sortedKeys.size(); i++) {
				String key = sortedKeys.get(i);
				String value = formData.get(key);
				if (value != null && !value.equalsIgnoreCase("NE")
						&& !value.equalsIgnoreCase("")) {
					serializer.startTag("", "field");
					serializer.startTag("", "field_name");
					serializer.text(key);
					serializer.endTag("", "field_name");
					serializer.startTag("", "value");
					serializer.text(value);
					serializer.endTag("", "value");
					serializer.endTag("", "field");
				}
			}
			serializer.endTag("", "field_set");
			serializer.endDocument();
			// For {a=1, b=""}, this gives one field element, with field_name a and value 1.
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception :" + e);
		}
		return null;
	}

	public void parseXml(InputStream is, String tableName) {
		int version = settings.getNewVersionCode();
		// Rebuilt on each parse so that a version code changed since construction is picked up.
		store = new DatabaseManager(context, "PAMAC", version);
		String currentText = null;
		naCount = 0;
		inputStream = is;
		System.out.println("in UI XML");
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			// With no charset given, the reader decodes with the platform default.
			parser.setInput(new InputStreamReader(inputStream));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// an empty element holds no text of its own
					currentText = "";
					break;
				case XmlPullParser.TEXT:
					currentText = parser.getText().trim();
					break;
				case XmlPullParser.END_TAG:

					// A field's child tags close before the field does, so the map is filled when
					// the row is inserted.
					if (name.equals("field")) {
						store.insertFieldRow(currentField, tableName);
						currentField.clear();
					}
					if (name.equals("field_name")) {
						// Repeated "NA" names are made unique with a running counter
						if (currentText.equalsIgnoreCase("NA")) {
							naCount++;
							currentText = currentText + naCount;
						}
						currentField.put("field_name", currentText);
					}
					if (name.equals("field_type")) {
						currentField.put("input_type", currentText);
					}
					if (name.equals("field_label")) {
						currentField.put("label", currentText);
					}
					if (name.equals("option")) {
						// A repeated option tag overwrites the last one, so each row keeps only
						// the final option.
						currentField.put("option", currentText);
					}
					if (name.equals("field_validations")) {
						currentField.put("validation", currentText);
					}
					break;
				}
				// next joins a text and its entities into one event; it also reports whitespace
				// between tags as text, which overwrites currentText.
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Parsing stops at the first error, and the caller only sees the printed trace.
			e.printStackTrace();
			System.out.println("Exception :" + e);
		}
	}
}
