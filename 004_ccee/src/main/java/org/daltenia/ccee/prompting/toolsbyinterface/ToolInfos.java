/*
 * Holds repeated ToolInfo annotations on one method at runtime.
 */
package org.daltenia.ccee.prompting.toolsbyinterface;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Container for multiple ToolInfo annotations
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ToolInfos 
{
 
    /**
     * Entries are searched in this order.
     */
    public abstract ToolInfo [] value();
    
}
