package org.daltenia.ccee.prompting;

import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.util.CloneUtil;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Basic implementation of prompting with tools and allowing set up of tools and handling their definition and callback in a typed way
 */
public abstract class PromptingWithToolsBase extends PromptingBase implements IPromptingWithTools
{
    protected IPromptingTool m_promptingTool;

    protected IPromptingContextToToolsThreadAssigner m_contextAssigner;

    protected PromptingToolDef m_callerPromptingToolsDef;

    protected ICallerPromptingToolCallBack m_callerPromptingToolCallBack;

    @Override
    public void initializeTool(IPromptingTool tool)
    {
        m_promptingTool = tool;
    }

    @Override
    public void initializeContextToToolsThreadAssigner(IPromptingContextToToolsThreadAssigner contextAssigner)
    {
        m_contextAssigner = contextAssigner;
    }

    public void initializeCallerPromptingToolCallBack(ICallerPromptingToolCallBack callBack)
    {
        m_callerPromptingToolCallBack = callBack;
    }

    public void setCallerPromptingToolsDef(PromptingToolDef toolDef)
    {
        m_callerPromptingToolsDef = toolDef;
    }

    @Override
    public final void processToolOutput(final PromptingToolOutputs ptos, boolean synchronous)
    {
        // Synchronous output is processed in the caller's thread. Otherwise a new request thread
        // is started and stored as the current request.
        if (synchronous)
            processToolOutputExecute(ptos);
        else
        {
            m_currentRequestThread = createRequestThread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        processToolOutputExecute(ptos);
                    }
                    catch (Throwable t)
                    {
                        // A cancellation is only logged. Other failures are logged and shown to
                        // listeners as response text, as in PromptingBase.startNewMessage.
                        if (t instanceof ErrorRequestCancelled)
                        {
                            AppLog.L.log(AppLog.LL_INF, "Request was cancelled by user.");
                        }
                        else
                        {
                            processResponseMarkdownFragmentReceived("\nInternal problem occurred: " + t.toString() + "\n\nDetails:\n"
                                    + ValueManager.accumulateErrorMessages(t));
                            AppLog.L.log(AppLog.LL_INF, "Processing of tool output failed", t);
                        }
                    }
                    finally
                    {
                        // Runs in every case, so completion is signalled even after a cancellation
                        // or failure, unless a further tool output request has taken over.
                        if (m_currentRequestThread == Thread.currentThread())
                            processResponseCompleted();
                    }
                }
            });
            m_currentRequestThread.start();
        }
    }

    protected void processToolOutputExecute(PromptingToolOutputs ptos)
    {
    }

    /**
     * Calls go either to the local tool or, for functions this instance does not provide, to the
     * caller's callback.
     */
    protected void callBackTools(PromptingToolCalls toolCalls)
    {
        // check if we can execute the prompting calls locally or if we have to delegate to the caller of
        // this prompting instance
        boolean localExecution = checkIfLocalExecutionOfPromptingToolCalls(toolCalls);
        if (localExecution)
        {
            try
            {
                // The context is bound to this thread only while the tool runs. The finally block
                // releases it even if the tool throws.
                if (m_contextAssigner != null)
                    m_contextAssigner.assignContextToToolsThread(this, Thread.currentThread());

                // With caller functions set, each call goes to the tool that has its function, the
                // caller's to the caller, and the outputs of all calls are passed on together.
                IPromptingTool tool = m_callerPromptingToolsDef == null || m_callerPromptingToolsDef.getFunctions().size() == 0 ? m_promptingTool
                        : new PromptingToolsAggregation(new CallerPromptingTool(), m_promptingTool);
                tool.getToolCallBack().reactOnToolCallBack(this, toolCalls);
            }
            finally
            {
                if (m_contextAssigner != null)
                    m_contextAssigner.unassignContextToToolsThread(this, Thread.currentThread());
            }
        }
        else
        {
            // delegate to caller
            delegateCallBackToolsToCaller(toolCalls);
        }
    }

    /**
     * This method enriches the functions of the provided Tooldef by the tools of the tool set by the caller
     * 
     * Remark: If a caller tool def is set and the original toolDef is not null, then the toolDef is cloned in the method.
     * If the original toolDef is null, then the caller tool def is returned.
     */
    protected PromptingToolDef enrichPromptingToolDefByCallerPromptingToolDef(PromptingToolDef toolDef)
    {
        // Without a caller definition the given definition is returned unchanged, with no clone.
        if (m_callerPromptingToolsDef == null)
            return toolDef;
        if (toolDef == null)
            return m_callerPromptingToolsDef;
        // The clone keeps the given definition unaltered. The caller's function objects are added
        // to it as they are.
        toolDef = CloneUtil.createClone(toolDef);
        for (var function : m_callerPromptingToolsDef.getFunctions())
            toolDef.getFunctions().add(function);
        return toolDef;
    }

    /**
     * The result is true if the function of any call belongs to this instance's tool; otherwise all
     * calls are delegated to the caller.
     */
    private boolean checkIfLocalExecutionOfPromptingToolCalls(PromptingToolCalls toolCalls)
    {
        // Local execution if the caller has not set any functions, otherwise only if the function
        // of a call is provided by this tool
        try
        {
            if (m_callerPromptingToolsDef == null || m_callerPromptingToolsDef.getFunctions().size() == 0)
                return true;
            // With caller functions set but no local tool, every call is delegated.
            if (m_promptingTool == null)
                return false;
            for (PromptingToolCall toolCall : toolCalls.getCalls())
            {
                boolean found = false;
                for (PromptingToolDefFunction function : m_promptingTool.getToolDef().getFunctions())
                {
                    if (ValueManager.checkIfStringsAreEqual(function.getName(), toolCall.getFunction()))
                    {
                        found = true;
                        break;
                    }
                }
                if (found)
                    return true;
            }
            // An empty call list counts as local.
            return toolCalls.getCalls().size() == 0;
        }
        catch (Throwable e)
        {
            // Any failure while checking falls back to local execution.
            return true;
        }
    }

    private void delegateCallBackToolsToCaller(PromptingToolCalls toolCalls)
    {
        if (m_callerPromptingToolCallBack != null)
        {
            m_callerPromptingToolCallBack.processPromtingToolCall(this, toolCalls);
        }
        else
        {
            // Delegation requires a callback set by initializeCallerPromptingToolCallBack.
            throw new Error("No callback defined for delegateCallBackToolsToCaller");
        }
    }

    /**
     * The functions set by the caller, as a tool whose calls go to the caller's callback
     */
    class CallerPromptingTool implements IPromptingTool
    {
        @Override
        public PromptingToolDef getToolDef()
        {
            return m_callerPromptingToolsDef;
        }

        @Override
        public IPromptingToolCallBack getToolCallBack()
        {
            return new IPromptingToolCallBack()
            {
                @Override
                public void reactOnToolCallBack(IPromptingWithTools prompting, PromptingToolCalls calls)
                {
                    m_callerPromptingToolCallBack.processPromtingToolCall(prompting, calls);
                }
            };
        }
    }

    /**
     * Handler for outputs from this prompting instance in case it acts as callee
     */
    public interface ICallerPromptingToolCallBack
    {
        /**
         * Method which processes a prompting call from the PromptingWithToolsBase
         */
        public void processPromtingToolCall(IPromptingWithTools prompting, PromptingToolCalls toolCalls);
    }
}
