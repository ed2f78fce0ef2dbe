/*
 * Page component that supplies the welcome page's image, headline, title and description texts.
 * Each text is read once from WorkplaceLogic when the component is created, and the getters return
 * it unchanged afterwards.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccda_base.logic.logic.ENUMWorkplaceTextId;
import org.daltenia.ccda_base.logic.logic.WorkplaceLogic;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

@CCGenClass (expressionBase="#{d.WelcomeDaltenia_sjrxml}")
public class WelcomeDaltenia_sjrxml extends PageBeanComponent {

    public String getRootExpressionUsedInPage() {
        return "#{d.WelcomeDaltenia_sjrxml}";
    }

    // These field initializers run on each instantiation, so later changes to the stored workplace
    // texts appear only in newly created components.
    String m_welcomeImage               = WorkplaceLogic.instance().findWorkplaceText(ENUMWorkplaceTextId.WELCOME_IMAGE);
    String m_welcomeHeadline            = WorkplaceLogic.instance().findWorkplaceText(ENUMWorkplaceTextId.WELCOME_HEADLINE);
    String m_welcomeTitle               = WorkplaceLogic.instance().findWorkplaceText(ENUMWorkplaceTextId.WELCOME_TITLE);
    String m_welcomeDescription         = WorkplaceLogic.instance().findWorkplaceText(ENUMWorkplaceTextId.WELCOME_DESCRIPTION);

    public String getWelcomeImage() {
        return m_welcomeImage;
    }

    public String getWelcomeHeadline() {
        return m_welcomeHeadline;
    }
    
    public String getWelcomeTitle() {
        return m_welcomeTitle;
    }
    
    public String getWelcomeDescription() {
        return m_welcomeDescription;
    }
}
