/*
 * Turns text into float vectors by posting a JSON request to the embeddings endpoint of the
 * configured host and reading the vectors back from the reply. The constructor reads configuration
 * once, and the setters can change any value afterwards. Each call builds the request with
 * createRequest, sends it through the HTTP helper from createHttpCommunicationChatGPT, which
 * carries the current credentials, and converts the reply's "data" list with parseResponse. Any
 * failure along this path is logged and rethrown as an Error.
 */
package org.daltenia.ccee.prompting.chatgpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.chatgpt.logic.http.HttpCommunicationChatGPT;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.prompting.IEmbeddings;
import org.daltenia.util.valuemgmt.ValueManager;

public class EmbeddingsChatGPT implements IEmbeddings
{

    private static final String MODEL_TEXT_EMBEDDING_3_SMALL = "text-embedding-3-small";

    String m_host = "https://api.openai.com";

    String m_model = MODEL_TEXT_EMBEDDING_3_SMALL;
    String m_openAiCompany = null;
    String m_openAiProjectId = null;
    String m_openAiApiKey = null;
    /**
     * Extra request attributes parsed from configuration. They are merged last into every request,
     * so a key here replaces the built-in value of the same name, such as "dimensions" or "model".
     */
    Map m_additionalMessageParameters = new HashMap();

    public EmbeddingsChatGPT()
    {
        if (Config.getConfigValue("openai_embeddingsmodel") != null)
        {
            m_model = Config.getConfigValue("openai_embeddingsmodel");
        }
        if (Config.getConfigValue("openai_projectid") != null)
        {
            m_openAiProjectId = Config.getConfigValue("openai_projectid");
        }
        if (Config.getConfigValue("openai_company") != null)
        {
            m_openAiCompany = Config.getConfigValue("openai_company");
        }
        if (Config.getConfigValue("openai_embeddingshost") != null)
        {
            m_host = Config.getConfigValue("openai_embeddingshost");
        }
        // The general host is only a fallback: when both keys are set, openai_embeddingshost wins
        // because this branch is skipped.
        if (Config.getConfigValue("openai_embeddingshost") == null && Config.getConfigValue("openai_host") != null)
        {
            m_host = Config.getConfigValue("openai_host");
        }
        if (Config.getConfigValue("openai_embeddingsapikey") != null)
        {
            m_openAiApiKey = Config.getConfigValue("openai_embeddingsapikey");
        }
        // Same precedence as the host: the embeddings-specific key is checked first, and the
        // general API key is used only while none was found.
        if (m_openAiApiKey == null && Config.getConfigValue("openai_apikey") != null)
        {
            m_openAiApiKey = Config.getConfigValue("openai_apikey");
        }
        // The value must be a JSON object. If it cannot be parsed, the constructor throws an
        // Error, so no instance can be created with a malformed setting.
        if (ValueManager.isNotEmpty(Config.getConfigValue("openai_embeddingsapi_parameters")))
        {
            String s = Config.getConfigValue("openai_embeddingsapi_parameters");
            try
            {
                Map m = JSONUtil.unmarshalMap(s);
                m_additionalMessageParameters.putAll(m);
            } catch (Throwable t)
            {
                throw new Error("Could not parse configuration string: " + s, t);
            }
        }
    }

    public String getModel()
    {
        return m_model;
    }

    public void setModel(String model)
    {
        m_model = model;
    }

    public String getHost()
    {
        return m_host;
    }

    public void setHost(String host)
    {
        m_host = host;
    }

    public String getOpenAiCompany()
    {
        return m_openAiCompany;
    }

    public void setOpenAiCompany(String openAiCompany)
    {
        m_openAiCompany = openAiCompany;
    }

    public String getOpenAiApiKey()
    {
        return m_openAiApiKey;
    }

    public void setOpenAiApiKey(String openAiApiKey)
    {
        m_openAiApiKey = openAiApiKey;
    }

    public String getOpenAiProjectId()
    {
        return m_openAiProjectId;
    }

    public void setOpenAiProjectId(String openAiProjectId)
    {
        m_openAiProjectId = openAiProjectId;
    }

    /**
     * Returns the field itself, so entries a caller adds here are sent with every later request.
     */
    public Map getAdditionalMessageParameters()
    {
        return m_additionalMessageParameters;
    }

    @Override
    public float[] createEmbeddings(String text)
    {
        try
        {
            String json = createRequest(text);

            String response = createHttpCommunicationChatGPT().doPost(m_host + "/v1/embeddings", json, null);
            Map<String, Object> m = JSONUtil.unmarshalMap(response);
            List<float[]> result = parseResponse(m);
            // A single text is sent as a one-element input list, so the first vector is the
            // answer. If the reply holds no data, get(0) fails and ends in the catch below.
            return result.get(0);
        } catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem during createEmbeddings", t);
            throw new Error(t);
        }
    }

    @Override
    public List<float[]> createEmbeddings(String[] texts)
    {
        try
        {
            String json = createRequest(texts);
            String response = createHttpCommunicationChatGPT().doPost(m_host + "/v1/embeddings", json, null);
            Map<String, Object> m = JSONUtil.unmarshalMap(response);
            List<float[]> result = parseResponse(m);
            return result;
        } catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem during createEmbeddings", t);
            throw new Error(t);
        }
    }

    /**
     * Pushes this object's current key, company and project id onto the helper before every
     * request, so changes made through the setters apply to the next call. The method is protected
     * so subclasses can supply a different helper.
     */
    protected HttpCommunicationChatGPT createHttpCommunicationChatGPT()
    {
        HttpCommunicationChatGPT result = HttpCommunicationChatGPT.instance();
        result.setOpenAiApiKey(m_openAiApiKey);
        result.setOpenAiCompany(m_openAiCompany);
        result.setOpenAiProjectId(m_openAiProjectId);
        return result;
    }

    /**
     * Turns each "data" entry into a float[], keeping the order of the list. Each element must
     * unmarshal as a Number, and its value is narrowed to float.
     */
    private List<float[]> parseResponse(Map<String, Object> m)
    {
        List<float[]> result = new ArrayList();
        List dataList = (List) m.get("data");
        for (Object dataObj : dataList)
        {
            Map data = (Map) dataObj;
            List embedding = (List) data.get("embedding");
            float[] resultEmbedding = new float[embedding.size()];
            int counter = 0;
            for (Object d : embedding)
            {
                // Narrowing to float drops precision; for example, 0.123456789 becomes roughly
                // 0.12345679. The counter keeps each slot aligned with the list order.
                resultEmbedding[counter] = ((Number) d).floatValue();
                counter++;
            }
            result.add(resultEmbedding);
        }
        return result;
    }

    private String createRequest(String text)
    {
        return createRequest(new String[] { text });
    }

    /**
     * For texts {"a","b"} this produces model, input ["a","b"], encoding_format "float" and
     * dimensions 512, followed by any configured extra attributes.
     */
    private String createRequest(String[] texts)
    {

        List<String> l = new ArrayList();
        for (String text : texts)
        {
            l.add(text);
        }

        Map<String, Object> m = new HashMap();
        m.put("model", m_model);
        m.put("input", l);
        m.put("encoding_format", "float");
        // 512 is used unless the configured extra parameters provide their own "dimensions",
        // because putAll runs afterwards.
        m.put("dimensions", 512);

        // add user provided additional attributes
        m.putAll(m_additionalMessageParameters);

        String json = JSONUtil.marshalMap(m);
        return json;
    }
}
