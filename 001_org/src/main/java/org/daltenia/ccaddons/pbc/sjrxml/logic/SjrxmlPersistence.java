/*
 * Holds the process-wide persistence, by default the SQL one; instance() returns it, or a new
 * object of its class built with the public no-argument constructor when it asks for that.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

public class SjrxmlPersistence
{
	static ISjrxmlPersistence s_instance = new SjrxmlPersistenceSQL();
	
	public static void initInstance(
			ISjrxmlPersistence instance
			)
	{
		s_instance = instance;
	}
	
	public static ISjrxmlPersistence instance()
	{
		if (!s_instance.checkIfToAlwaysCreateNewInstance())
			return s_instance;
		try
		{
			Class c = s_instance.getClass();
			return (ISjrxmlPersistence) c.getConstructor().newInstance();
		}
		catch (Throwable t)
		{
			throw new Error("Could not create instance: " + s_instance.getClass(), t);
		}
	}

}
