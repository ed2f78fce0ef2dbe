package org.daltenia.ccee.gc;

import java.lang.ref.Cleaner;

/**
 * The cleaner is enabling registration of an instance to be cleaned up when it is not used any more. 
 */
public class CentralCleaner
{
	private final Cleaner m_cleaner = Cleaner.create();

	// central instance
	//
	private static CentralCleaner s_instance = new CentralCleaner();

	//
	// singleton instance 
	//
	public static CentralCleaner instance()
	{
		return s_instance;
	}

	//
	// initialize instance
	//
	public static void initialize(CentralCleaner instance)
	{
		// Replaces the singleton for later callers only; objects registered earlier stay with the
		// cleaner of the previous instance.
		s_instance = instance;
	}

	//
	// register for notifying about garbage collection
	//
	public void register(Object obj, Runnable action)
	{
		// The action must not reference obj, otherwise obj stays reachable and is never cleaned.
		m_cleaner.register(obj, action);
	}

}
