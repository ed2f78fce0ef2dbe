package org.daltenia.ccee.db.dofw.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This creates the underlying array list in an IN statement for database list
 */
public class ValuesIN<OBJTYPE> extends ArrayList<OBJTYPE>
{

	public ValuesIN()
	{
		super();
	}
	
	public ValuesIN(Collection<? extends OBJTYPE> c)
	{
		super(c);
	}
	
	public ValuesIN(int init)
	{
		super(init);
	}
	
	/**
	 * A null array gives an empty list rather than an exception. Null elements inside the array
	 * are added as they are.
	 */
	public ValuesIN(OBJTYPE[] objects)
	{
		if(objects == null)
			return;
		for(OBJTYPE o: objects)
			add(o);
	}
}
