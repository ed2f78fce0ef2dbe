package org.daltenia.ccee.xml;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.jsfserver.util.BeanIntrospector;
import org.daltenia.util.valuemgmt.Base64;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Utility class that helps when converting
 * <ul>
 * <li>java beans into XML Element Pojos and vice versa</li>
 * <li>bean classes into XSD complex types</li>
 * </ul>
 * More information in the class header of the {@link org.daltenia.ccee.simplexml.SimpleXMLElement}
 * class.
 */
public class XMLPojoUtil {

  /**
   * Mapping between Java types and the encoding of these types in the XSD
   */
  private static final Map<Class<?>, String> TYPE_MAP = new HashMap<>();

  static {

    // primitive and wrapper types
    TYPE_MAP.put(boolean.class, "xs:boolean");
    TYPE_MAP.put(Boolean.class, "xs:boolean");
    TYPE_MAP.put(byte.class, "xs:byte");
    TYPE_MAP.put(Byte.class, "xs:byte");
    TYPE_MAP.put(short.class, "xs:short");
    TYPE_MAP.put(Short.class, "xs:short");
    TYPE_MAP.put(int.class, "xs:int");
    TYPE_MAP.put(Integer.class, "xs:int");
    TYPE_MAP.put(long.class, "xs:long");
    TYPE_MAP.put(Long.class, "xs:long");
    TYPE_MAP.put(float.class, "xs:float");
    TYPE_MAP.put(Float.class, "xs:float");
    TYPE_MAP.put(double.class, "xs:double");
    TYPE_MAP.put(Double.class, "xs:double");
    // char has no XSD character type; it is written as an unsigned 16-bit number, 0 to 65535.
    TYPE_MAP.put(char.class, "xs:unsignedShort");
    TYPE_MAP.put(Character.class, "xs:unsignedShort");

    // common
    TYPE_MAP.put(String.class, "xs:string");
    TYPE_MAP.put(Date.class, "xs:dateTime");
    TYPE_MAP.put(Calendar.class, "xs:dateTime");

    // java.time
    TYPE_MAP.put(LocalDate.class, "xs:date");
    TYPE_MAP.put(LocalTime.class, "xs:time");
    TYPE_MAP.put(LocalDateTime.class, "xs:dateTime");
    TYPE_MAP.put(ZonedDateTime.class, "xs:dateTime");
    TYPE_MAP.put(OffsetDateTime.class, "xs:dateTime");

    // big numbers and binary types
    TYPE_MAP.put(BigInteger.class, "xs:integer");
    TYPE_MAP.put(BigDecimal.class, "xs:decimal");
    // Matches the Base64 text written by convertPropertyIntoXMLString.
    TYPE_MAP.put(byte[].class, "xs:base64Binary");

    // special XML-related types
    TYPE_MAP.put(URI.class, "xs:anyURI");
    TYPE_MAP.put(QName.class, "xs:QName");

  }

  /**
   * Default instance that can be replaced by an instance that is intended to be used
   */
  private static XMLPojoUtil s_instance = new XMLPojoUtil();

  /**
   * retrieves the instance that is currently used
   * 
   * @return
   */
  public static XMLPojoUtil instance() {
    return s_instance;
  }

  /**
   * Alternative individual instance to be used
   * 
   * @param instance
   */
  public static void initialize( XMLPojoUtil instance ) {
    // Replaces the shared instance, e.g. with a subclass overriding convertPropertyIntoXMLString.
    s_instance = instance;
  }

  /**
   * Generates simple XSD definition out of java bean class. Mainly this is about the mapping of the
   * properties, each readable property becomes an "xs:attribute" of an "xs:complexType".
   * 
   * @param beanClass
   * @return
   */
  public SimpleXMLElement createXSDElementForBeanClass( Class beanClass ) {
    // The fully qualified class name becomes the complexType name, e.g. a.b.Order gives
    // name="a.b.Order".
    return createXSDElementForBeanClass(beanClass, beanClass.getName());
  }

  public SimpleXMLElement createXSDElementForBeanClass( Class beanClass,
      String beanTagName ) {
    SimpleXMLElement complexType = new SimpleXMLElement("xs:complexType");
    complexType.setValue("name", beanTagName);
    addXSDAttributeDefinitionsForBeanClass(beanClass, complexType);
    return complexType;
  }

  public void addXSDAttributeDefinitionsForBeanClass( Class beanClass,
      SimpleXMLElement parentElement ) {
    try {
      List<BeanIntrospector.PropertyIntrospectionInfo> piis = BeanIntrospector.readPropertiesAsList(beanClass);
      for (BeanIntrospector.PropertyIntrospectionInfo pii : piis) {
        // Write-only properties are left out; each remaining property becomes one xs:attribute
        // typed by its getter's return type.
        if (pii.getGetter() == null) {
          continue;
        }
        SimpleXMLElement xe = new SimpleXMLElement("xs:attribute");
        xe.setValue("name", pii.getPropertyName());
        // Types missing from TYPE_MAP, including nested beans and collections, fall back to
        // xs:string.
        xe.setValue("type", findXsdTypeForJavaType(pii.getGetter().getReturnType()));
        parentElement.addSubElement(xe);
      }
    } catch (Throwable t) {
      throw new Error("Problem creating XSD attributes: " + beanClass, t);
    }
  }

