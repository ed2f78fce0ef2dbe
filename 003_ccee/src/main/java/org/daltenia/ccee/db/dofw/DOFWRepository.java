/*
 * Reads the doentity and doproperty annotations of persisted classes once, turns them into a
 * DOFWEntity and a list of DOFWProperty objects, and caches both in static maps keyed by class.
 * Every public lookup first calls analyseClass, which checks the entity map without locking and
 * otherwise analyses the class under one shared lock; the property list is stored before the
 * entity, so a class present in the entity map has its properties cached. Any analysis failure
 * surfaces as an Error.
 */
package org.daltenia.ccee.db.dofw;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.daltenia.ccee.db.dofw.annotations.ENUMTrim;
import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;
import org.daltenia.util.valuemgmt.ValueManager;

public class DOFWRepository {
	// the class property information
	static Map<Class, List<DOFWProperty>> s_propertiesPerClass = new ConcurrentHashMap<Class, List<DOFWProperty>>();

	// the class table information
	static Map<Class, DOFWEntity> s_classes = new ConcurrentHashMap<Class, DOFWEntity>();

	// synch object
	static final Object s_syncher = new Object();

	// class information:
	public static DOFWEntity getEntity(Class doClass) {
		analyseClass(doClass);
		return s_classes.get(doClass);
	}

	public static DOFWEntity getEntity(
			Class doClass,
			boolean withError) {
		DOFWEntity result = getEntity(doClass);
		if (result == null && withError)
			throw new Error(
					"Could not find entity information for class: " + doClass.getName());
		return result;
	}

	// properties of entities:
	public static List<DOFWProperty> getProperties(Class doClass) {
		// Returns the cached list itself, not a copy, so callers share it with every later lookup.
		analyseClass(doClass);
		return s_propertiesPerClass.get(doClass);
	}

	public static DOFWProperty getProperty(
			Class doClass,
			String propertyName) {
		analyseClass(doClass);
		List<DOFWProperty> ps = getProperties(doClass);
		// Matching is by getter name, not stored property name: the lowercased getter name is
		// compared ignoring case with "get" or "is" plus the requested name, so "orderno" and
		// "OrderNo" both find getOrderNo. The first match in the cached list wins; no match
		// returns null.
		for (DOFWProperty p : ps) {
			String getterName = p.getGetter().getName().toLowerCase();
			if (getterName.equalsIgnoreCase("get" + propertyName))
				return p;
			if (getterName.equalsIgnoreCase("is" + propertyName))
				return p;
		}
		return null;
	}

	public static DOFWProperty getProperty(
			Class doClass,
			String propertyName,
			boolean withError) {
		DOFWProperty result = getProperty(
				doClass,
				propertyName);
		if (result == null && withError)
			throw new Error(
					"Could not find property information for property: " + doClass.getName() + "/"
							+ propertyName);
		return result;
	}

	public static List<DOFWProperty> getKeyProperties(Class doClass) {
		analyseClass(doClass);
		List<DOFWProperty> result = s_propertiesPerClass.get(doClass);
		// The list is copied before filtering so the shared cache keeps all properties; removal
		// runs backwards so indices not yet visited stay valid.
		result = new ArrayList<DOFWProperty>(result);
		for (int i = result.size() - 1; i >= 0; i--)
			if (!result.get(
					i)
					.isKey())
				result.remove(i);
		return result;
	}

	public static boolean checkIfClassContainsPropertiesWithOnlyReadWithSingleReadOperations(
			Class doClass) {
		// Only non-key properties are checked, since getValueProperties drops the keys.
		List<DOFWProperty> properties = getValueProperties(doClass);
		for (DOFWProperty property : properties) {
			if (property.getOnlyReadWithSingleReadOperations())
				return true;
		}
		return false;
	}

	public static List<DOFWProperty> getValueProperties(Class doClass) {
		analyseClass(doClass);
		List<DOFWProperty> result = s_propertiesPerClass.get(doClass);
		result = new ArrayList<DOFWProperty>(result);
		for (int i = result.size() - 1; i >= 0; i--)
			if (result.get(
					i)
					.isKey())
				result.remove(i);
		return result;
	}

