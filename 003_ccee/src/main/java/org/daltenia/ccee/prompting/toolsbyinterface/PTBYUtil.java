/*
 * Builds a PromptingToolDef describing the tool methods of a class. Public methods that return
 * String or void and carry a method-level ToolInfo each become one function, with one property per
 * parameter other than the call-context parameter. Simple parameter types become typed properties,
 * while arrays and other classes expand recursively into sub-properties taken from their getters.
 * Descriptions and required flags come from ToolInfo entries matched by parameter name. A
 * replaceable shared instance serves both definition building here and parameter naming during
 * dispatch in PromptingToolByInterface.
 */
package org.daltenia.ccee.prompting.toolsbyinterface;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.daltenia.ccee.prompting.ENUMPromptingToolFunctionPropertyType;
import org.daltenia.ccee.prompting.PromptingToolCallContext;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolDefFunction;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionArrayProperty;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionObjectProperty;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionProperty;
import org.daltenia.jsfserver.util.BeanIntrospector;
import org.daltenia.util.valuemgmt.ValueManager;

public class PTBYUtil
{

	/**
	 * Returned by instance(); PromptingToolByInterface reaches this class only through instance(),
	 * so replacing it changes both definition building and parameter naming there.
	 */
	static private PTBYUtil s_instance = new PTBYUtil();

	public static PTBYUtil instance()
	{
		return s_instance;

	}

	/**
	 * Parameter names are resolved through instance() again on every tool call, so a replacement
	 * with different naming rules should be installed before definitions are built.
	 */
	public static void initialize(PTBYUtil instance)
	{
		s_instance = instance;
	}

	/**
	 * This method derives the toolDef from the given interface class
	 * 
	 * The interface methods must have a ToolInfo annotation for documenting. All
	 * annotated methods are covered, i.e. there is no need for additional tool call
	 * bindings.
	 * 
	 */
	public PromptingToolDef createPromptingToolDefinition(Class ifClass)
	{

		try
		{

			PromptingToolDef result = new PromptingToolDef();

			// The tool takes the fully qualified class name, while its functions take the plain
			// method names.
			result.setName(ifClass.getName());

			// Methods without a method-level ToolInfo, or returning anything other than String or
			// void, are left out of the definition entirely.
			Collection<Method> methods = findPublicAnnotatedMethods(ifClass);

			for (Method method : methods)
			{

				PromptingToolDefFunction function = createFunctionDefForMethod(method);

				result.getFunctions().add(function);

			}

			return result;

		}
		catch (Throwable t)
		{
			// Any failure, checked or not, surfaces as an Error that names the class, so
			// construction of a PromptingToolByInterface fails unchecked.
			throw new Error("Problem creating tool definition for: " + ifClass.getName(), t);
		}

	}

	/**
	 * Here the name of the parameter is determined. By default it is based on the
	 * parameter name but it could also be derived from a ToolParamName annotation,
	 * for instance
	 */
	public String findNameOfMethodParameter(Parameter p)
	{
		try
		{
			if (p == null)
			{
				return null;
			}
			// An annotation value of "UNDEFINED" counts as no annotation; the reflected name is
			// then used, which Java reports as arg0, arg1 and so on unless the class was compiled
			// with -parameters.
			ToolParamName tpn = p.getAnnotation(ToolParamName.class);
			if (tpn == null)
			{
				return p.getName();
			}
			if ("UNDEFINED".equals(tpn.value()))
			{
				return p.getName();
			}
			return tpn.value();

			
		}
		catch (Throwable e)
		{
			return p.getName();
		}
	}

