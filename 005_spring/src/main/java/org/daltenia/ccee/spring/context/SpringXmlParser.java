/*
 * Collects the id, class and scope of bean elements from a Spring XML string with a SAX parser.
 * The constructor parses at once, and the handler appends to the shared list that
 * getSpringBeanInfos returns directly. Parse errors are logged, not thrown, so beans found before
 * an error stay in the list.
 */
package org.daltenia.ccee.spring.context;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.util.parse.SAXParserCreator;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SpringXmlParser implements ICCEEConstants {

	/**
	 * Id, class and scope of one "bean" element of the Spring xml.
	 */
	public class SpringBeanInfo {

		private String i_id;

		private String i_className;

		private String i_scope;

		public SpringBeanInfo(String id, String className, String scope) {
			i_id = id;
			i_className = className;
			i_scope = scope;
		}

		public String getId() {
			return i_id;
		}

		public String getScope() {
			return i_scope;
		}

		public String getClassName() {
			return i_className;
		}
	}

	class MyParser extends DefaultHandler {

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			// The qualified name must equal "bean" exactly, so a prefixed element such as
			// beans:bean is not collected. Elements without id or class are skipped, and scope may
			// remain null.
			if (name.equals("bean")) {
				String id = attributes.getValue("id");
				String className = attributes.getValue("class");
				String scope = attributes.getValue("scope");
				if (id == null)
					return;
				if (className == null)
					return;
				SpringBeanInfo sbi = new SpringBeanInfo(id, className, scope);
				m_springBeanInfos.add(sbi);
			}
		}

	}

	List<SpringBeanInfo> m_springBeanInfos = new ArrayList<SpringBeanInfo>();

	/**
	 * Parses the xml and collects its bean definitions; parse errors are logged.
	 */
	public SpringXmlParser(String xml) {
		try {
			SAXParser parser = SAXParserCreator.createSAXParser();
			InputSource is = new InputSource(new StringReader(xml));
			parser.parse(is, new MyParser());
		} catch (Throwable t) {
			AppLog.L.log(LL_ERR, "Error when reading and parsing spring xml", t);
		}
	}

	/**
	 * This returns the live list, so changes a caller makes are seen by later callers.
	 */
	public List<SpringBeanInfo> getSpringBeanInfos() {
		return m_springBeanInfos;
	}
}
