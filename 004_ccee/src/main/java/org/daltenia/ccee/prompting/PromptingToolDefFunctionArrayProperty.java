/*
 * Defines a tool parameter of array type, with a list of sub-property definitions.
 */
package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.List;

public class PromptingToolDefFunctionArrayProperty extends PromptingToolDefFunctionObjectProperty {

  public PromptingToolDefFunctionArrayProperty() {
    // Runs after the object constructor has set the type to object, so the type ends up as array.
    setType(ENUMPromptingToolFunctionPropertyType.array);
  }

  List<PromptingToolDefFunctionProperty> m_subProperties = new ArrayList<>();

  @Override
  public List<PromptingToolDefFunctionProperty> getSubProperties() {
    return m_subProperties;
  }
}
