package org.daltenia.ccee.log;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.LoggerBridge;

//----------------------------------------------------------------------------
// Logging basics.
//
// It "discovers" if a logging API is made available by the application - in 
// that case switches to bridge mode. Otherwise it uses an own 
// java.util.logging logger.
//
// If the application wants to do the logging on its own based on an own 
// Logger object, call:   
// 
//      AppLog.setOwnLog(logger);
//----------------------------------------------------------------------------
public class AppLog implements ICCEEConstants {

    public static Logger L = null;

    static {
        // try to get knowledge about an application based logger via the bridge
        try {
            // Any Throwable from the bridge lookup is swallowed so class initialization never
            // fails here; a failed lookup counts as "no application logger" and falls through to
            // the own logger.
            L = LoggerBridge.findLogger();
        } catch (Throwable t) {

        }
        if (L == null) {
            // not - so stay with own logger    
            L = Logger.getLogger("org.daltenia.ccee");
            s_isBridgeCCLogger = false;
        } else {
            // bridge it over to the application Logger
            s_isBridgeCCLogger = true;
        }

    }

    /**
     * API to bring own log object up front 
     */
    public static void setOwnLog(Logger log) {
        // Replaces only L. s_isBridgeCCLogger keeps the value set at class load, so the init
        // methods still act according to whether the bridge found a logger.
        L = log;
    }

    /**
     * Has no initializer, so the value assigned in the static block above is kept.
     */
    private static boolean s_isBridgeCCLogger;

    /**
     * Initiates console logging via the bridge.
     * Caution: This call only has an effect if the "AppLog" L has been found over the bridge.
     */
    public static void initLog2Console() {
        if (s_isBridgeCCLogger)
            LoggerBridge.initLog2Console();
    }

    /**
     * Has no effect unless the bridge supplied the logger.
     */
    public static void initLogLevel(Level level) {
        if (s_isBridgeCCLogger)
            LoggerBridge.initLogLevel(level);
    }

    public static void initSystemOut() {
        initLogLevel(LL_INF);
        initLog2Console();
    }

}
