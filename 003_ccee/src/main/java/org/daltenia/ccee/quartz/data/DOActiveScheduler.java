/*
 * Data object for the CCEEActiveScheduler table, keyed by scheduler id; the entity declares no
 * tenant column, so the row is shared by all tenants. QuartzSchedulerManager writes the id DEFAULT
 * with its own instance UUID and activation time. It then compares the stored instance id with its
 * own to decide whether it is the instance that runs jobs.
 */
package org.daltenia.ccee.quartz.data;

import java.util.Date;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

@doentity(table = "CCEEActiveScheduler")
public class DOActiveScheduler
{
    String m_schedulerId;

    String m_schedulerInstanceId;

    Date   m_timestampActivation;

    Date   m_timestampResetup;

    @doproperty(key = true)
    public String getSchedulerId()
    {
        return m_schedulerId;
    }

    public void setSchedulerId(String schedulerId)
    {
        m_schedulerId = schedulerId;
    }

    @doproperty
    public String getSchedulerInstanceId()
    {
        return m_schedulerInstanceId;
    }

    public void setSchedulerInstanceId(String schedulerInstanceId)
    {
        this.m_schedulerInstanceId = schedulerInstanceId;
    }

    @doproperty
    public Date getTimestampActivation()
    {
        return m_timestampActivation;
    }

    public void setTimestampActivation(Date timestampActivation)
    {
        this.m_timestampActivation = timestampActivation;
    }

    @doproperty
    public Date getTimestampResetup()
    {
        return m_timestampResetup;
    }

    public void setTimestampResetup(Date timestampResetup)
    {
        this.m_timestampResetup = timestampResetup;
    }

}
