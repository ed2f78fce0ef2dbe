package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.util.CloneUtil;

/**
 * This utility class does allow to use multiple prompting tools together
 */
public class PromptingToolsAggregation implements IPromptingTool
{
    List<IPromptingTool> m_tools = new ArrayList<>();

    Map<String, IPromptingTool> m_functions2Tool = new HashMap<>();

    PromptingToolDef m_toolsDef;

    MyToolsCallBack m_toolCallBack = new MyToolsCallBack();

    boolean m_waitingForToolOutput = false;

    public PromptingToolsAggregation(IPromptingTool... tools)
    {
        // A null array is rejected, but a null element inside it would fail later when its
        // definition is read.
        if (tools == null)
            throw new Error("No tools passed");
        for (var tool : tools)
            m_tools.add(tool);
        buildToolsDef();
    }

    public void addPromptingTool(IPromptingTool promptingTool)
    {
        if (promptingTool != null)
        {
            m_tools.add(promptingTool);
            buildToolsDef();
        }
    }

    public void removePromptingTool(IPromptingTool promptingTool)
    {
        if (promptingTool != null)
        {
            m_tools.remove(promptingTool);
            buildToolsDef();
        }
    }

    @Override
    public PromptingToolDef getToolDef()
    {
        return m_toolsDef;
    }

    @Override
    public IPromptingToolCallBack getToolCallBack()
    {
        return m_toolCallBack;
    }

    /**
     * Builds a new combined definition on every call instead of patching the old one, so tool
     * order decides function order. The name lists each tool on its own line, e.g. tools "A" and
     * "B" give "Aggregated tool combining the following tools:\n.A\n.B\n".
     */
    private void buildToolsDef()
    {
        m_toolsDef = new PromptingToolDef();
        m_functions2Tool.clear();
        m_toolsDef.setName("Aggregated tool combining the following tools:\n");
        for (var tool : m_tools)
        {
            var toolDef = tool.getToolDef();
            // create a clone to make sure we do not alter the original def, but moving just the functions to the def of the aggregation
            toolDef = CloneUtil.createClone(toolDef);
            m_toolsDef.setName(m_toolsDef.getName() + "." + toolDef.getName() + "\n");
            for (var function : toolDef.getFunctions())
            {
                m_toolsDef.getFunctions().add(function);
                // If two tools declare the same function name, both functions appear in the
                // definition but calls are routed to the later tool.
                m_functions2Tool.put(function.getName(), tool);
            }
        }
    }

    /**
     * This class handles issuance of a tool callback. Each call is dispatched to the tool owning the
     * requested function. Once every call has its output, the outputs are passed together to the
     * calling prompting instance: directly if the tools delivered them during dispatch, else by the
     * asynchronous thread that delivers the last one.
     */
    class MyToolsCallBack implements IPromptingToolCallBack
    {
        @Override
        public void reactOnToolCallBack(IPromptingWithTools prompting, PromptingToolCalls calls)
        {
            // A fresh collector is created for each callback, so outputs from different callbacks
            // never mix.
            MyPrompting p = new MyPrompting();
            p.i_expectedOutputs = calls.getCalls().size();
            for (var call : calls.getCalls())
            {
                // Each call is dispatched on its own, so every tool sees only the calls for its
                // own functions.
                String functionName = call.getFunction();
                PromptingToolCalls toolCalls = new PromptingToolCalls();
                toolCalls.getCalls().add(call);
                // Every called function must belong to a registered tool. An unknown name gives
                // null here and the call fails.
                var tool = m_functions2Tool.get(functionName);
                tool.getToolCallBack().reactOnToolCallBack(p, toolCalls);
            }
            synchronized (p)
            {
                // if all of the tools have come back with outputs, these should be communicated to the
                // caller
                if (p.i_aggregatedToolOutputs.getOutputs().size() >= p.i_expectedOutputs)
                {
                    prompting.processToolOutput(p.i_aggregatedToolOutputs, true);
                }
                // if not all of the tools have come back with output there is another possibility: They
                // processed the call by means of an asynch thread which will perform the delivery of
                // the call back by processToolOutput within a subsequent thread. In this case we have
                // to remember the original prompter
                else
                {
                    p.i_waitingForAyncOutput = true;
                    p.i_oroginalPrompting = prompting;
                }
            }
        }
    }

    /**
     * Prompting Object currently waiting for outputs ...
     */
    class MyPrompting implements IPromptingWithTools
    {
        IPromptingWithTools i_oroginalPrompting;

        boolean i_waitingForAyncOutput = false;

        boolean i_asyncOutputWasProcessed = false;

        int i_expectedOutputs;

        PromptingToolOutputs i_aggregatedToolOutputs = new PromptingToolOutputs();

        public MyPrompting()
        {
        }

        @Override
        public void addMessage(PromptingMessage message)
        {
            throw new Error("Not here...!");
        }

        @Override
        public void startNewMessage(String text, boolean synchronous)
        {
            throw new Error("Not here...!");
        }

        @Override
        public void startNewMessage(PromptingMessage message, boolean synchronous)
        {
            throw new Error("Not here...!");
        }

        @Override
        public void cancelCurrentRequest()
        {
            throw new Error("Not here...!");
        }

        @Override
        public void addPromptingListener(IPromptingListener listener)
        {
            throw new Error("Not here...!");
        }

        @Override
        public void removePromptingListener(IPromptingListener listener)
        {
            throw new Error("Not here...!");
        }

        @Override
        public void initializeTool(IPromptingTool tool)
        {
            throw new Error("Not here...!");
        }

        @Override
        public void initializeContextToToolsThreadAssigner(IPromptingContextToToolsThreadAssigner contextAssigner)
        {
            throw new Error("Not here...!");
        }

        @Override
        public synchronized void processToolOutput(PromptingToolOutputs ptos, boolean synchronous)
        {
            // Outputs are always collected, whether or not anyone is waiting for them yet.
            for (var pto : ptos.getOutputs())
                i_aggregatedToolOutputs.getOutputs().add(pto);
            // check if the original source which posted the callBacks is waiting for an answer to
            // come back
            if (i_waitingForAyncOutput)
            {
                // The outputs are forwarded together, once every call has its output.
                if (i_asyncOutputWasProcessed || i_aggregatedToolOutputs.getOutputs().size() < i_expectedOutputs)
                    return;
                // in all other cases we communicate the answers back to the original prompter
                i_oroginalPrompting.processToolOutput(i_aggregatedToolOutputs, synchronous);
                i_asyncOutputWasProcessed = true;
            }
        }

        public void addInterimComment(String comment)
        {
            throw new Error("Not here...!");
        }

        @Override
        public String postIsolatedPrompt(String prompt)
        {
            throw new Error("Not here...!");
        }

        @Override
        public String postIsolatedPrompt(PromptingMessage message)
        {
            throw new Error("Not here...!");
        }

        @Override
        public void reset()
        {
            throw new Error("Not here...!");
        }
    }
}
