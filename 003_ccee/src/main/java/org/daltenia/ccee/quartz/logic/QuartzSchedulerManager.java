/*
 * Singleton that owns the Quartz scheduler and decides which instance runs jobs. Loading the class
 * builds the instance and, when quartz_active and quartz_autosetup allow it, runs setup at once.
 * Setup clears the scheduler and records this instance's UUID in the CCEEActiveScheduler row. If
 * the active check then passes, it schedules the definitions read across tenants. Each scheduled
 * job carries a reference back to the manager, so QuartzJobAdapter calls checkIfActive before each
 * run.
 */
package org.daltenia.ccee.quartz.logic;

import java.util.Date;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.quartz.data.DOActiveScheduler;
import org.daltenia.ccee.quartz.data.DOJob;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.daltenia.util.valuemgmt.ValueManager;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

public class QuartzSchedulerManager implements ICCEEConstants
{
    static QuartzSchedulerManager s_instance;
    
    private synchronized static void createScheduler()
    {
        try
        {
            // s_instance is assigned before startUp because startUp reaches setup and
            // registerSchedulerInDatabase, which both read s_instance.
            s_instance = new QuartzSchedulerManager();
            s_instance.startUp();
        }
        catch (Throwable t)
        {
            AppLog.L.log(LL_ERR, "Problem starting quartz scheduler", t);
            throw new Error("Problem starting quartz scheduler", t);
        }
    }
        
    /**
     * Can be called again later: the clear in setupExecute drops all scheduled jobs, and the
     * definitions are read and scheduled anew.
     */
    public static void setup()
    {
        s_instance.setupExecute();
    }
    
    /**
     * Runs createScheduler when the class is initialized; the Error it throws on failure makes
     * class initialization fail.
     */
    static
    {
        createScheduler();
    }
    
    Scheduler            m_scheduler = null;
    /**
     * A fresh UUID per manager object identifies this instance in the active-scheduler row.
     */
    String               m_uniqueId = UniqueIdCreator.createUUID();
    
    private void setupExecute()
    {
        try
        {
            boolean active = checkIfActivated();
            if (!active)
            {
                throw new Error("Scheduling is not active in this environment (configuration parameter quartz_active set to false)");
            }
    
            // The scheduler is created and started only on the first setup and reused afterwards,
            // unless checkIfActive has discarded it.
            if (m_scheduler == null)
            {
                m_scheduler = StdSchedulerFactory.getDefaultScheduler();
                m_scheduler.start();
            }
            // Clearing removes earlier jobs and triggers, so rescheduling the same keys does not
            // collide with existing ones.
            m_scheduler.clear();
            
            registerSchedulerInDatabase();

            if (! checkIfActive())
            {
                return;  // this instance is not the active one
            }
            
            List<DOJob> jobs = DOFWSql.queryCrossTenant(DOJob.class, null, null);
            
            for (DOJob job : jobs)
            {
                scheduleJob(job);
            }
        }
        catch (Throwable t)
        {
            throw new Error("Problem executing quartz setup", t);
        }
    }
    
    public boolean checkIfActive()
    {
        try
        {
            if (m_scheduler == null)
            {
                return false;
            }
            DOActiveScheduler as = DOFWSql.queryOne(DOActiveScheduler.class);
            // An empty table counts as active.
            if (as == null)
            {
                return true;
            }
            if (as.getSchedulerInstanceId().equals(m_uniqueId))
            {
                return true;
            }
            // Another instance id is stored, so this scheduler is shut down, with errors ignored.
            // The field is then nulled, so later checks return false without querying.
            try
            {
                if (! m_scheduler.isShutdown())
                {
                    AppLog.L.log(LL_INF, "Scheduler is shut down, it is not the active one anymore: " + m_uniqueId);
                    m_scheduler.shutdown();
                }
            }
            catch (Throwable e)
            {
                
            }
            m_scheduler = null;
            return false;
        }
        catch (Throwable t)
        {
            throw new Error("Problem when checking if scheduler is active", t);
        }
    }

    private void registerSchedulerInDatabase()
    {
        DOActiveScheduler as = new DOActiveScheduler();
        as.setSchedulerId("DEFAULT");
        as.setSchedulerInstanceId(s_instance.m_uniqueId);
        as.setTimestampActivation(new Date());
        DOFWSql.saveObject(as);
    }
    
    private void scheduleJob(DOJob job)
    {
        try
        {
            if (!checkIfActivated())
            {
                return;
            }
            // Missing fields go to the catch below, which only logs, so one bad definition does
            // not stop the others from being scheduled.
            if (job.getTenant() == null) throw new Exception("Tenant of job not defined");
            if (job.getId() == null) throw new Exception("Id of job not defined");
            if (job.getClassName() == null) throw new Exception("Class name of job not defined");
            if (job.getTiming() == null) throw new Exception("Timing of job not defined");
            
            JobDataMap dataMap = new JobDataMap();
            dataMap.put("tenant", job.getTenant());
            dataMap.put("id", job.getId());
            dataMap.put("className", job.getClassName());
            dataMap.put("parameters", job.getParameters());
            dataMap.put("schedulerManager", this);
            
            // For tenant t1 and id j7, the job key is t1/j7 and the trigger has name j7 in group
            // t1, so the same id can be used in different tenants.
            JobDetail jobDetail = JobBuilder.newJob(QuartzJobAdapter.class).withIdentity(job.getTenant() + "/" + job.getId()).setJobData(dataMap).build();
            Trigger trigger = TriggerBuilder.newTrigger().  withIdentity(job.getId(), job.getTenant()).  withSchedule(CronScheduleBuilder.cronSchedule(job.getTiming())).build();
            
            m_scheduler.scheduleJob(jobDetail, trigger);
        }
        catch (Throwable t)
        {
            AppLog.L.log(LL_ERR, "Problem scheduling job; " + job.getId(), t);
        }
    }
    
    private void startUp()
    {
        if (checkIfActivated() && checkIfAutoSetup())
        {
            setup();
        }
    }
    
    private boolean checkIfAutoSetup()
    {
        String autoSetupString = Config.getConfigValue("quartz_autosetup");
        boolean result = ValueManager.decodeBoolean(autoSetupString, false);
        return result;
    }
    
    private boolean checkIfActivated()
    {
        String activeString = Config.getConfigValue("quartz_active");
        boolean active = ValueManager.decodeBoolean(activeString, true);
        return active;
    }

}
