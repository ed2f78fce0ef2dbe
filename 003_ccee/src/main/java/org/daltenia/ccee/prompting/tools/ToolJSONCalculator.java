/*
 * Exposes one function, "JSONCalculator", as a prompting tool: buildPromptingTool pairs the
 * definition from buildPromptingToolDef with a callback that forwards each batch of calls to
 * processPromptingCallBack on the current singleton. That method answers every call with an output
 * carrying the call's id, computing a value only for calls named "JSONCalculator", and hands all
 * outputs back to the prompting in one processToolOutput call. The calculation parses a JSON list,
 * reads one property from each object and reduces the non-null values to a sum, average, maximum,
 * minimum or distinct count, returned as a string or as an error text.
 */
package org.daltenia.ccee.prompting.tools;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.prompting.IPromptingTool;
import org.daltenia.ccee.prompting.IPromptingToolCallBack;
import org.daltenia.ccee.prompting.IPromptingWithTools;
import org.daltenia.ccee.prompting.PromptingTool;
import org.daltenia.ccee.prompting.PromptingToolCall;
import org.daltenia.ccee.prompting.PromptingToolCalls;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolDefFunction;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionProperty;
import org.daltenia.ccee.prompting.PromptingToolOutput;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.util.valuemgmt.ValueManager;

public class ToolJSONCalculator
{
    /**
     * Replaceable through initialize; the callback looks the instance up at call time, so a
     * replacement installed after a tool was built still handles its calls.
     */
    static private ToolJSONCalculator s_instance = new ToolJSONCalculator();

    static public ToolJSONCalculator instance()
    {
        return s_instance;
    }

    static public void initialize(ToolJSONCalculator instance)
    {
        s_instance = instance;
    }

    public IPromptingTool buildPromptingTool()
    {
        return new PromptingTool(buildPromptingToolDef(), new IPromptingToolCallBack()
        {

            @Override
            public void reactOnToolCallBack(IPromptingWithTools prompting, PromptingToolCalls calls)
            {
                // Goes through instance() rather than the enclosing object, so a subclass
                // installed via initialize does the processing.
                ToolJSONCalculator.instance().processPromptingCallBack(prompting, calls);
            }
        });
    }

    public PromptingToolDef buildPromptingToolDef()
    {
        PromptingToolDef tool = new PromptingToolDef();
        tool.setName("Collection of functions for mathematical calculations on a list of homogenous objects transferred as JSON list");
        tool.getFunctions().add(createPromptingToolJSONCalculator(tool));
        return tool;
    }

    public void processPromptingCallBack(IPromptingWithTools prompting, PromptingToolCalls calls)
    {
        //
        // building result
        //
        PromptingToolOutputs outs = new PromptingToolOutputs();
        for (PromptingToolCall call : calls.getCalls())
        {
            String output = null;
            // Calls with any other function name still get an output entry, with a null output, so
            // every call id is answered.
            if ("JSONCalculator".equals(call.getFunction()))
                output = processJSONCalculator(call);
            PromptingToolOutput out = new PromptingToolOutput();
            out.setToolCallId(call.getCallId());
            out.setOutput(output);
            outs.getOutputs().add(out);
        }
        //
        // communicating result to prompting
        //
        prompting.processToolOutput(outs, true);
    }

