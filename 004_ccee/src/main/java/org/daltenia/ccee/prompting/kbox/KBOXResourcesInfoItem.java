/*
 * One scored entry in a KBOXResourcesInfo list: a float score with an id and a reference for a
 * text content, held as plain bean properties.
 */
package org.daltenia.ccee.prompting.kbox;

public class KBOXResourcesInfoItem {

    /**
     * Stays 0.0f unless setScore is called.
     */
    float m_score;

    String m_textContentId;

    String m_textContentReference;

    public float getScore() {
        return m_score;
    }

    public void setScore(float score) {
        m_score = score;
    }

    public String getTextContentId() {
        return m_textContentId;
    }

    public void setTextContentId(String textContentId) {
        m_textContentId = textContentId;
    }

    public String getTextContentReference() {
        return m_textContentReference;
    }

    public void setTextContentReference(String textContentReference) {
        m_textContentReference = textContentReference;
    }

}
