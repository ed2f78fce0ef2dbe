/*
 * Page component with no state of its own. It only publishes #{d.WorkplaceDaltenia_sjrxml}, the
 * root expression its page uses to refer to it.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

@CCGenClass (expressionBase="#{d.WorkplaceDaltenia_sjrxml}")
public class WorkplaceDaltenia_sjrxml extends PageBeanComponent {

    public String getRootExpressionUsedInPage() {
        return "#{d.WorkplaceDaltenia_sjrxml}";
    }

}
