/*
 * Bundles a tool's definition with the callback that handles calls to that tool.
 */
package org.daltenia.ccee.prompting;

public interface IPromptingTool {

  public PromptingToolDef getToolDef();

  public IPromptingToolCallBack getToolCallBack();

}
