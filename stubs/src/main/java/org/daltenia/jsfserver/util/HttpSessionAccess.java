package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: access to the session context of the current thread. A thread that
// has a dialog session is a UI thread; jobs and workers run without one. The servlet context is the one the
// web app registered (null outside a web app).

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.daltenia.jsfserver.elements.ThreadData;
import org.daltenia.jsfserver.util.useraccess.LanguageAccessMgr;
import org.daltenia.util.file.FileManager;

public class HttpSessionAccess {

	static class DialogSession implements ISessionAbstraction {

		Map<String, Object> m_attributes = new ConcurrentHashMap<String, Object>();

		public Object getAttribute(String name) {
			return m_attributes.get(name);
		}

		public void setAttribute(String name, Object value) {
			if (value == null)
				m_attributes.remove(name);
			else
				m_attributes.put(name, value);
		}

	}

	static final ThreadLocal<ISessionAbstraction> s_dialogSession = new ThreadLocal<ISessionAbstraction>();

	public static String getServletTempDirectory() {
		String result = FileManager.getTempFileDirectory().getAbsolutePath() + "/daltenia_sjrxml";
		FileManager.ensureDirectoryExists(result);
		return result;
	}

	static ServletContext s_servletContext;

	public static ServletContext getServletContext() {
		return s_servletContext;
	}

	/**
	 * The web app hands over its servlet context when it starts (and null when it stops).
	 */
	public static void initServletContext(ServletContext servletContext) {
		s_servletContext = servletContext;
	}

	/**
	 * The dialog session of this thread (or the one handed to it as an external thread); created on first use.
	 */
	public static ISessionAbstraction getCurrentDialogSession() {
		ISessionAbstraction result = s_dialogSession.get();
		if (result == null)
			result = ThreadData.findDialogSessionOfExtThread(Thread.currentThread());
		if (result == null) {
			result = new DialogSession();
			s_dialogSession.set(result);
		}
		return result;
	}

	public static Locale getCurrentLocale() {
		String language = LanguageAccessMgr.getCurrentLanguage();
		return language == null ? Locale.getDefault() : Locale.forLanguageTag(language);
	}

	public static boolean checkIfRunningInUIThread() {
		return s_dialogSession.get() != null;
	}

	static final String ATT_LAYOUTEDITORPREVIEW = "layoutEditorPreview";

	/**
	 * True while the dialog session shows the layout editor's preview.
	 */
	public static boolean checkIfInLayoutEditorPreview() {
		return getCurrentDialogSession().getAttribute(ATT_LAYOUTEDITORPREVIEW) != null;
	}

	/**
	 * The layout editor's preview starts (true) or ends (false) in the current dialog session.
	 */
	public static void initLayoutEditorPreview(boolean value) {
		getCurrentDialogSession().setAttribute(ATT_LAYOUTEDITORPREVIEW, value ? Boolean.TRUE : null);
	}

	/**
	 * Thread runs without session context from now on.
	 */
	public static void clearCurrentDialogSession() {
		s_dialogSession.remove();
	}

}
