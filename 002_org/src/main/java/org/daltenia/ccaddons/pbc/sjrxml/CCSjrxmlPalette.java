/*
 * Page component for the palette whose visible code only connects it to its page. It returns the
 * root expression from the annotation, keeps the listener given to prepare, leaves
 * onBeforeRendering empty, and passes init data and config items straight to the PageBeanComponent
 * base class.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.PageBeanConfigItem;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

@CCGenClass (expressionBase="#{d.CCSjrxmlPalette}")
public class CCSjrxmlPalette extends PageBeanComponent implements Serializable{
	
	//-------------------------------------------------------------------------
	// Listener
	//-------------------------------------------------------------------------

	public interface IListener extends Serializable{
	}

	private IListener m_listener;
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
	public String getRootExpressionUsedInPage(){
		return "#{d.CCSjrxmlPalette}";
	}

	public void prepare(IListener listener){
		m_listener = listener;
	}

	//-------------------------------------------------------------------------
	// Logic
	//-------------------------------------------------------------------------
	public void onBeforeRendering(){
		
	}
	
	// Adds nothing beyond the base class's handling of the init data.
	@Override
	public void initializePageBean(Map<String,String> initData){
		super.initializePageBean(initData);
	}
	// Leaves the config items entirely to the base implementation.
	@Override
	public void initializePageBeanConfigItems(List<PageBeanConfigItem> configItems) {
		super.initializePageBeanConfigItems(configItems);
		}
}
