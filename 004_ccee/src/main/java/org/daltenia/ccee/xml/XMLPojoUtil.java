/*
 * Maps bean properties to and from XML attributes, either on SimpleXMLElement trees or as raw
 * start and end tag strings, and builds an XSD complexType with one xs:attribute per readable
 * property. Encoding takes PojoManager's property map, sorts it by name and converts each value
 * with convertPropertyIntoXMLString. Decoding walks an element's attributes, finds each matching
 * setter through BeanIntrospector and converts the text with convertXMLValueStringIntoProperty.
 * Both converters treat byte arrays as Base64 and LocalDate, LocalDateTime and LocalTime as ISO
 * text, and hand every other type to ValueManager.
 */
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

public class XMLPojoUtil {

	/**
	 * Java type to XSD type name. Wrappers share the entry of their primitive, char maps to
	 * xs:unsignedShort, and every date-time type except LocalDate and LocalTime maps to
	 * xs:dateTime. Unlisted types fall back to xs:string in findXsdTypeForJavaType.
	 */
	private static final Map<Class<?>, String> TYPE_MAP = new HashMap<>();

	static {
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
		TYPE_MAP.put(char.class, "xs:unsignedShort");
		TYPE_MAP.put(Character.class, "xs:unsignedShort");
		TYPE_MAP.put(String.class, "xs:string");
		TYPE_MAP.put(Date.class, "xs:dateTime");
		TYPE_MAP.put(Calendar.class, "xs:dateTime");
		TYPE_MAP.put(LocalDate.class, "xs:date");
		TYPE_MAP.put(LocalTime.class, "xs:time");
		TYPE_MAP.put(LocalDateTime.class, "xs:dateTime");
		TYPE_MAP.put(ZonedDateTime.class, "xs:dateTime");
		TYPE_MAP.put(OffsetDateTime.class, "xs:dateTime");
		TYPE_MAP.put(BigInteger.class, "xs:integer");
		TYPE_MAP.put(BigDecimal.class, "xs:decimal");
		TYPE_MAP.put(byte[].class, "xs:base64Binary");
		TYPE_MAP.put(URI.class, "xs:anyURI");
		TYPE_MAP.put(QName.class, "xs:QName");
	}

	/**
	 * Shared instance returned by instance(); initialize replaces it, so callers going through
	 * instance() use whatever subclass was installed there.
	 */
	private static XMLPojoUtil s_instance = new XMLPojoUtil();

	public static XMLPojoUtil instance() {
		return s_instance;
	}

	public static void initialize(XMLPojoUtil instance) {
		s_instance = instance;
	}

	public SimpleXMLElement createXSDElementForBeanClass(Class beanClass) {
		// The fully qualified class name, such as org.example.Order, becomes the complexType name.
		return createXSDElementForBeanClass(beanClass, beanClass.getName());
	}

	public SimpleXMLElement createXSDElementForBeanClass(Class beanClass, String beanTagName) {
		SimpleXMLElement complexType = new SimpleXMLElement("xs:complexType");
		complexType.setValue("name", beanTagName);
		addXSDAttributeDefinitionsForBeanClass(beanClass, complexType);
		return complexType;
	}

	public void addXSDAttributeDefinitionsForBeanClass(Class beanClass, SimpleXMLElement parentElement) {
		try {
			List<BeanIntrospector.PropertyIntrospectionInfo> piis = BeanIntrospector.readPropertiesAsList(beanClass);
			for (BeanIntrospector.PropertyIntrospectionInfo pii : piis) {
				// Properties without a getter are skipped, because the XSD type is taken from the
				// getter's return type.
				if (pii.getGetter() == null) {
					continue;
				}
				SimpleXMLElement xe = new SimpleXMLElement("xs:attribute");
				xe.setValue("name", pii.getPropertyName());
				xe.setValue("type", findXsdTypeForJavaType(pii.getGetter().getReturnType()));
				parentElement.addSubElement(xe);
			}
		} catch (Throwable t) {
			throw new Error("Problem creating XSD attributes: " + beanClass, t);
		}
	}

	public SimpleXMLElement encodePojoSDTToSXMLElement(Object o, String oTagName) {
		SimpleXMLElement result = new SimpleXMLElement(oTagName);

		Map<String, Object> oMap = PojoManager.transferPojoIntoMap(o);
		List<String> properties = new ArrayList<String>(oMap.keySet());
		// Sorting the names gives a stable attribute order that does not depend on the map's
		// iteration order.
		Collections.sort(properties);
		for (String property : properties) {
			Object propertyValue = oMap.get(property);
			String propertyString = convertPropertyIntoXMLString(property, propertyValue);
			// A null value yields no string, so the property is left out of the element instead of
			// being written as empty.
			if (propertyString == null) {
				continue;
			}
			result.setValue(property, propertyString);
		}
		return result;
	}

