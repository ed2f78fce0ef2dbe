/*
 * Maps the inherited properties onto a derived table of distinct TABDataFormDefinition rows
 * aliased t, with the same tenant column.
 */
package org.daltenia.ccee.daltenia_sjrxml.data.entities;

import org.daltenia.ccee.db.dofw.annotations.doentity;

@doentity(
	table = "(SELECT DISTINCT tab.* FROM TABDataFormDefinition tab ) as t",
	tenantColumn = "tenant")
public class VIDataFormDefinition extends DODataFormDefinition 
{

}
