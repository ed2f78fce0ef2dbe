/*
 * Holds one chat history entry: a role, its text and any image URLs. Roles are plain strings; the
 * three constants name the usual ones, and PromptingBase uses the user and system roles.
 */
package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PromptingMessage {

  public static final String ROLE_SYSTEM = "system";

  public static final String ROLE_USER = "user";

  public static final String ROLE_ASSISTANT = "assistant";

  String m_role;

  String m_content;

  /**
   * Starts empty; getImageURLs hands out this live list, and toString leaves the images out.
   */
  List<String> m_imageURLs = new ArrayList<>();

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

  public Collection<String> getImageURLs() {
    return m_imageURLs;
  }

  public void addImageURL(String imageURL) {
    m_imageURLs.add(imageURL);
  }
}
