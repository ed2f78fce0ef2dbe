/*
 * Exposes the annotated methods of an object as a prompting tool. Construction builds the tool
 * definition through PTBYUtil and a callback that feeds processToolCalls. Each reported call is
 * dispatched by function name to a reflected method. Its arguments are rebuilt from the call's
 * argument map into simple values, bean arrays or beans, and string results or error texts become
 * outputs. The batch of outputs is returned to the prompting only when every call has produced
 * one.
 */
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

public class PromptingToolByInterface implements IPromptingTool
{
	
	/**
	 * Returned for void tool methods so that their calls still yield non-null output and count
	 * toward the batch.
	 */
	static final String TOOL_RESPONSE_VOID = "OK.";

	Class	m_interfaceClass;
	Object m_interfaceInstance;
	
	PromptingToolDef m_toolDef;
	IPromptingToolCallBack m_toolCallBack;
	
	/**
	 * Uses the runtime class as the interface class, so every public annotated method of the
	 * concrete class becomes a tool function.
	 */
	public PromptingToolByInterface (Object interfaceInstance)
	{
		construct(interfaceInstance.getClass(), interfaceInstance);
	}

	public PromptingToolByInterface (Class interfaceClass, Object interfaceInstance)
	{
		construct(interfaceClass, interfaceInstance );
	}

	/**
	 * Leaves all fields unset; a subclass must call construct before the tool is used.
	 */
	protected PromptingToolByInterface()
	{
	}
	
	protected void construct(Class interfaceClass, Object interfaceInstance)
	{
		m_interfaceClass= interfaceClass;
		m_interfaceInstance = interfaceInstance;
		
		// This check lets methods reflected from interfaceClass be invoked on the instance in
		// processToolCall.
		if (!interfaceClass.isAssignableFrom(interfaceInstance.getClass()))
		{
			throw new Error ("Interface instance does not implement interface class: " + interfaceInstance.getClass().getName() + ", " + interfaceClass.getName());
		}
		
		
		
		// This reads m_interfaceClass, so it must follow the field assignments; subclasses may
		// override createToolDef.
		m_toolDef = createToolDef ();
		
		m_toolCallBack = new IPromptingToolCallBack()
		{
			
			@Override
			public void reactOnToolCallBack(IPromptingWithTools prompting, PromptingToolCalls calls)
			{
				processToolCalls(prompting, calls);
			}
		};
		
	}
	
	@Override
	public PromptingToolDef getToolDef()
	{
		return m_toolDef;
	}
	
	@Override
	public IPromptingToolCallBack getToolCallBack()
	{
		return m_toolCallBack;
	}

	protected void processToolCalls(IPromptingWithTools prompting, PromptingToolCalls calls)
	{
		
		PromptingToolOutputs outs = new PromptingToolOutputs();
		
		for (PromptingToolCall call : calls.getCalls())
		{
			
			PromptingToolOutput out = new PromptingToolOutput();
			// The call id is copied so the prompting can pair each output with its call.
			out.setToolCallId (call.getCallId());
			
			try
			{
			
				// The context exposes outs and out to the tool method, letting it supply its
				// answer itself later.
				PromptingToolCallContext context = new PromptingToolCallContext (prompting, calls, call, outs, out);
			
				String retValue = processToolCall (context);
	
				out.setOutput( retValue );
				
				// A null result leaves the output out of the batch. For example, with three calls
				// of which one returns null, two outputs do not match three calls, so nothing is
				// sent now.
				if (retValue != null)
				{
					outs.getOutputs().add(out);
				}
				
			}catch (Throwable t)
			{
				// An exception becomes output text containing the stack trace, so a failed call
				// still counts toward the batch.
				out.setOutput( "Problem during tool processing: " + ValueManager.getStackstraceString(t));
				outs.getOutputs().add(out);
			}
			
		}
		
		// sending back the output, unless a tool answers later by sendToolResponseAfterInterrupt
		
		if (outs.getOutputs().size() == calls.getCalls().size())
			prompting.processToolOutput( outs, false );
		
	}

	public String JUNIT_processToolCall(String functionName, Map paramMap) throws Exception
	{
		PromptingToolCall call = new PromptingToolCall();
		call.setFunction(functionName);
		call.setArguments(paramMap);
		// Prompting, calls and outputs are null here, so a tool method that uses them from the
		// context receives null.
		PromptingToolCallContext context = new PromptingToolCallContext (null, null, call, null, null);
		return processToolCall(context);
	}
	
