/*
 * Serializable description of one tool function parameter: a name, a type that starts as string, a
 * description and a required flag that starts false. All four fields are package-private, with
 * plain getters and setters and no validation.
 */
package org.daltenia.ccee.prompting;

import java.io.Serializable;

public class PromptingToolDefFunctionProperty implements Serializable {
	String m_name;
	ENUMPromptingToolFunctionPropertyType m_type = ENUMPromptingToolFunctionPropertyType.string;
	String m_description;
	boolean m_required = false;

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public ENUMPromptingToolFunctionPropertyType getType() {
		return m_type;
	}

	public void setType(ENUMPromptingToolFunctionPropertyType type) {
		m_type = type;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public boolean isRequired() {
		return m_required;
	}

	public void setRequired(boolean required) {
		m_required = required;
	}

}
