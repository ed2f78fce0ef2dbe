/*
 * Builds a tool definition from a Java type by reflection. Each public method whose return type is
 * exactly String becomes a function named after the method, and its parameters become required
 * properties. Simple-typed parameters get a scalar type. Arrays and other types are expanded
 * through their bean getters into nested sub-properties by addProperties. Descriptions come from
 * ToolInfo annotations via findComment, and names come from ToolParamName.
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

/**
 * Utility class to support conversion of the interface definition into a tool def
 */
public class PTBYUtil 
{

    
    /**
     * create instance of tool definition for the given interface class. All public methods returning String will become
     * function definitions.
     */
    public PromptingToolDef createPromptingToolDefinition ( Class ifClass )
    {
        try
        {
            PromptingToolDef result = new PromptingToolDef();
            // The definition takes the fully qualified type name, e.g. a.b.OrderTools, not the
            // simple name.
            result.setName(ifClass.getName());
            // Functions follow the order of getMethods, which reflection does not define.
            Collection<Method> methods = findPublicMethods(ifClass);
            for ( Method method : methods )
            {
                PromptingToolDefFunction function = createFunctionDefForMethod ( method );
                result.getFunctions().add(function);
            }
            return result;
        }
        catch ( Throwable t )
        {
            // Any failure, including one deep inside a nested bean, is rethrown as an Error that
            // carries the type name.
            throw new Error("Problem creating tool definition for: "+ ifClass.getName(), t);
        }
    }
    
    /**
     * Gives the name a parameter has both in the definition and in incoming call arguments. This
     * is the ToolParamName value, or the reflected name when the annotation is absent or left at
     * UNDEFINED. The reflected name is the source name only if parameter names were kept at
     * compile time; otherwise it looks like arg0.
     */
    public String findNameOfMethodParameter (Parameter p )
    {
        try
        {
           if ( p == null ) return null;
           ToolParamName tpn = p.getAnnotation(ToolParamName.class);
           if ( tpn == null )
           {
               return p.getName();
           }
           if ( "UNDEFINED".equals(tpn.value()) )
           {
               return p.getName();
           }
           return tpn.value();
        }
        catch(Throwable t )
        {
            // If reading the annotation fails, falls back to the reflected name.
            return p.getName();
        }
    }
    
    /**
     * Parameters are added in declaration order, and each becomes a required property.
     */
    private PromptingToolDefFunction createFunctionDefForMethod (Method method ) 
    throws Exception
    {
        PromptingToolDefFunction result = new PromptingToolDefFunction();
        result.setName(method.getName());
        // Passing UNDEFINED selects the ToolInfo entry that names no parameter, so it becomes the
        // function description; without one, the method name is used.
        result.setDescription(findComment( method, ToolInfo.UNDEFINED ));
        
        Parameter [] methodParameters = method.getParameters();
        for ( Parameter parameter : methodParameters )
        {
            // Context parameters stay out of the definition because they are filled with the call
            // context at call time, not from model arguments.
            if ( PromptingToolCallContext.class.isAssignableFrom(parameter.getType()) )
            {
                // skip that
            }
            else if ( ValueManager.checkIfSimpleDataType(parameter.getType()) )
            {
                PromptingToolDefFunctionProperty p = new PromptingToolDefFunctionProperty();
                String paramName = findNameOfMethodParameter(parameter);
                p.setName(paramName);
                p.setDescription(findComment(method, paramName));
                p.setType(convertClassIntoPropertyType(parameter.getType()));
                p.setRequired(true);
                result.getProperties().add(p);
            }
            else if ( parameter.getType().isArray() )
            {
                // For an array such as Order[], the element type Order supplies the sub-properties
                // that describe each item.
                Class beanClass = parameter.getType().getComponentType();
                PromptingToolDefFunctionArrayProperty p = new PromptingToolDefFunctionArrayProperty();
                String paramName = findNameOfMethodParameter(parameter);
                p.setName(paramName);
                p.setDescription(findComment(method, paramName));
                p.setRequired(true);
                result.getProperties().add(p);
                // The array property is passed where an object property is expected, so items are
                // described through the same sub-property list as objects.
                addProperties(p, beanClass);
            }
            else 
            {
                PromptingToolDefFunctionObjectProperty p = new PromptingToolDefFunctionObjectProperty();
                String paramName = findNameOfMethodParameter(parameter);
                p.setName(paramName);
                p.setDescription(findComment(method, paramName));
                p.setRequired(true);
                result.getProperties().add(p);
                addProperties(p, parameter.getType());
            }
        }
        return result;
    }
    
    private String findComment (Method method, String paramName)
    {
        // getAnnotationsByType also unwraps the ToolInfos container, so both single and repeated
        // annotations are found; the first match wins.
        ToolInfo[] comments =  method.getAnnotationsByType(ToolInfo.class);
        if ( comments != null )
        {
            for ( ToolInfo c : comments )
            {
                if ( paramName.equals(c.paramName() ))
                {
                    return c.text();
                }
            }
        }
        // With no match, a method description falls back to the method name and a parameter
        // description falls back to the parameter name.
        if ( ToolInfo.UNDEFINED.equals(paramName) )
        {
            return method.getName();
        }
        return paramName;
    }
    
