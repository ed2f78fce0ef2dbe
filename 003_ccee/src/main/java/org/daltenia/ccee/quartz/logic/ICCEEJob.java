/*
 * Contract for job classes that QuartzJobAdapter loads by name and creates through
 * Class.newInstance.
 */
package org.daltenia.ccee.quartz.logic;

public interface ICCEEJob
{
    void executeJob(String p_parameter, CCEEJobExecutionContext jobExecutionContext);
}
