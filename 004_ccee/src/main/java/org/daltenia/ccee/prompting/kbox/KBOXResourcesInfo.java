/*
 * Holds one query's resource report, the query id and text plus scored resource items, which
 * PromptingRapidAIKnowledge fills by JSON unmarshalling and keeps by query id.
 */
package org.daltenia.ccee.prompting.kbox;

import java.util.ArrayList;
import java.util.List;

public class KBOXResourcesInfo {

    String m_queryId;

    String m_queryText;

    /**
     * Starts as an empty list so getItems is non-null until setItems replaces it with whatever
     * list is passed, null included.
     */
    List<KBOXResourcesInfoItem> m_items = new ArrayList<KBOXResourcesInfoItem>();

    public String getQueryId() {
        return m_queryId;
    }

    public void setQueryId(String queryId) {
        m_queryId = queryId;
    }

    public String getQueryText() {
        return m_queryText;
    }

    public void setQueryText(String queryText) {
        m_queryText = queryText;
    }

    public List<KBOXResourcesInfoItem> getItems() {
        return m_items;
    }

    public void setItems(List<KBOXResourcesInfoItem> items) {
        m_items = items;
    }

}
