/*
 * Presents several prompting tools as one tool: their function definitions are merged into a
 * single definition, and each incoming tool call is routed to the tool that declared its function.
 * When the model requests a round of calls, the callback splits the round into one-call batches
 * and hands each to its tool together with a fresh MyPrompting collector. The collector gathers
 * the outputs, whether they come back during dispatch or later from other threads. Once every call
 * of the round has answered, it passes them to the real prompting in one batch.
 */
package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.util.CloneUtil;

public class PromptingToolsAggregation implements IPromptingTool {

    /**
     * Per-round collector handed to the individual tools in place of the real prompting. Only
     * processToolOutput is supported and every other method throws an Error, so a tool must not
     * call anything else on the prompting it receives.
     */
    class MyPrompting implements IPromptingWithTools {
        /**
         * Stays null while calls are being dispatched and is set only when outputs are still
         * missing after dispatch.
         */
        IPromptingWithTools i_oroginalPrompting;
        boolean i_waitingForAyncOutput = false;
        /**
         * Keeps the aggregate from being forwarded more than once, even if further outputs arrive
         * after the round is complete.
         */
        boolean i_asyncOutputWasProcessed = false;
        int i_expectedOutputs;
        PromptingToolOutputs i_aggregatedToolOutputs = new PromptingToolOutputs();

        @Override
        public void addMessage(PromptingMessage message) {
            throw new Error("Not here...!");
        }

        @Override
        public void startNewMessage(String sender, boolean synchronous) {
            throw new Error("Not here...!");
        }

        @Override
        public void startNewMessage(PromptingMessage message, boolean synchronous) {
            throw new Error("Not here...!");
        }

        @Override
        public void cancelCurrentRequest() {
            throw new Error("Not here...!");
        }

        @Override
        public void addPromptingListener(IPromptingListener promptingListener) {
            throw new Error("Not here...!");
        }

        @Override
        public void removePromptingListener(IPromptingListener promptingListener) {
            throw new Error("Not here...!");
        }

        @Override
        public void initializeTool(IPromptingTool promptingTool) {
            throw new Error("Not here...!");
        }

        @Override
        public void initializeContextToToolsThreadAssigner(IPromptingContextToToolsThreadAssigner contextAssigner) {
            throw new Error("Not here...!");
        }

        /**
         * Every batch is kept in the aggregate. Once the calls have been dispatched, the aggregate
         * is forwarded to the real prompting when every call of the round has its output.
         */
        @Override
        public synchronized void processToolOutput(PromptingToolOutputs toolOutputs, boolean synchronous) {
            for (PromptingToolOutput pto : toolOutputs.getOutputs()) {
                i_aggregatedToolOutputs.getOutputs().add(pto);
            }
            if (i_waitingForAyncOutput) {
                // Until dispatch has finished, outputs are only collected. Example with 3 calls,
                // one answered during dispatch and two later: the second output gives size 2 and
                // returns. The third gives size 3 and forwards, using that caller's synchronous
                // flag. Anything arriving afterwards is only added to the aggregate.
                if (i_asyncOutputWasProcessed || i_aggregatedToolOutputs.getOutputs().size() < i_expectedOutputs) {
                    return;
                }
                i_oroginalPrompting.processToolOutput(i_aggregatedToolOutputs, synchronous);
                i_asyncOutputWasProcessed = true;
            }
        }

        @Override
        public void addInterimComment(String comment) {
            throw new Error("Not here...!");
        }

        @Override
        public String postIsolatedPrompt(String questionContent) {
            throw new Error("Not here...!");
        }

        @Override
        public String postIsolatedPrompt(PromptingMessage message) {
            throw new Error("Not here...!");
        }

        @Override
        public void reset() {
            throw new Error("Not here...!");
        }

    }

    class MyToolsCallBack implements IPromptingToolCallBack {

