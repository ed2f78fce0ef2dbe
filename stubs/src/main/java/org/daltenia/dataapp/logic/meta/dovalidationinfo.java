// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface dovalidationinfo
{
    int charMaxLength() default 0;

    boolean convertEmptyToNull() default false;

    boolean mandatory() default false;
}
