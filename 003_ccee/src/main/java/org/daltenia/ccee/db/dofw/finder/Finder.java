/*
 * Walks from a start bean through a chain of lookups, keeping every step's result on a stack whose
 * top feeds the next step.
 */
package org.daltenia.ccee.db.dofw.finder;

import java.util.List;
import java.util.Stack;

public class Finder {

	Stack<Object> m_beans = new Stack<Object>();
	
	public Finder(Object bean) {
		m_beans.push(bean);
	}
	
	protected <TOCLASS> Finder via(IFindNext<TOCLASS> find)
	{
		Object topBean = m_beans.peek();
		TOCLASS result = null;
		// A null top short-circuits: null is pushed without calling find, so a chain after a
		// missing link ends in null instead of failing.
		if (topBean!=null)
		{
			result = find.find(topBean);
		}
		m_beans.push(result);
		return this;
	}
	@SuppressWarnings("rawtypes")
	protected Object to(IFindNext find)
	{
		Object topBean = m_beans.peek();
		Object result = null;
		if (topBean!=null)
		{
			result = find.find(topBean);
		}
		m_beans.push(result);
		return result;
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected List toList(IFindNext find)
	{
		Object topBean = m_beans.peek();
		List result = null;
		if (topBean!=null)
		{
			result = find.findList(topBean);
		}
		m_beans.push(result);
		return result;
	}
	
}
