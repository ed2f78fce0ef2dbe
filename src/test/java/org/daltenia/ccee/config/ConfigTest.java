/*
 * Reads configuration values from several sources: a plain key, a section and name pair that a
 * system property overrides, a value that depends on the thread's tenant, and a value decrypted
 * with the key given as a system property.
 */
package org.daltenia.ccee.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.Test;

public class ConfigTest
{
	@Test
	public void readsFilesSystemPropertiesTenantAndEncryptedValues()
	{
		System.setProperty("encrypt_key", "testkey");
		System.setProperty("cceetest_greeting", "hello from -D");
		DefaultTenantAccess.associateTenantWithCurrentThread("t1");
		try
		{
			assertEquals("postgres", Config.getConfigValue("db_sqldialect"));
			// The pair cceetest and greeting is answered by the system property cceetest_greeting.
			assertEquals("hello from -D", Config.getConfigValue("cceetest", "greeting"));
			assertEquals("db_t1", Config.getConfigValue("cceetest", "database"));
			assertEquals("s3cret-password", Config.getConfigValue("cceetest", "secret"));
		}
		finally
		{
			DefaultTenantAccess.clearTenantWithCurrentThread();
			System.clearProperty("cceetest_greeting");
		}
	}
}
