/*
 * Extends a dispatcher's bean listing with beans declared in Spring XML files. getDispatchedBeans
 * starts from the inherited list and then takes each configured classpath path in order. For each
 * path it reads the file as UTF-8, parses it with SpringXmlParser and adds one entry for each bean
 * whose class loads. Failures are contained at two levels: a failing path is logged and skipped,
 * and a bean whose class cannot be loaded is logged while its siblings are still added.
 */
package org.daltenia.ccee.spring.v2.context.xmlbased;

import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.managedbean.DefaultDispatcher;
import org.daltenia.util.file.ClassloaderReader;

public class SpringDispatcherInfo extends DefaultDispatcher.DispatcherInfo implements ICCEEConstants {

    String[] m_xmlPaths = new String[0];
    
    public SpringDispatcherInfo( Class dispatcherClass, String... springXmlPaths )
    {
        super( dispatcherClass );
        
        // Calling the constructor with no paths gives an empty array, so only the inherited beans
        // are listed.
        m_xmlPaths = springXmlPaths;
    }
    
    @Override
    public List<DefaultDispatcher.DispatchedBeanInfo> getDispatchedBeans()
    {
        List<DefaultDispatcher.DispatchedBeanInfo> result = super.getDispatchedBeans();
        // add spring beans
        for ( String xmlPath : m_xmlPaths )
            addDispatchedBeansFromXmlPath(xmlPath, result);
        return result;
    }
    
    protected void addDispatchedBeansFromXmlPath( String xmlPath, List<DefaultDispatcher.DispatchedBeanInfo> result )
    {
        try
        {
            AppLog.L.log(LL_INF, "SpringDispatcherInfo: analyzing " + xmlPath );
            String xml = new ClassloaderReader(getClass().getClassLoader()).readUTF8File(xmlPath, true);
            addDispatchedBeansFromXml(xml, result);
        }
        catch ( Throwable t )
        {
            AppLog.L.log(LL_ERR, "Could not add beans of xml path: " + xmlPath, t );
        }
    }
    
    protected void addDispatchedBeansFromXml( String xml, List<DefaultDispatcher.DispatchedBeanInfo> result )
    {
        try
        {
            SpringXmlParser xmlp = new SpringXmlParser(xml);
            List<SpringXmlParser.SpringBeanInfo> sbis = xmlp.getSpringBeanInfos();
            for ( SpringXmlParser.SpringBeanInfo sbi : sbis )
            {
                try
                {
                    // Passing false for initialize loads the class without running its static
                    // initializers, so building the listing does not trigger them.
                    Class c = Class.forName(sbi.getClassName(), false, getClass().getClassLoader());
                    DefaultDispatcher.DispatchedBeanInfo dbi = new DefaultDispatcher.DispatchedBeanInfo(c, sbi.getId(), sbi.getClassName() );
                    result.add(dbi);
                }
                catch ( Throwable t )
                {
                    AppLog.L.log(LL_ERR, "SpringDispatcherInfo: Problem loading spring bean: " + sbi.getId() + ", " + sbi.getClassName(), t );
                }
            }
        }
        catch ( Throwable t )
        {
            throw new Error(t);
        }
    }
    
}
