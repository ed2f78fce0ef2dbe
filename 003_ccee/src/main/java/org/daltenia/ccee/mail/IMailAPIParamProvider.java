/*
 * Supplies JavaMail session properties for requested names, plus the login username and password.
 */
package org.daltenia.ccee.mail;

import java.util.Properties;

public interface IMailAPIParamProvider {

    public Properties getMailAPIParams(String[] mailParamNames);

    public String getUsername();

    public String getPassword();
}
