/*
 * Checks tool calling through the OpenAI clients against the server that StandInChat starts.
 * PromptingToolByInterface turns ICityTool's methods into tools and uses their ToolInfo texts as
 * descriptions. CityTool answers temperature at once. It answers confirmBooking later by keeping
 * the call context, so a test can send the result afterwards. The tests combine these tools with
 * the JSON calculator by aggregation, through a caller callback or on their own, and one test
 * calls the calculator implementation directly.
 */
package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import org.daltenia.ccee.prompting.chatgpt.PromptingChatGPTCompletionsAPI;
import org.daltenia.ccee.prompting.chatgpt.PromptingChatGPTResponsesAPI;
import org.daltenia.ccee.prompting.tools.ToolJSONCalculator;
import org.daltenia.ccee.prompting.tools.jsoncalcuator.PromptingToolJSONCalculator;
import org.daltenia.ccee.prompting.tools.jsoncalcuator.PromptingToolJSONCalculatorImpl;
import org.daltenia.ccee.prompting.toolsbyinterface.PromptingToolByInterface;
import org.daltenia.ccee.prompting.toolsbyinterface.ToolInfo;
import org.junit.jupiter.api.Test;

/**
 * The model calls tools, the tools run and their outputs reach the final answer.
 */
public class ToolCallingTest extends StandInChat
{
    /**
     * A ToolInfo without paramName describes the method, and one with paramName describes the
     * parameter of that name.
     */
    public interface ICityTool
    {
        @ToolInfo(text = "Gives the temperature of a city")
        @ToolInfo(paramName = "city", text = "Name of the city")
        String temperature(String city);

        @ToolInfo(text = "Asks the user to confirm a booking, the answer comes later")
        String confirmBooking(String hotel, PromptingToolCallContext context);
    }

    public static class CityTool implements ICityTool
    {
        /**
         * Written by confirmBooking on the thread that handles the tool call and read by the
         * test's polling, hence volatile.
         */
        volatile PromptingToolCallContext m_laterContext;

        public String temperature(String city)
        {
            return city + " has 21 degrees";
        }

        public String confirmBooking(String hotel, PromptingToolCallContext context)
        {
            // the user's answer comes later, after the model's turn has ended
            m_laterContext = context;
            // Returning null leaves the call without output until sendToolResponseAfterInterrupt
            // is called on the kept context.
            return null;
        }
    }

    @Test
    void toolsByInterfaceAggregatedWithCalculator()
    {
        PromptingChatGPTCompletionsAPI prompting = new PromptingChatGPTCompletionsAPI();
        // The aggregation offers the city tools and the calculator to the model as one tool set.
        prompting.initializeTool(new PromptingToolsAggregation(new PromptingToolByInterface(ICityTool.class, new CityTool()),
                PromptingToolJSONCalculator.instance().buildPromptingTool()));
        Recorder recorder = new Recorder();
        prompting.addPromptingListener(recorder);

        prompting.startNewMessage("How warm is it? Use temperature with city=Berlin", false);
        waitFor(() -> recorder.m_completed.get() == 1);
        assertTrue(recorder.m_markdown.contains("Berlin has 21 degrees"), recorder.m_markdown);

        // The sum of the prices 10 and 15 is 25, which the answer must contain.
        prompting.startNewMessage("Use JSONCalculator with jsonString='[{\"price\":10},{\"price\":15}]' propertyName=price calculationType=sum", false);
        waitFor(() -> recorder.m_completed.get() == 2);
        assertTrue(recorder.m_markdown.contains("25"), recorder.m_markdown);
    }

    /** Two aggregated tools of one round, one answering at once and one later, reach the model together. */
    @Test
    void aggregatedToolsAnsweringAtOnceAndLater()
    {
        PromptingChatGPTCompletionsAPI prompting = new PromptingChatGPTCompletionsAPI();
        CityTool tool = new CityTool();
        prompting.initializeTool(new PromptingToolsAggregation(new PromptingToolByInterface(ICityTool.class, tool),
                PromptingToolJSONCalculator.instance().buildPromptingTool()));
        Recorder recorder = new Recorder();
        prompting.addPromptingListener(recorder);
        // The model calls both confirmBooking and temperature in this round; the test waits for
        // the kept context, sends the booking answer, and the final markdown must then hold both
        // outputs.
        prompting.startNewMessage("Please confirmBooking with hotel=Adlon and tell the temperature with city=Berlin", false);
        waitFor(() -> tool.m_laterContext != null);
        tool.m_laterContext.sendToolResponseAfterInterrupt("User confirmed Adlon");
        waitFor(() -> recorder.m_markdown.contains("User confirmed Adlon"));
        assertTrue(recorder.m_markdown.contains("Berlin has 21 degrees"), recorder.m_markdown);
    }

