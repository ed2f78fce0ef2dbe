package org.daltenia.util.valuemgmt;

// Stands in for the outside UI framework: Base64 codec.

public class Base64 {

	public static String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

}
