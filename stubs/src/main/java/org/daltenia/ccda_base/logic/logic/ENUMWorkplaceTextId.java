// Stands in for the outside UI framework.
package org.daltenia.ccda_base.logic.logic;

public enum ENUMWorkplaceTextId
{
    WELCOME_TITLE,
    WELCOME_HEADLINE,
    WELCOME_DESCRIPTION,
    WELCOME_IMAGE
}
