/*
 * Empty class with no fields or methods.
 */
package org.daltenia.ccaddons.pbc.dyndata.test;

public class DDDDummy {
	
}