	// analysis:
	private static void analyseClass(Class doClass) {
		// cheap access if already retrieved
		if (s_classes.containsKey(doClass))
			return;
		// now lock
		synchronized (s_syncher) {
			// if information was resolve while we waited for synch, we are done here as well
			if (s_classes.containsKey(doClass))
				return;
			// now we retrieve:
			try {
				// Entity:
				doentity doe = (doentity) doClass.getAnnotation(
						doentity.class);
				// A class without a doentity annotation leaves doe null, and the resulting
				// exception is wrapped in an Error by the catch below. An "UNDEFINED" table falls
				// back to the simple class name.
				String tableName = doe.table();
				if ("UNDEFINED".equals(tableName))
					tableName = doClass.getSimpleName();
				DOFWEntity e = new DOFWEntity(
						tableName,
						doe.tenantColumn(),
						doe.buffered());

				// Properties:
				List<DOFWProperty> result = new ArrayList<DOFWProperty>();
				// getMethods covers public methods including inherited ones, while the field pass
				// below uses getDeclaredFields and sees only fields declared on this class.
				Method[] ms = doClass.getMethods();
				for (Method m : ms) {
					if (m.isAnnotationPresent(
							doproperty.class)) {
						doproperty dop = m.getAnnotation(
								doproperty.class);
						// Each annotated getter needs a public setter whose parameter type equals
						// the getter's return type; otherwise findSetter throws and the whole
						// analysis fails.
						Method setter = findSetter(
								doClass,
								m);
						// The property name is the getter name minus its get or is prefix,
						// decapitalized: getOrderNo gives orderNo.
						String propertyName = Introspector.decapitalize(
								m.getName()
										.substring(
												m.getName().startsWith("is") ? 2 : 3));
						String colName = dop.column();
						// Without an explicit column the name comes from the setter minus "set",
						// decapitalized: setOrderNo gives orderNo, while setURL keeps URL because
						// decapitalize leaves names starting with two capitals unchanged.
						if ("UNDEFINED".equals(colName)) {
							colName = setter.getName()
									.substring(
											3);
							colName = Introspector.decapitalize(
									colName);
						}
						DOFWProperty p = createDOFWProperty(
								propertyName,
								m,
								setter,
								colName,
								dop);
						result.add(
								p);
					}
				}
				// Fields:
				Field[] fs = doClass.getDeclaredFields();
				// For annotated fields the field name is used unchanged as the property name, and
				// the getter is looked up from it.
				for (Field f : fs) {
					if (f.isAnnotationPresent(
							doproperty.class)) {
						doproperty dop = f.getAnnotation(
								doproperty.class);
						Method getter = findGetter(
								doClass,
								f.getName());
						Method setter = findSetter(
								doClass,
								getter);
						String colName = dop.column();
						if ("UNDEFINED".equals(colName)) {
							colName = setter.getName()
									.substring(
											3);
							colName = Introspector.decapitalize(
									colName);
						}
						DOFWProperty p = createDOFWProperty(
								f.getName(),
								getter,
								setter,
								colName,
								dop);
						result.add(
								p);
					}
				}
				s_propertiesPerClass.put(
						doClass,
						result);
				// register entity last: its presence marks the analysis as complete
				s_classes.put(
						doClass,
						e);
			} catch (Throwable t) {
				throw new Error(
						t);
			}
		}
	}

	private static DOFWProperty createDOFWProperty(
			String name,
			Method getter,
			Method setter,
			String colName,
			doproperty dop) {
		Boolean trimBoolean = null;
		// Any other trim value leaves the flag null.
		if (dop.trim() == ENUMTrim.trim)
			trimBoolean = true;
		else if (dop.trim() == ENUMTrim.notrim)
			trimBoolean = false;
		DOFWProperty p = new DOFWProperty(
				name,
				getter,
				setter,
				colName,
				dop.key(),
				dop.boolean2int(),
				dop.boolean2StringX(),
				dop.date2long(),
				trimBoolean,
				dop.string2bytes64(),
				dop.string2bytesHEX(),
				dop.autoIncrement(),
				dop.onlyReadWithSingleReadOperations());
		return p;
	}

	private static Method findGetter(
			Class doClass,
			String name)
			throws Exception {
		// The first character is passed through ValueManager.toUpperCaseId, then a public
		// no-argument get method is tried and, on failure, an is method, so field active finds
		// getActive or isActive.
		try {
			name = ValueManager.toUpperCaseId(
					name.substring(
							0,
							1))
					+ name.substring(
									1);
			String nameGet = "get" + name;
			Method m = doClass.getMethod(
					nameGet,
					(Class[]) null);
			return m;
		} catch (NoSuchMethodException | SecurityException nse) {
			// When neither exists the NoSuchMethodException from the get lookup propagates
			// unchanged; the outer Throwable catch only wraps other failures of the first attempt,
			// such as an empty name.
			try {
				String nameIs = "is" + name;
				Method m = doClass.getMethod(
						nameIs,
						(Class[]) null);
				return m;
			} catch (NoSuchMethodException nse2) {
				// if nothing found, throw first exception
				throw nse;
			} catch (SecurityException se) {
				// if nothing found, throw first exception
				throw nse;
			} catch (Throwable t2) {
				throw new Error(
						"Problem when resolving the getter-method: " + doClass.getName() + ", "
								+ name,
						t2);
			}
		} catch (Throwable t) {
			throw new Error(
					"Problem when resolving the getter-method: " + doClass.getName() + ", " + name,
					t);
		}
	}

	private static Method findSetter(
			Class doClass,
			Method getter) {
		String getterName = getter.getName();
		try {
			String setterName = null;
			// Getters starting with neither get nor is raise an Error, which the catch below wraps
			// again like every other lookup failure.
			if (getterName.startsWith(
					"get"))
				setterName = "set" + getterName.substring(
						3);
			else if (getterName.startsWith(
					"is"))
				setterName = "set" + getterName.substring(
						2);
			else
				throw new Error(
						"Can not find setter for getter: " + getterName);

			Method result = doClass.getMethod(
					setterName,
					getter.getReturnType());
			return result;
		} catch (Throwable t) {
			throw new Error(
					"Problem when resolving the getter-method: " + doClass.getName() + ", "
							+ getter.getName(),
					t);
		}
	}

}
