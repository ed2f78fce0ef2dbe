package org.daltenia.ccee.xml;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.Source;

import org.daltenia.util.valuemgmt.ValueManager;

/**
 * There are moments where CCEE already uses JAXB when converting XML into SDT or vice versa. This
 * utility class provides simple access to these functionalities.
 */
public class JAXBUtil {

  /**
   * Unmarshals given XML string into an SDT instance of given type and returns this instance.
   * 
   * @param <TYPE>
   * @param xml
   * @param clazz
   * @return
   */
  public static <TYPE> TYPE unmarshalSimpleObject( String xml,
      Class<TYPE> clazz ) {
    try {
      Source r = ValueManager.convertStringIntoXMLSource(xml);
      // The context is built on every call from clazz; any failure is rethrown wrapped in Error.
      JAXBContext jbContext = JAXBContext.newInstance(clazz);
      Unmarshaller um = jbContext.createUnmarshaller();
      TYPE result = (TYPE) um.unmarshal(r);
      return result;
    } catch (Throwable t) {
      throw new Error(t);
    }
  }

  /**
   * Marshals given SDT into XML and returns the XML as string.
   * 
   * @param o
   * @return
   */
  public static String marshalSimpleObject( Object o ) {
    try {
      // o must not be null: getClass throws, and that exception is rethrown wrapped in Error.
      JAXBContext jbContext = JAXBContext.newInstance(o.getClass());
      Marshaller m = jbContext.createMarshaller();
      // Output is indented and starts with an XML declaration.
      m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      // The encoding only goes into the declaration; the StringWriter holds characters, not bytes.
      m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
      Writer writer = new StringWriter();
      m.marshal(o, writer);
      String xml = writer.toString();
      return xml;
    } catch (Throwable t) {
      throw new Error(t);
    }
  }

  /**
   * Marshals given SDT into XML and returns the XML as string. This variant is for pure object
   * persistence: no XML header info, no formatting etc.
   * 
   * @param o
   * @return
   */
  public static String marshalSimpleObjectAsFragment( Object o ) {
    try {
      JAXBContext jbContext = JAXBContext.newInstance(o.getClass());
      Marshaller m = jbContext.createMarshaller();
      m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
      m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
      // JAXB_FRAGMENT suppresses the XML declaration, so the string can be embedded into another
      // document.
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
