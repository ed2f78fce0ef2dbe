/*
 * Gives static code access to the Spring application context. Spring creates this class and calls
 * setApplicationContext, and the constructor stores the instance in a static field. getContext
 * reads the context through that field. If the instance or its context is missing, getContext
 * falls back to the web application context of the current servlet context. If both fail, it
 * throws ErrorNoApplicationContextRegistered.
 */
package org.daltenia.ccee.spring.v2.context.util;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Obtains the application context. Key here is to add (@import ...) this clas into the SpringApplicationConfiguration:
 *
 * @Configuration
 * @Import({ SpringApplicationContextFinder.class })
 * public class SpringApplicationConfiguration
 *
 */
public class SpringApplicationContextFinder implements ApplicationContextAware, ICCEEConstants {

    /**
     * Holds the last instance constructed or passed to initInstance, so a later construction
     * replaces an earlier one.
     */
    static SpringApplicationContextFinder s_instance;

    public SpringApplicationContextFinder() {
        s_instance = this;
        AppLog.L.log(LL_INF, "Instance of SpringApplicationContextFinder created");
    }

    static public void initInstance( SpringApplicationContextFinder instance ) {
        s_instance = instance;
    }

    static public ApplicationContext getContext() {

        try {
            // Also checks the context, because an instance can exist before injection; without
            // this, getContext could return null instead of trying the fallback.
            if (s_instance == null || s_instance.m_springApplicationContext == null)
                throw new Exception("No instance s_instance available.");
            return s_instance.getApplicationContext();
        } catch ( Throwable t ) {
            try {
                // Spring throws here when no root web context is registered, which leads to the
                // combined error below.
                WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(HttpSessionAccess.getServletContext());
                return wac;
            } catch ( Throwable tt ) {
                throw new ErrorNoApplicationContextRegistered("Application context not available. ...used two strategies to search:\n"
                    + "1. Class SpringApplicationContextFinder is not view-able for Spring scan.\n"
                    + "   You might add by e.g. placing @Import(SpringApplicationContextFinder.class) into your configuration class.\n"
                    + "   Exception from Spring is: " + t.toString() + "\n"
                    + "2. WebApplicationContext did not contain context. Add Spring listener ContextLoaderListener into your web.xml.\n"
                    + "   Exception from Spring is: " + tt.toString());
            }

        }

    }

    ApplicationContext m_springApplicationContext;

    /**
     * Spring calls this because the class implements ApplicationContextAware; until then
     * getContext uses the fallback.
     */
    public void setApplicationContext( ApplicationContext ac ) throws BeansException {
        m_springApplicationContext = ac;
        AppLog.L.log(LL_INF, "ApplicationContext injected");
    }

    public ApplicationContext getApplicationContext() {
        return m_springApplicationContext;
    }
}
