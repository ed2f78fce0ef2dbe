/*
 * Holds the two bounds of a range condition; the constructor throws an Error for a null bound, so
 * a new instance always has two non-null bounds.
 */
package org.daltenia.ccee.db.dofw.util;

public class ValuesBETWEEN<OBJTYPE>
{
	OBJTYPE  m_from;
	OBJTYPE  m_to;
	
	public ValuesBETWEEN(OBJTYPE from, OBJTYPE to)
	{
		m_from = from;
		m_to = to;
		if(m_from == null)
			throw new Error("From value must not be null");
		if(m_to == null)
			throw new Error("To value must not be null");
	}

	public OBJTYPE getFrom()
	{
		return m_from;
	}

	public OBJTYPE getTo()
	{
		return m_to;
	}
}
