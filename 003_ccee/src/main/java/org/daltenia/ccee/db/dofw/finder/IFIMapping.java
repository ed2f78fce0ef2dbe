/*
 * Marker type for FI mappings; FindNextDOFW accepts only FIMapping and FIKeyMapping.
 */
package org.daltenia.ccee.db.dofw.finder;

public interface IFIMapping {

}
