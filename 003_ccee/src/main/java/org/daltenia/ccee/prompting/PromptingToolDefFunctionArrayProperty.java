/*
 * Describes a tool function parameter of type array, fixing that type at construction. It holds
 * the element property descriptions in a list that the getter returns directly for callers to
 * fill.
 */
package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.List;

public class PromptingToolDefFunctionArrayProperty extends PromptingToolDefFunctionProperty {

	public PromptingToolDefFunctionArrayProperty() {
		setType(ENUMPromptingToolFunctionPropertyType.array);
	}

	List<PromptingToolDefFunctionProperty> m_subProperties = new ArrayList<>();

	public List<PromptingToolDefFunctionProperty> getSubProperties() {
		return m_subProperties;
	}

}
