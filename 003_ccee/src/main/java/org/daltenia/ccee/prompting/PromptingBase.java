/*
 * Base for AI prompting implementations that keeps the conversation history, streams the Markdown
 * answer to listeners and supports cancellation. startNewMessage adds the initial system messages
 * on first use, lets message extenders prepare, appends the user text and calls
 * startNewMessageExecute, either on the caller's thread or on a new request thread. Subclasses
 * feed answer pieces into processResponseMarkdownFragmentReceived, which accumulates them and
 * sends listeners the whole answer so far as HTML and Markdown, and finish with
 * processResponseCompleted. Cancelling only sets a flag on the request thread, and the next check
 * throws ErrorRequestCancelled to unwind it.
 */
package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.markdown.commonmark.MarkdownTextConverter;

public abstract class PromptingBase implements IPrompting {

	/**
	 * A copy-on-write set, so listeners can be added or removed while a notification loop is
	 * iterating.
	 */
	protected Set<IPromptingListener> m_listeners = new CopyOnWriteArraySet<>();

	/**
	 * Reset for each request, it holds the full answer so far, not only the latest fragment.
	 */
	StringBuffer m_currentResponseAsMarkdown = new StringBuffer();

	boolean m_waitingForResponseStart = false;
	boolean m_waitingForResponseEnd = false;

	/**
	 * Grows across requests and holds the whole history. The request thread reads this same list.
	 */
	List<PromptingMessage> m_requestMessages = new ArrayList<>();

	PromptingRequestThread m_currentRequestThread = null;

	List<String> m_initialSystemMessages = new ArrayList<>();

	boolean m_withInterimFramgents = true;

	/**
	 * The volatile flag lets a cancelCurrentRequest call from another thread be seen by the checks
	 * running on this thread.
	 */
	public class PromptingRequestThread extends Thread {
		volatile boolean i_cancelled = false;

		public PromptingRequestThread(Runnable runnable) {
			super(runnable);
		}

		public void setCancelled(boolean cancelled) {
			i_cancelled = cancelled;
		}

		public boolean getCancelled() {
			return i_cancelled;
		}
	}

	public class ErrorRequestCancelled extends RuntimeException {}

	/**
	 * Makes sure the initial system messages go into the history only once, before the first user
	 * message.
	 */
	boolean m_noMessageSentYet = true;

	Set<IPromptingMessageExtender> m_messageExtenders = new HashSet<>();

	public void addMessageExtender(IPromptingMessageExtender extender) {
		m_messageExtenders.add(extender);
	}

	public void removeMessageExtender(IPromptingMessageExtender extender) {
		m_messageExtenders.remove(extender);
	}

	public Set<IPromptingMessageExtender> getMessageExtenders() {
		return m_messageExtenders;
	}

	@Override
	public void addMessage(PromptingMessage message) {
		AppLog.L.log(AppLog.LL_INF, "PROMPTING: addMessage: " + message.getRole() + "\n" + message.getContent());
		m_requestMessages.add(message);
	}

	public void addInitialSystemMessage(String message) {
		m_initialSystemMessages.add(message);
	}

	public boolean getWithInterimFramgents() {
		return m_withInterimFramgents;
	}

	public void setWithInterimFramgents(boolean withInterimFramgents) {
		m_withInterimFramgents = withInterimFramgents;
	}

	@Override
	public final void startNewMessage(String text, boolean synchronous) {

		AppLog.L.log(AppLog.LL_INF, "PROMPTING: startMessage: " + text);
		m_waitingForResponseStart = true;
		m_currentResponseAsMarkdown = new StringBuffer();

		prepareNewMessage(text);

		m_requestMessages.add(new PromptingMessage(PromptingMessage.ROLE_USER, text));

		// This path creates no request thread and does not call processResponseCompleted itself,
		// so the subclass must call it.
		if (synchronous) {

			startNewMessageExecute(m_requestMessages);

		} else {

			m_currentRequestThread = createRequestThread(new Runnable() {
				@Override
				public void run() {
					try {
						startNewMessageExecute(m_requestMessages);

					} catch (Throwable t) {
						// Cancellation ends quietly, while any other failure is shown to listeners
						// as an extra Markdown fragment.
						if (t instanceof ErrorRequestCancelled) {
							AppLog.L.log(AppLog.LL_INF, "Request was cancelled by user.");
						} else {
							AppLog.L.log(AppLog.LL_INF, "Request failed", t);
							processResponseMarkdownFragmentReceived("\nInternal problem occurred: " + t + "\n");
						}
					} finally {
						// Runs on every exit, so the thread reference and response flags are reset
						// even after a failure or cancellation.
						processResponseCompleted();
					}
				}
			});
			m_currentRequestThread.start();
		}

	}