    /** One round calling a local function and one that the caller supplied: each goes to its handler, both outputs reach the model. */
    @Test
    void localAndCallerFunctionsInOneRound()
    {
        PromptingChatGPTCompletionsAPI prompting = new PromptingChatGPTCompletionsAPI();
        prompting.initializeTool(new PromptingToolByInterface(ICityTool.class, new CityTool()));
        IPromptingTool calculator = PromptingToolJSONCalculator.instance().buildPromptingTool();
        // The calculator's definition is offered as the caller's own tool, so its calls go to the
        // callback below and not to the tool given to initializeTool.
        prompting.setCallerPromptingToolsDef(calculator.getToolDef());
        prompting.initializeCallerPromptingToolCallBack(new PromptingWithToolsBase.ICallerPromptingToolCallBack()
        {
            public void processPromtingToolCall(IPromptingWithTools p, PromptingToolCalls calls)
            {
                // The callback passes the calls to the calculator's own callback, which answers
                // the calculator call; the temperature call is answered by the CityTool given to
                // initializeTool.
                calculator.getToolCallBack().reactOnToolCallBack(p, calls);
            }
        });
        Recorder recorder = new Recorder();
        prompting.addPromptingListener(recorder);
        prompting.startNewMessage("Tell the temperature with city=Berlin and use JSONCalculator with "
                + "jsonString='[{\"price\":10},{\"price\":15}]' propertyName=price calculationType=sum", false);
        waitFor(() -> recorder.m_completed.get() == 1);
        assertTrue(recorder.m_markdown.contains("Berlin has 21 degrees") && recorder.m_markdown.contains("25"), recorder.m_markdown);
    }

    @Test
    void toolAnsweringLaterAndHandWrittenCalculator()
    {
        PromptingChatGPTResponsesAPI prompting = new PromptingChatGPTResponsesAPI();
        CityTool tool = new CityTool();
        prompting.initializeTool(new PromptingToolByInterface(ICityTool.class, tool));
        Recorder recorder = new Recorder();
        prompting.addPromptingListener(recorder);

        prompting.startNewMessage("Please confirmBooking with hotel=Adlon", false);
        // The turn ends, completing once, while the booking call is still unanswered; both
        // conditions must hold before the late answer is sent.
        waitFor(() -> tool.m_laterContext != null && recorder.m_completed.get() == 1);
        // The late answer leads to another exchange, whose markdown carries the user's
        // confirmation.
        tool.m_laterContext.sendToolResponseAfterInterrupt("User confirmed Adlon");
        waitFor(() -> recorder.m_markdown.contains("User confirmed Adlon"));

        PromptingChatGPTResponsesAPI calculating = new PromptingChatGPTResponsesAPI();
        // This client uses the tool built by ToolJSONCalculator, not the one from
        // PromptingToolJSONCalculator used above.
        calculating.initializeTool(ToolJSONCalculator.instance().buildPromptingTool());
        Recorder calculated = new Recorder();
        calculating.addPromptingListener(calculated);
        // Sent with true, the answer is checked as soon as the call returns; the maximum of 10 and
        // 15 is 15.
        calculating.startNewMessage("Use JSONCalculator with jsonString='[{\"price\":10},{\"price\":15}]' propertyName=price calculationType=max", true);
        assertTrue(calculated.m_markdown.contains("15"), calculated.m_markdown);
        assertEquals(1, calculated.m_completed.get());
        // an average is taken over the values present, and count takes text values
        calculating.startNewMessage("Use JSONCalculator with jsonString='[{\"price\":10},{\"price\":20},{\"name\":\"pen\"}]' propertyName=price calculationType=average", true);
        // (10 + 20) / 2 = 15, while dividing by all three entries would give 10.
        assertTrue(calculated.m_markdown.contains("Tool output: 15"), calculated.m_markdown);
        // The two name values pen and ink give a count of 2.
        calculating.startNewMessage("Use JSONCalculator with jsonString='[{\"name\":\"pen\"},{\"name\":\"ink\"}]' propertyName=name calculationType=count", true);
        assertTrue(calculated.m_markdown.contains("Tool output: 2"), calculated.m_markdown);
    }

    /** Averages divide by the values present, per key in the aggregator; count takes text values. */
    @Test
    void calculatorsAverageOverPresentValuesAndCountTexts()
    {
        PromptingToolJSONCalculatorImpl calculator = new PromptingToolJSONCalculatorImpl();
        // (10 + 15) / 2 = 12.5, because the third entry has no price; dividing by three would give
        // about 8.33.
        assertEquals("12.5", calculator.JSONCalculator("[{\"price\":10},{\"price\":15},{\"name\":\"pen\"}]", "price", "average"));
        // Three entries pen, ink, pen give 2, so count here yields the number of distinct texts.
        assertEquals("2", calculator.JSONCalculator("[{\"name\":\"pen\"},{\"name\":\"ink\"},{\"name\":\"pen\"}]", "name", "count"));
        // Both rows share article 4712, so they form one group whose price average is (15 + 10) /
        // 2 = 12.5.
        String aggregated = calculator.JSONAggregator("[{\"article\":4712,\"price\":15},{\"article\":4712,\"price\":10}]", "article", "price", "average");
        assertTrue(aggregated.contains("12.5"), aggregated);
    }
}
