package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: a page bean that is told about errors of its actions.

import org.daltenia.jsfserver.elements.ApplicationErrorInfo;
import org.daltenia.jsfserver.elements.ApplicationErrorInfoDuringSet;

public interface IErrorAware {

	public void onApplicationError(ApplicationErrorInfo info);

	public void onApplicationErrorDuringSet(ApplicationErrorInfoDuringSet info);

}
