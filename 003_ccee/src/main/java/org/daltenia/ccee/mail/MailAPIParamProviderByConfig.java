/*
 * Supplies mail parameters and credentials straight from configuration. Each requested name is
 * read under the key prefix mail_param_, and the username and password come from mail_username and
 * mail_password.
 */
package org.daltenia.ccee.mail;

import java.util.Properties;

import org.daltenia.ccee.config.Config;

public class MailAPIParamProviderByConfig implements IMailAPIParamProvider {

    @Override
    public Properties getMailAPIParams(String[] mailParamNames) {
        Properties result = new Properties();
        for (String mailParamName : mailParamNames) {
            String configValue = Config.getConfigValue("mail_param_" + mailParamName);
            // Unset names are left out. For example, "mail.smtp.port" is copied only if
            // mail_param_mail.smtp.port has a value.
            if (configValue != null)
                result.put(mailParamName, configValue);
        }
        return result;
    }

    @Override
    public String getUsername() {
        return Config.getConfigValue("mail_username");
    }

    @Override
    public String getPassword() {
        return Config.getConfigValue("mail_password");
    }
}
