package org.daltenia.jsfserver.elements;

// Stands in for the outside UI framework: an error raised while a bound value was set.

public class ApplicationErrorInfoDuringSet extends ApplicationErrorInfo {

	public ApplicationErrorInfoDuringSet(Throwable exception) {
		super(exception);
	}

}