	private PromptingToolDefFunction createFunctionDefForMethod(Method method) throws Exception
	{

		PromptingToolDefFunction result = new PromptingToolDefFunction();

		result.setName(method.getName());

		// Passing "UNDEFINED" selects the method-level ToolInfo, whose text becomes the function
		// description; without one the method name is used.
		result.setDescription(findComment(method, "UNDEFINED"));

		Parameter[] methodParameters = method.getParameters();

		// create function definition for all parameters (except of the special parameter
		// for tool call context)

		for (Parameter parameter : methodParameters)
		{
			// if we find the special type for tool call context...
			if (PromptingToolCallContext.class.isAssignableFrom(parameter.getType()))
			{
				// we do nothing because it is given later on during method call
			}
			else
			{

				// if we have a simple data type like string or int
				if (ValueManager.checkIfSimpleDataType(parameter.getType()))
				{

					PromptingToolDefFunctionProperty p = new PromptingToolDefFunctionProperty();

					// This name must equal the key processToolCall reads from the argument map,
					// which is why both sides resolve it through the same method.
					String paramName = findNameOfMethodParameter(parameter);

					// A parameter with no ToolInfo naming it counts as required, following the
					// ToolInfo default.
					boolean required = findRequired(method, paramName);

					p.setName(paramName);
					p.setDescription(findComment(method, paramName));
					p.setType(convertClassIntoPropertyType(parameter.getType()));
					p.setRequired(required);

					result.getProperties().add(p);

					// if we have an array of objects
				}
				else if (parameter.getType().isArray())
				{

					// For arrays, the component type's bean properties are described as
					// sub-properties of the array property.
					Class beanClass = parameter.getType().getComponentType();

					PromptingToolDefFunctionArrayProperty p = new PromptingToolDefFunctionArrayProperty();

					String paramName = findNameOfMethodParameter(parameter);

					boolean required = findRequired(method, paramName);

					p.setName(paramName);
					p.setDescription(findComment(method, paramName));
					p.setRequired(required);

					result.getProperties().add(p);

					addProperties(p, beanClass);

					// if we have a property of object type, we expect a java bean
				}
				else
				{

					// Any other type is treated as a bean, and its getter properties become
					// sub-properties.
					PromptingToolDefFunctionObjectProperty p = new PromptingToolDefFunctionObjectProperty();

					String paramName = findNameOfMethodParameter(parameter);

					boolean required = findRequired(method, paramName);

					p.setName(paramName);
					p.setDescription(findComment(method, paramName));
					p.setRequired(required);

					result.getProperties().add(p);

					addProperties(p, parameter.getType());

				}
			}
		}

		return result;
	}

	private String findComment(Method method, String paramName)
	{
		ToolInfo ti = findToolInfo(method, paramName);
		if (ti != null && ti.text() != null)
		{
			return ti.text();
		}
		if ("UNDEFINED".equals(paramName))
		{
			return method.getName();
		}
		return paramName;
	}

	private boolean findRequired(Method method, String paramName)
	{
		ToolInfo ti = findToolInfo(method, paramName);
		if (ti != null)
		{
			return ti.required();
		}
		return true;

	}

