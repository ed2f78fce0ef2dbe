/*
 * Data object holding the text protocol of one job run in the CCEEJobExecutionProtocol table.
 * QuartzJobAdapter gives it the same id as the matching DOJobExecution and saves it after the job
 * ends or fails, with the lines collected in CCEEJobExecutionContext. readProtocol in CCEEJobLogic
 * looks it up by that id.
 */
package org.daltenia.ccee.quartz.data;

import java.io.Serializable;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

@doentity(table = "CCEEJobExecutionProtocol", tenantColumn = "tenant")
public class DOJobExecutionProtocol implements Serializable
{
    public static String P_ID       = "id";
    public static String P_PROTOCOL = "protocol";

    String               m_tenant;
    String               m_id;
    String               m_protocol;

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
    public String getProtocol()
    {
        return m_protocol;
    }

    public void setProtocol(String protocol)
    {
        this.m_protocol = protocol;
    }

}
