/*
 * Holds the outcome of a document build as a JAXB root element: the produced bytes, a success flag
 * and a message.
 */
package org.daltenia.ccee.pdfbysjrxml.comm.data;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PDFProcessingResult
    {
    byte[] m_content;
    boolean m_success;
    String m_message;
    
    /**
     * JAXB writes a byte array as base64 text when this object is marshalled to XML.
     */
    @XmlElement
    public byte[] getContent()
        {
        return m_content;
        }
    public void setContent(byte[] content)
        {
        m_content = content;
        }
    
    @XmlElement
    public boolean getSuccess()
        {
        return m_success;
        }
    public void setSuccess(boolean success)
        {
        m_success = success;
        }
    
    @XmlElement
    public String getMessage()
        {
        return m_message;
        }
    public void setMessage(String message)
        {
        m_message = message;
        }
    
    }
