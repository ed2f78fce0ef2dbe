package org.daltenia.ccaddons.pbc.dyndata.test;

import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;

/**
 * Test data definition of a person with a list of addresses.
 */
public class Test {

	public DynDataDefinition readTestPersonDDD() {
		return DynDataUtil.createDemoDDD();
	}
}
