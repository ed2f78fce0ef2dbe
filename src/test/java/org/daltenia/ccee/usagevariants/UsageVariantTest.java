/*
 * Saves screen states as named variants for a random user and sets one of them as the default. It
 * checks that a new manager for the same two keys applies the default on activation and lists the
 * variants as narrow, wide/all. Once the default's variant is removed, a further manager reports
 * no default. Each manager is built fresh, so state only reaches it through what was saved.
 */
package org.daltenia.ccee.usagevariants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import org.daltenia.jsfserver.util.useraccess.DefaultUserAccess;
import org.daltenia.util.extractapply.IExtractApply;
import org.junit.jupiter.api.Test;

/**
 * A user's variant of a screen state is saved in the stream store, made the default and applied again by a new
 * manager (as when the screen opens next time).
 */
public class UsageVariantTest
{
	/**
	 * A minimal IExtractApply: the manager saves the state string and applies it again, and
	 * resetToDefault sets it to columns=id.
	 */
	static class ScreenState implements IExtractApply
	{
		String m_state = "columns=id,name";

		public String extractData()
		{
			return m_state;
		}

		public void applyData(String data)
		{
			m_state = data;
		}

		public void resetToDefault()
		{
			m_state = "columns=id";
		}
	}

	@Test
	public void savesDefaultVariantAndAppliesItAgain()
	{
		// A fresh random user keeps variants saved in earlier runs out of this test.
		DefaultUserAccess.associateUserWithCurrentThread("user-" + UUID.randomUUID());
		ScreenState screen = new ScreenState();
		UsageVariantManager manager = new UsageVariantManager("grid", "orders", screen);
		// The slash is accepted as part of a variant id.
		manager.saveCurrentVariantAs("wide/all");
		manager.setDefaultVariantId("wide/all");
		screen.m_state = "columns=name";
		manager.saveCurrentVariantAs("narrow");
		// resetToDefault yields the screen's own reset value, columns=id, not the saved default
		// variant.
		manager.resetToDefault();
		assertEquals("columns=id", screen.m_state);

		UsageVariantManager reopened = new UsageVariantManager("grid", "orders", screen);
		// activate(true) applies the default variant wide/all, which restores columns=id,name.
		reopened.activate(true);
		assertEquals("columns=id,name", screen.m_state);
		assertEquals(List.of("narrow", "wide/all"), reopened.getAllVariantIds(false));
		reopened.removeVariant("wide/all");
		// Removing the default variant also clears the default id, as a third manager shows.
		assertEquals(null, new UsageVariantManager("grid", "orders", screen).getDefaultVariantId());
	}
}
