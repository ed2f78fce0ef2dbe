/*
 * Data object for one run of a job in the CCEEJobExecution table, keyed by a UUID and scoped by
 * the tenant column. QuartzJobAdapter saves it with status STARTED before the job runs and saves
 * it again with ENDED or ERROR and an end time. A null jobEnded therefore means the run has not
 * finished or its final save did not happen.
 */
package org.daltenia.ccee.quartz.data;

import java.io.Serializable;
import java.util.Date;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

@doentity(table = "CCEEJobExecution", tenantColumn = "tenant")
public class DOJobExecution implements Serializable
{
    /**
     * Property names used in queries; CCEEJobLogic passes P_JOBSTARTED when reading executions.
     */
    public static String P_ID           = "id";
    public static String P_JOBSTARTED   = "jobStarted";
    public static String P_JOBENDED     = "jobEnded";
    public static String P_JOBCLASSNAME = "jobClassName";

    String               m_tenant;
    String               m_id;
    Date                 m_jobStarted;
    Date                 m_jobEnded;
    /**
     * Id of the DOJob definition behind this run. Class name and parameters are copied from the
     * scheduled job data at start, so the record keeps what actually ran even if the definition
     * changes later.
     */
    String               m_jobId;
    String               m_jobClassName;
    String               m_jobParameters;
    String               m_status;

    public String getTenant()
    {
        return m_tenant;
    }

    public void setTenant(String tenant)
    {
        this.m_tenant = tenant;
    }

    @doproperty(key = true)
    public String getId()
    {
        return m_id;
    }

    public void setId(String id)
    {
        this.m_id = id;
    }

    @doproperty
    public Date getJobStarted()
    {
        return m_jobStarted;
    }

    public void setJobStarted(Date timestampStarted)
    {
        this.m_jobStarted = timestampStarted;
    }

    @doproperty
    public Date getJobEnded()
    {
        return m_jobEnded;
    }

    public void setJobEnded(Date timestampEnded)
    {
        this.m_jobEnded = timestampEnded;
    }

    @doproperty
    public String getJobId()
    {
        return m_jobId;
    }

    public void setJobId(String jobId)
    {
        this.m_jobId = jobId;
    }

    @doproperty
    public String getJobClassName()
    {
        return m_jobClassName;
    }

    public void setJobClassName(String jobClassName)
    {
        this.m_jobClassName = jobClassName;
    }

    @doproperty
    public String getJobParameters()
    {
        return m_jobParameters;
    }

    public void setJobParameters(String jobParameters)
    {
        this.m_jobParameters = jobParameters;
    }

    @doproperty
    public String getStatus()
    {
        return m_status;
    }

    public void setStatus(String status)
    {
        this.m_status = status;
    }
}
