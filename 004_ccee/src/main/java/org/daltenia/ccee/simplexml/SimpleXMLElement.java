package org.daltenia.ccee.simplexml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a simple XML tree: a name, attributes ("values") and sub-elements. All data sits
 * in attributes; text content is not part of the tree.
 * 
 * The value map and the sub-element list are the element's own, live collections: changing them
 * changes the element. Attributes keep their order. Equality is identity, so elements can be used
 * as map keys while their content changes.
 */
public class SimpleXMLElement implements Serializable {

	String m_name;
	Map<String, String> m_valueMap = new LinkedHashMap<String, String>();
	List<SimpleXMLElement> m_subElements = new ArrayList<SimpleXMLElement>();
	SimpleXMLElement m_parent;

	public SimpleXMLElement(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public SimpleXMLElement getParent() {
		return m_parent;
	}

	/**
	 * Null if the attribute is not there.
	 */
	public String getValue(String name) {
		return m_valueMap.get(name);
	}

	public void setValue(String name, String value) {
		m_valueMap.put(name, value);
	}

	public Map<String, String> getValueMap() {
		return m_valueMap;
	}

	public List<SimpleXMLElement> getSubElements() {
		return m_subElements;
	}

	/**
	 * Direct sub-elements with the given name, as a new list.
	 */
	public List<SimpleXMLElement> getSubElements(String name) {
		List<SimpleXMLElement> result = new ArrayList<SimpleXMLElement>();
		for (SimpleXMLElement sub : m_subElements) {
			if (name.equals(sub.getName())) {
				result.add(sub);
			}
		}
		return result;
	}

	/**
	 * First direct sub-element with the given name, or null.
	 */
	public SimpleXMLElement getSubElement(String name) {
		for (SimpleXMLElement sub : m_subElements) {
			if (name.equals(sub.getName())) {
				return sub;
			}
		}
		return null;
	}

	/**
	 * Appends the element and makes this element its parent. The sub-element list of a former
	 * parent is not changed, so callers may move the children of another element while they
	 * iterate over them.
	 */
	public void addSubElement(SimpleXMLElement subElement) {
		subElement.m_parent = this;
		m_subElements.add(subElement);
	}

	/**
	 * The element and its sub-elements as indented XML, without XML declaration. Attributes with a
	 * null value are left out. SimpleXML.parseXML reads it back into an equal tree.
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		appendXML(sb, "");
		return sb.toString();
	}

	private void appendXML(StringBuilder sb, String indent) {
		sb.append(indent).append('<').append(m_name);
		for (Map.Entry<String, String> entry : m_valueMap.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			sb.append(' ').append(entry.getKey()).append("=\"");
			appendEscaped(sb, entry.getValue());
			sb.append('"');
		}
		if (m_subElements.isEmpty()) {
			sb.append("/>\n");
			return;
		}
		sb.append(">\n");
		for (SimpleXMLElement sub : m_subElements) {
			sub.appendXML(sb, indent + "    ");
		}
		sb.append(indent).append("</").append(m_name).append(">\n");
	}

	/**
	 * Line breaks and tabs are written as character references: a parser turns them into blanks
	 * otherwise.
	 */
	private static void appendEscaped(StringBuilder sb, String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\n':
				sb.append("&#10;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			case '\t':
				sb.append("&#9;");
				break;
			default:
				sb.append(c);
			}
		}
	}
}
