package org.daltenia.util.protocol;

// Stands in for the outside UI framework: protocol output that drops all lines.

public class ProtocolOutputNoOutput implements IProtocolOutput {

	public void println(String s) {
	}

}
