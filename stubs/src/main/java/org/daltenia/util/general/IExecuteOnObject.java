package org.daltenia.util.general;

// Stands in for the outside UI framework: callback on one object.

public interface IExecuteOnObject<T> {

	public void execute(T object);

}
