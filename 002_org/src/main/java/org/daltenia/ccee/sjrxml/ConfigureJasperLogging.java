package org.daltenia.ccee.sjrxml;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Keeps the report engine's own logging to warnings and errors.
 */
public class ConfigureJasperLogging
{
    public static void configure()
    {
        Logger.getLogger("net.sf.jasperreports").setLevel(Level.WARN);
    }
}
