/*
 * Typed Finder front end that builds a new FindNextDOFW per step, so lookups go through DOFWSql;
 * e.g. new FinderDOFW(bean).via(A.class, m1).to(B.class, m2) reads an A from bean, then a B from
 * that A, returning null once any step yields null.
 */
package org.daltenia.ccee.db.dofw.finder;

import java.util.List;

public class FinderDOFW extends Finder {

	public FinderDOFW(Object bean) {
		super(bean);
	}

	public <TOCLASS> FinderDOFW via(Class<TOCLASS> toClass, IFIMapping mapping)
    {
		IFindNext<TOCLASS> find = new FindNextDOFW<TOCLASS>(toClass, mapping);
		super.via(find);
		return this;
    }
	
	public <TOCLASS> TOCLASS to(Class<TOCLASS> toClass, IFIMapping mapping)
    {
		IFindNext<TOCLASS> find = new FindNextDOFW<TOCLASS>(toClass, mapping);
		return (TOCLASS)super.to(find);
    }
	   
	public <TOCLASS> List<TOCLASS> toList(Class<TOCLASS> toClass, IFIMapping mapping)
    {
		IFindNext<TOCLASS> find = new FindNextDOFW<TOCLASS>(toClass, mapping);
		return super.toList(find);
    }
}
