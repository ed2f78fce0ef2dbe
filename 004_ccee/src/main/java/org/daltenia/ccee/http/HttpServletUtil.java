package org.daltenia.ccee.http;

import javax.servlet.ServletContext;

import org.daltenia.jsfserver.util.HttpSessionAccess;

/**
 * Servlet related information of the current web app.
 */
public class HttpServletUtil {

    private static HttpServletUtil s_instance = new HttpServletUtil();

    public static HttpServletUtil instance() {
        return s_instance;
    }

    /**
     * Context path of the current web app without the leading "/" (e.g. "shop"); null when there is no
     * servlet context.
     */
    public String readCurrentWebAppName() {
        ServletContext servletContext = HttpSessionAccess.getServletContext();
        if (servletContext == null)
            return null;
        String path = servletContext.getContextPath();
        return path.startsWith("/") ? path.substring(1) : path;
    }

}
