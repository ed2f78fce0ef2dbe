/*
 * Keeps a chat history for a language model and turns streamed response pieces into listener
 * events, while subclasses perform the actual request. startNewMessage prepares the history
 * (initial system messages once, then extenders), appends the user message and calls
 * startNewMessageExecute, either directly or on a PromptingRequestThread. Subclass code reports
 * progress through processResponseMarkdownFragmentReceived and processResponseInterimMessage;
 * these check for cancellation and fire onReponseStarted once before the updates, and
 * processResponseCompleted ends the exchange. Two flags track the phase, waiting for the start and
 * then waiting for the end, and reset clears them along with the history.
 */
package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.markdown.commonmark.MarkdownTextConverter;
import org.daltenia.jsfserver.elements.ThreadData;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.util.valuemgmt.ValueManager;

public abstract class PromptingBase implements IPrompting {

  /**
   * Copy-on-write set, so listeners added or removed while an event is delivered do not disturb
   * the loop in progress, and duplicates are ignored.
   */
  protected Set<IPromptingListener> m_listeners = new CopyOnWriteArraySet<>();

  /**
   * Whole response text so far; a new buffer replaces it at each new message and on reset.
   */
  protected StringBuffer m_currentResponseAsMarkdown = new StringBuffer();

  /**
   * True from startNewMessage until the first fragment or interim message, so onReponseStarted
   * fires once per response; m_waitingForResponseEnd then records that something arrived, which
   * gates onResponseCompleted.
   */
  boolean m_waitingForResponseStart = false;
  boolean m_waitingForResponseEnd = false;

  /**
   * Full conversation passed to startNewMessageExecute; it grows with every message and is emptied
   * by reset.
   */
  List<PromptingMessage> m_requestMessages = new ArrayList<>();

  /**
   * Holds a thread only on the asynchronous path; cancellation checks and the thread's finally
   * block compare against it, and processResponseCompleted and reset set it back to null.
   */
  PromptingRequestThread m_currentRequestThread = null;

  List<String> m_initialSystemMessages = new ArrayList<>();

  boolean m_withInterimFramgents = true;

  /**
   * True until the first prepareNewMessage, which then copies the initial system messages into the
   * history once.
   */
  boolean m_noMessageSentYet = true;

  Boolean m_lastFragmentReceivedWasInterimComment = null;

  /**
   * extender support
   */
  Set<IPromptingMessageExtender> m_messageExtenders = new HashSet<>();

  /**
   * Backed by a HashSet, so adding an equal extender twice has no effect, and the order in which
   * prepareNewMessage calls extenders is not fixed.
   */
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

  /**
   * Takes effect only before the first message after construction or reset, because
   * prepareNewMessage copies this list just once.
   */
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
  final public void startNewMessage(String text, boolean synchronous) {
    PromptingMessage message = new PromptingMessage(PromptingMessage.ROLE_USER, text);
    startNewMessage(message, synchronous);
  }

  @Override
  final public void startNewMessage(final PromptingMessage message, boolean synchronous) {
    // The role is overwritten on the caller's own object, so a system or assistant message passed
    // here is sent as a user message.
    message.setRole(PromptingMessage.ROLE_USER);
    AppLog.L.log(AppLog.LL_INF, "PROMPTING: startMessage: " + message.getContent());
    // The start flag and a fresh buffer come first, so fragments of this response never append to
    // the previous response's text.
    m_waitingForResponseStart = true;
    m_currentResponseAsMarkdown = new StringBuffer();
    // Runs before the user message is appended, so system messages, and any messages an extender
    // adds through addMessage, come before it in the history.
    prepareNewMessage(message.getContent());
    m_requestMessages.add(message);
    if (synchronous) {
      // Runs on the caller's thread and does not call processResponseCompleted here;
      // m_currentRequestThread is left unchanged.
      startNewMessageExecute(m_requestMessages);
    } else {
      m_currentRequestThread = createRequestThread(new Runnable() {
        @Override
        public void run() {

          // A cancel is only logged, and other failures are shown to listeners as response text.
          // In both cases, listeners are still told the response is complete, unless a tool
          // output request has taken over as the current request and completes it.
          try {
            startNewMessageExecute(m_requestMessages);
          } catch (ErrorRequestCancelled t) {
            AppLog.L.log(AppLog.LL_INF, "Request was cancelled by user.");
          } catch (Throwable tt) {
            processResponseMarkdownFragmentReceived("\nInternal problem occurred: " + tt.toString() + "\n\nDetails:\n"
                + ValueManager.accumulateErrorMessages(tt));
            AppLog.L.log(AppLog.LL_INF, "Problem occurred during communication to LLM", tt);
          } finally {
            if (m_currentRequestThread == Thread.currentThread())
              processResponseCompleted();
          }
        }
      });
      m_currentRequestThread.start();
    }
  }

  /**
   * Subclasses can override this to supply another thread; the default also hands UI context to
   * the new thread when possible.
   */
  protected PromptingRequestThread createRequestThread(Runnable runnable) {
    PromptingRequestThread result = new PromptingRequestThread(runnable);
    injectContextIntoPromptingRequestThread(result);
    return result;
  }

  protected void injectContextIntoPromptingRequestThread(PromptingRequestThread result) {
    try {
      // Only a call made from a UI thread has context to hand over to the new thread.
      if (HttpSessionAccess.checkIfRunningInUIThread()) {
        ThreadData.injectExtThread(result);
      }
    } catch (Throwable t) {
      // context injection is optional, problems are ignored
    }
  }

