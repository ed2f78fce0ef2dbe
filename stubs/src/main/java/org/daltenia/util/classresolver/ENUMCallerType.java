package org.daltenia.util.classresolver;

// Stands in for the outside UI framework: who asks for a class.

public enum ENUMCallerType {
	APPLICATIONFRAMEWORK, TOOLS
}
