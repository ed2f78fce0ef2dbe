package org.daltenia.ccee.deepl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.deepl.json.DeeplRequestBodyData;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.file.StreamUtil;

/**
 * Interface class to access the Deepl translation services.
 * 
 */
public class DeeplFreeTranslation
{
    final static String DEEPL_HOST = "https://api-free.deepl.com";

    /**
     * API key - to be passed externally.
     */
    static String s_deeplAPIKey = null;

    /**
     * Runs once when the class loads. A key from the "deepl_apikey" config value is used unless
     * initializeDeeplAPIKey is called later, which overwrites it.
     */
    static
    {
        String deeplAPIKey = Config.getConfigValue("deepl_apikey");
        if (deeplAPIKey != null) // fed by config file
            initializeDeeplAPIKey(deeplAPIKey);
    }

    // ------------------------------------------------------------------------
    // singleton functionality
    // ------------------------------------------------------------------------
    static DeeplFreeTranslation s_instance = new DeeplFreeTranslation();

    /**
     * The instance can be extended for tests, then it has to be initialized by the new instance here.
     */
    public static void initializeInstance(DeeplFreeTranslation instance)
    {
        // Replaces the singleton for every later instance() call. There is no null check, so
        // passing null makes instance() return null.
        s_instance = instance;
    }

    /**
     * The deepl API key - needs to be fed externally.
     */
    public static void initializeDeeplAPIKey(String key)
    {
        s_deeplAPIKey = key;
    }

    /**
     * Singleton instance getter
     */
    public static DeeplFreeTranslation instance()
    {
        return s_instance;
    }

    // ------------------------------------------------------------------------
    // Translation
    // ------------------------------------------------------------------------
    /**
     * Translates all elements from the parameter "literals" and returns them in the return array, same sequence.
     * 
     * Attention: The translation might return "null" values when the translations could not be done.
     * 
     * @param fromLanguage language of the literals (check list of supported language on internet, e.g. use EN for english, DE for german)
     * @param toLanguage language to which the literals have to translated (check list of supported language on internet, e.g. use EN for english, DE for german)
     */
    public String[] translateLiterals(String[] literals, String fromLanguage, String toLanguage, String context)
    {
        // This check comes before the empty-input shortcuts, so a missing key raises an Error even
        // for a null or empty literal array.
        if (s_deeplAPIKey == null)
            throw new Error("No API key specified: the API key needs to be passed using the method: initializeDeeplAPIKey");

        if (literals == null)
            return new String[0];

        if (literals.length == 0)
            return new String[0];

        try
        {
            AppLog.L.log(AppLog.LL_INF, "Deepl translation called. Number of literals: " + literals.length);
            String jsonBody = createJsonBody(literals, fromLanguage, toLanguage, context);

            String responseString = callTranslationService(jsonBody);

            AppLog.L.log(AppLog.LL_INF, "Deepl responded. Repsonse length: " + responseString.length());

            String[] result = parseResponseTexts(responseString);

            return result;
        }
        catch (Throwable t)
        {
            throw new Error("Error when translating literals:", t);
        }
    }

    /**
     * Literals are added in their given order, so the response texts line up with the input by
     * index.
     */
    private String createJsonBody(String[] literals, String fromLanguage, String toLanguage, String context)
    {
        DeeplRequestBodyData body = new DeeplRequestBodyData();
        body.setSourceLanguage(fromLanguage);
        body.setTargetLanguage(toLanguage);
        body.setContext(context);

        for (String literal : literals)
        {
            body.getLiterals().add(literal);
        }

        String jsonBody = body.toJson();
        return jsonBody;
    }

    private String callTranslationService(String jsonBody) throws Exception
    {
        URL url = new URL(Config.getConfigValueWithDefault("deepl_host", DEEPL_HOST) + "/v2/translate");
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Authorization", "DeepL-Auth-Key " + s_deeplAPIKey);
        con.setRequestProperty("Content-Type", "application/json");

        // The body is sent as UTF-8 bytes to match the JSON content type. The response is decoded
        // as UTF-8 too.
        con.getOutputStream().write(jsonBody.getBytes("UTF-8"));

        // For an HTTP error status this throws instead of returning a stream, and that surfaces as
        // the Error in translateLiterals.
        InputStream is = con.getInputStream();
        byte[] isBytes = StreamUtil.transferStreamContentIntoBytes(is);
        String responseString = new String(isBytes, "UTF-8");
        return responseString;
    }

    /**
     * The result order follows the order of the "translations" array. A response without that
     * entry fails with a NullPointerException in the loop.
     */
    private String[] parseResponseTexts(String responseString)
    {
        List<String> resultList = new ArrayList<>();

        Map<String, Object> m = JSONUtil.unmarshalMap(responseString);
        List items = (List) m.get("translations");
        for (Object item : items)
        {
            Map<String, Object> mItem = (Map) item;
            String text = mItem.get("text") + "";
            resultList.add(text);
        }

        String[] result = new String[resultList.size()];
        resultList.toArray(result);

        return result;
    }

}
