/*
 * Stores a job definition for GreetingJob with a cron expression that fires every second and
 * starts the Quartz scheduler through QuartzSchedulerManager. It then waits until an ENDED
 * execution of that job is logged, and checks the execution's class name, end time and protocol
 * text. The finally block shuts the scheduler down, deletes the job definition and clears the
 * thread's tenant, whatever the outcome.
 */
package org.daltenia.ccee.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import org.daltenia.ccee.quartz.data.DOJob;
import org.daltenia.ccee.quartz.data.DOJobExecution;
import org.daltenia.ccee.quartz.logic.CCEEJobExecutionContext;
import org.daltenia.ccee.quartz.logic.CCEEJobLogic;
import org.daltenia.ccee.quartz.logic.ICCEEJob;
import org.daltenia.ccee.quartz.logic.QuartzSchedulerManager;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.Test;
import org.quartz.impl.StdSchedulerFactory;

/**
 * A job stored in the database runs by its cron expression; its run is logged in the job tables.
 */
public class QuartzSchedulerTest
{
	public static class GreetingJob implements ICCEEJob
	{
		public void executeJob(String parameter, CCEEJobExecutionContext context)
		{
			context.addToProtocol("INFO ", "hello " + parameter + " of " + context.getTenant());
		}
	}

	@Test
	public void runsStoredCronJobAndLogsTheRun() throws Exception
	{
		CCEEJobLogic.createUpdateJobTables();
		// The tenant set on this thread before saving is the one the job reports through
		// context.getTenant(), so the protocol ends in 'of jobs'.
		DefaultTenantAccess.associateTenantWithCurrentThread("jobs");
		DOJob job = new DOJob();
		job.setId("greeting");
		job.setClassName(GreetingJob.class.getName());
		job.setParameters("world");
		job.setTiming("* * * * * ?");
		CCEEJobLogic.saveJobDefinition(job);
		try
		{
			QuartzSchedulerManager.setup();
			// Field names and values alternate in this array, which serves as the filter for
			// readJobExecutions.
			Object[] ended = new Object[] { "jobId", "greeting", "status", "ENDED" };
			waitFor(() -> !CCEEJobLogic.readJobExecutions(ended).isEmpty());
			DOJobExecution run = CCEEJobLogic.readJobExecutions(ended).get(0);
			assertEquals(GreetingJob.class.getName(), run.getJobClassName());
			assertTrue(run.getJobEnded() != null);
			// The level text 'INFO ' keeps its trailing space and is followed by ' | ', which
			// gives the two spaces before the bar, then the message and a newline.
			assertEquals("INFO  | hello world of jobs\n", CCEEJobLogic.readProtocol(run.getId()).getProtocol());
		}
		finally
		{
			// shutdown(true) waits for running jobs to finish before it returns, so deleting the
			// definition afterwards does not race a running execution.
			StdSchedulerFactory.getDefaultScheduler().shutdown(true);
			CCEEJobLogic.deleteJobDefinition(job);
			DefaultTenantAccess.clearTenantWithCurrentThread();
		}
	}
}
