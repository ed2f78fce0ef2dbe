// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.simplexml.logic;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Meta data of the XML an editor works on: per tag, its text in each language.
 * Form: &lt;sxmlmetadata&gt;&lt;tag name=".."&gt;&lt;text lang=".."&gt;..&lt;/text&gt;&lt;/tag&gt;&lt;/sxmlmetadata&gt;
 */
@XmlRootElement(name = "sxmlmetadata")
@XmlAccessorType(XmlAccessType.FIELD)
public class SXMLMetaData
{
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Tag
    {
        @XmlAttribute(name = "name")
        String m_name;
        @XmlElement(name = "text")
        List<Text> m_texts = new ArrayList<Text>();
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Text
    {
        @XmlAttribute(name = "lang")
        String m_lang;
        @javax.xml.bind.annotation.XmlValue
        String m_value;
    }

    @XmlElement(name = "tag")
    List<Tag> m_tags = new ArrayList<Tag>();
}
