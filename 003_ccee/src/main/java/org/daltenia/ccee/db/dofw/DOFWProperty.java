/*
 * Describes one mapped property of a persisted class: its name, accessor methods, column, key flag
 * and the conversion and read options copied from its doproperty annotation by DOFWRepository,
 * exposed through plain getters.
 */
package org.daltenia.ccee.db.dofw;

import java.lang.reflect.Method;

public class DOFWProperty {
	String m_name;
	Method m_getter;
	Method m_setter;
	boolean m_isKey = false;
	String m_column;
	/**
	 * Taken from the getter's return type, so the constructor needs a non-null getter.
	 */
	Class m_type;
	boolean m_date2long = false;
	boolean m_boolean2int = false;
	boolean m_boolean2StringX = false;
	/**
	 * Three states: true or false when the annotation asks for trim or notrim, null when it
	 * specifies neither.
	 */
	Boolean m_trim = null;
	boolean m_string2bytes64 = false;
	boolean m_string2bytesHEX = false;
	boolean m_autoIncrement = false;
	/**
	 * DOFWRepository checks this flag across the non-key properties of a class.
	 */
	boolean m_onlyReadWithSingleReadOperations = false;

	public DOFWProperty(
			String name,
			Method getter,
			Method setter,
			String column,
			boolean isKey,
			boolean boolean2int,
			boolean boolaen2StringX,
			boolean date2long,
			Boolean trim,
			boolean string2bytes64,
			boolean string2bytesHEX,
			boolean autoIncrement,
			boolean onlyReadWithSingleReadOperations) {
		m_name = name;
		m_getter = getter;
		m_setter = setter;
		m_column = column;
		m_isKey = isKey;
		m_type = m_getter.getReturnType();
		m_boolean2int = boolean2int;
		m_boolean2StringX = boolaen2StringX;
		m_date2long = date2long;
		m_trim = trim;
		m_string2bytes64 = string2bytes64;
		m_string2bytesHEX = string2bytesHEX;
		m_autoIncrement = autoIncrement;
		m_onlyReadWithSingleReadOperations = onlyReadWithSingleReadOperations;
	}

	public String getName() {
		return m_name;
	}

	public Method getGetter() {
		return m_getter;
	}

	public Method getSetter() {
		return m_setter;
	}

	public boolean isKey() {
		return m_isKey;
	}

	public String getColumn() {
		return m_column;
	}

	public Class getType() {
		return m_type;
	}

	public boolean getDate2long() {
		return m_date2long;
	}

	public boolean getBoolean2int() {
		return m_boolean2int;
	}

	public boolean getBoolean2StringX() {
		return m_boolean2StringX;
	}

	public Boolean getTrim() {
		return m_trim;
	}

	public boolean getString2bytes64() {
		return m_string2bytes64;
	}

	public boolean getString2bytesHEX() {
		return m_string2bytesHEX;
	}

	public boolean getAutoIncrement() {
		return m_autoIncrement;
	}

	public boolean getOnlyReadWithSingleReadOperations() {
		return m_onlyReadWithSingleReadOperations;
	}

}
