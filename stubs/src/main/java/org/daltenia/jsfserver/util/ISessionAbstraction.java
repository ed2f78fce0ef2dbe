package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: attributes of one dialog session.

public interface ISessionAbstraction {

	public Object getAttribute(String name);

	public void setAttribute(String name, Object value);

}
