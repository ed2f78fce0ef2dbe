package org.daltenia.ccee.db.dofw.annotations;

/**
 * Defines value in table which is used by default if boolean property is not filled
 * 
 * Note: Should be used only if boolean2String is used!
 */
public enum ENUMBooleanDefault {

	/**
	 * False = X or space
	 */
	FALSE,
	
	/**
	 * True = X or space
	 */
	TRUE,
	
	/**
	 * Null value means, that the column value can be empty. If it is empty, that either
	 * "true" or "false" can be used.
	 */
	NULL
	
}