        @Override
        public void reactOnToolCallBack(IPromptingWithTools messageBuilder, PromptingToolCalls toolCalls) {

            // A new collector for each round keeps the outputs of different rounds apart.
            MyPrompting p = new MyPrompting();
            p.i_expectedOutputs = toolCalls.getCalls().size();
            for (PromptingToolCall call : toolCalls.getCalls()) {
                String functionName = call.getFunction();
                PromptingToolCalls toolCalls2 = new PromptingToolCalls();
                toolCalls2.getCalls().add(call);
                // Each call is sent alone, so a tool receives only calls for functions it
                // declared. The lookup uses the map built by buildToolsDef, and with duplicate
                // function names the tool registered last receives the call.
                IPromptingTool tool = m_functions2Tool.get(functionName);
                tool.getToolCallBack().reactOnToolCallBack(p, toolCalls2);
            }
            // If every call was answered during dispatch, everything collected is forwarded once, as
            // synchronous. Otherwise the collector forwards the aggregate when the last output
            // arrives.
            synchronized (p) {
                // Locking p uses the same monitor as the synchronized processToolOutput. An output
                // arriving from another thread is therefore either counted in this check or sees
                // the waiting flag already set, so the round completes exactly once.
                if (p.i_aggregatedToolOutputs.getOutputs().size() >= p.i_expectedOutputs) {
                    messageBuilder.processToolOutput(p.i_aggregatedToolOutputs, true);
                } else {
                    p.i_oroginalPrompting = messageBuilder;
                    p.i_waitingForAyncOutput = true;
                }
            }

        }

    }

    List<IPromptingTool> m_tools = new ArrayList();

    /**
     * Maps each function name to its owning tool and is rebuilt together with m_toolsDef by
     * buildToolsDef.
     */
    Map<String, IPromptingTool> m_functions2Tool = new HashMap<String, IPromptingTool>();

    PromptingToolDef m_toolsDef;

    MyToolsCallBack m_toolCallBack = new MyToolsCallBack();

    boolean m_waitingForToolOutput = false;

    /**
     * A null array is rejected with an Error. Tools are kept in argument order, which decides the
     * function order in the merged definition.
     */
    public PromptingToolsAggregation(IPromptingTool... promptingTools) {
        if (promptingTools == null) {
            throw new Error("No tools passed");
        }
        for (IPromptingTool tool : promptingTools) {
            m_tools.add(tool);
        }
        buildToolsDef();
    }

    /**
     * Null is ignored. Any change rebuilds the merged definition and the routing map from scratch.
     */
    public void addPromptingTool(IPromptingTool promptingTool) {
        if (promptingTool != null) {
            m_tools.add(promptingTool);
            buildToolsDef();
        }
    }

    public void removePromptingTool(IPromptingTool promptingTool) {
        if (promptingTool != null) {
            m_tools.remove(promptingTool);
            buildToolsDef();
        }
    }

    /**
     * Returns the definition from the last rebuild, which is a new object after each add or
     * remove.
     */
    @Override
    public PromptingToolDef getToolDef() {
        return m_toolsDef;
    }

    @Override
    public IPromptingToolCallBack getToolCallBack() {
        return m_toolCallBack;
    }

    /**
     * Starts from an empty state each time, so a removed tool leaves no functions or routes
     * behind. With tools named A and B, the name becomes the header line followed by .A and .B,
     * each on its own line. Functions are taken from the CloneUtil.createClone result of each
     * tool's definition.
     */
    private void buildToolsDef() {
        m_toolsDef = new PromptingToolDef();
        m_functions2Tool.clear();
        m_toolsDef.setName("Aggregated tool combining the following tools:\n");
        for (IPromptingTool tool : m_tools) {
            PromptingToolDef toolDef = tool.getToolDef();
            toolDef = CloneUtil.createClone(toolDef);
            m_toolsDef.setName(m_toolsDef.getName() + "." + toolDef.getName() + "\n");
            for (PromptingToolDefFunction function : toolDef.getFunctions()) {
                m_toolsDef.getFunctions().add(function);
                m_functions2Tool.put(function.getName(), tool);
            }
        }
    }

}
