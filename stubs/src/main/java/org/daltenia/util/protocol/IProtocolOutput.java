package org.daltenia.util.protocol;

// Stands in for the outside UI framework: receiver of progress/protocol lines.

public interface IProtocolOutput {

	public void println(String s);

}
