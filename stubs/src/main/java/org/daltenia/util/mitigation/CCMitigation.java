package org.daltenia.util.mitigation;

// Stands in for the outside UI framework: marks code that mitigates a known weakness.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface CCMitigation {

	String[] cweIds();

	String comment();

}
