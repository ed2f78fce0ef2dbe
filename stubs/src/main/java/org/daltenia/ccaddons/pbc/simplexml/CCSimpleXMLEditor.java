// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.simplexml;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.daltenia.ccaddons.pbc.simplexml.logic.SXMLMetaData;
import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Tree editor of an XML text: keeps the parsed XML and the selected elements; selecting, adding and
 * dropping a copy of elements call the listener back as a user's action in the tree does.
 */
public class CCSimpleXMLEditor extends PageBeanComponent
{
    public static class DefaultListener
    {
        public void reactOnXmlUpdate()
        {
        }

        public void reactOnSelection(Set<SimpleXMLElement> selectedElements)
        {
        }

        public void reactOnXMLElementCreated(SimpleXMLElement element)
        {
        }

        public void reactOnNodeCreatedByCopyFromOtherNode(SimpleXMLElement createdElement, SimpleXMLElement movedElement, SimpleXMLElement toElement, ENUMDropPosition position)
        {
        }
    }

    SXMLMetaData m_metaData;
    SimpleXMLElement m_simpleXml;
    DefaultListener m_listener;
    Set<SimpleXMLElement> m_selectedElements = new HashSet<SimpleXMLElement>();

    public void prepare(SXMLMetaData metaData, String xml, DefaultListener listener)
    {
        m_metaData = metaData;
        m_simpleXml = SimpleXML.parseXML(xml);
        m_listener = listener;
        m_selectedElements = new HashSet<SimpleXMLElement>();
    }

    public String getXml()
    {
        return m_simpleXml.toXML();
    }

    public SimpleXMLElement getSimpleXml()
    {
        return m_simpleXml;
    }

    public Set<SimpleXMLElement> getSelectedXMLElements()
    {
        return m_selectedElements;
    }

    public void selectXMLElements(Set<SimpleXMLElement> elements)
    {
        m_selectedElements = elements;
        if (m_listener != null)
            m_listener.reactOnSelection(elements);
    }

    public void addNewElement(SimpleXMLElement parent, SimpleXMLElement child)
    {
        parent.addSubElement(child);
        if (m_listener != null)
        {
            m_listener.reactOnXMLElementCreated(child);
            m_listener.reactOnXmlUpdate();
        }
    }

    /**
     * The user dropped a copy of an element before, after or into another element.
     */
    public void onDropCopy(SimpleXMLElement movedElement, SimpleXMLElement toElement, ENUMDropPosition position)
    {
        SimpleXMLElement created = SimpleXML.parseXML(movedElement.toXML());
        if (position == ENUMDropPosition.INTO)
            toElement.addSubElement(created);
        else
        {
            toElement.getParent().addSubElement(created);
            List<SimpleXMLElement> siblings = toElement.getParent().getSubElements();
            siblings.remove(created);
            siblings.add(siblings.indexOf(toElement) + (position == ENUMDropPosition.AFTER ? 1 : 0), created);
        }
        if (m_listener != null)
        {
            m_listener.reactOnNodeCreatedByCopyFromOtherNode(created, movedElement, toElement, position);
            m_listener.reactOnXmlUpdate();
        }
    }
}
