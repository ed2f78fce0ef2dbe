/*
 * Gathers the findings of a check run into one list; checkers append through addResultItem, and
 * getItems hands back that same live list.
 */
package org.daltenia.ccee.sjrxml.checking;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.simplexml.SimpleXMLElement;

public class SJRXMLCheckerResult {
	
	List<SJRXMLCheckerResultItem>	m_items					= new ArrayList<SJRXMLCheckerResultItem> ();
	
	public List<SJRXMLCheckerResultItem> getItems() {
		return m_items;
	}
	
	/**
	 * Builds one item per call and appends it, so items keep the order in which checks reported
	 * them; the varargs array is stored as passed.
	 */
	public void addResultItem ( int level, String errorText, String errorId, String attributeName, SimpleXMLElement...xmlElements) {
		SJRXMLCheckerResultItem item = new SJRXMLCheckerResultItem();
		item.setLevel(level);
		item.setErrorId(errorId);
		item.setXmlElements(xmlElements);
		item.setErrorText(errorText);
		item.setAttributeName(attributeName);
		m_items.add ( item );
	}
}
