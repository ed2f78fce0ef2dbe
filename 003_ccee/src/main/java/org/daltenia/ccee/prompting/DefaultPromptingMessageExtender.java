package org.daltenia.ccee.prompting;

/**
 * To be extended in order to use functionalities that send additional
 * determined context information with each prompting message (like knowing the
 * current user etc.)
 * 
 */
public class DefaultPromptingMessageExtender implements IPromptingMessageExtender {

    /**
     * Does nothing, so messages go out without added context; subclasses override to add it.
     */
    @Override
    public void prepareNewMessage(IPrompting prompting, String messageToBeCreated) {

    }

    @Override
    public void reset() {

    }

}
