/*
 * Runtime-visible, repeatable annotation. An entry with the default paramName describes the
 * method, and any other entry describes the parameter with that name.
 */
package org.daltenia.ccee.prompting.toolsbyinterface;

import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Repeatable(ToolInfos.class)
public @interface ToolInfo 
{
	
	static final String UNDEFINED = "UNDEFINED";
	
	String text() default UNDEFINED;
	
	String paramName() default UNDEFINED;
	
	boolean required() default true;

}
