package org.daltenia.ccee.prompting;

/**
 * Assigns the prompting context to a thread in which tool calls are executed,
 * and removes it from that thread again.
 */
public interface IPromptingContextToToolsThreadAssigner {

  public void assignContextToToolsThread(IPromptingWithTools prompting, Thread thread);

  /**
   * Removes from the given thread what assignContextToToolsThread put there.
   */
  public void unassignContextToToolsThread(IPromptingWithTools prompting, Thread thread);

}