  /**
   * create XML element that contains the value-map representation of given SDT.
   * 
   * @param o
   * @param oTagName
   * @return
   */
  public SimpleXMLElement encodePojoSDTToSXMLElement( Object o,
      String oTagName ) {
    SimpleXMLElement result = new SimpleXMLElement(oTagName);
    Map<String, Object> oMap = PojoManager.transferPojoIntoMap(o);
    List<String> properties = new ArrayList<>(oMap.keySet());
    // Properties are sorted by name so the attribute order is the same on every run.
    Collections.sort(properties);
    for (String property : properties) {
      Object propertyValue = oMap.get(property);
      String propertyString = convertPropertyIntoXMLString(property, propertyValue);
      // Null values produce no attribute at all, so absence and null cannot be told apart when
      // reading back.
      if (propertyString != null) {
        result.setValue(property, propertyString);
      }
    }
    return result;
  }

  /**
   * given class should be a pure pojo with a public no-argument constructor; its properties are
   * filled from the values of the XML element
   * 
   * @param clazz
   * @param xmlElement
   * @return
   */
  public <BEANCLASS> BEANCLASS createPojoSDTFromSXMLElement( Class<BEANCLASS> clazz,
      SimpleXMLElement xmlElement ) {
    try {
      // Requires a public no-argument constructor; otherwise getConstructor fails and the Error
      // wraps it.
      BEANCLASS result = clazz.getConstructor().newInstance();
      updatePojoSDTFromSXMLElement(result, xmlElement);
      return result;
    } catch (Throwable t) {
      throw new Error("Problem creating pojo from xml element", t);
    }
  }

  public void updatePojoSDTFromSXMLElement( Object result,
      SimpleXMLElement xmlElement ) {
    try {

      // Only keys that match a property with a setter are applied; unknown keys and read-only
      // properties are ignored.
      for (String key : xmlElement.getValueMap().keySet()) {
        String value = xmlElement.getValue(key);
        if (value == null) {
          continue;
        }
        BeanIntrospector.PropertyIntrospectionInfo pii = BeanIntrospector.readProperty(result.getClass(), key);
        if (pii == null || pii.getSetter() == null) {
          continue;
        }
        // The target type is taken from the getter, so each written property also needs a getter.
        Object o = convertXMLValueStringIntoProperty(value, pii.getGetter().getReturnType());
        pii.getSetter().invoke(result, o);
      }

    } catch (Throwable t) {
      throw new Error("Problem creating pojo from xml element", t);
    }
  }

  /**
   * create XML begin string representation for given SDT.
   * 
   * @param o
   * @param oTagName
   * @return
   */
  public String encodePojoSDTToXMLBegin( Object o,
      String oTagName ) {
    StringBuffer sb = new StringBuffer();
    sb.append("<");
    sb.append(oTagName);
    Map<String, Object> oMap = PojoManager.transferPojoIntoMap(o);
    List<String> properties = new ArrayList<>(oMap.keySet());
    // Sorted for the same stable attribute order as encodePojoSDTToSXMLElement.
    Collections.sort(properties);
    for (String property : properties) {
      Object propertyValue = oMap.get(property);
      String propertyString = convertPropertyIntoXMLString(property, propertyValue);
      if (propertyString != null) {
        sb.append(" ");
        sb.append(property);
        sb.append("=");
        sb.append("\"");
        // Values are escaped for attribute text; property names and the tag name are written as
        // given.
        sb.append(ValueManager.encodeIntoValidXMLString(propertyString));
        sb.append("\"");
      }
    }
    // Only the start tag is produced; the matching close comes from encodePojoSDTToXMLEnd.
    sb.append(">");
    return sb.toString();
  }

  /**
   * create XML end string representation for given SDT.
   * 
   * @param o
   * @param oTagName
   * @return
   */
  public String encodePojoSDTToXMLEnd( Object o,
      String oTagName ) {
    // o is not used; the end tag depends only on the tag name.
    StringBuffer sb = new StringBuffer();
    sb.append("</");
    sb.append(oTagName);
    sb.append(">");
    return sb.toString();
  }

  public String findXsdTypeForJavaType( Class<?> javaClass ) {
    return TYPE_MAP.getOrDefault(javaClass, "xs:string");
  }

  private Object convertXMLValueStringIntoProperty( String value,
      Class propertyClass ) {
    if (value == null) {
      return null;
    }
    // These checks must mirror convertPropertyIntoXMLString so values written by the encoders read
    // back as the same type: byte[] via Base64, java.time via ISO text.
    if (propertyClass == byte[].class) {
      return Base64.decode(value);
    }
    // java.time types
    if (propertyClass == LocalDate.class) {
      return LocalDate.parse(value);
    } else if (propertyClass == LocalDateTime.class) {
      return LocalDateTime.parse(value);
    } else if (propertyClass == LocalTime.class) {
      return LocalTime.parse(value);
    }

    return ValueManager.convertStringIntoObject(value, propertyClass);
  }

  /**
   * Returns string representation for given object which is needed for writing into XML
   * 
   * @param propertyValue
   * @return
   */
  protected String convertPropertyIntoXMLString( String property,
      Object propertyValue ) {
    if (propertyValue == null) {
      return null;
    }
    if (propertyValue instanceof byte[]) {
      // Base64 grows data by a third: 3 bytes become 4 characters.
      return Base64.encode((byte[]) propertyValue);
    }
    // java.time types
    if (propertyValue instanceof LocalDate) {
      // toString gives ISO text, which the parse calls in convertXMLValueStringIntoProperty
      // accept.
      return ((LocalDate) propertyValue).toString();
    } else if (propertyValue instanceof LocalDateTime) {
      return ((LocalDateTime) propertyValue).toString();
    } else if (propertyValue instanceof LocalTime) {
      return ((LocalTime) propertyValue).toString();
    }

    return ValueManager.convertObject2ValueString(propertyValue);
  }
}
