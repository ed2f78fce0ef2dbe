/*
 * Trim setting for a string property; undefined is the annotation default.
 */
package org.daltenia.ccee.db.dofw.annotations;

public enum ENUMTrim {

	trim, notrim, undefined
}
