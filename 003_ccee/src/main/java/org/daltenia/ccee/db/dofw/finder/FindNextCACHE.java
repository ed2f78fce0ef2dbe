/*
 * Same lookup as FindNextDOFW, but the condition built by the inherited transferMappingIntoColVals
 * is run on the CACHESql given at construction rather than through the static DOFWSql calls.
 */
package org.daltenia.ccee.db.dofw.finder;

import java.util.List;

import org.daltenia.ccee.db.cache.CACHESql;

public class FindNextCACHE<TOCLASS> extends FindNextDOFW<TOCLASS> {

	CACHESql m_cacheSql;

	public FindNextCACHE(CACHESql cacheSql, Class<TOCLASS> toClass, IFIMapping mapping) {
		super(toClass, mapping);
		m_cacheSql = cacheSql;
	}

	public TOCLASS find(Object fromInstance) {
		try {
			Object[] colVals = transferMappingIntoColVals(fromInstance);

			return m_cacheSql.queryOne(m_toClass, colVals);
		} catch (Throwable t) {
			// Any failure, including a mapping error, is rethrown as Error naming the target class
			// and the mapping.
			throw new Error("Could not access object of class: " + m_toClass.getName()
					+ ", " + m_mapping, t);
		}
	}

	public List<TOCLASS> findList(Object fromInstance) {
		try {
			Object[] colVals = transferMappingIntoColVals(fromInstance);

			return m_cacheSql.query(m_toClass, colVals);
		} catch (Throwable t) {
			throw new Error("Could not access object of class: " + m_toClass.getName()
					+ ", " + m_mapping, t);
		}
	}
}
