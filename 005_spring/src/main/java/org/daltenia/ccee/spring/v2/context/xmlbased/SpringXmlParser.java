/*
 * Extracts bean declarations from Spring XML text with a SAX parser. The constructor parses the
 * whole string at once. The handler records the id, class and scope of every element named bean,
 * at any nesting depth, in document order. Parse failures are logged, not thrown, so for malformed
 * XML getSpringBeanInfos returns the beans collected before the error, possibly none.
 */
package org.daltenia.ccee.spring.v2.context.xmlbased;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.util.parse.SAXParserCreator;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SpringXmlParser implements ICCEEConstants
{

    public class SpringBeanInfo
    {
        private String i_id;
        private String i_className;
        private String i_scope;

        public SpringBeanInfo(String id, String className, String scope)
        {
            i_id = id;
            i_className = className;
            i_scope = scope;
        }

        public String getId()
        {
            return i_id;
        }

        public String getScope()
        {
            return i_scope;
        }

        public String getClassName()
        {
            return i_className;
        }
    }

    class MyParser extends DefaultHandler
    {
        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
        {
            if ( name.equals("bean") )
            {
                String id = attributes.getValue("id");
                String className = attributes.getValue("class");
                String scope = attributes.getValue("scope");
                // A bean needs both an id and a class attribute to be recorded, since
                // SpringDispatcherInfo uses both. Scope may be null when the attribute is absent.
                if ( id == null )
                {
                    return;
                }
                if ( className == null )
                {
                    return;
                }
                SpringBeanInfo sbi = new SpringBeanInfo(id, className, scope);
                m_springBeanInfos.add(sbi);
            }
        }       
    }
    
    /**
     * MyParser fills this list during the constructor, reaching it through its enclosing parser
     * instance.
     */
    List<SpringBeanInfo> m_springBeanInfos = new ArrayList<SpringBeanInfo>();
    
    public SpringXmlParser(String xml)
    {
        try
        {
            SAXParser parser = SAXParserCreator.createSAXParser();
            InputSource is = new InputSource(new StringReader(xml));
            parser.parse(is, new MyParser());
        }
        catch ( Throwable t)
        {
            AppLog.L.log(LL_ERR, "Error when reading and parsing spring xml", t );
        }
    }
    
    /**
     * all found bean infos
     */
    public List<SpringBeanInfo> getSpringBeanInfos()
    {
        return m_springBeanInfos;
    }
    
}
