/*
 * Holds one finding: a severity level, an error id, the message text, the attribute it concerns
 * and the XML elements it points to. Plain getters and setters; the element array is kept by
 * reference.
 */
package org.daltenia.ccee.sjrxml.checking;

import org.daltenia.ccee.simplexml.SimpleXMLElement;

public class SJRXMLCheckerResultItem {
	
	SimpleXMLElement[]	m_xmlElements;
	int					m_level;
	String				m_errorId;
	String				m_attributeName;
	String				m_errorText;
	
	/**
	 * Returns the first element, or null when no array was set or the array is empty, so a caller
	 * showing one location needs no length check.
	 */
	public SimpleXMLElement getOneXmlElement() {
		if ( m_xmlElements == null )
			return null;
		if ( m_xmlElements.length == 0 )
			return null;
		return m_xmlElements[0];
	}
	
	/**
	 * Replaces any earlier array with a one-element array holding the given element, which may
	 * itself be null.
	 */
	public void setOneXmlElement(SimpleXMLElement xmlElement) {
		m_xmlElements = new SimpleXMLElement[] {xmlElement};
	}
	
	
	public SimpleXMLElement[] getXmlElements() {
		return m_xmlElements;
	}
	
	public void setXmlElements(SimpleXMLElement[] xmlElements) {
		m_xmlElements = xmlElements;
	}
	
	public String getErrorText() {
		return m_errorText;
	}
	
	public void setErrorText(String errorText) {
		m_errorText = errorText;
	}
	
	public String getAttributeName() {
		return m_attributeName;
	}
	
	public void setAttributeName(String attributeName) {
		m_attributeName = attributeName;
	}
	
	public String getErrorId() {
		return m_errorId;
	}
	
	public void setErrorId(String errorId) {
		m_errorId = errorId;
	}
	
	public int getLevel() {
		return m_level;
	}
	
	public void setLevel(int level) {
		m_level = level;
	}
}
