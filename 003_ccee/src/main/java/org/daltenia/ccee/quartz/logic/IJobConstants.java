/*
 * Status values for DOJobExecution and the protocol line types; both types are five characters
 * long, which keeps the separator in one column.
 */
package org.daltenia.ccee.quartz.logic;

public interface IJobConstants
{
    static String STATUS_STARTED  = "STARTED";
    static String STATUS_ENDED    = "ENDED";
    static String STATUS_ERROR    = "ERROR";

    static String PROTOCOL_INFO   = "INFO ";
    static String PROTOCOL_ERROR  = "ERROR";

}
