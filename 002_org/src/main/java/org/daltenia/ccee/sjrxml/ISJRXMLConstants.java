package org.daltenia.ccee.sjrxml;

/**
 * Output format keys. PdfBySjrxmlLogic renders only PDF and HTML, so a DOCX request ends in an
 * Error there.
 */
public interface ISJRXMLConstants
    {
    // output formats
    
    /**
     * out format of PDF documents
     */
    static final String OUTPUTFORMAT_PDF = "PDF";
    
    /**
     * out format of HTML documents
     */
    static final String OUTPUTFORMAT_HTML = "HTML";
    
    /**
     * out format of DOCX documents
     */
    static final String OUTPUTFORMAT_DOCX = "DOCX";
    
    }
