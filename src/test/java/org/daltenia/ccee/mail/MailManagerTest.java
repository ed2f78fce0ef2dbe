/*
 * Starts a GreenMail SMTP server on a free port and points the mail configuration at that port. It
 * then sends one HTML mail and checks the subject, sender, content type and body of what arrived,
 * stopping the server at the end.
 */
package org.daltenia.ccee.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.mail.internet.MimeMessage;

import org.daltenia.ccee.config.Config;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * An HTML mail goes to the local SMTP server named in ccee_config.properties (127.0.0.1, here on a free port).
 */
public class MailManagerTest
{
	@Test
	public void sendsHtmlMailToConfiguredServer() throws Exception
	{
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		// Set after start, since the dynamic port is only known once the server runs.
		Config.setConfigValue("mail_param_mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		try
		{
			MailManager.instance().sendHtmlTextMail("Report", "<p>Hello <b>there</b></p>", new String[] { "anna@example.org" },
					new String[] { "bert@example.org" });
			MimeMessage[] received = smtp.getReceivedMessages();
			// Two recipients give two received messages, as GreenMail stores one message per
			// recipient.
			assertEquals(2, received.length);
			assertEquals("Report", received[0].getSubject());
			// No sender is passed to sendHtmlTextMail, so the sender address comes from
			// configuration.
			assertEquals("ccee@localhost", received[0].getFrom()[0].toString());
			assertTrue(received[0].getContentType().startsWith("text/html"));
			assertTrue(GreenMailUtil.getBody(received[0]).contains("<b>there</b>"));
		}
		finally
		{
			smtp.stop();
		}
	}
}
