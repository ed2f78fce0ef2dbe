/*
 * Immutable pair of a display text and a version info string, returned in lists by
 * readDataFormVersionInfos.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

public class DataFormVersionInfo {
	
	String m_text;
	String m_versionInfo;
	
	public DataFormVersionInfo(String text, String versionInfo) {
		m_text = text;
		m_versionInfo = versionInfo;
	}
	
	public String getText() {
		return m_text;
	}
	
	public String getVersionInfo() {
		return m_versionInfo;
	}
	


}
