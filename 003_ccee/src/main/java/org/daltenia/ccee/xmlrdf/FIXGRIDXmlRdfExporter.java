/*
 * Builds an RDF/XML string from a FIXGRID's rows. exportGrid stores the grid and selection flag in
 * fields, then opens an rdf:RDF root declaring the rdf namespace and a configurable content
 * namespace. It emits one rdf:Description element per exported row, each cell as a prefixed
 * element whose name comes from findColumnContentNames, and closes the root. Because the grid is
 * kept in a field, findColumnContentNames only works after exportGrid has set it.
 */
package org.daltenia.ccee.xmlrdf;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.jsfserver.elements.impl.FIXGRIDBinding;
import org.daltenia.jsfserver.elements.impl.FIXGRIDComponent;
import org.daltenia.jsfserver.elements.impl.FIXGRIDExportSanitizer;
import org.daltenia.jsfserver.elements.impl.IFIXGRIDXmlExporter;
import org.daltenia.jsfserver.elements.util.ENUMExportType;
import org.daltenia.util.log.CLog;
import org.daltenia.util.valuemgmt.ValueManager;
import org.daltenia.util.valuemgmt.XMLWriter;

/**
 * Exporter for FIXGRID data into XML format - applying a name space and name space abbreviation
 * to the contained information
 */
public class FIXGRIDXmlRdfExporter implements IFIXGRIDXmlExporter
{
	/**
	 * Set on each exportGrid call and read later by findColumnContentNames, so concurrent exports
	 * on one instance would overwrite each other.
	 */
	FIXGRIDBinding m_fixgrid;
	
	boolean        m_selectedItemsOnly = false;
	
	String         m_contentNameSpaceURL = "http://demo/demo";
	
	String         m_contentNameSpaceAbbreviation = "co";
	
	/**
	 * Live map handed out by its getter, so callers fill it directly before exporting.
	 */
	Map<String,String> m_exportReferenceNameMapping = new HashMap<String,String>();
	
	/**
	 * Returns the UTF-8 XML text, or null after logging if any step throws.
	 */
	public String exportGrid(FIXGRIDBinding fixgrid, boolean selectedItemsOnly)
	{
		m_fixgrid = fixgrid;
		m_selectedItemsOnly = selectedItemsOnly;
		
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(bos,ValueManager.CHARSET_UTF8.name());
			
			writeRDFStart(writer);
			
			List<List<String>> items = m_fixgrid.getExporter().exportToStringListWholeGrid(m_selectedItemsOnly);
			
			FIXGRIDExportSanitizer.instance().sanitizeStringDataBeforeExport(ENUMExportType.XML,items);
			
			// Cell data is sanitized for XML before any element is written.
			appendToWriterXML(writer, items, "rdf:Description");
			
			writeRDFEnd(writer);
			
			// The writer is closed before the bytes are read so that characters it still buffers
			// reach the byte stream.
			writer.close();
			bos.close();
			
			String result = new String(bos.toByteArray(),ValueManager.CHARSET_UTF8);
			
			return result;
		} catch (Throwable t)
		{
			CLog.L.log(CLog.LL_ERR,"Error happened during CSV export",t);
		}
		return null;
	}

	public String getContentNameSpaceURL() {
		return m_contentNameSpaceURL;
	}

	public void setContentNameSpaceURL(String contentNameSpaceURL) {
		this.m_contentNameSpaceURL = contentNameSpaceURL;
	}

	public String getContentNameSpaceAbbreviation() {
		return m_contentNameSpaceAbbreviation;
	}

	public void setContentNameSpaceAbbreviation(String contentNameSpaceAbbreviation) {
		this.m_contentNameSpaceAbbreviation = contentNameSpaceAbbreviation;
	}

	
	/**
	 * contains map for name mappings: the key denotes the name as it appears in the FIXGRID column definition (exportReference). The value denotes the name that is put into
	 * the XML structure. This way it is possible to have sensible XML names (like "lastName") while the application focus is like (like "obj: demo#o[name']")
	 */
	public Map<String,String> getExportReferenceNameMapping() {
		return m_exportReferenceNameMapping;
	}

	protected void writeRDFStart(OutputStreamWriter writer) throws Exception
	{
	    XMLWriter.writer_startElement(writer, null, "rdf:RDF");
        XMLWriter.writer_writeAttribute(writer, null, "xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        // The prefix declared here must match the one appendToWriterXML puts on cell elements;
        // both read the same field, so changing the abbreviation between these calls would produce
        // undeclared prefixes.
        XMLWriter.writer_writeAttribute(writer, null, "xmlns:" + m_contentNameSpaceAbbreviation, m_contentNameSpaceURL);
        XMLWriter.writer_closeStartElement(writer, null); 
	}
	
	protected void writeRDFEnd(OutputStreamWriter writer) throws Exception
	{
	    XMLWriter.writer_endElement(writer, null, "rdf:RDF");
	}
	
    /**
     * take list of string lists and transform them into XML element list
     */
    protected void appendToWriterXML(Writer writer, List<List<String>> items, String rowtag) throws Exception
    {
        List<String> contentNames = findColumnContentNames();
        
        // loop overall rows
        for (List<String> item : items)
        {
            XMLWriter.writer_startElement(writer, null, rowtag);
            XMLWriter.writer_closeStartElement(writer, null);
            
            // loop over all values in row
            int valueCounter = -1;
            for (String value : item)
            {
                valueCounter++;
                String contentName = "unknown";
                // Values are matched to names by position only; a row with more values than named
                // columns gets "unknown" elements for the extra ones.
                if (valueCounter<contentNames.size())
                {
                	contentName = contentNames.get(valueCounter);
                }
                XMLWriter.writer_startElement(writer, null, m_contentNameSpaceAbbreviation + ":" + contentName);
                XMLWriter.writer_closeStartElementWithoutLineFeed(writer, null);
                XMLWriter.writer_writeText(writer, null, value);
                XMLWriter.writer_endElement(writer, null, m_contentNameSpaceAbbreviation + ":" + contentName);
            }
            XMLWriter.writer_endElement(writer, null, rowtag);
        }
    }
    
	protected List<String> findColumnContentNames()
	{
		List<String> result = new ArrayList<String>();
		List<FIXGRIDComponent.ColumnInfo> columns = m_fixgrid.getColumnInfos();
		for (FIXGRIDComponent.ColumnInfo column : columns)
		{
			// Columns without a sort reference yield no name, so they do not take up a position in
			// the returned list.
			if (column.getSortreference()==null)
			{
				continue;
			}
			String contentName = column.getExportReference();
			// An explicit mapping wins; otherwise the reference is kept with punctuation removed.
			if (m_exportReferenceNameMapping.containsKey(contentName))
			{
				contentName = m_exportReferenceNameMapping.get(contentName);
			}
			else
			{
				// For example "obj.demo#o['name']" becomes "objdemooname", since dots, hashes,
				// braces, quotes and brackets are each deleted.
				contentName = contentName
						.replace(".", "")
						.replace("#", "")
						.replace("{", "")
						.replace("}", "")
						.replace("'", "")
						.replace("[", "")
						.replace("]", "");
			}
			result.add(contentName);
		}
		return result;
	}

}
