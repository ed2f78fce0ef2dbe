/*
 * Throwable carrying a message and optional cause; being an Error, it escapes catch (Exception)
 * blocks.
 */
package org.daltenia.ccee.chatgpt.logic.http;

public class WebError extends Error {

	public WebError(String message) {
		super(message);
	}

	public WebError(String message, Throwable cause) {
		super(message, cause);
	}

}
