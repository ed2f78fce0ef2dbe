/*
 * Typed Finder front end whose steps each wrap a new FindNextCACHE sharing the CACHESql given at
 * construction.
 */
package org.daltenia.ccee.db.dofw.finder;

import java.util.List;

import org.daltenia.ccee.db.cache.CACHESql;

public class FinderCACHE extends Finder {

	CACHESql m_cacheSql;
	public FinderCACHE(CACHESql cacheSql, Object bean) {
		super(bean);
		m_cacheSql = cacheSql;
	}

	/**
	 * via returns this for chaining further steps, while to and toList end the chain with the
	 * looked-up object or list, also pushing it on the stack.
	 */
	public <TOCLASS> FinderCACHE via(Class<TOCLASS> toClass, IFIMapping mapping)
    {
		IFindNext<TOCLASS> find = new FindNextCACHE<TOCLASS>(m_cacheSql, toClass, mapping);
		super.via(find);
		return this;
    }
	
	public <TOCLASS> TOCLASS to(Class<TOCLASS> toClass, IFIMapping mapping)
    {
		IFindNext<TOCLASS> find = new FindNextCACHE<TOCLASS>(m_cacheSql, toClass, mapping);
		return (TOCLASS)super.to(find);
    }
	
	public <TOCLASS> List<TOCLASS> toList(Class<TOCLASS> toClass, IFIMapping mapping)
    {
		IFindNext<TOCLASS> find = new FindNextCACHE<TOCLASS>(m_cacheSql, toClass, mapping);
		return super.toList(find);
    }
}
