// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names, on an entity class, the classes the data app uses for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface doclassmapping
{
    String metaDataId();

    String entityId();

    String dataContextClassName();

    String controllerClassName();

    String detailUIClassName();

    String listControllerClassName();

    String beanGridUIClassName();
}
