/*
 * Collects validation infos, each made of a key, an object and property names, and checks that
 * they are thrown together as one ValidationError only when at least one was added.
 */
package org.daltenia.ccee.logic.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ValidationTest
{
	@Test
	public void collectedProblemsAreThrownTogether()
	{
		// With no infos, nothing is thrown.
		new Validation().throwIfContainsInfos();

		Validation v = new Validation().add("nameMissing", "order1", "name").add("amountNegative", "order1");
		ValidationError e = assertThrows(ValidationError.class, v::throwIfContainsInfos);
		assertEquals(2, e.getInfos().size());
		assertTrue(e.getMessage().contains("nameMissing"));

		ValidationResult r = new ValidationResult();
		assertTrue(r.isValid());
		r.add("tooLong", "order2", "text", "remark");
		// The last two arguments, text and remark, become the two properties of the info.
		assertEquals(2, r.getInfos().get(0).getProperties().size());
		assertThrows(ValidationError.class, r::throwErrorIfInvalid);
	}
}
