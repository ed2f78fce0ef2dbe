/*
 * Describes one parameter of a tool function by its name, type, description and whether it is
 * required. Jackson writes a propertyType field naming the concrete class as property, array or
 * object, and reads that field back to choose the subclass, so nested object and array definitions
 * keep their class through JSON.
 */
package org.daltenia.ccee.prompting;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * Definition of a parameter of a tool function.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "propertyType")
@JsonSubTypes({
  @JsonSubTypes.Type(value = PromptingToolDefFunctionProperty.class, name = "property"),
  @JsonSubTypes.Type(value = PromptingToolDefFunctionArrayProperty.class, name = "array"),
  @JsonSubTypes.Type(value = PromptingToolDefFunctionObjectProperty.class, name = "object")
})
public class PromptingToolDefFunctionProperty implements Serializable {

  String m_name;

  // Plain parameters default to string and optional; the object and array subclasses set their own
  // type in their constructors.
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
