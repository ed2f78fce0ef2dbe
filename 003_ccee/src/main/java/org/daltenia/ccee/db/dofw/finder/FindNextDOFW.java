/*
 * Turns a source bean plus an FIMapping or FIKeyMapping into a flat condition array for the target
 * class, and hands it to DOFWSql.queryOne or DOFWSql.query. transferMappingIntoColVals picks the
 * builder by mapping type; each builder reads source property values through PojoManager and emits
 * column, "=", value triples joined by "AND". m_toClass and m_mapping are fixed at construction,
 * so one instance can be reused for many source beans.
 */
package org.daltenia.ccee.db.dofw.finder;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWProperty;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.util.valuemgmt.PojoManager;

public class FindNextDOFW<TOCLASS> implements IFindNext<TOCLASS>, ICCEEConstants {

	protected Class<TOCLASS> m_toClass;

	protected IFIMapping m_mapping = null;

	public FindNextDOFW(Class<TOCLASS> toClass, IFIMapping mapping) {
		m_toClass = toClass;
		m_mapping = mapping;
	}

	public TOCLASS find(Object fromInstance) {
		try {
			Object[] colVals = transferMappingIntoColVals(fromInstance);

			return DOFWSql.queryOne(m_toClass, colVals);
		} catch (Throwable t) {
			throw new Error("Could not access object of class: " + m_toClass.getName()
					+ ", " + m_mapping, t);
		}
	}

	public List<TOCLASS> findList(Object fromInstance) {
		try {
			Object[] colVals = transferMappingIntoColVals(fromInstance);

			return DOFWSql.query(m_toClass, colVals);
		} catch (Throwable t) {
			throw new Error("Could not access object of class: " + m_toClass.getName()
					+ ", " + m_mapping, t);
		}
	}

	/**
	 * Any other IFIMapping type, including null, falls through to the Error below.
	 */
	protected Object[] transferMappingIntoColVals(Object fromInstance) {
		if (m_mapping instanceof FIMapping)
			return transferMappingIntoColValsFIMapping(fromInstance);
		if (m_mapping instanceof FIKeyMapping)
			return transferMappingIntoColValsFIKeyMapping(fromInstance);
		throw new Error("Unsupported IFIMapping: " + m_mapping);
	}

	protected Object[] transferMappingIntoColValsFIMapping(Object fromInstance) {
		FIMapping mapping = (FIMapping) m_mapping;
		Object[] mappings = mapping.getMappings();

		if (mappings == null)
			throw new Error("No mappings specified.");
		// Pairs are (source property, target column); an odd count would leave a property without
		// a column.
		if (mappings.length % 2 != 0)
			throw new Error("Invalid number of mapping elements: " + mappings.length
					+ ", must be even.");
		List<Object> colVals = new ArrayList<Object>();
		for (int i = 0; i < mappings.length; i += 2) {
			if (colVals.size() > 0) {
				colVals.add("AND");
			}
			// Example: map("custId","CUST","year","YR") yields CUST, =, v1, AND, YR, =, v2, with
			// v1 and v2 read from the source bean.
			colVals.add(mappings[i + 1]);
			colVals.add("=");
			String propertyName = (String) mappings[i];
			Object propertyValue = PojoManager.getPropertyValue(fromInstance, propertyName);
			colVals.add(propertyValue);
		}
		return colVals.toArray(new Object[colVals.size()]);
	}

	protected Object[] transferMappingIntoColValsFIKeyMapping(Object fromInstance) {
		FIKeyMapping mapping = (FIKeyMapping) m_mapping;
		Object[] mappings = mapping.getMappings();

		if (mappings == null)
			throw new Error("No mappings specified.");

		// Position i of the fkey arguments is matched to the i-th sorted key property of the
		// target class, so the argument order must follow that sorting.
		List<DOFWProperty> keyProperties = DOFWRepository.getKeyPropertiesSorted(m_toClass);

		if (mappings.length != keyProperties.size())
			throw new Error("Invalid number of mapping elements: " + mappings.length
					+ ", must match the number of key properties: " + keyProperties.size());

		List<Object> colVals = new ArrayList<Object>();
		for (int i = 0; i < mappings.length; i++) {
			String propertyNameTo = keyProperties.get(i).getName();

			// FI.ALL is compared by identity and leaves that key unconstrained; with keys (a,b),
			// fkey("x", FI.ALL) gives a, =, value of x, and all ALL gives an empty array.
			if (mappings[i] != FI.ALL) {
				String propertyNameFrom = (String) mappings[i];
				Object propertyValueFrom = PojoManager.getPropertyValue(fromInstance,
						propertyNameFrom);
				if (colVals.size() > 0) {
					colVals.add("AND");
				}
				colVals.add(propertyNameTo);
				colVals.add("=");
				colVals.add(propertyValueFrom);
			}
		}
		return colVals.toArray(new Object[colVals.size()]);
	}
}
