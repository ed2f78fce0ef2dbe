package org.daltenia.ccaddons.pbc.dyndata.test;

import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.dyndata.meta.DynDataDefinitionAttribute;

/**
 * Test data definition of a person with a list of addresses.
 */
public class Test {

	public DynDataDefinition readTestPersonDDD() {
		DynDataDefinition result = new DynDataDefinition();
		result.setId("TOP");
		result.getAttributes().add(new DynDataDefinitionAttribute("name", String.class.getName()));
		result.getAttributes().add(new DynDataDefinitionAttribute("firstName", String.class.getName()));
		DynDataDefinition addresses = new DynDataDefinition();
		addresses.setId("addresses");
		addresses.setIsList(true);
		addresses.getAttributes().add(new DynDataDefinitionAttribute("street", String.class.getName()));
		addresses.getAttributes().add(new DynDataDefinitionAttribute("town", String.class.getName()));
		result.getChildren().add(addresses);
		return result;
	}
}
