package org.daltenia.ccee.db.dofw.util;

/**
 * Infos about enum mapping
 */
public enum ENUMMappingInfo
{
    /**
     * Sole constant of this enum.
     */
    IS_YYMMDDCENTURYREFRENCE
}
