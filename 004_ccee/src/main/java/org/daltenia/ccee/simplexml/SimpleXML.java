package org.daltenia.ccee.simplexml;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML text into a tree of SimpleXMLElement. Element and attribute names are taken as
 * written (a prefix like "xs:" stays part of the name, xmlns declarations stay attributes).
 * Attributes keep their order. Text content, CDATA and comments are not kept. External DTDs and
 * entities are not loaded.
 */
public class SimpleXML {

	/**
	 * A problem in the XML ends in an Error.
	 */
	public static SimpleXMLElement parseXML(String xml) {
		return parseXML(xml, true);
	}

	/**
	 * With withError false, a problem in the XML returns null instead of throwing an Error.
	 */
	public static SimpleXMLElement parseXML(String xml, boolean withError) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			TreeBuilder builder = new TreeBuilder();
			parser.parse(new InputSource(new StringReader(xml)), builder);
			return builder.m_root;
		} catch (Throwable t) {
			if (withError) {
				throw new Error("Problem parsing XML", t);
			}
			return null;
		}
	}

	static class TreeBuilder extends DefaultHandler {

		SimpleXMLElement m_root;
		SimpleXMLElement m_current;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			SimpleXMLElement element = new SimpleXMLElement(qName);
			for (int i = 0; i < attributes.getLength(); i++) {
				element.setValue(attributes.getQName(i), attributes.getValue(i));
			}
			if (m_current == null) {
				m_root = element;
			} else {
				m_current.addSubElement(element);
			}
			m_current = element;
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			m_current = m_current.getParent();
		}
	}
}
