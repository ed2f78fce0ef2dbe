/*
 * Pairs a tool's definition with the callback that handles its calls, both fixed at construction
 * because there are no setters.
 */
package org.daltenia.ccee.prompting;

public class PromptingTool implements IPromptingTool {

  PromptingToolDef m_toolDef;

  IPromptingToolCallBack m_toolCallBack;

  public PromptingTool(PromptingToolDef toolDef, IPromptingToolCallBack toolCallBack) {
    m_toolDef = toolDef;
    m_toolCallBack = toolCallBack;
  }

  @Override
  public PromptingToolDef getToolDef() {
    return m_toolDef;
  }

  @Override
  public IPromptingToolCallBack getToolCallBack() {
    return m_toolCallBack;
  }

}
