/*
 * Holds the process-wide ISjrxmlPersistence, which is a SjrxmlPersistenceByStreamStore unless
 * initInstance replaces it. When that object asks for fresh instances, instance() builds a new one
 * of its class through the public no-argument constructor on each call.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

public class SjrxmlPersistence {

	static ISjrxmlPersistence s_instance = new SjrxmlPersistenceByStreamStore();

	public static void initInstance(ISjrxmlPersistence instance) {
		s_instance = instance;
	}

	public static ISjrxmlPersistence instance() {
		if (!s_instance.checkIfToAlwaysCreateNewInstance()) {
			return s_instance;
		}
		try {
			Class c = s_instance.getClass();
			return (ISjrxmlPersistence) c.getConstructor().newInstance();
		} catch (Throwable t) {
			throw new Error("Could not create instance: " + s_instance.getClass(), t);
		}
	}

	public SjrxmlPersistence() {
	}

}
