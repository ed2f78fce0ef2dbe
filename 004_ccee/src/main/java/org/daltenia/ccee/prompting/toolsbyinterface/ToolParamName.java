package org.daltenia.ccee.prompting.toolsbyinterface;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Overwrites the tool parameter name that is otherwise derived from the method parameter name
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@Inherited
public @interface ToolParamName 
{
    public static final String UNDEFINED = "UNDEFINED";
    
    /**
     * The default means "use the compiled parameter name", so a tool parameter cannot be named
     * UNDEFINED.
     */
    public abstract String value() default UNDEFINED;
}
