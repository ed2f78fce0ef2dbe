/*
 * Carries the inputs for one document request to PdfBySjrxmlLogic.createDocument. The form id
 * selects the stored form. The output format picks the exporter, and an empty value falls back to
 * PDF. A non-empty data map supplies the document data in place of the reader context. All fields
 * are plain mutable state set through setters, and nothing is checked until the logic reads it.
 */
package org.daltenia.ccee.pdfbysjrxml.comm.data;

import java.util.HashMap;
import java.util.Map;

public class PDFProcessingInvoke
    {
    String m_formId;

    String m_formTenant;

    String m_formUser;

    String m_formLanguage;

    String m_formCountry;

    /**
     * Compared exactly against "PDF" and "HTML" by the logic; any other non-empty value, such as
     * "pdf" or "DOCX", ends in an Error.
     */
    String m_formOutputFormat;

    /**
     * Starts as an empty map, so the getter returns a usable map until a setter replaces it.
     */
    Map<String, Object> m_contextGlobals = new HashMap<String, Object>();

    /**
     * When this map has at least one entry, the data is built from it; when it is empty, the data
     * is read through the DynDataReaderContext instead.
     */
    Map<String, Object> m_data = new HashMap<String, Object>();

    public Map<String, Object> getData()
        {
        return m_data;
        }

    /**
     * Replaces the map reference rather than copying entries; a null here makes the later size
     * check throw, which the logic wraps in an Error.
     */
    public void setData(Map<String, Object> data)
        {
        m_data = data;
        }

    public Map<String, Object> getContextGlobals()
        {
        return m_contextGlobals;
        }

    public void setContextGlobals(Map<String, Object> contextGlobals)
        {
        m_contextGlobals = contextGlobals;
        }

    public String getFormId()
        {
        return m_formId;
        }

    public void setFormId(String formId)
        {
        m_formId = formId;
        }

    public String getFormTenant()
        {
        return m_formTenant;
        }

    public void setFormTenant(String formTenant)
        {
        m_formTenant = formTenant;
        }

    public String getFormUser()
        {
        return m_formUser;
        }

    public void setFormUser(String formUser)
        {
        m_formUser = formUser;
        }

    public String getFormLanguage()
        {
        return m_formLanguage;
        }

    public void setFormLanguage(String formLanguage)
        {
        m_formLanguage = formLanguage;
        }

    public String getFormCountry()
        {
        return m_formCountry;
        }

    public void setFormCountry(String formCountry)
        {
        m_formCountry = formCountry;
        }

    public String getFormOutputFormat()
        {
        return m_formOutputFormat;
        }

    public void setFormOutputFormat(String formFormat)
        {
        m_formOutputFormat = formFormat;
        }

    }
