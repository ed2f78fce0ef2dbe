/*
 * Declares two calculation tools over lists of flat JSON objects. The annotations carry the text
 * that describes each tool and its parameters, and they bind each Java parameter to a tool
 * parameter name. In each ToolInfos group, the entry without paramName describes the method
 * itself, and each entry with paramName describes one argument. PromptingToolJSONCalculatorImpl
 * supplies the behaviour. It also accepts "maximum" and "minimum", and "average" for aggregation,
 * although these texts do not mention them.
 */
package org.daltenia.ccee.prompting.tools.jsoncalcuator;

import org.daltenia.ccee.prompting.toolsbyinterface.ToolInfo;
import org.daltenia.ccee.prompting.toolsbyinterface.ToolInfos;
import org.daltenia.ccee.prompting.toolsbyinterface.ToolParamName;

public interface IPromptingToolJSONCalculator {

    /**
     * In the implementation, count returns the number of distinct non-null values of the property,
     * so prices 10, 15 and 10 give 2, not 3. Objects lacking the property are skipped for every
     * calculation type. Values are parsed as BigDecimal, so a non-numeric value makes sum,
     * average, max or min return an error text.
     */
    @ToolInfos({
            @ToolInfo(text = "Performs a mathematical calculation on a property from a list of JSON objects. Always use this tool for exact mathematical operations - instead of calculating on your own!\n"
                    + "Example: the JSON is\n"
                    + "[ {\"name\":4711,\"price\":10},{\"name\":4712,\"price\":15},]\n"
                    + "When calling with  calculationType \"sum\" and property \"price\", then the result 25 will be returned."),
            @ToolInfo(paramName = "jsonString", text = "JSON String containing a list of objects. The objects themselves are flat, without nested objects or lists. The objecs are homogeneous, i.e. have the same property structure."),
            @ToolInfo(paramName = "propertyName", text = "Name of the property for which the sum is calculated."),
            @ToolInfo(paramName = "calculationType", text = "type of calculation that is to be done. Only use one of the following values:\n"
                    + "\"sum\" - the sum is calculated\n"
                    + "\"average\" - the average is calculated\n"
                    + "\"count\" - the number of values is calculated that occur in the list for the propertyName\n"
                    + "\"max\" - the maximum value is calculated\n"
                    + "\"min\" - the minimum value is calculated") })
    String JSONCalculator(
            @ToolParamName("jsonString") String jsonString,
            @ToolParamName("propertyName") String propertyName,
            @ToolParamName("calculationType") String calculationType);

    /**
     * In the implementation, objects missing either the key or the value property are skipped.
     * Count here tallies every row per key rather than distinct values. Result rows are ordered by
     * the key's string form, so key "10" comes before key "9". The key is written back as that
     * string.
     */
    @ToolInfos({
            @ToolInfo(text = "Performs a mathematical aggregation over distinct contained values on a list of JSON objects. Aggregation means: you pass a key-property and value-property. The result is a list of json objects, in which for each distinct value of the key-property the corresponding aggregated value of teh value-property is returned.\n"
                    + "Example: the JSON is\n"
                    + "[ {\"article\":4711,\"price\":10,\"comment\":\"xxx\"},{\"article\":4712,\"price\":15,\"comment\":\"yyy\"},{\"article\":4712,\"price\":10,\"comment\":\"zzz\"}]\n"
                    + "When calling with key-property \"article\" and value-property \"price\" and calculationType \"sum\" then the following JSON is returned: [ {\"article\":4711,\"price\":10},{\"article\":4712,\"price\":25}"),
            @ToolInfo(paramName = "jsonString", text = "JSON String containing a list of objects. The objects themselves are flat, without nested objects or lists. The objecs are homogeneous, i.e. have the same property structure."),
            @ToolInfo(paramName = "keyPropertyName", text = "Name of the key-property. For each distinct value of the key-property a result line will be generated."),
            @ToolInfo(paramName = "valuePropertyName", text = "Name of the value-property. This contains the number to be added into the calculation"),
            @ToolInfo(paramName = "calculationType", text = "type of calculation that is to be done. Only use one of the following values:\n"
                    + "\"sum\" - the sum is calculated\n"
                    + "\"count\" - the number of values is calculated that occur in the list for the propertyName\n"
                    + "\"max\" - the maximum value is calculated\n"
                    + "\"min\" - the minimum value is calculated") })
    String JSONAggregator(
            @ToolParamName("jsonString") String jsonString,
            @ToolParamName("keyPropertyName") String keyPropertyName,
            @ToolParamName("valuePropertyName") String valuePropertyName,
            @ToolParamName("calculationType") String calculationType);

}
