/*
 * Builds one tree of DynDataMap objects from a definition XML read from the class path, whose
 * parts take data from several sources. It then checks values by key, by list, by #{...}
 * expression and by function keys. The three items inserted first are the rows that the database
 * parts of the definition read.
 */
package org.daltenia.ccee.dyndata;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.db.DOTestItem;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.daltenia.util.file.ClassloaderReader;
import org.junit.jupiter.api.Test;

/**
 * A data tree from XML, JSON, a property file, a DOFW query, a JDBC query and a script.
 */
public class DynDataReaderTest
{
	@Test
	void treeIsBuiltFromAllSources()
	{
		new DBCreateTables().createTablesBySqlSequence("CCEE_DEFAULTCONTEXT", DOTestItem.DDL);
		DefaultTenantAccess.associateTenantWithCurrentThread("td");
		// Clears this tenant's items so that the sameAmount list below holds only the two rows
		// with amount 40.
		DOFWSql.delete(DOTestItem.class, new Object[0]);
		DOFWSql.insertObject(new DOTestItem("d1", "Desk", 40));
		DOFWSql.insertObject(new DOTestItem("d2", "Chair", 40));
		DOFWSql.insertObject(new DOTestItem("d3", "Lamp", 9));

		String xml = new ClassloaderReader(true).readUTF8File("dyndatatest/definition.xml", true);
		DynDataDefinition ddd = DynDataUtil.parseDynDataDefinitionXml(xml);
		DynDataMap order = new DynDataReader().createDynDataMap(ddd);

		assertEquals("o7", order.get("orderId"));
		assertEquals(2, order.getObjectMapList("line").size());
		// Expressions walk nested maps by dotted path, so customer.address.city reaches two levels
		// below the customer entry.
		assertEquals("Bern", order.getExpressionValue("#{customer.address.city}"));
		assertEquals("Order", order.getExpressionValue("#{labels.title}"));
		assertEquals("Desk", order.getExpressionValue("#{item.name}"));
		List<DynDataMap> same = order.getObjectMap("item").getObjectMapList("sameAmount");
		// Desk and Chair share amount 40 and are expected in that order; Lamp, with 9, is left
		// out.
		assertEquals(List.of("Desk", "Chair"), same.stream().map(m -> m.get("name")).toList());
		assertEquals("o7 for Smith", order.get("title"));
		// Keys may be function calls: uppercase applies to the value of orderId, turning o7 into
		// O7, and literal mixes fixed text with an expression.
		assertEquals("O7", order.get("uppercase(orderId)"));
		assertEquals("|hello:o7|", order.get("literal(hello,#{orderId})"));
	}
}
