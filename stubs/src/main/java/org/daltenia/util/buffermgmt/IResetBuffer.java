package org.daltenia.util.buffermgmt;

// Stands in for the outside UI framework: a buffer that is reset when classes are swapped.

public interface IResetBuffer {

	public void reset();

}
