// Stands in for the outside UI framework.
package org.daltenia.editor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the expression (#{d.Name}) under which a page bean is reached.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CCGenClass
{
    String expressionBase();
}
