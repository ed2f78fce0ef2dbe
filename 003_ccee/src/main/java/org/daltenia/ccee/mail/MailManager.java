/*
 * Sends HTML mail through JavaMail, using session properties and credentials from a lazily created
 * parameter provider. Each send builds the properties from a fixed list of JavaMail keys, asks the
 * provider for username and password, opens a session with an authenticator and posts one message.
 * The provider lives in a static field shared by every instance. It is built on first use from
 * configuration and cleared on each class loader update, so the next send builds it again.
 */
package org.daltenia.ccee.mail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.daltenia.ccee.config.Config;
import org.daltenia.jsfserver.managedbean.DefaultHotDeployListener;
import org.daltenia.jsfserver.managedbean.HotDeployNotifier;
import org.daltenia.util.classresolver.CCClassResolver;
import org.daltenia.util.classresolver.ENUMCallerType;

public class MailManager {

    /**
     * Only these JavaMail keys are requested from the provider, so no other mail property can
     * reach the session, even if it is configured.
     */
    private static String[] MAIL_PARAM_NAMES = { "mail.debug", "mail.from", "mail.user", "mail.host", "mail.store.protocol",
            // smtp
            "mail.transport.protocol", "mail.smtp.host", "mail.smtp.port", "mail.smtp.user", "mail.smtp.auth", "mail.smtp.starttls.enable",
            "mail.smtp.starttls.required", "mail.smtp.ssl.enable", "mail.smtp.ssl.protocols", "mail.smtp.ssl.trust",
            "mail.smtp.ssl.checkserveridentity", "mail.smtp.connectiontimeout", "mail.smtp.timeout", "mail.smtp.writetimeout",
            "mail.smtp.from", "mail.smtp.localhost", "mail.smtp.ehlo", "mail.smtp.auth.mechanisms", "mail.smtp.auth.login.disable",
            "mail.smtp.auth.plain.disable", "mail.smtp.sendpartial", "mail.smtp.sasl.enable", "mail.smtp.sasl.mechanisms",
            "mail.smtp.sasl.realm", "mail.smtp.quitwait", "mail.smtp.reportsuccess", "mail.smtp.socketFactory.class",
            "mail.smtp.socketFactory.port", "mail.smtp.socketFactory.fallback", "mail.smtp.userset",
            // smtps
            "mail.smtps.host", "mail.smtps.port", "mail.smtps.user", "mail.smtps.auth", "mail.smtps.ssl.enable",
            "mail.smtps.ssl.protocols", "mail.smtps.ssl.trust", "mail.smtps.connectiontimeout", "mail.smtps.timeout",
            // imap
            "mail.imap.host", "mail.imap.port", "mail.imap.user", "mail.imap.auth", "mail.imap.starttls.enable", "mail.imap.ssl.enable",
            "mail.imap.ssl.protocols", "mail.imap.ssl.trust", "mail.imap.connectiontimeout", "mail.imap.timeout", "mail.imap.writetimeout",
            "mail.imap.partialfetch", "mail.imap.fetchsize", "mail.imap.peek", "mail.imap.appendbuffersize",
            "mail.imap.connectionpoolsize", "mail.imap.connectionpooltimeout", "mail.imap.separatestoreconnection",
            // imaps
            "mail.imaps.host", "mail.imaps.port", "mail.imaps.user", "mail.imaps.auth", "mail.imaps.ssl.enable", "mail.imaps.ssl.protocols",
            "mail.imaps.ssl.trust",
            // pop3
            "mail.pop3.host", "mail.pop3.port", "mail.pop3.user", "mail.pop3.auth", "mail.pop3.starttls.enable", "mail.pop3.ssl.enable",
            "mail.pop3.ssl.protocols", "mail.pop3.ssl.trust", "mail.pop3.connectiontimeout", "mail.pop3.timeout", "mail.pop3.rsetbeforequit",
            "mail.pop3.disabletop", "mail.pop3.forgettopheaders",
            // pop3s
            "mail.pop3s.host", "mail.pop3s.port", "mail.pop3s.user", "mail.pop3s.auth", "mail.pop3s.ssl.enable", "mail.pop3s.ssl.protocols" };

