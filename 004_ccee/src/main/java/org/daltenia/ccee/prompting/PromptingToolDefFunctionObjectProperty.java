/*
 * Defines a tool parameter of object type; its nested parameter definitions are added through the
 * live sub-property list, which starts empty.
 */
package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.List;

public class PromptingToolDefFunctionObjectProperty extends PromptingToolDefFunctionProperty {

  public PromptingToolDefFunctionObjectProperty() {
    setType(ENUMPromptingToolFunctionPropertyType.object);
  }

  List<PromptingToolDefFunctionProperty> m_subProperties = new ArrayList<>();

  public List<PromptingToolDefFunctionProperty> getSubProperties() {
    return m_subProperties;
  }
}