	private ToolInfo findToolInfo(Method method, String paramName)
	{
		// Because ToolInfo is repeatable, this also finds entries grouped in a ToolInfos
		// container; the first entry whose paramName matches wins.
		ToolInfo[] comments = method.getAnnotationsByType(ToolInfo.class);
		if (comments != null)
		{
			for (ToolInfo c : comments)
			{
				if (paramName.equals(c.paramName()))
				{
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Here we add the properties for object-structured or array-structured objects
	 */
	private void addProperties(PromptingToolDefFunctionObjectProperty ap, Class beanClass)
	{

		// For nested bean properties, the getter's method-level ToolInfo supplies the description
		// and the required flag.
		List<BeanIntrospector.PropertyIntrospectionInfo> piis = BeanIntrospector.readPropertiesAsList(beanClass);

		for (BeanIntrospector.PropertyIntrospectionInfo pii : piis)
		{
			// The property kind is decided by the getter's return type, using the same three-way
			// split as for method parameters.
			Class piiType = pii.getGetter().getReturnType();

			if (ValueManager.checkIfSimpleDataType(piiType))
			{

				PromptingToolDefFunctionProperty p = new PromptingToolDefFunctionProperty();

				p.setName(pii.getPropertyName());
				p.setDescription(findComment(pii.getGetter(), "UNDEFINED"));
				p.setType(convertClassIntoPropertyType(piiType));
				p.setRequired(findRequired(pii.getGetter(), "UNDEFINED"));

				ap.getSubProperties().add(p);

			}
			else if (piiType.isArray())
			{

				Class itemClass = piiType.getComponentType();

				PromptingToolDefFunctionArrayProperty p = new PromptingToolDefFunctionArrayProperty();

				p.setName(pii.getPropertyName());
				p.setDescription(findComment(pii.getGetter(), "UNDEFINED"));
				p.setRequired(findRequired(pii.getGetter(), "UNDEFINED"));

				ap.getSubProperties().add(p);

				// Recursion descends one level for each nested array or bean type.
				addProperties(p, itemClass);

			}
			else
			{

				PromptingToolDefFunctionObjectProperty p = new PromptingToolDefFunctionObjectProperty();

				p.setName(pii.getPropertyName());
				p.setDescription(findComment(pii.getGetter(), "UNDEFINED"));
				p.setRequired(findRequired(pii.getGetter(), "UNDEFINED"));

				ap.getSubProperties().add(p);

				addProperties(p, piiType);

			}

		}

	}

	/**
	 * Returns the first type argument of a parameterized parameter type, so List<Foo> gives Foo;
	 * raw or non-generic types give null.
	 */
	public Class findGenericClassInList(Parameter p) throws Exception
	{

		Type t = p.getParameterizedType();

		if (t != null && t instanceof ParameterizedType)
		{

			Type[] types = ((ParameterizedType) t).getActualTypeArguments();

			return (Class) types[0];
		}
		else
		{
			return null;
		}

	}

	/**
	 * Any class not listed here, including other types that ValueManager accepts as simple, is
	 * described as a string.
	 */
	private ENUMPromptingToolFunctionPropertyType convertClassIntoPropertyType(Class<?> type)
	{

		if (type == String.class)
		{
			return ENUMPromptingToolFunctionPropertyType.string;
		}
		if (type == Integer.class)
		{
			return ENUMPromptingToolFunctionPropertyType.integer;
		}
		if (type == int.class)
		{
			return ENUMPromptingToolFunctionPropertyType.integer;
		}
		if (type == Long.class)
		{
			return ENUMPromptingToolFunctionPropertyType.integer;
		}
		if (type == long.class)
		{
			return ENUMPromptingToolFunctionPropertyType.integer;
		}
		if (type == Boolean.class)
		{
			return ENUMPromptingToolFunctionPropertyType.bool;
		}
		if (type == boolean.class)
		{
			return ENUMPromptingToolFunctionPropertyType.bool;
		}
		if (type == BigDecimal.class)
		{
			return ENUMPromptingToolFunctionPropertyType.number;
		}
		if (type == Float.class)
		{
			return ENUMPromptingToolFunctionPropertyType.number;
		}
		if (type == float.class)
		{
			return ENUMPromptingToolFunctionPropertyType.number;
		}
		if (type == Double.class)
		{
			return ENUMPromptingToolFunctionPropertyType.number;
		}
		if (type == double.class)
		{
			return ENUMPromptingToolFunctionPropertyType.number;
		}

		return ENUMPromptingToolFunctionPropertyType.string;
	}

	private Collection<Method> findPublicAnnotatedMethods(Class ifClass) throws Exception
	{
		Method[] ms = ifClass.getMethods();
		List<Method> result = new ArrayList<>();
		for (Method m : ms)
		{
			if (Modifier.isPublic(m.getModifiers()))
			{
				// This is the same return-type and method-level annotation test as isToolMethod in
				// PromptingToolByInterface, so the published functions and the dispatchable
				// methods match.
				if (m.getReturnType() == String.class || m.getReturnType() == void.class)
				{
					ToolInfo toolInfo = findToolInfo(m, "UNDEFINED");
					if (toolInfo != null)
					{
						result.add(m);
					}
				}
			}
		}

		return result;
	}

}
