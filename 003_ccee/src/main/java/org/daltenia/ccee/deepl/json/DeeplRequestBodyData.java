/*
 * Holds the body of a translation request and turns it into JSON. The getters' JsonProperty
 * annotations name the JSON fields: the literals go under "text", the languages under
 * "target_lang" and "source_lang", and the context under "context".
 */
package org.daltenia.ccee.deepl.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.json.jackson.JSONUtil;

public class DeeplRequestBodyData
{
    List<String> m_literals = new ArrayList<>();

    /**
     * Source and target default to DE and EN when their setters are not called; a null passed to a
     * setter replaces the default.
     */
    String m_targetLanguage = "EN";
    String m_sourceLanguage = "DE";
    String m_context = null;

    @JsonProperty("text")
    public List<String> getLiterals()
    {
        return m_literals;
    }

    public void setLiterals(List<String> literals)
    {
        m_literals = literals;
    }

    @JsonProperty("target_lang")
    public String getTargetLanguage()
    {
        return m_targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage)
    {
        m_targetLanguage = targetLanguage;
    }

    @JsonProperty("source_lang")
    public String getSourceLanguage()
    {
        return m_sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage)
    {
        m_sourceLanguage = sourceLanguage;
    }

    @JsonProperty("context")
    public String getContext()
    {
        return m_context;
    }

    public void setContext(String context)
    {
        m_context = context;
    }

    /**
     * Serializes this object through JSONUtil, so the JSON names come from the annotated getters
     * and not from the field names.
     */
    public String toJson()
    {
        return JSONUtil.marshalSimpleObject(this);
    }

}
