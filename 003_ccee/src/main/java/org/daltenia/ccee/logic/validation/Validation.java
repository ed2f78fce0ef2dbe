/*
 * Forwards each add call to one shared ValidationError and returns itself, so problems can be
 * chained before throwIfContainsInfos is called.
 */
package org.daltenia.ccee.logic.validation;

/**
 * Helper for collecting validation problems into one validation error.
 */
public class Validation
{
	ValidationError m_validationError = new ValidationError();
	
	public Validation add(String problem, Object validatedObject)
	{
		m_validationError.add(problem, validatedObject);
		return this;
	}

	public Validation add(String problem, Object validatedObject, String property)
	{
		m_validationError.add(problem, validatedObject, property);
		return this;
	}

	/**
	 * Delegates to the shared error, so its outcome depends on what earlier add calls recorded.
	 */
	public void throwIfContainsInfos()
	{
		m_validationError.throwIfContainsInfos();
	}
}