	/**
	 * Overridable factory, for instance to return a subclass of PromptingRequestThread.
	 */
	protected PromptingRequestThread createRequestThread(Runnable runnable) {
		return new PromptingRequestThread(runnable);
	}

	public void prepareNewMessage(String text) {
		if (m_noMessageSentYet) {
			for (String message : m_initialSystemMessages) {
				addMessage(new PromptingMessage(PromptingMessage.ROLE_SYSTEM, message));
			}
			m_noMessageSentYet = false;
		}

		// Extenders run on every message, after the system messages. A HashSet gives them no fixed
		// order.
		for (IPromptingMessageExtender extender : m_messageExtenders) {
			extender.prepareNewMessage(this, text);
		}

	}

	@Override
	public void cancelCurrentRequest() {
		if (m_currentRequestThread != null) {
			m_currentRequestThread.setCancelled(true);
		}
	}

	@Override
	public void addPromptingListener(IPromptingListener listener) {
		m_listeners.add(listener);
	}

	@Override
	public void removePromptingListener(IPromptingListener listener) {
		m_listeners.remove(listener);
	}

	/****************************************************************************
	 * HELPER METHODS FOR SUBCLASSES
	 */

	/**
	 * Subclasses shall overwrite this method and call this base class to enable
	 * cancelling during startup
	 */
	protected void startNewMessageExecute(List<PromptingMessage> messages) {
		// Throwing here before the model call aborts a cancelled request early. Overrides must
		// call this first for that to work.
		if (m_currentRequestThread != null) {
			if (m_currentRequestThread.getCancelled()) {
				throw new ErrorRequestCancelled();
			}
		}
	}

	protected void processResponseMarkdownFragmentReceived(String markdown) {

		if (m_currentRequestThread != null) {
			if (m_currentRequestThread.getCancelled()) {
				throw new ErrorRequestCancelled();
			}
		}

		// onReponseStarted fires once per request, on the first fragment, even if that fragment is
		// empty.
		if (m_waitingForResponseStart) {
			for (IPromptingListener l : m_listeners) {
				l.onReponseStarted();
			}
		}
		if (markdown != null && markdown.length() > 0) {
			m_currentResponseAsMarkdown.append(markdown);
			// Each update converts the whole accumulated Markdown again, so the HTML sent to
			// listeners always matches the full answer.
			informListenersAboutResponseUpdate();
		}
		m_waitingForResponseStart = false;
		m_waitingForResponseEnd = true;
	}

	private void informListenersAboutResponseUpdate() {
		String html = MarkdownTextConverter.instance().convertMarkdownToHtml(m_currentResponseAsMarkdown.toString());
		for (IPromptingListener l : m_listeners) {
			l.onReponseUpdated(html);
			l.onReponseTextUpdated(null, m_currentResponseAsMarkdown.toString());
		}
	}

	/**
	 * This method needs to be called by subclass when the prompting has passed the
	 * full markdown response
	 */
	protected void processResponseCompleted() {
		m_currentRequestThread = null;
		// onResponseCompleted fires only if at least one fragment arrived since startNewMessage.
		if (m_waitingForResponseEnd) {
			for (IPromptingListener l : m_listeners) {
				l.onResponseCompleted();
			}
		}
		m_waitingForResponseStart = false;
		m_waitingForResponseEnd = false;
	}

	@Override
	public void addInterimComment(String comment) {
		if (m_withInterimFramgents) {
			processResponseMarkdownFragmentReceived(mdComment(comment));
		}
	}

	/**
	 * Converts string to capped grey text...
	 */
	protected String mdComment(String s) {
		// Newlines become ", " so the comment stays a single list item. Text longer than 500
		// characters is cut to its first 500, for example from 620, and ",,," is appended. An
		// empty string is returned as is, which adds nothing to the answer but still marks the
		// response as started.
		if (s == null) {
			return null;
		}
		if (s.length() == 0) {
			return s;
		}
		s = s.replace("\n", ", ");
		if (s.length() > 500) {
			s = s.substring(0, 500) + ",,,";
		}
		return "- <span style=\"font-size: 8px;color:#A0A0A0\">" + s + "</span>\n\n";
	}

}
