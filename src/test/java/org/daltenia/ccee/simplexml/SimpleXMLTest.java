/*
 * Checks that XML parsed by SimpleXML is a tree in which each element knows its parent, and that
 * toXML output parses back to the same text. The first test edits the parsed tree through the
 * collections its getters return and then checks the reparsed copy. For those edits to show up,
 * the getters must return the element's own list and map. The second test moves children between
 * elements while it iterates over them.
 */
package org.daltenia.ccee.simplexml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class SimpleXMLTest
{
	@Test
	public void parseChangeWriteAndReparse()
	{
		SimpleXMLElement root = SimpleXML.parseXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<outputlayout name=\"o\" width=\"21cm\">\n  <body height=\"5cm\">\n"
				+ "    <text y=\"9\" text=\"b\"/>\n    <text y=\"1\" text=\"a\"/>\n  </body>\n</outputlayout>");
		SimpleXMLElement body = root.getSubElement("body");
		assertSame(root, body.getParent());
		assertSame(body, body.getSubElements().get(0).getParent());

		// the child list and the value map are the element's own
		body.getSubElements().sort((e1, e2) -> e1.getValue("y").compareTo(e2.getValue("y")));
		// The value holds <, & and a quote-free expression, so toXML has to escape it for the
		// reparse to give back the same string.
		body.getValueMap().put("rendered", "#{a < b && c}");
		SimpleXMLElement added = new SimpleXMLElement("frame");
		// XML attribute normalisation turns raw newlines and tabs into spaces. The frame's text
		// therefore only survives the round trip if toXML escapes them.
		added.setValue("text", "line 1\n\t\"line 2\"");
		body.addSubElement(added);

		SimpleXMLElement reparsed = SimpleXML.parseXML(root.toXML());
		assertEquals(root.toXML(), reparsed.toXML());
		SimpleXMLElement reparsedBody = reparsed.getSubElements().get(0);
		// The key order, height and then rendered, shows that the value map keeps insertion order
		// through the write and the parse.
		assertEquals(List.of("height", "rendered"), new ArrayList<>(reparsedBody.getValueMap().keySet()));
		assertEquals("#{a < b && c}", reparsedBody.getValue("rendered"));
		assertEquals("a", reparsedBody.getSubElements().get(0).getValue("text"));
		assertEquals("line 1\n\t\"line 2\"", reparsedBody.getSubElements("frame").get(0).getValue("text"));
		// width is declared only on the root, so the body reports the missing attribute as null.
		assertNull(reparsedBody.getValue("width"));
	}

	@Test
	public void movingChildrenKeepsTheOldListUnchanged()
	{
		// MergeUtil and the stack preprocessing add children of one element to another while
		// iterating over them
		SimpleXMLElement from = SimpleXML.parseXML("<a><b/><c/></a>");
		SimpleXMLElement to = new SimpleXMLElement("z");
		for (SimpleXMLElement child : from.getSubElements())
		{
			to.addSubElement(child);
		}
		// Both children stay listed under the old element, while the parent of each now points to
		// the new one.
		assertEquals(2, from.getSubElements().size());
		assertSame(to, from.getSubElements().get(1).getParent());
	}
}
