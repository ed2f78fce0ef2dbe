package org.daltenia.ccee.prompting;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Type of a tool function property. The schema writers use toString() or Jackson's enum value,
 * so both give the JSON schema type name.
 */
public enum ENUMPromptingToolFunctionPropertyType {

  string("string"), integer("integer"), number("number"), bool("boolean"), array("array"), object("object");

  String m_schemaType;

  ENUMPromptingToolFunctionPropertyType(String schemaType) {
    m_schemaType = schemaType;
  }

  @JsonValue
  @Override
  public String toString() {
    return m_schemaType;
  }
}
