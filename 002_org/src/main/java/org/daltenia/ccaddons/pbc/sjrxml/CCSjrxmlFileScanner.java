/*
 * Page component that drives PDFDirectoryScanner for one directory, which defaults to a fixed path
 * and can be edited through getDirectory and setDirectory. Three actions start permanent scanning,
 * stop it, or run a single pass. Each action reports success on the status bar as soon as the
 * scanner call returns.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.sjrxml.logic.processing.PDFDirectoryScanner;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

@CCGenClass(expressionBase="#{d.CCSjrxmlFileScanner}")
public class CCSjrxmlFileScanner extends PageBeanComponent implements Serializable{
	
	//-------------------------------------------------------------------------
	// Listener
	//-------------------------------------------------------------------------

	public interface IListener extends Serializable{
	}

	/**
	 * Stored by prepare. IListener declares no methods.
	 */
	private IListener m_listener;
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
    public CCSjrxmlFileScanner() {
	}
	
	public String getRootExpressionUsedInPage(){
		return "#{d.CCSjrxmlFileScanner}";
	}

	public void prepare(IListener listener){
		m_listener = listener;
	}

	//-------------------------------------------------------------------------
	// Logic
	//-------------------------------------------------------------------------

	String m_directory = "c:/temp/sjrxml/orderFiles/";
	
	public void onStopAction(ActionEvent event){
		// Takes no directory, so it stops the scanner whatever directory it was started with.
		PDFDirectoryScanner.stop();
		Statusbar.outputSuccess("Scanner was stopped.");
	}

	public void onStartAction(ActionEvent event){
		// Uses the directory value current at click time. Changing it later does not affect a
		// scanner that is already running.
		PDFDirectoryScanner.start(m_directory);
		Statusbar.outputSuccess("Scanner was started for permanent scanning.");
	}
	
	public void onOneScanAction(ActionEvent event){
		// Runs one pass over the current directory instead of scanning permanently.
		PDFDirectoryScanner.processOneScan(m_directory);
		Statusbar.outputSuccess("Scanner was started for one scan.");
	}

	public String getDirectory() {
		return m_directory;
	}

	public void setDirectory(String value) {
		m_directory = value;
	}
}
