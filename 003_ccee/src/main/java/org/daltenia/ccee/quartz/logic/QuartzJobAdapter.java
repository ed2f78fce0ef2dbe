/*
 * Quartz job that runs one scheduled CCEE job and records the run. It reads the values
 * QuartzSchedulerManager put in the job data map, asks that manager whether this instance is
 * active, and binds the tenant to the thread. It stores a DOJobExecution before and after loading
 * and running the named ICCEEJob class. The protocol record shares the execution id and is saved
 * on success and on failure.
 */
package org.daltenia.ccee.quartz.logic;

import java.util.Date;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.db.DBAction;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.quartz.data.DOJobExecution;
import org.daltenia.ccee.quartz.data.DOJobExecutionProtocol;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class QuartzJobAdapter implements Job, ICCEEConstants, IJobConstants
{
    String m_jobId;
    String m_tenant;
    String m_className;
    String m_parameters;
    
    @Override
    public final void execute(JobExecutionContext jec) throws JobExecutionException
    {

        // These keys match those written by scheduleJob; parameters may be null because
        // scheduleJob does not check it.
        m_jobId = (String) jec.getJobDetail().getJobDataMap().get("id");
        m_tenant = (String) jec.getJobDetail().getJobDataMap().get("tenant");
        m_className = (String) jec.getJobDetail().getJobDataMap().get("className");
        m_parameters = (String) jec.getJobDetail().getJobDataMap().get("parameters");
        
        AppLog.L.log(LL_INF, "Now executing Job: " + m_jobId + "/" + m_tenant + "/" + m_className + "/" + m_parameters);
        
        QuartzSchedulerManager schedulerManager = (QuartzSchedulerManager) jec.getJobDetail().getJobDataMap().get("schedulerManager");
        // Checked at every firing, so an instance that is no longer active skips the run without
        // writing any execution record.
        if (!schedulerManager.checkIfActive())
        {
            return; // do not run anything, this is not the active instance
        }
        
        // Binds m_tenant to this thread for the job and the saves below; it is released again at
        // the end of execute.
        DefaultTenantAccess.associateTenantWithCurrentThread(m_tenant);

        final DOJobExecution jobExecution = new DOJobExecution();
        jobExecution.setTenant(m_tenant);
        jobExecution.setId(UniqueIdCreator.createUUID());
        jobExecution.setJobId(m_jobId);
        jobExecution.setJobClassName(m_className);
        jobExecution.setJobParameters(m_parameters);
        jobExecution.setJobStarted(new Date());
        
        final DOJobExecutionProtocol jobExecutionProtocol = new DOJobExecutionProtocol();
        jobExecutionProtocol.setTenant(m_tenant);
        // Same id as the execution, which is how readProtocol finds the protocol for a run.
        jobExecutionProtocol.setId(jobExecution.getId());
        
        final CCEEJobExecutionContext jobExecutionContext = new CCEEJobExecutionContext(m_tenant);
        try
        {
            jobExecution.setStatus(STATUS_STARTED);
            // Saving STARTED first makes the run visible before the job code begins.
            DOFWSql.saveObject(jobExecution);
            new DBAction()
            {
                @Override
                protected void run() throws Exception
                {
                    // ENDED and the end time are set only after executeJob returns normally;
                    // anything thrown skips to the catch block.
                    QuartzJobAdapter.executeJob(jobExecution, jobExecutionContext);
                    jobExecution.setStatus(STATUS_ENDED);
                    jobExecution.setJobEnded(new Date());
                    DOFWSql.saveObject(jobExecution);
                    jobExecutionProtocol.setProtocol(jobExecutionContext.getProtocol());
                    DOFWSql.saveObject(jobExecutionProtocol);
                }
            };
        }
        catch (Throwable t)
        {
            AppLog.L.log(LL_ERR, "Problem when executing job instance: " + m_jobId, t);
            
            //
            // Even on exception the execution protocol is saved
            //
            try
            {
                // The protocol lines gathered up to the failure are saved with status ERROR; a
                // failure in this save is only logged.
                jobExecution.setStatus(STATUS_ERROR);
                jobExecution.setJobEnded(new Date());
                DOFWSql.saveObject(jobExecution);
                jobExecutionProtocol.setProtocol(jobExecutionContext.getProtocol());
                DOFWSql.saveObject(jobExecutionProtocol);
            }
            catch (Throwable tt)
            {
                AppLog.L.log(LL_ERR, "Problem when saving failed job instance: " + m_jobId, tt);
            }
        }

        DefaultTenantAccess.clearTenantWithCurrentThread();
    }

    private static void executeJob(DOJobExecution jobExecution, CCEEJobExecutionContext jobExecutionContext) throws Exception
    {
        // Loads and initializes the class through the loader the bridge returns. A class that does
        // not implement ICCEEJob fails at the cast, and the run is recorded as ERROR.
        Class cl = Class.forName(jobExecution.getJobClassName(), true, ClassLoaderBridge.findCurrentClassLoader());
        ICCEEJob jobInstance = (ICCEEJob) cl.newInstance();
        jobInstance.executeJob(jobExecution.getJobParameters(), jobExecutionContext);
    }
}