	public String processToolCall (PromptingToolCallContext context) throws Exception
	{
		
		// Only the function name selects the method; the first tool method with that name is used.
		Method m = findMethod (m_interfaceInstance, context.getCall().getFunction() );
		
		Object[] paramObjects = new Object[m.getParameters().length];
		
		int counter =0;
		
		for (Parameter p : m.getParameters())
		{
			
			Object po = null;
			
			if (PromptingToolCallContext.class.isAssignableFrom(p.getType()))
			{ 
				po = context;		
			}
			else
			{
				
				// Resolves the same name used when the definition was built, so the map key
				// matches the published property name.
				String paramName = PTBYUtil.instance().findNameOfMethodParameter(p);
				
				po = createValueFromMapContent (context.getCall().getArguments(), paramName, p.getType());
				
			}
			paramObjects[counter] = po;
			counter++;
		}
		
		if (m.getReturnType() != void.class)
		{
			// isToolMethod admits only String or void, so a non-void result is a String;
			// exceptions thrown by the method reach processToolCalls wrapped by reflection.
			String result = (String) m.invoke ( m_interfaceInstance, paramObjects);
			return result;
		}
		else
		{
			m.invoke ( m_interfaceInstance, paramObjects);
			return TOOL_RESPONSE_VOID;
		}
		
		
	}
	
	private Object createValueFromMapContent (Map data, String pName, Class pType) throws Exception
	{
		// A missing or null argument yields null, and the rest of the method only runs for present
		// values.
		Object result = data.get(pName);
		
		if (result == null)
		{
			return null;
		}
		
		if (ValueManager.checkIfSimpleDataType(pType))
		{
			
			// Simple values are turned into a string by ValueManager and then converted into the
			// target type.
			String s = ValueManager.convertObject2ValueString (result);
			
			result= ValueManager.convertStringIntoObject(s, pType);
			return result;
		}
		
		if (pType.isArray())
		{
		
			// Array arguments are expected as a List of Maps. Each map fills a new bean, made
			// through its public no-argument constructor, by recursing into every introspected
			// property.
			List resultList = (List)result;
			
			Class beanClass = pType.getComponentType();
			
			Object resultArray = Array.newInstance(beanClass, resultList.size());
	
			for (int i=0; i<resultList.size(); i++)
			{

				Map mo = (Map) resultList.get(i);

				Object ao = beanClass.getConstructor().newInstance();
				
				for (BeanIntrospector.PropertyIntrospectionInfo pii : BeanIntrospector.readPropertiesAsList(beanClass))
				{
					Object value = createValueFromMapContent (mo, pii.getPropertyName(), pii.getGetter().getReturnType());
					PojoManager.setPropertyValue(ao, pii.getPropertyName(), value);
				}
			
				Array.set(resultArray, i, ao);
			}
			
			return resultArray;
			
		}
		else
		{
			// Any other type is expected as a Map and filled into a new bean the same way.
			Map mo = (Map)result;

			Object o = pType.getConstructor().newInstance();
			
			for (BeanIntrospector.PropertyIntrospectionInfo pii : BeanIntrospector.readPropertiesAsList(pType))
			{
				Object value = createValueFromMapContent (mo, pii.getPropertyName(), pii.getGetter().getReturnType());
				PojoManager.setPropertyValue(o, pii.getPropertyName(), value);
			}
			
			return o;
			
		}
		
	}
	
	private Method findMethod (Object o, String name)
	{
		// Searches the stored interface class; the passed object is not consulted.
		for (Method m: m_interfaceClass.getMethods())
		{
			if (m.getName().equals (name) && isToolMethod(m))
			{
				return m;
			}
		}
		throw new Error ("Method not found: " + name);
	}
	
	private boolean isToolMethod (Method m)
	{
		if (m.getReturnType() != String.class && m.getReturnType() != void.class)
		{
			return false;
		}
		// A method-level entry is one whose paramName is left at UNDEFINED.
		for (ToolInfo ti : m.getAnnotationsByType(ToolInfo.class))
		{
			if (ToolInfo.UNDEFINED.equals(ti.paramName()))
			{
				return true;
			}
		}
		return false;
	}
	
		
	protected PromptingToolDef createToolDef ()
	{

		return PTBYUtil.instance().createPromptingToolDefinition (m_interfaceClass);
		
	}


}
