/*
 * Builds a grid of three columns and two rows with the second row selected, exports it through an
 * RDF/XML exporter with content prefix p and one name mapping, and checks the text for both the
 * whole grid and the selection.
 */
package org.daltenia.ccee.xmlrdf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.daltenia.jsfserver.elements.impl.FIXGRIDBinding;
import org.daltenia.jsfserver.elements.impl.FIXGRIDComponent;
import org.junit.jupiter.api.Test;

/**
 * A grid exported as RDF/XML through its exporter plug-in: one description per row, one element per sorted
 * column, named by the mapping or by the cleaned export reference.
 */
public class FIXGRIDXmlRdfExporterTest
{
	@Test
	void gridIsExportedAsRdfXml()
	{
		FIXGRIDBinding grid = new FIXGRIDBinding();
		// The expected element for this column is dname, built from its export reference
		// "#{d.name}" and not from the column name "name".
		grid.getColumnInfos().add(new FIXGRIDComponent.ColumnInfo("name", "#{d.name}"));
		// The expected output has no element for this unnamed column, so the first row's two
		// values land in dname and town.
		grid.getColumnInfos().add(new FIXGRIDComponent.ColumnInfo(null, "#{d.icon}"));
		grid.getColumnInfos().add(new FIXGRIDComponent.ColumnInfo("city", "obj: demo#o['city']"));
		grid.getRows().add(List.of("Smith & Sons", "Berlin"));
		// This row has three values, which is one more than the columns that are written, and the
		// expected output writes the extra value as p:unknown.
		grid.getRows().add(List.of("Miller", "Paris", "extra"));
		// Only this row is exported when exportXml is called with true.
		grid.getSelectedRows().add(grid.getRows().get(1));
		FIXGRIDXmlRdfExporter exporter = new FIXGRIDXmlRdfExporter();
		exporter.setContentNameSpaceAbbreviation("p");
		// The mapping key is the column's full export reference, so this column is written as
		// town.
		exporter.getExportReferenceNameMapping().put("obj: demo#o['city']", "town");
		grid.setXmlExporter(exporter);

		// Dropping each line break together with the whitespace around it lets the assertions
		// match the export as one string.
		String xml = grid.exportXml(false).replaceAll("\\s*\n\\s*", "");
		assertTrue(xml.startsWith("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:p=\"http://demo/demo\">"), xml);
		// The ampersand in the value has to come out escaped as &amp;.
		assertTrue(xml.contains("<rdf:Description><p:dname>Smith &amp; Sons</p:dname><p:town>Berlin</p:town></rdf:Description>"), xml);
		assertTrue(xml.contains("<p:town>Paris</p:town><p:unknown>extra</p:unknown></rdf:Description></rdf:RDF>"), xml);
		// split gives one part more than there are Description tags, so subtracting 1 counts the
		// exported rows, and the expected count of 1 is the selected row.
		assertEquals(1, grid.exportXml(true).split("<rdf:Description>").length - 1);
	}
}
