/*
 * Holds one conversation entry as a mutable role and content pair. The role constants "system",
 * "user" and "assistant" are package-private, and PromptingBase uses the system and user ones when
 * building the history.
 */
package org.daltenia.ccee.prompting;

/**
 * This elementary class contains the information about the message itself
 */
public class PromptingMessage {

	static final String ROLE_SYSTEM = "system";

	static final String ROLE_USER = "user";

	static final String ROLE_ASSISTANT = "assistant";

	String m_role;
	String m_content;

	public PromptingMessage(String role, String content) {
		m_role = role;
		m_content = content;
	}

	public String getRole() {
		return m_role;
	}

	public void setRole(String role) {
		m_role = role;
	}

	public String getContent() {
		return m_content;
	}

	public void setContent(String content) {
		m_content = content;
	}

	@Override
	public String toString() {
		return "Message[role=" + m_role + ", content=" + m_content + "]";
	}

}
