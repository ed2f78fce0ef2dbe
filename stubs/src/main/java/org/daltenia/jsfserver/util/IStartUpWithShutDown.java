package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: a part started with the application and shut down with it.

public interface IStartUpWithShutDown {

	public void startUp();

	public void shutDown();

}
