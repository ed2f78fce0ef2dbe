/*
 * Is the first content shown inside CCSjrxml, before any tool screen is chosen. It registers under
 * its own root expression and stores an optional listener through prepare. It passes page-bean
 * initialization and config items straight to PageBeanComponent without adding state of its own.
 * Its rendering hook does nothing.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.PageBeanConfigItem;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

@CCGenClass(expressionBase="#{d.CCSjrxmlBackground}")

public class CCSjrxmlBackground 

       extends PageBeanComponent
       
       implements Serializable
{
    
    //---------------------------------------------------------------
    // methods of the PageBeanComponent
    //---------------------------------------------------------------   
    public String      getRootExpressionUsedInPage             ()
    {
        // Matches the expressionBase in the CCGenClass annotation.
        return "#{d.CCSjrxmlBackground}";
    }

    //---------------------------------------------------------------
    // component-private methods and data
    //---------------------------------------------------------------    
    private IListener                   m_listener;                 

    
    //---------------------------------------------------------------
    //  API
    //---------------------------------------------------------------    
    public interface                    IListener
                                       
                                       extends Serializable
    {

    }
 
    public void                         prepare
                                        ( IListener                 listener
                                        )
    {
        // The listener is optional: the constructor leaves it null, and CCSjrxml creates this
        // component without calling prepare.
        m_listener                          = listener;
    }
    
    //---------------------------------------------------------------
    // logic of component
    //---------------------------------------------------------------
    public                              CCSjrxmlBackground                        ()
    {
    }
    
    //---------------------------------------------------------------
    // initialization of the component
    //---------------------------------------------------------------
    @Override
    public void                         initializePageBean                      ( Map<String,String>        initData )
    {
        // Leaves all handling of initData to PageBeanComponent; this class adds nothing here.
        super.initializePageBean(initData);
    }

    @Override
    public void							initializePageBeanConfigItems          	( List<PageBeanConfigItem>  configItems )
	{
		// Config items likewise go unchanged to the superclass.
		super.initializePageBeanConfigItems(configItems);
	}    

    /**
     * Empty rendering hook, so nothing is recomputed before the page renders this component.
     */
    public void                         onBeforeRendering                       ()
    {
    }

}
