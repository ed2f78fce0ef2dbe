/*
 * Enumerates three node kinds: PROPERTY, CHILDOBJECT and CHILDOBJECTLIST.
 */
package org.daltenia.ccaddons.pbc.dyndata;

public enum ENUMNodeType {

    PROPERTY, CHILDOBJECT, CHILDOBJECTLIST;
}
