package org.daltenia.ccee.prompting.toolsbyinterface;

import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Logic for providing the tool definition grabs public methods of the interface and uses the method name as function name.
 * The comments are determined as follows:
 * - comment of a method is taken either from this annotation (without paramName) or from the method name itself
 * - comment for the parameters are taken from pure parameter names - you should use meaningful names for that
 * - comments for the parameters can be overwritten using this annotation. You can put multiple annotation elements in a @ToolInfos set too
 * - determined comments can be used as purposes by the LLMs
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Repeatable(ToolInfos.class)
public @interface ToolInfo 
{
    
    /**
     * Sentinel for "not set"; a paramName of this value marks the method description. An
     * annotation without text yields the description "UNDEFINED".
     */
    public static final String UNDEFINED = "UNDEFINED";
    
    /**
     * specifies which param the comment applies to.
     * If (and this is the default case) set to "UNDEFINED" the comment is the description text of the method
     */
    public abstract String paramName() default UNDEFINED;
    
    /** 
     * Comment text to be used as description
     */
    public abstract String text() default UNDEFINED;
}
