/*
 * Each method writes its fragment straight to the writer, escaping attribute values and text
 * through ValueManager.
 */
package org.daltenia.util.valuemgmt;

// Stands in for the outside UI framework: streaming XML writer. The second argument (indent state) is not used.

import java.io.IOException;
import java.io.Writer;

public class XMLWriter {

	public static void writer_startElement(Writer writer, Object state, String name) throws IOException {
		writer.write("<" + name);
	}

	public static void writer_writeAttribute(Writer writer, Object state, String name, String value) throws IOException {
		writer.write(" " + name + "=\"" + ValueManager.encodeIntoValidXMLString(value) + "\"");
	}

	public static void writer_closeStartElement(Writer writer, Object state) throws IOException {
		writer.write(">\n");
	}

	public static void writer_closeStartElementWithoutLineFeed(Writer writer, Object state) throws IOException {
		writer.write(">");
	}

	public static void writer_writeText(Writer writer, Object state, String text) throws IOException {
		if (text != null)
			writer.write(ValueManager.encodeIntoValidXMLString(text));
	}

	public static void writer_endElement(Writer writer, Object state, String name) throws IOException {
		writer.write("</" + name + ">\n");
	}

}
