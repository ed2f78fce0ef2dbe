/*
 * Tag class that gives the inherited tag logic the fully qualified class name of CCDynDataBrowser
 * as its page bean class.
 */
package org.daltenia.ccaddons.pbc.components;

import org.daltenia.ccaddons.pbc.dyndata.CCDynDataBrowser;
import org.daltenia.jsfserver.elements.BaseComponentTagPageBeanWrapper;

public class DYNDATABROWSERComponentTag extends BaseComponentTagPageBeanWrapper {
    
    @Override
    protected String getPageBeanClassName() {
        return CCDynDataBrowser.class.getName();
    }
                     
}
