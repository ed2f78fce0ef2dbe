package org.daltenia.ccee.bridges;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.daltenia.ccee.ICCEEConstants;

/**
 * Resolves the logger in this order: the explicit logger, then CLog's static field L, then a
 * private default logger.
 */
public class LoggerBridge implements ICCEEConstants {

	final static Object SYNCHER = new Object();

	// class, field and methods for dynamic access to the org.daltenia.util.log.CLog
	// - looked up via reflection, so it is only used if it is available
	final static String CLASSNAME_CLog = "org.daltenia.util.log.CLog";
	final static String FIELDNAME_CLog_L = "L";
	final static String METHODNAME_CLog_L_addConsoleHandler = "addConsoleHandler";
	final static String METHODNAME_CLog_L_updateLogLevel = "updateLogLevel";
	static volatile Boolean s_useCLog = null;
	static Method s_CLogMethod_addConsoleHandler = null;
	static Method s_CLogMethod_updateLogLevel = null;

	// explicit logger = a logger that is explicitly configured
	// - takes precedence over the logger of CLog
	static Logger s_explicitLogger = null;

	// logger of CLog
	static Logger s_cLogL = null;

	// default logger
	static Logger s_defaultLogger = null;

	public static Logger findLogger() {
		initialize();
		if (s_explicitLogger != null)
			return s_explicitLogger;
		// initialize() always leaves the flag non-null, so unboxing here cannot hit null.
		if (s_useCLog)
			return s_cLogL;
		return s_defaultLogger;
	}

	public static Logger getExplicitLogger() {
		return s_explicitLogger;
	}

	public static void setExplicitLogger(Logger explicitLogger) {
		s_explicitLogger = explicitLogger;
	}

	/**
	 * Does nothing without CLog; errors from the reflective call are swallowed.
	 */
	public static void initLog2Console() {
		initialize();
		if (s_useCLog) {
			try {
				s_CLogMethod_addConsoleHandler.invoke(null);
			} catch (Throwable e) {
			}
		}
	}

	public static void initLogLevel(Level level) {
		initialize();
		if (s_useCLog) {
			try {
				s_CLogMethod_updateLogLevel.invoke(null, level);
			} catch (Throwable e) {
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private static void initialize() {
		if (s_useCLog == null) {
			synchronized (SYNCHER) {
				if (s_useCLog == null) {

					// check if it is possible to find CLog
					// - if not, a default logger is used
					boolean useCLog;
					try {
						Class c = Class.forName(CLASSNAME_CLog);
						Field f = c.getField(FIELDNAME_CLog_L);
						s_cLogL = (Logger) f.get(null);
						s_CLogMethod_addConsoleHandler = c.getMethod(METHODNAME_CLog_L_addConsoleHandler);
						s_CLogMethod_updateLogLevel = c.getMethod(METHODNAME_CLog_L_updateLogLevel, Level.class);
						// CLog is only used if the field and both methods were found and L is
						// non-null; any missing part selects the default logger.
						if (s_cLogL != null)
							useCLog = true;
						else
							useCLog = false;
					} catch (Throwable t) {
						useCLog = false;
					}

					// default logger to be used if CLog is not available
					if (useCLog == false) {
						s_defaultLogger = Logger.getLogger("org.daltenia.ccee.default");
						s_defaultLogger.setLevel(LL_INF);
						s_defaultLogger.setUseParentHandlers(false);
					}
					s_useCLog = useCLog;

				}

			}

		}
	}

}
