package org.daltenia.ccee.db.dofw.annotations;

/**
 * Define what should be returned in case of all-zero values coming from a YYYYMMDD
 * value. This can be either the value "null", or the date 1.1.1970.
 */
public enum ENUMYYMMDD0Mgmt {
	
	/**
	 * Only two outcomes exist; no constant keeps the all-zero value as it is.
	 */
	RET_NULL, RET_1970
}
