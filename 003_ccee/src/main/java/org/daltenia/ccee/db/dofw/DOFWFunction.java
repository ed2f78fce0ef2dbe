/*
 * Builds the SQL text of a statement template for a persisted class by replacing each ?p with the
 * column of a named property and each ?v with a JDBC ? marker. Property names are resolved through
 * DOFWRepository; the values never enter the SQL text and are returned by getValues in the same
 * left-to-right order as the markers.
 */
package org.daltenia.ccee.db.dofw;

import org.daltenia.ccee.db.dofw.util.DOFWUtils;

public class DOFWFunction {
	Class m_clazz;
	String m_functionStatement;
	String[] m_properties;
	DOFWFunctionValue[] m_values;
	String m_resultPropertyReference;

	public static class DOFWFunctionValue {
		String i_propertyName;
		Object i_value;

		public DOFWFunctionValue(
				String propertyName,
				Object value) {
			i_propertyName = propertyName;
			i_value = value;
		}

		public String getPropertyName() {
			return i_propertyName;
		}

		public Object getValue() {
			return i_value;
		}
	}

	public DOFWFunction(
			Class clazz,
			String functionStatement,
			String resultPropertyReference,
			String[] properties,
			DOFWFunctionValue[] values) {
		m_clazz = clazz;
		m_functionStatement = functionStatement;
		m_properties = properties;
		m_values = values;
		// A result reference of "*" is stored as null.
		if (!"*".equals(resultPropertyReference))
			m_resultPropertyReference = resultPropertyReference;
	}

	public String buildSqlString(String contextName) {
		DOFWEntity entity = DOFWRepository.getEntity(m_clazz);
		if (entity == null)
			throw new Error(
					"Could not find entity for class: " + m_clazz);
		// take the function statement and replace all ?p and ?v
		String result = m_functionStatement;
		if (m_properties != null) {
			for (String property : m_properties) {
				DOFWProperty p = DOFWRepository.getProperty(
						m_clazz,
						property);
				if (p == null)
					throw new Error(
							"Could not finde property " + m_clazz.getName() + ", " + property);
				// Each property replaces the first remaining ?p, so properties map to placeholders
				// left to right: "?p = ?v" with property orderNo and one value becomes the orderNo
				// column text from DOFWUtils.quc followed by " = ?". Properties beyond the
				// placeholders are still looked up but change nothing.
				int index = result.indexOf("?p");
				if (index >= 0)
					result = result.substring(
							0,
							index)
							+ DOFWUtils.quc(
									contextName,
									p.getColumn())
							+ result.substring(index + 2);
			}
		}
		// Only the number of values matters here; each replaces the next ?v, and markers left over
		// because there are fewer properties or values than placeholders end in the Errors below.
		if (m_values != null) {
			for (int i = 0; i < m_values.length; i++) {
				int index = result.indexOf("?v");
				if (index >= 0)
					result = result.substring(
							0,
							index)
							+ "?"
							+ result.substring(index + 2);

			}
		}
		// if anything is remaining, we throw error
		if (result.contains("?p"))
			throw new Error(
					"Still ?p contained in statement - but all should be replaced: " + result);
		if (result.contains("?v"))
			throw new Error(
					"Still ?v contained in statement - but all should be replaced: " + result);
		return result;
	}

	public DOFWFunctionValue[] getValues() {
		return m_values;
	}

	public String getResultPropertyReference() {
		return m_resultPropertyReference;
	}

}