	public <BEANCLASS> BEANCLASS createPojoSDTFromSXMLElement(Class<BEANCLASS> clazz, SimpleXMLElement xmlElement) {
		try {
			// Requires a public no-argument constructor; failures here or during the update
			// surface as an Error.
			BEANCLASS result = clazz.getConstructor().newInstance();
			updatePojoSDTFromSXMLElement(result, xmlElement);
			return result;
		} catch (Throwable t) {
			throw new Error("Problem creating pojo from xml element", t);
		}
	}

	public void updatePojoSDTFromSXMLElement(Object result, SimpleXMLElement xmlElement) {
		try {
			for (String key : xmlElement.getValueMap().keySet()) {
				String value = xmlElement.getValue(key);
				BeanIntrospector.PropertyIntrospectionInfo pii = BeanIntrospector.readProperty(result.getClass(), key);
				// Attributes with no matching property or no setter are ignored, so extra
				// attributes in the XML do not stop the update.
				if (pii == null || pii.getSetter() == null) {
					continue;
				}
				// The target type comes from the getter's return type, not from the setter's
				// parameter type.
				Object o = convertXMLValueStringIntoProperty(value, pii.getGetter().getReturnType());
				pii.getSetter().invoke(result, o);
			}
		} catch (Throwable t) {
			throw new Error("Problem creating pojo from xml element", t);
		}
	}

	public String encodePojoSDTToXMLBegin(Object o, String oTagName) {
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(oTagName);

		Map<String, Object> oMap = PojoManager.transferPojoIntoMap(o);
		List<String> properties = new ArrayList<String>(oMap.keySet());
		Collections.sort(properties);
		for (String property : properties) {
			Object propertyValue = oMap.get(property);
			String propertyString = convertPropertyIntoXMLString(property, propertyValue);
			if (propertyString == null) {
				continue;
			}
			sb.append(" ");
			sb.append(property);
			sb.append("=");
			sb.append("\"");
			// Values are escaped through ValueManager before being placed inside double quotes.
			sb.append(ValueManager.encodeIntoValidXMLString(propertyString));
			sb.append("\"");
		}

		// Returns only the opening tag, such as <item id="7">; child content may follow, and
		// encodePojoSDTToXMLEnd with the same tag name closes it.
		sb.append(">");

		return sb.toString();
	}

	public String encodePojoSDTToXMLEnd(Object o, String oTagName) {
		StringBuffer sb = new StringBuffer();
		sb.append("</");
		sb.append(oTagName);
		sb.append(">");
		return sb.toString();
	}

	public String findXsdTypeForJavaType(Class<?> javaClass) {
		return TYPE_MAP.getOrDefault(javaClass, "xs:string");
	}

	/**
	 * Reverses convertPropertyIntoXMLString: null stays null, byte arrays are Base64-decoded, the
	 * three java.time types are parsed from ISO text, and anything else is converted by
	 * ValueManager.
	 */
	private Object convertXMLValueStringIntoProperty(String value, Class propertyClass) {
		if (value == null) {
			return null;
		}
		if (propertyClass == byte[].class) {
			return Base64.decode(value);
		}
		if (propertyClass == LocalDate.class) {
			return LocalDate.parse(value);
		}
		if (propertyClass == LocalDateTime.class) {
			return LocalDateTime.parse(value);
		}
		if (propertyClass == LocalTime.class) {
			return LocalTime.parse(value);
		}
		return ValueManager.convertStringIntoObject(value, propertyClass);
	}

	/**
	 * Returning null makes both encoders leave the attribute out; this method is protected, so a
	 * subclass installed through initialize can change the conversion for both encoders.
	 */
	protected String convertPropertyIntoXMLString(String property, Object propertyValue) {
		if (propertyValue == null) {
			return null;
		}
		if (propertyValue instanceof byte[]) {
			return Base64.encode((byte[]) propertyValue);
		} else if (propertyValue instanceof LocalDate) {
			return ((LocalDate) propertyValue).toString();
		} else if (propertyValue instanceof LocalDateTime) {
			return ((LocalDateTime) propertyValue).toString();
		} else if (propertyValue instanceof LocalTime) {
			return ((LocalTime) propertyValue).toString();

		} else {
			return ValueManager.convertObject2ValueString(propertyValue);
		}
	}
}
