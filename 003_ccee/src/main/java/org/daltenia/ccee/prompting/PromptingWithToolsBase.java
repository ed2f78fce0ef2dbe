package org.daltenia.ccee.prompting;

import org.daltenia.ccee.log.AppLog;

/**
 * base implementation to support processing tool outputs
 * 
 *
 */
public abstract class PromptingWithToolsBase extends PromptingBase implements IPromptingWithTools {

	protected IPromptingTool m_promptingTool;
	protected IPromptingContextToToolsThreadAssigner m_contextAssigner;

	public void initializeTool(IPromptingTool promptingTool) {
		m_promptingTool = promptingTool;
	}

	public void initializeContextToToolsThreadAssigner(IPromptingContextToToolsThreadAssigner contextAssigner) {
		m_contextAssigner = contextAssigner;
	}

	/**
	 * A synchronous call runs on the caller's thread and does not signal completion. An
	 * asynchronous call runs on a new request thread. That thread swallows every Throwable, logs
	 * cancellation, logs and shows other errors, and always calls processResponseCompleted.
	 */
	public final void processToolOutput(PromptingToolOutputs ptos, boolean synchronous) {
		if (synchronous) {
			processToolOutputExecute(ptos);
		} else {
			m_currentRequestThread = createRequestThread(new Runnable() {
				public void run() {
					try {
						processToolOutputExecute(ptos);
					} catch (Throwable t) {
						if (t instanceof ErrorRequestCancelled) {
							AppLog.L.log(AppLog.LL_INF, "Request was cancelled by user.");
						} else {
							AppLog.L.log(AppLog.LL_INF, "Processing tool output failed", t);
							processResponseMarkdownFragmentReceived("\nInternal problem occurred: " + t + "\n");
						}
						return;
					} finally {
						processResponseCompleted();
					}
				}
			});
			m_currentRequestThread.start();
		}
	}

	protected void processToolOutputExecute(PromptingToolOutputs ptos) {
	};

	/**
	 * The context is bound to the current thread only while the tool callback runs. It is unbound
	 * even if the callback throws. initializeTool must have been called first.
	 */
	protected void callBackTools(PromptingToolCalls toolCalls) {
		try {
			if (m_contextAssigner != null) {
				m_contextAssigner.assignContextToToolsThread(this, Thread.currentThread());
			}
			m_promptingTool.getToolCallBack().reactOnToolCallBack(this, toolCalls);
		} finally {
			if (m_contextAssigner != null) {
				m_contextAssigner.unassignContextToToolsThread(this, Thread.currentThread());
			}
		}

	}
}