  public void prepareNewMessage(String text) {

    if (m_noMessageSentYet) {
      for (String message : m_initialSystemMessages) {
        addMessage(new PromptingMessage(PromptingMessage.ROLE_SYSTEM, message));
      }

      m_noMessageSentYet = false;
    }

    // Every extender sees this prompting and the raw user text on each message, not only the
    // first.
    for (IPromptingMessageExtender extender : m_messageExtenders) {
      extender.prepareNewMessage(this, text);
    }
  }

  @Override
  public void cancelCurrentRequest() {
    // Only sets the flag; the request stops at the next check in startNewMessageExecute or a
    // process method, which throws ErrorRequestCancelled. Without an asynchronous thread this does
    // nothing.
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

  @Override
  public void reset() {
    // Cancels first and then drops the thread reference; since m_currentRequestThread no longer
    // matches it, a still-running thread's finally block does not fire onResponseCompleted.
    cancelCurrentRequest();
    for (IPromptingMessageExtender extender : m_messageExtenders) {
      extender.reset();
    }
    m_currentRequestThread = null;
    // Initial system messages are cleared too, so they must be added again before the next
    // message.
    m_initialSystemMessages.clear();
    m_currentResponseAsMarkdown = new StringBuffer();
    m_noMessageSentYet = true;
    m_requestMessages.clear();
    m_waitingForResponseEnd = false;
    m_waitingForResponseStart = false;
  }

  @Override
  public String postIsolatedPrompt(String prompt) {
    // The base version throws an Error, so isolated prompts work only in a subclass that overrides
    // this method.
    throw new Error("Must be implemented by sub-class!");
  }

  @Override
  public String postIsolatedPrompt(PromptingMessage message) {
    throw new Error("Must be implemented by sub-class!");
  }

  /**
   * Subclasses override this to send the messages; one that calls super first keeps this early
   * cancellation check.
   */
  protected void startNewMessageExecute(List<PromptingMessage> messages) {
    if ((m_currentRequestThread != null) && m_currentRequestThread.getCancelled())
      throw new ErrorRequestCancelled();
  }

  protected void processResponseMarkdownFragmentReceived(String markdown) {
    if ((m_currentRequestThread != null) && m_currentRequestThread.getCancelled())
      throw new ErrorRequestCancelled();
    // Example: fragments Hel and then lo give one onReponseStarted, then updates with whole text
    // Hel and then Hello, and deltas Hel and lo.
    if (m_waitingForResponseStart) {
      for (IPromptingListener l : m_listeners) {
        l.onReponseStarted();
      }
    }
    // A null or empty fragment adds no text and sends no update, but still fires the start event
    // and marks the end as pending.
    if (markdown != null && markdown.length() > 0) {
      m_currentResponseAsMarkdown.append(markdown);
      informListenersAboutResponseUpdate(markdown);
    }
    m_waitingForResponseStart = false;
    m_waitingForResponseEnd = true;
  }

  protected void processResponseInterimMessage(String message) {
    processResponseInterimMessage(message, null, null);
  }

  protected void processResponseInterimMessage(String message, String additionalDataType, String additionalData) {
    if ((m_currentRequestThread != null) && m_currentRequestThread.getCancelled())
      throw new ErrorRequestCancelled();
    if (m_waitingForResponseStart) {
      for (IPromptingListener l : m_listeners) {
        l.onReponseStarted();
      }
    }
    for (IPromptingListener l : m_listeners) {
      // A new InterimMessage is built for each listener.
      l.onInterimMessage(new InterimMessage(message, additionalDataType, additionalData));
    }
    m_waitingForResponseStart = false;
    m_waitingForResponseEnd = true;
  }

  private void informListenersAboutResponseUpdate(String markdownDelta) {
    // The HTML is rebuilt from the whole text on every fragment; each listener then gets the HTML
    // update first and the Markdown update second.
    String html = MarkdownTextConverter.instance().convertMarkdownToHtml(m_currentResponseAsMarkdown.toString());
    for (IPromptingListener l : m_listeners) {
      l.onResponseUpdated(html);
      l.onResponseTextUpdated(markdownDelta, m_currentResponseAsMarkdown.toString());
    }
  }

  protected void processResponseCompleted() {
    // Cleared first, so later cancellation checks find no thread. onResponseCompleted fires only
    // if a fragment or interim message arrived; a response with neither sends no start event and
    // no completed event.
    m_currentRequestThread = null;
    if (m_waitingForResponseEnd) {
      for (IPromptingListener l : m_listeners) {
        l.onResponseCompleted();
      }
    }
    m_waitingForResponseStart = false;
    m_waitingForResponseEnd = false;
  }

  /**
   * Goes through the same path as a model interim message, so it throws ErrorRequestCancelled when
   * the current request is cancelled and may fire onReponseStarted.
   */
  public void addInterimComment(String comment, String additionalDataType, String additionalData) {
    processResponseInterimMessage(comment, additionalDataType, additionalData);
  }

  public void addInterimComment(String comment) {
    addInterimComment(comment, null, null);
  }

  /**
   * Carries the cancel flag for one asynchronous request.
   */
  public class PromptingRequestThread extends Thread {
    /**
     * Volatile, so a flag set by the cancelling thread is seen by the request thread without
     * locking.
     */
    volatile boolean i_cancelled = false;

    public PromptingRequestThread(Runnable target) {
      super(target);
    }

    public void setCancelled(boolean cancelled) {
      i_cancelled = cancelled;
    }

    public boolean getCancelled() {
      return i_cancelled;
    }
  }

  /**
   * Unchecked, so it unwinds through subclass code back to the request Runnable, which only logs
   * it; on the synchronous path it reaches the caller of startNewMessage.
   */
  public class ErrorRequestCancelled extends RuntimeException {
  }
};
