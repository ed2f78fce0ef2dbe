package org.daltenia.jsfserver.elements;

// Stands in for the outside UI framework: an error raised by an action of a page bean.

public class ApplicationErrorInfo {

	Throwable m_exception;

	public ApplicationErrorInfo(Throwable exception) {
		m_exception = exception;
	}

	public Throwable getException() {
		return m_exception;
	}

}