    private String processJSONCalculator(PromptingToolCall call)
    {
        try
        {
            String calculationType = (String) call.getArguments().get("calculationType");
            String jsonString = (String) call.getArguments().get("jsonString");
            String propertyName = (String) call.getArguments().get("propertyName");
            // Each element is later cast to Map, so a list holding anything other than objects
            // fails with a ClassCastException and ends in the error text below.
            List l = JSONUtil.unmarshalSimpleObject(jsonString, List.class);
            BigDecimal result = new BigDecimal(0);
            Set<String> values = new HashSet<String>();
            // maximum/minimum start with the first value found, not with 0
            boolean first = true;
            int counted = 0;
            for (Object mo : l)
            {
                Map m = (Map) mo;
                // Objects whose property is missing or null are skipped entirely and do not add to
                // the average's divisor.
                String s = ValueManager.convertObject2ValueString(m.get(propertyName));
                if (s != null)
                {
                    // "count" skips parsing, so non-numeric values can be counted; for the other
                    // types a non-numeric string throws NumberFormatException and yields the error
                    // text.
                    BigDecimal number = "count".equals(calculationType) ? null : new BigDecimal(s);
                    // A null calculationType makes the switch throw and lands in the catch; an
                    // unrecognised type matches no case and leaves the result at 0.
                    switch (calculationType)
                    {
                        case "sum":
                        case "average":
                            result = result.add(number);
                            break;
                        case "maximum":
                        case "max":
                            if (first || result.compareTo(number) < 0)
                                result = number;
                            break;
                        case "minimum":
                        case "min":
                            if (first || result.compareTo(number) > 0)
                                result = number;
                            break;
                        case "count":
                            // Counts distinct string values, so prices 10, 10 and 15 give 2, not
                            // 3.
                            values.add(s);
                    }
                    // Cleared after the first non-null value, whatever the type, so max and min
                    // compare only from the second value onwards.
                    first = false;
                    counted++;
                }
            }
            if ("count".equals(calculationType))
            {
                result = new BigDecimal(values.size());
            }
            // Prices 10, 15 and 20 sum to 45 and divide by 3 to give 15; DECIMAL64 keeps 16
            // significant digits, so 10/3 gives 3.333333333333333. With no values counted the
            // result stays 0 and no division happens.
            if ("average".equals(calculationType) && counted > 0)
                result = result.divide(new BigDecimal(counted), MathContext.DECIMAL64);
            return ValueManager.convertObject2ValueString(result);
        }
        catch (Throwable t)
        {
            // Any failure, from parsing, casting or arithmetic, is turned into the output text, so
            // the prompting always receives a string instead of an exception.
            return "Could not calculate sum: " + t;
        }
    }

    protected PromptingToolDefFunction createPromptingToolJSONCalculator(PromptingToolDef tool)
    {
        PromptingToolDefFunction function = new PromptingToolDefFunction();
        function.setName("JSONCalculator");
        function.setDescription("Performs a mathematical calculation on a property from a list of JSON objects. Always use this tool for exact mathematical operations - instead of calculating on your own!\n" //
                + "Example: the JSON is\n" //
                + "[ {\"name\":4711,\"price\":10},{\"name\":4712,\"price\":15},]\n" //
                + "When calling with  calculationType \"sum\" and property \"price\", then the result 25 will be returned.");
        {
            PromptingToolDefFunctionProperty prop = new PromptingToolDefFunctionProperty();
            function.getProperties().add(prop);
            prop.setName("jsonString");
            prop.setDescription("JSON String containing a list of objects. The objects themselves are flat, without nested objects or lists. The objecs are homogeneous, i.e. have the same property structure.");
            prop.setRequired(true);
        }
        {
            PromptingToolDefFunctionProperty prop = new PromptingToolDefFunctionProperty();
            function.getProperties().add(prop);
            prop.setName("calculationType");
            // The code also accepts "maximum" and "minimum" as aliases, though only the short
            // names are offered here.
            prop.setDescription("type of calculation that is to be done. Only use one of the following values:\n" //
                    + "\"sum\" - the sum is calculated\n" //
                    + "\"average\" - the average is calculated\n" //
                    + "\"count\" - the number of values is calculated that occur in the list for the propertyName\n" //
                    + "\"max\" - the maximum value is calculated\n" //
                    + "\"min\" - the minimum value is calculated");
            prop.setRequired(true);
        }
        {
            PromptingToolDefFunctionProperty prop = new PromptingToolDefFunctionProperty();
            function.getProperties().add(prop);
            prop.setName("propertyName");
            prop.setDescription("Name of the property for which the sum is calculated.");
            prop.setRequired(true);
        }
        return function;
    }

}
