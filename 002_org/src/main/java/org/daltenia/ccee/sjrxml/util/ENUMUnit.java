/*
 * Units a size value can be given in: dots, millimetres or centimetres.
 */
package org.daltenia.ccee.sjrxml.util;

public enum ENUMUnit {
	DOT, MM, CM;
}
