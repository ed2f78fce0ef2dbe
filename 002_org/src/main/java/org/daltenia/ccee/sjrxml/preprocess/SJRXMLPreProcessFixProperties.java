/*
 * Keeps an sjrxml root and the supplied data object, but only when that object is a DynDataMap.
 * preprocess returns the same root it was given, whether or not data was supplied.
 */
package org.daltenia.ccee.sjrxml.preprocess;

import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.simplexml.SimpleXMLElement;

public class SJRXMLPreProcessFixProperties
{

    SimpleXMLElement m_rootOld;
    DynDataMap m_data;

    public SJRXMLPreProcessFixProperties(SimpleXMLElement rootOld, Object dataObject)
    {
        m_rootOld = rootOld;
        // instanceof is already false for null, so any other type or a null leaves m_data null.
        if (dataObject != null && dataObject instanceof DynDataMap)
        {
            this.m_data = (DynDataMap) dataObject;
        }
    }

    public SimpleXMLElement preprocess()
    {
        if (m_data == null)
        {
            return m_rootOld;
        }
        return m_rootOld;
    }
}
