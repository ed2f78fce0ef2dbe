/*
 * Data object for a job definition in the CCEEJob table, keyed by id and scoped by the tenant
 * column declared on the entity rather than by a property. QuartzSchedulerManager reads
 * definitions with queryCrossTenant and requires tenant, id, class name and timing to be set. It
 * hands the class name and parameter string to QuartzJobAdapter, which loads and runs that class.
 */
package org.daltenia.ccee.quartz.data;

import java.io.Serializable;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

@doentity(table = "CCEEJob", tenantColumn = "tenant")
public class DOJob implements Serializable
{
    /**
     * P_ID names the id property; CCEEJobLogic passes it when reading all definitions.
     */
    public static String P_ID = "id";

    String               m_tenant;
    String               m_id;
    String               m_className;
    String               m_parameters;
    String               m_timing;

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
    public String getClassName()
    {
        return m_className;
    }

    public void setClassName(String className)
    {
        this.m_className = className;
    }

    @doproperty
    public String getParameters()
    {
        return m_parameters;
    }

    public void setParameters(String parameters)
    {
        this.m_parameters = parameters;
    }

    @doproperty
    public String getTiming()
    {
        return m_timing;
    }

    /**
     * Timing is a Quartz cron expression.
     */
    public void setTiming(String timing)
    {
        this.m_timing = timing;
    }

}
