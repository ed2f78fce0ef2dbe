/*
 * Unchecked Error raised by SpringApplicationContextFinder when no root context is found.
 */
package org.daltenia.ccee.spring.v2.context.util;

public class ErrorNoApplicationContextRegistered extends Error {

	public ErrorNoApplicationContextRegistered(String message) {
		super(message);
	}

	
}