    /**
     * used for adding sub properties (either objects or arrays)
     */
    private void addProperties ( PromptingToolDefFunctionObjectProperty ap, Class beanClass )
    {
        // Each bean property becomes a required sub-property whose type and description come from
        // its getter.
        List<BeanIntrospector.PropertyIntrospectionInfo> piis = BeanIntrospector.readPropertiesAsList(beanClass);
        for ( BeanIntrospector.PropertyIntrospectionInfo pii : piis )
        {
            Class piiType = pii.getGetter().getReturnType();
            if ( ValueManager.checkIfSimpleDataType(piiType))
            {
                PromptingToolDefFunctionProperty p = new PromptingToolDefFunctionProperty();
                p.setName(pii.getPropertyName());
                // The description comes from a ToolInfo on the getter that has no paramName;
                // otherwise the getter name, e.g. getCity, is used.
                p.setDescription(findComment(pii.getGetter(), ToolInfo.UNDEFINED));
                p.setType(convertClassIntoPropertyType(piiType));
                p.setRequired(true);
                ap.getSubProperties().add(p);
            }
            else if ( piiType.isArray() )
            {
                Class itemClass = piiType.getComponentType();
                PromptingToolDefFunctionArrayProperty p = new PromptingToolDefFunctionArrayProperty();
                p.setName(pii.getPropertyName());
                p.setDescription(findComment(pii.getGetter(), ToolInfo.UNDEFINED));
                p.setRequired(true);
                ap.getSubProperties().add(p);
                // Nested arrays and objects recurse, so the sub-property tree mirrors the bean
                // graph.
                addProperties(p, itemClass);
            }
            else
            {
                PromptingToolDefFunctionObjectProperty p = new PromptingToolDefFunctionObjectProperty();
                p.setName(pii.getPropertyName());
                p.setDescription(findComment(pii.getGetter(), ToolInfo.UNDEFINED));
                p.setRequired(true);
                ap.getSubProperties().add(p);
                // recursive call
                addProperties(p, piiType);
            }
        }
    }
    
    /** 
     * In case of collections this determines the generic class within the collection
     */
    public Class findGenericClassInList(Parameter p )
    throws Exception
    {
       // Returns the first type argument, e.g. Order for a List<Order> parameter. Returns null for
       // a raw List or a plain class.
       Type t = p.getParameterizedType();
       if ( t != null && t instanceof ParameterizedType )
       {
           Type[] types = ((ParameterizedType) t).getActualTypeArguments();
           return (Class) types[0];
       }
       return null;
    }
    
    /**
     * int, long and their wrappers give integer. boolean and Boolean give bool. float, double,
     * their wrappers and BigDecimal give number.
     */
    private ENUMPromptingToolFunctionPropertyType convertClassIntoPropertyType ( Class<?> type )
    {
        if ( type == String.class )
        {
            return ENUMPromptingToolFunctionPropertyType.string;
        }
        if ( type == Integer.class )
        {
            return ENUMPromptingToolFunctionPropertyType.integer;
        }    
        if ( type == int.class )
        {
            return ENUMPromptingToolFunctionPropertyType.integer;
        }    
        if ( type == Long.class )
        {
            return ENUMPromptingToolFunctionPropertyType.integer;
        }    
        if ( type == long.class )
        {
            return ENUMPromptingToolFunctionPropertyType.integer;
        }    
        if ( type == Boolean.class )
        {
            return ENUMPromptingToolFunctionPropertyType.bool;
        }
        if ( type == boolean.class )
        {
            return ENUMPromptingToolFunctionPropertyType.bool;
        }
        if ( type == BigDecimal.class )
        {
            return ENUMPromptingToolFunctionPropertyType.number;
        } 
        if ( type == Float.class )
        {
            return ENUMPromptingToolFunctionPropertyType.number;
        } 
        if ( type == float.class )
        {
            return ENUMPromptingToolFunctionPropertyType.number;
        } 
        if ( type == Double.class )
        {
            return ENUMPromptingToolFunctionPropertyType.number;
        } 
        if ( type == double.class )
        {
            return ENUMPromptingToolFunctionPropertyType.number;
        } 
        // Any type not listed above, e.g. short or Short, falls back to string.
        return ENUMPromptingToolFunctionPropertyType.string;
    }

    /**
     * getMethods already returns only public members, including inherited ones. The filter keeps
     * those whose return type is exactly String, so methods returning void or Object are left out.
     */
    private Collection<Method> findPublicMethods (Class ifClass )
    throws Exception
    {
        Method[] ms = ifClass.getMethods();
        List<Method> result = new ArrayList<Method>();
        for ( Method m : ms )
        {
            if ( Modifier.isPublic(m.getModifiers()) && m.getReturnType() == String.class )
            {
                result.add ( m );
            }
        }
        return result;
    }
    
    //*******************************************************************************
    //* Singleton
    //*******************************************************************************
    private static PTBYUtil s_instance = new PTBYUtil();
    
    /**
     * Both definition building and call-time parameter naming in the tool implementation go
     * through this shared instance.
     */
    public static PTBYUtil instance ()
    {
        return s_instance;
    }
    
    /**
     * Call this before tools are built: call-time name lookups use the current instance, while
     * existing definitions keep the names they were built with.
     */
    public static void initialize ( PTBYUtil instance )
    {
        s_instance = instance;
    }
    
}
