package org.daltenia.ccee.spring.sessionbeans;

import org.daltenia.jsfserver.managedbean.DefaultDispatchedBean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A dispatched bean of the dialog session's Spring context (found by scan, or named in spring/session.xml).
 */
@Component("greeting")
@Scope("prototype")
public class Greeting extends DefaultDispatchedBean
{
	String m_text = "created";

	public String getText()
	{
		return m_text;
	}

	public void setText(String text)
	{
		m_text = text;
	}
}
