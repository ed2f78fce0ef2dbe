package org.daltenia.testsupport;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

/**
 * Waits until a condition holds that another thread brings about; fails after 15 seconds.
 */
public class Wait
{
	public static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		assertTrue(condition.getAsBoolean(), "condition not reached in time");
	}
}