    /**
     * Copied from the array once at class initialisation; buildProperties turns it back into an
     * array on each send.
     */
    private static List<String> s_paramNames = new ArrayList<String>();
    static {
        for (String paramName : MAIL_PARAM_NAMES)
            s_paramNames.add(paramName);
        // A class loader update drops the cached provider, so the next paramProvider call resolves
        // the configured class name and constructs a provider again.
        HotDeployNotifier.addListener(new DefaultHotDeployListener() {
            @Override
            public void onClassLoaderUpdate(ClassLoader newClassLoader) {
                s_paramProvider = null;
            }
        });
    }

    /**
     * Null until first use and again after each class loader update; it is read only through
     * paramProvider.
     */
    private static IMailAPIParamProvider s_paramProvider;

    // --------------------------------------------------------------------------------
    // instance
    //--------------------------------------------------------------------------------
    private static MailManager s_instance = new MailManager();

    /**
     * Returns the instance set last: the default one created at class load, unless initialize
     * replaced it.
     */
    public static MailManager instance() {
        return s_instance;
    }

    /**
     * Replaces only the shared instance; the static provider and parameter list are unaffected.
     */
    public static void initialize(MailManager instance) {
        s_instance = instance;
    }

    // --------------------------------------------------------------------------------
    // functional stuff
    //--------------------------------------------------------------------------------
    public void sendHtmlTextMail(String title, String text, String[] tos, String[] ccs) {
        // The provider is read once into a local, so the credential reads below use the same
        // instance.
        IMailAPIParamProvider provider = paramProvider();
        // Calls paramProvider() again, which returns the cached provider unless it was cleared in
        // between.
        Properties props = buildProperties();
        String username = provider.getUsername();
        String password = provider.getPassword();
        // The authenticator hands JavaMail the captured credentials whenever the session needs to
        // log in; the username also serves below as the From address.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(username, password);
            }
        });
        try {
            // Create a default MimeMessage object.
            Message message = new MimeMessage(session);
            // Set From: header field of the header.
            message.setFrom(new InternetAddress(username));
            // Set To: header field of the header.
            if (tos != null && tos.length > 0) {
                String commaSeparated = String.join(",", tos);
                Address[] recipients = InternetAddress.parse(commaSeparated);
                message.setRecipients(Message.RecipientType.TO, recipients);
            }
            // CC follows the same join-and-parse path, so an entry that itself contains a comma
            // yields several addresses.
            if (ccs != null && ccs.length > 0) {
                String commaSeparated = String.join(",", ccs);
                Address[] recipients = InternetAddress.parse(commaSeparated);
                message.setRecipients(Message.RecipientType.CC, recipients);
            }
            // Set Subject: header field
            message.setSubject(title);
            // Set the HTML content
            message.setContent(text, "text/html;charset=utf-8");
            // Send message
            Transport.send(message);
        } catch (Throwable t) {
            // Any failure, from address parsing to transport, reaches the caller as an unchecked
            // Error wrapping the cause.
            throw new Error("Problem sending mail", t);
        }
    }

    private Properties buildProperties() {
        // Rebuilds the key array on every call and hands it to the current provider, which decides
        // which keys get values.
        String[] paramNamesArray = s_paramNames.toArray(new String[s_paramNames.size()]);
        return paramProvider().getMailAPIParams(paramNamesArray);
    }

    private static IMailAPIParamProvider paramProvider() {
        IMailAPIParamProvider provider;
        // Copying the field into a local before the null check means the returned value cannot
        // turn null if a class loader update clears the field right afterwards. The loop retries
        // until it sees a non-null provider, and an Error from initialisation ends it.
        while ((provider = s_paramProvider) == null)
            initMailAPIParamProvider();
        return provider;
    }

    private static void initMailAPIParamProvider() {
        if (s_paramProvider == null) {
            // With no mail_paramproviderclassname configured, parameters and credentials come from
            // the config-based provider.
            String paramProviderClassName = Config.getConfigValue("mail_paramproviderclassname");
            if (paramProviderClassName == null)
                s_paramProvider = new MailAPIParamProviderByConfig();
            else {
                try {
                    // The named class is resolved for the application framework caller type and
                    // needs a public no-argument constructor and the IMailAPIParamProvider type.
                    // Any failure, including a failed cast, becomes an Error naming the class.
                    Class c = CCClassResolver.resolveClass(paramProviderClassName, ENUMCallerType.APPLICATIONFRAMEWORK);
                    s_paramProvider = (IMailAPIParamProvider) c.getConstructor().newInstance();
                } catch (Throwable t) {
                    throw new Error("Problem creating mail parameter provider " + paramProviderClassName, t);
                }
            }
        }
    }
}
