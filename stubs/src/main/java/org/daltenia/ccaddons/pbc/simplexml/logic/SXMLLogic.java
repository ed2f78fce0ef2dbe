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
        for (SXMLMetaData.Tag t : m_metaData.m_tags)
        {
            if (!tag.equals(t.m_name) || t.m_texts.isEmpty())
                continue;
            for (SXMLMetaData.Text text : t.m_texts)
                if (language != null && language.equals(text.m_lang))
                    return text.m_value;
            return t.m_texts.get(0).m_value;
        }
        return tag;
    }
}
