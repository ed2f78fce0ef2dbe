/*
 * Converts between XML strings and objects with JAXB, building a new JAXBContext for the given
 * class on every call. Unmarshalling first turns the string into a Source through ValueManager.
 * The two marshal methods differ only in indentation and in whether the XML declaration is
 * written. Any failure, checked or unchecked, is rethrown wrapped in an Error.
 */
package org.daltenia.ccee.xml;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;

import org.daltenia.util.valuemgmt.ValueManager;

public class JAXBUtil {

	public static <TYPE> TYPE unmarshalSimpleObject(String xml, Class<TYPE> clazz) {
		try {
			Source r = ValueManager.convertStringIntoXMLSource(xml);
			JAXBContext jbContext = JAXBContext.newInstance(clazz);
			Unmarshaller um = jbContext.createUnmarshaller();
			// The cast to TYPE is unchecked; the root element decides what the unmarshaller
			// actually returns.
			TYPE result = (TYPE) um.unmarshal(r);
			return result;
		} catch (Throwable t) {
			throw new Error(t);
		}
	}

	public static String marshalSimpleObject(Object o) {
		try {
			JAXBContext jbContext = JAXBContext.newInstance(o.getClass());
			Marshaller m = jbContext.createMarshaller();
			// Indented output; when writing to a StringWriter the encoding setting only affects
			// the encoding named in the XML declaration.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			Writer writer = new StringWriter();
			m.marshal(o, writer);
			String xml = writer.toString();
			return xml;
		} catch (Throwable t) {
			throw new Error(t);
		}
	}

	public static String marshalSimpleObjectAsFragment(Object o) {
		try {
			JAXBContext jbContext = JAXBContext.newInstance(o.getClass());
			Marshaller m = jbContext.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			// Fragment mode leaves out the XML declaration, so the unindented result can be
			// embedded inside a larger document.
			m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
			Writer writer = new StringWriter();
			m.marshal(o, writer);
			String xml = writer.toString();
			return xml;
		} catch (Throwable t) {
			throw new Error(t);
		}
	}

}
