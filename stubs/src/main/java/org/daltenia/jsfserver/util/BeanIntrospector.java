package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: bean properties by java.beans introspection.

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanIntrospector {

	public static class PropertyIntrospectionInfo {

		String m_propertyName;
		Method m_getter;
		Method m_setter;

		PropertyIntrospectionInfo(PropertyDescriptor pd) {
			m_propertyName = pd.getName();
			m_getter = pd.getReadMethod();
			m_setter = pd.getWriteMethod();
		}

		public String getPropertyName() {
			return m_propertyName;
		}

		public Method getGetter() {
			return m_getter;
		}

		public Method getSetter() {
			return m_setter;
		}

	}

	static final Map<Class<?>, List<PropertyIntrospectionInfo>> s_buffer = new ConcurrentHashMap<Class<?>, List<PropertyIntrospectionInfo>>();

	/**
	 * Properties of the class (without "class"), sorted by name.
	 */
	@SuppressWarnings("rawtypes")
	public static List<PropertyIntrospectionInfo> readPropertiesAsList(Class c) {
		List<PropertyIntrospectionInfo> result = s_buffer.get(c);
		if (result != null)
			return result;
		result = new ArrayList<PropertyIntrospectionInfo>();
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(c).getPropertyDescriptors()) {
				if ("class".equals(pd.getName()) || (pd.getReadMethod() == null && pd.getWriteMethod() == null))
					continue;
				result.add(new PropertyIntrospectionInfo(pd));
			}
		} catch (IntrospectionException e) {
			throw new Error("Problem introspecting " + c.getName(), e);
		}
		s_buffer.put(c, result);
		return result;
	}

	/**
	 * The named property, null if the class has none.
	 */
	@SuppressWarnings("rawtypes")
	public static PropertyIntrospectionInfo readProperty(Class c, String propertyName) {
		for (PropertyIntrospectionInfo pii : readPropertiesAsList(c))
			if (pii.getPropertyName().equals(propertyName))
				return pii;
		return null;
	}

}
