/*
 * Carries the tenant and collects protocol lines while a job runs; addToProtocol(PROTOCOL_INFO,
 * "done") appends "INFO  | done" and a newline.
 */
package org.daltenia.ccee.quartz.logic;

public class CCEEJobExecutionContext
{
    String        m_tenant;
    StringBuffer  m_protocol = new StringBuffer();

    public CCEEJobExecutionContext(String tenant)
    {
        m_tenant = tenant;
    }

    public String getTenant()
    {
        return m_tenant;
    }

    public String getProtocol()
    {
        return m_protocol.toString();
    }

    public void addToProtocol(String type, String s)
    {
        m_protocol.append(type + " | " + s + "\n");
    }
}
