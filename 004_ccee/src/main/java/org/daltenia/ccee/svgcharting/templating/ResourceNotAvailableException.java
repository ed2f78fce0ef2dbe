/*
 * Unchecked exception raised when a template resource cannot be read.
 */
package org.daltenia.ccee.svgcharting.templating;

public class ResourceNotAvailableException
    extends RuntimeException {

    public ResourceNotAvailableException(String string) {
        super(string);
    }

}
