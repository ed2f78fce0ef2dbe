// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.simplexml.logic;

import java.io.StringReader;

import javax.xml.bind.JAXB;

/**
 * Reads the meta data of an XML editor and answers from it.
 */
public class SXMLLogic
{
    SXMLMetaData m_metaData;

    public SXMLLogic(SXMLMetaData metaData)
    {
        m_metaData = metaData;
    }

    public static SXMLMetaData parseMetaData(String xml)
    {
        return JAXB.unmarshal(new StringReader(xml), SXMLMetaData.class);
    }

    /**
     * The tag's text in the language, else its first text, else the tag itself.
     */
    public String getTextForTag(String tag, String language)
    {
        for (SXMLMetaData.Tag t : m_metaData.tags)
        {
            if (!tag.equals(t.name) || t.texts.isEmpty())
                continue;
            for (SXMLMetaData.Text text : t.texts)
                if (language != null && language.equals(text.lang))
                    return text.value;
            return t.texts.get(0).value;
        }
        return tag;
    }
}
