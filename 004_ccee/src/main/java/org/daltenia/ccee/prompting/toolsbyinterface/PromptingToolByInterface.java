package org.daltenia.ccee.prompting.toolsbyinterface;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.prompting.IPromptingTool;
import org.daltenia.ccee.prompting.IPromptingToolCallBack;
import org.daltenia.ccee.prompting.IPromptingWithTools;
import org.daltenia.ccee.prompting.PromptingToolCall;
import org.daltenia.ccee.prompting.PromptingToolCallContext;
import org.daltenia.ccee.prompting.PromptingToolCalls;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolOutput;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.jsfserver.util.BeanIntrospector;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Basic implementation of the IPromptingTool interface reading the declared functions (name, description, parameters)
 * from the given interface class.
 * Interface class can contain any public methods with String return types and arbitrary parameters. The parameters can be simple
 * types or objects or arrays of objects.
 * Each method is declared as own function, with parameters as declared in the method signature. Comments can be declared using
 * the @ToolInfo annotation for each parameter or for the method description. 
 * Similarly the @ToolParamName annotation allows to overwrite the derived parameter name from the method signature.
 * 
 * Note that all objects need to be based on Java beans concepts - so on getters/setters which are used to fill the
 * parameter objects when functions are invoked.
 */
public class PromptingToolByInterface implements IPromptingTool
{

    Class m_interfaceClass;
    Object m_interfaceInstance;
    PromptingToolDef m_toolDef;
    IPromptingToolCallBack m_toolCallBack;

    public PromptingToolByInterface(Class interfaceClass, Object interfaceInstance) {
        m_interfaceClass = interfaceClass;
        m_interfaceInstance = interfaceInstance;
        // Checked before the definition is built, so a mismatched pair fails immediately.
        if (!interfaceClass.isAssignableFrom(interfaceInstance.getClass())) {
            throw new Error(
                    "Interface instance does not implement interface class: " + interfaceInstance.getClass().getName() + ", " + interfaceClass.getName());
        }
        // createToolDef is overridable and runs from the constructor, so an override sees the
        // subclass's own fields still uninitialised.
        m_toolDef = createToolDef();
        m_toolCallBack = new IPromptingToolCallBack() {
            @Override
            public void reactOnToolCallBack(IPromptingWithTools prompting, PromptingToolCalls calls) {
                // Delegates so that a subclass overriding processToolCalls takes effect.
                processToolCalls(prompting, calls);
            }
        };
    }

    @Override
    public PromptingToolDef getToolDef() {
        return m_toolDef;
    }

    @Override
    public IPromptingToolCallBack getToolCallBack() {
        return m_toolCallBack;
    }

    /**
     * All calls of one batch are answered together through a single processToolOutput.
     */
    protected void processToolCalls(IPromptingWithTools prompting, PromptingToolCalls calls) {
        PromptingToolOutputs outs = new PromptingToolOutputs();

        for (PromptingToolCall call : calls.getCalls()) {
            PromptingToolOutput out = new PromptingToolOutput();
            out.setToolCallId(call.getCallId());
            try {
                PromptingToolCallContext context = new PromptingToolCallContext(prompting, calls, call, outs, out);
                String retValue = processToolCall(context);
                out.setOutput(retValue);
                // A null return adds no output for this call.
                if (retValue != null) {
                    outs.getOutputs().add(out);
                }
            } catch (Throwable t) {
                // A failure is reported back as output text with its stack trace, and the
                // remaining calls of the batch still run.
                out.setOutput("Problem during tool processing: " + ValueManager.getStackstraceString(t));
                outs.getOutputs().add(out);
            }
        }
        prompting.processToolOutput(outs, false);
    }

    public String JUNIT_processToolCall(String functionName, Map paramMap) throws Exception {
        PromptingToolCall call = new PromptingToolCall();
        call.setFunction(functionName);
        call.setArguments(paramMap);
        // Only the call is set; a tool method reading prompting, calls or outputs from this
        // context gets null.
        PromptingToolCallContext context = new PromptingToolCallContext(null, null, call, null, null);
        return processToolCall(context);
    }

    private String processToolCall(PromptingToolCallContext context)
            throws Exception {
        // Methods are matched by name only, so function names should be unique among the
        // interface's public methods. No match throws an Error.
        Method m = findMethod(m_interfaceInstance, context.getCall().getFunction());
        Object[] paramObjects = new Object[m.getParameters().length];
        int counter = 0;
        for (Parameter p : m.getParameters()) {
            Object po = null;
            if (PromptingToolCallContext.class.isAssignableFrom(p.getType())) {
                po = context;
            } else {
                String paramName = PTBYUtil.instance().findNameOfMethodParameter(p);
                // A missing argument yields null, which makes invoke throw for a primitive
                // parameter.
                po = createValueFromMapContent(context.getCall().getArguments(), paramName, p.getType());
            }
            paramObjects[counter] = po;
            counter++;
        }
        String result = (String) m.invoke(m_interfaceInstance, paramObjects);
        return result;
    }

    /**
     * Converts one entry of the argument map to pType. Arrays are expected as a List of Maps and
     * beans as a Map. Each needs a public no-argument constructor, and absent keys leave null.
     */
    private Object createValueFromMapContent(Map data, String pName, Class pType)
            throws Exception {
        Object result = data.get(pName);
        if (result == null) {
            return null;
        }
        if (ValueManager.checkIfSimpleDataType(pType)) {
            // The round trip through a string lets a value arrive as a different class, e.g. a
            // Long for an int parameter.
            String s = ValueManager.convertObject2ValueString(result);
            result = ValueManager.convertStringIntoObject(s, pType);
            return result;
        }
        if (pType.isArray()) {
            List resultList = (List) result;
            Class beanClass = pType.getComponentType();
            Object resultArray = Array.newInstance(beanClass, resultList.size());
            for (int i = 0; i < resultList.size(); i++) {
                Map mo = (Map) resultList.get(i);
                Object ao = beanClass.getConstructor().newInstance();
                // Nested properties recurse, so arrays and beans inside beans are filled the same
                // way.
                for (BeanIntrospector.PropertyIntrospectionInfo pii : BeanIntrospector.readPropertiesAsList(beanClass)) {
                    Object value = createValueFromMapContent(mo, pii.getPropertyName(), pii.getGetter().getReturnType());
                    PojoManager.setPropertyValue(ao, pii.getPropertyName(), value);
                }
                Array.set(resultArray, i, ao);
            }
            return resultArray;
        }
        Map mo = (Map) result;
        Object o = pType.getConstructor().newInstance();
        for (BeanIntrospector.PropertyIntrospectionInfo pii : BeanIntrospector.readPropertiesAsList(pType)) {
            Object value = createValueFromMapContent(mo, pii.getPropertyName(), pii.getGetter().getReturnType());
            PojoManager.setPropertyValue(o, pii.getPropertyName(), value);
        }
        return o;
    }

    private Method findMethod(Object o, String name) {
        for (Method m : m_interfaceClass.getMethods()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        throw new Error("Method not found: " + name);
    }

    protected PromptingToolDef createToolDef() {
        return PTBYUtil.instance().createPromptingToolDefinition(m_interfaceClass);
    }

}
