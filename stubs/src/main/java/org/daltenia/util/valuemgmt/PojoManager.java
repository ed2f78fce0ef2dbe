/*
 * Reads, writes and copies bean properties by reflection, using the getters and setters that
 * BeanIntrospector lists for a class, and reduces a bean's whole state to a SHA-256 hex hash. Any
 * failure of a reflective call comes back as an Error that wraps the cause. The hash walks nested
 * collections, maps and beans recursively and writes simple values as ValueManager's locale-free
 * strings.
 */
package org.daltenia.util.valuemgmt;

// Stands in for the outside UI framework: bean property access by reflection.

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.daltenia.jsfserver.util.BeanIntrospector;
import org.daltenia.jsfserver.util.BeanIntrospector.PropertyIntrospectionInfo;

public class PojoManager {

	/**
	 * Map of all readable properties (name to value).
	 */
	public static Map<String, Object> transferPojoIntoMap(Object pojo) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (PropertyIntrospectionInfo pii : BeanIntrospector.readPropertiesAsList(pojo.getClass())) {
			if (pii.getGetter() != null)
				result.put(pii.getPropertyName(), invoke(pii.getGetter(), pojo));
		}
		return result;
	}

	/**
	 * Copies the same-named properties of from into to. Null values are copied only with copyNullValues.
	 */
	public static void transferPojoIntoPojo(Object from, Object to, boolean copyNullValues) {
		transferPojoIntoPojo(from, to, copyNullValues, true, false);
	}

	/**
	 * As above; collections are only copied with copyCollections, and then as new collections when
	 * copyCollectionsAsNewInstances.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void transferPojoIntoPojo(Object from, Object to, boolean copyNullValues, boolean copyCollections, boolean copyCollectionsAsNewInstances) {
		for (PropertyIntrospectionInfo pii : BeanIntrospector.readPropertiesAsList(from.getClass())) {
			if (pii.getGetter() == null)
				continue;
			PropertyIntrospectionInfo target = BeanIntrospector.readProperty(to.getClass(), pii.getPropertyName());
			if (target == null || target.getSetter() == null)
				continue;
			Class<?> targetType = target.getSetter().getParameterTypes()[0];
			Object value = invoke(pii.getGetter(), from);
			if (value == null && (!copyNullValues || targetType.isPrimitive()))
				continue;
			if (value instanceof Collection || value instanceof Map) {
				if (!copyCollections)
					continue;
				if (copyCollectionsAsNewInstances) {
					try {
						Object copy = value.getClass().getConstructor().newInstance();
						if (value instanceof Map)
							((Map) copy).putAll((Map) value);
						else
							((Collection) copy).addAll((Collection) value);
						value = copy;
					} catch (Exception e) {
						throw new Error("Cannot copy collection of property " + pii.getPropertyName(), e);
					}
				}
			}
			if (value != null && !wrap(targetType).isInstance(value))
				continue;
			invoke(target.getSetter(), to, value);
		}
	}

	/**
	 * Sets the properties named in data whose current string value differs.
	 */
	public static void transferStringMapDataIntoPojoChangesOnly(Map<String, String> data, Object pojo, boolean copyNullValues) {
		for (Map.Entry<String, String> e : data.entrySet()) {
			PropertyIntrospectionInfo pii = BeanIntrospector.readProperty(pojo.getClass(), e.getKey());
			if (pii == null || pii.getSetter() == null)
				continue;
			if (e.getValue() == null && !copyNullValues)
				continue;
			Class<?> type = pii.getSetter().getParameterTypes()[0];
			if (pii.getGetter() != null) {
				Object current = invoke(pii.getGetter(), pojo);
				if (ValueManager.checkIfStringsAreEqual(ValueManager.convertObject2ValueString(current), e.getValue()))
					continue;
			}
			invoke(pii.getSetter(), pojo, ValueManager.convertStringIntoObject(e.getValue(), type));
		}
	}

	public static Object getPropertyValue(Object pojo, String name) {
		PropertyIntrospectionInfo pii = BeanIntrospector.readProperty(pojo.getClass(), name);
		if (pii == null || pii.getGetter() == null)
			throw new Error("No readable property " + name + " in " + pojo.getClass().getName());
		return invoke(pii.getGetter(), pojo);
	}

	public static void setPropertyValue(Object pojo, String name, Object value) {
		PropertyIntrospectionInfo pii = BeanIntrospector.readProperty(pojo.getClass(), name);
		if (pii == null || pii.getSetter() == null)
			throw new Error("No writable property " + name + " in " + pojo.getClass().getName());
		invoke(pii.getSetter(), pojo, value);
	}

	/**
	 * Hash over all property values: equal states give equal hashes.
	 */
	public static String calculateHashForPojo(Object pojo) {
		StringBuilder sb = new StringBuilder();
		appendState(sb, pojo);
		return sha256(sb.toString());
	}

	private static void appendState(StringBuilder sb, Object pojo) {
		if (pojo == null) {
			sb.append("null");
			return;
		}
		if (ValueManager.checkIfSimpleDataType(pojo.getClass())) {
			sb.append(ValueManager.convertObject2ValueString(pojo));
			return;
		}
		if (pojo instanceof Collection) {
			sb.append('[');
			for (Object o : (Collection<?>) pojo) {
				appendState(sb, o);
				sb.append(',');
			}
			sb.append(']');
			return;
		}
		if (pojo instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) pojo).entrySet()) {
				sb.append(e.getKey()).append('=');
				appendState(sb, e.getValue());
				sb.append(',');
			}
			sb.append('}');
			return;
		}
		sb.append(pojo.getClass().getName()).append('{');
		for (Map.Entry<String, Object> e : transferPojoIntoMap(pojo).entrySet()) {
			sb.append(e.getKey()).append('=');
			appendState(sb, e.getValue());
			sb.append(';');
		}
		sb.append('}');
	}

	private static String sha256(String s) {
		try {
			return ValueManager.encodeHexString(MessageDigest.getInstance("SHA-256").digest(s.getBytes(ValueManager.CHARSET_UTF8)));
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive())
			return c;
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		return Character.class;
	}

	private static Object invoke(Method m, Object target, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (Exception e) {
			throw new Error("Problem calling " + m.getName() + " on " + target.getClass().getName(), e);
		}
	}

}
