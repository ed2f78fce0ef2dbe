package org.daltenia.util.extractapply;

// Stands in for the outside UI framework: a service whose state can be taken out and put back as a string.

public interface IExtractApply {

	public String extractData();

	public void applyData(String data);

	public void resetToDefault();

}
