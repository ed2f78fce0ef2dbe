/*
 * Tag class that gives the inherited tag logic the fully qualified class name of CCSjrxmlEditor as
 * its page bean class.
 */
package org.daltenia.ccaddons.pbc.components;

import org.daltenia.ccaddons.pbc.sjrxml.CCSjrxmlEditor;
import org.daltenia.jsfserver.elements.BaseComponentTagPageBeanWrapper;

public class SJRXMLEDITORComponentTag extends BaseComponentTagPageBeanWrapper {
    
    @Override
    protected String getPageBeanClassName() {
        return CCSjrxmlEditor.class.getName();
    }
                     
}
