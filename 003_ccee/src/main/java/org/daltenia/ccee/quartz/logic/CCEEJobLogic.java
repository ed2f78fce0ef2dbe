/*
 * Static entry points for managing job definitions and reading run history through the data-object
 * framework. Definitions saved here are picked up by QuartzSchedulerManager when its setup runs.
 * Executions and protocols are the records QuartzJobAdapter writes, and a protocol is found by
 * passing the id of its execution.
 */
package org.daltenia.ccee.quartz.logic;

import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.quartz.data.DOJob;
import org.daltenia.ccee.quartz.data.DOJobExecution;
import org.daltenia.ccee.quartz.data.DOJobExecutionProtocol;
import org.daltenia.jsfserver.util.useraccess.TenantAccessMgr;

public class CCEEJobLogic implements ICCEEConstants, IJobConstants
{
    public static void createUpdateJobTables()
    {
        new DBCreateTables().createTablesByExplicitResourceFile("org/daltenia/ccee/quartz/data/cceejobtables.sql");
    }

    public static List<DOJob> readAllJobDefinitions()
    {
        return DOFWSql.query(DOJob.class, null, new Object[] {DOJob.P_ID});
    }

    public static void saveJobDefinition(DOJob jobDefinition)
    {
        // The current tenant overwrites whatever tenant the caller set, so a definition is always
        // stored under the current tenant.
        String tenant = TenantAccessMgr.getCurrentTenant();
        jobDefinition.setTenant(tenant);
        DOFWSql.saveObject(jobDefinition);
    }

    public static void deleteJobDefinition(DOJob jobDefinition)
    {
        DOFWSql.deleteObject(jobDefinition);
    }

    public static List<DOJobExecution> readJobExecutions(Object[] query)
    {
        TenantAccessMgr.getCurrentTenant();
        return DOFWSql.query(DOJobExecution.class, query, new Object[] {DOJobExecution.P_JOBSTARTED});
    }

    public static DOJobExecutionProtocol readProtocol(String id)
    {
        TenantAccessMgr.getCurrentTenant();
        return DOFWSql.queryOne(DOJobExecutionProtocol.class, DOJobExecutionProtocol.P_ID, id);
    }
}
