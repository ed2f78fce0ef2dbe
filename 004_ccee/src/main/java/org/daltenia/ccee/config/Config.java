package org.daltenia.ccee.config;

import java.io.StringReader;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.encrypt.Decrypt;
import org.daltenia.ccee.http.HttpServletUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.util.ResourceBundleUtil;
import org.daltenia.jsfserver.util.useraccess.TenantAccessMgr;
import org.daltenia.util.file.ConfigFileReader;
import org.daltenia.util.valuemgmt.ValueManager;

/*
 * Finds configurations for the application
 * 
 * The ccee_config.properties file is used for that.
 * 
 */
public class Config implements ICCEEConstants
{
    public final static String CONFIG_encrypt_key = "encrypt_key";

    public final static String CONFIG_db_connectionproviderclassname = "db_connectionproviderclassname";

    public final static String CONFIG_db_connectionpasswordproviderclassname = "db_connectionpasswordproviderclassname";

    public final static String CONFIG_db_driver                             = "db_driver";

    public final static String CONFIG_db_url                                = "db_url";

    public final static String CONFIG_db_username                           = "db_username";

    public final static String CONFIG_db_password                           = "db_password";

    public final static String CONFIG_db_schema                             = "db_schema";

    public final static String CONFIG_db_explicitSchema                     = "db_explicitSchema";

    public final static String CONFIG_db_withpooling                        = "db_withpooling";

    public final static String CONFIG_db_sqldialect                         = "db_sqldialect";

    public final static String CONFIG_db_autotrim                           = "db_autotrim";                                               // trims all strings on
                                                                                                                                           // persist and retrieve

    public final static String CONFIG_db_datasource                         = "db_datasource";                                             // if data source is
                                                                                                                                           // configured no pooling is used

    public final static String CONFIG_db_traceclassname                     = "db_traceclassname";                                         // for trace of database actions

    public final static String CONFIG_db_connectionavailableatthread        = "db_connectionavailableatthread";                            // with that property a database connection is already
                                                                                                                                           // provided at the thread trigger. Typical use case
                                                                                                                                           // is that a quartz job already initializes the thread
                                                                                                                                           // with a connection

    public final static String CONFIG_db_changelogwriterclassname           = "db_changelogwriterclassname";                               // for trace of database changes

    public final static String CONFIG_db_valueloggingactive                 = "db_valueloggingactive";                                     // if for logging the values are to be asked for at all. You
                                                                                                                                           // may want to disable this for security or throughput reasons

    public final static String CONFIG_db_dbstatusproviderclassname          = "db_dbstatusproviderclassname";                              // for checking the status of database (if it can be called with
                                                                                                                                           // an open transaction or not)

    public final static String CONFIG_config_configproviderclassname        = "config_configproviderclassname";                            // class name of class to retrieve config information from

    public final static String CONFIG_config_cascading                      = "config_cascading";                                          // for configurations in files: enables the cascading usage of config
                                                                                                                                           // files

    public final static String CONFIG_quartz_active                         = "quartz_active";                                             // used for server-side use case. In this case the quartz package is already
                                                                                                                                           // active and you dont want to duplicate it

    public final static String CONFIG_quartz_autosetup                      = "quartz_autosetup";                                          // active by default. Is concept of automatically setting quartz up based on
                                                                                                                                           // quartz_xxx.config file

    public final static String CONFIG_deepl_apikey                          = "deepl_apikey";                                              // for deepl access key to get translations.

    public final static String CONFIG_openai_projectid                      = "openai_projectid";

    public final static String CONFIG_openai_apikey                         = "openai_apikey";

    public final static String CONFIG_openai_company                        = "openai_company";

    public final static String CONFIG_openai_host                           = "openai_host";

    public final static String CONFIG_openai_model                          = "openai_model";

    public final static String CONFIG_openai_embeddingshost                 = "openai_embeddingshost";

    public final static String CONFIG_openai_embeddingsmodel                = "openai_embeddingsmodel";

    public final static String CONFIG_openai_embeddingsapikey               = "openai_embeddingsapikey";                                   // Hidden option - only for internal storage of the embeddings access credentials
                                                                                                                                           // provided to the KnowledgeGraph

    public final static String CONFIG_openai_responsesapi_parameters        = "openai_responsesapi_parameters";

    public final static String CONFIG_openai_completionsapi_parameters      = "openai_completionsapi_parameters";

    public final static String CONFIG_openai_embeddingsapi_parameters       = "openai_embeddingsapi_parameters";

    public final static String CONFIG_claude_apikey                         = "claude_apikey";

    public final static String CONFIG_claude_anthropicversion               = "claude_anthropicversion";

    public final static String CONFIG_claude_model                          = "claude_model";

    public final static String CONFIG_claude_maxtokens                      = "claude_maxtokens";

    public final static String CONFIG_agui_endpoint                         = "agui_endpoint";

    public final static String CONFIG_ollama_host                           = "ollama_host";

    public final static String CONFIG_ollama_model                          = "ollama_model";

    public final static String CONFIG_ollama_embeddingshost                 = "ollama_embeddingshost";

    public final static String CONFIG_ollama_embeddingsmodel                = "ollama_embeddingsmodel";

    public final static String CONFIG_activemq_borkerURL                    = "activemq_brokerurl";

    public final static String CONFIG_activemq_username                     = "activemq_username";

    public final static String CONFIG_activemq_password                     = "activemq_password";

    public final static String CONFIG_activemq_connectRepsonseTimeout       = "activemq_connectRepsonseTimeout";

    public final static String CONFIG_activemq_sendTimeout                  = "activemq_sendTimeout";

    public final static String CONFIG_activemq_closeTimeout                 = "activemq_closeTimeout";

    public final static String CONFIG_activemq_asynchronous                 = "activemq_asynchronous";

    public final static String CONFIG_mail_username                         = "mail_username";

    public final static String CONFIG_mail_password                         = "mail_password";

    public final static String CONFIG_mail_paramproviderclassname           = "mail_paramproviderclassname";

    public final static String CONFIG_mail_param_PREFIX                     = "mail_param_";

    public final static String CONFIG_http_withprotocol                     = "http_withprotocol";

    public final static String CONFIG_http_protocoldirectory                = "http_protocoldirectory";

    public final static String CONFIG_kbox_datadir                          = "kbox_datadir";

    public final static String CONFIG_kbox_embeddings                       = "kbox_embeddings";                                           // check out class KBoxEmbeddingsProviderOpenAI for values

    public final static String CONFIG_kbox_prompting                        = "kbox_prompting";                                            // check out KBoxPromptingProviderOpenAI for values

    public final static String CONFIG_kbox_lucenescore                      = "kbox_lucenescore";

    static URLClassLoader s_externalClassLoader         = null;

    static Map<String, ResourceBundle> s_configProperties  = new Hashtable<String, ResourceBundle>();

    static boolean                     s_configCascading   = false;

    static List<IConfigProvider>       s_configProviders   = new ArrayList<IConfigProvider>();

    static List<IKeySuffixProvider>       s_suffixProviders = new ArrayList<>();

    static Map<String, String> s_configValuesDirectlySet      = new Hashtable<String, String>();

    /**
     * Runs on first use of the class. The default context file is read and cached before anything
     * else, and the provider class name is looked up while no provider is registered yet, so it
     * can only come from the override map, environment, system properties or the file.
     */
    static
    {
        // read default configuration
        Config.readConfiguration("CCEE_DEFAULTCONTEXT");
        String configProviderClassName = Config.getConfigValue(Config.CONFIG_config_configproviderclassname);
        if (configProviderClassName != null)
        {
            // Registered before config_cascading is read, so that flag can already be delivered by
            // this provider.
            intitializeConfigProvider(configProviderClassName);
        }
        // check if cascading is set
        String configCascading = Config.getConfigValue(Config.CONFIG_config_cascading);
        if ("true".equals(configCascading))
        {
            s_configCascading = true;
        }
    }
    
    /**
     * Providers are asked in registration order and the first non-null value wins. Equal instances
     * are added only once.
     */
    public static void initializeConfigProvider (IConfigProvider configProvider) {
        if (!s_configProviders.contains(configProvider))
        {
            s_configProviders.add(configProvider);
        }
    }
    
    /**
     * Suffix providers are asked in registration order, which decides which suffixed key is tried
     * first.
     */
    public static void initializeKeySuffixProvider(IKeySuffixProvider keySuffixProvider) {
        if (!s_suffixProviders.contains(keySuffixProvider)) {
            s_suffixProviders.add(keySuffixProvider);
        }
    }

    /**
     * Set only once, in the static initializer. Decides whether values missing in a context fall
     * back to the default context.
     */
    public static boolean isCascading()
    {
        return s_configCascading;
    }

    /**
     * returns a configuration value of the default context.
     * <p>
     * Key suffixes delivered by the registered key suffix providers are considered first.
     */
    public static String getConfigValue(String p_key)
    {
        return getConfigValue("CCEE_DEFAULTCONTEXT", p_key);
    }

    /**
     * returns a configuration value as it is provided for a specific context or global.
     * <p>
     * Key suffixes delivered by the registered key suffix providers are considered first.
     */
    public static String getConfigValue(String p_contextName, String p_key)
    {
        
        // 1) Check if there are suffixes that may apply - in this case we process for those
        List<String> keySuffixes = findKeySuffixes(p_key);
        if (keySuffixes != null) 
        {
            for (String keySuffix : keySuffixes)
            {
                // A suffix is appended with a dot, e.g. key "db_url" and suffix "prod" look up
                // "db_url.prod". The first suffix with a value wins, in provider registration
                // order and then array order.
                String suffixResult = getConfigValueForKey(p_contextName, p_key+"."+keySuffix);
                if (suffixResult != null) {
                    return suffixResult;
                }
            }
        }
        
        // 2) in case there is no suffix provider (or suffix provider delivers no value) the normal key-based
        //    retrieval is used ...
        return getConfigValueForKey(p_contextName, p_key);
    }
    
    private static List<String> findKeySuffixes(String p_key) 
    {
        // Null (not an empty list) signals that no suffix provider is registered.
        if (s_suffixProviders == null || s_suffixProviders.size() == 0) 
        {
            return null;
        }

        List<String> result = new ArrayList<String>();

        for (IKeySuffixProvider sp : s_suffixProviders) 
        {
            String[] spSuffixes = sp.getSuffixesForKey(p_key);
            if (spSuffixes != null) 
            {
                for (String spSuffix : spSuffixes) 
                {
                    // Null entries are dropped and duplicates kept only once, in their first
                    // position, so each suffixed key is looked up once.
                    if (spSuffix != null && result.contains(spSuffix) == false) 
                    {
                        result.add(spSuffix);
                    }
                }
            }
        }

        return result;
    }
    
    private static String getConfigValueForKey(String p_contextName, String p_key)
    {

        String result = null;

        // get name of web application
        String webAppName = null;
        // Outside a servlet request this fails or stays empty, and the web-app-prefixed steps
        // below are skipped.
        try
        {
            webAppName = HttpServletUtil.instance().readCurrentWebAppName();
        }
        catch (Throwable t)
        {
            // do nothing -> no http servlet scope active
        }

        // read the value from the config providers first
        for (IConfigProvider configProvider : s_configProviders)
        {
            result = configProvider.getConfigValue(p_contextName, p_key);
            if (result != null)
            {
                break;
            }
        }
        // if not found there we try the other sources
        if (result == null)
        {

            // 1) read the value from override map
            result = s_configValuesDirectlySet.get(p_contextName + "_" + p_key);

            // 2) read the value from environment variable prefixed with web app name
            if (result == null && ValueManager.isNotEmpty(webAppName)
                    && "CCEE_DEFAULTCONTEXT".equals(p_contextName))
            {
                result = System.getenv(webAppName + "." + p_key);
            }

            // 2a) read the value from environment variable prefixed with web app name and context name
            if (result == null && ValueManager.isNotEmpty(webAppName))
            {
                result = System.getenv(webAppName + "." + p_contextName + "_" + p_key);
            }

            // 3) read the value from environment variable (default context)
            if (result == null && "CCEE_DEFAULTCONTEXT".equals(p_contextName))
            {
                result = System.getenv(p_key);
            }

            // 3a) read the value from environment variable (context specific)
            if (result == null)
                result = System.getenv(p_contextName + "_" + p_key);

            // 4) read the value from java properties prefixed with web app name
            if (result == null && ValueManager.isNotEmpty(webAppName)
                    && "CCEE_DEFAULTCONTEXT".equals(p_contextName))
            {
                result = System.getProperty(webAppName + "." + p_key);
            }

            // 4a) read the value from java properties prefixed with web app name and context name
            if (result == null && ValueManager.isNotEmpty(webAppName))
            {
                result = System.getProperty(webAppName + "." + p_contextName + "_" + p_key);
            }

            // 5) read the value from java properties (default context)
            if (result == null && "CCEE_DEFAULTCONTEXT".equals(p_contextName))
            {
                result = System.getProperty(p_key);
            }

            // 5a) read the value from java properties (context specific)
            if (result == null)
                result = System.getProperty(p_contextName + "_" + p_key);

            // 6) read the value from configuration file
            if (result == null)
            {
                ResourceBundle r = readConfiguration(p_contextName);
                result = ResourceBundleUtil.readValue(r, p_key);
                // when the context is not the default one and it is configured for cascading, the default context value is read
                if (result == null && !"CCEE_DEFAULTCONTEXT".equals(p_contextName)
                        && s_configCascading)
                {
                    // try the configuration providers first for the default context
                    for (IConfigProvider configProvider : s_configProviders)
                    {
                        result = configProvider.getConfigValue("CCEE_DEFAULTCONTEXT", p_key);
                        if (result != null)
                        {
                            break;
                        }
                    }
                    // if not found there we read the file value
                    if (result == null)
                    {
                        r = readConfiguration("CCEE_DEFAULTCONTEXT");
                        result = ResourceBundleUtil.readValue(r, p_key);
                    }
                }
            }
        }

        // 7) replace the @TENANT@ with the current tenant if requested (the result is in this case NOT buffered!)
        if (result != null && result.contains("@TENANT@"))
        {
            String tenant = TenantAccessMgr.getCurrentTenant();
            result = result.replace("@TENANT@", tenant);
        }

        // 8) deal with "encrypted(AES256,~~~~~~~~~~~~~~~~)"
        result = decryptIfRequired(result);

        // done
        return result;

    }

    private static String decryptIfRequired(String p_result)
    {
        if (p_result == null)
            return null;

        // "encrypted(AES256,~~~~~~~~~~~~~~~~)" syntax required
        if (p_result.startsWith("encrypted(AES256,") && p_result.endsWith(")"))
        {
            // The key is resolved through the full lookup for the default context, including
            // providers, environment and key suffixes.
            String key = Config.getConfigValue(Config.CONFIG_encrypt_key);
            // An Error rather than an exception, so a missing key is not swallowed by ordinary
            // catch blocks.
            if (key == null)
                throw new Error("Missing configuration of encryption key");
            // Strips prefix and closing bracket, e.g. "encrypted(AES256,abc)" becomes "abc".
            p_result = p_result.substring("encrypted(AES256,".length(), p_result.length() - 1);
            p_result = Decrypt.decryptAES256(key, p_result);
            return p_result;
        }

        // if no encrypted string, just return the value as is
        return p_result;

    }

    /**
     * Sets overriding configuration value in the default context.
     * <p>
     * Please note that there are several mechanisms in place to read config values. In case another mechanism already delivers a value
     * this setting will not have any effect! 
     */
    public static void setConfigValue(String p_key, String p_value)
    {
        setConfigValue("CCEE_DEFAULTCONTEXT", p_key, p_value);
    }

    /**
     * Sets overriding configuration value in a specific context.
     * <p>
     * Please note that there are several mechanisms in place to read config values. In case another mechanism already delivers a value
     * this setting will not have any effect! 
     */
    public static void setConfigValue(String p_context, String p_key, String p_value)
    {
        String mapKey = p_context + "_" + p_key;
        s_configValuesDirectlySet.put(mapKey, p_value);
    }

    /**
     * Adds the provider without the duplicate check of initializeConfigProvider.
     */
    private static void intitializeConfigProvider(String p_configProviderClassName)
    {
        try
        {
            // create an instance of the configured IConfigProvider class
            AppLog.L.log(LL_INF, "Initializing config provider: " + p_configProviderClassName);
            if (p_configProviderClassName != null)
            {
                ClassLoader cl = ClassLoaderBridge.findCurrentClassLoader();
                // Resolved with the current class loader, so the provider class may live outside
                // this library's own loader.
                Class<?> c = Class.forName(p_configProviderClassName, true, cl);
                IConfigProvider configProvider = (IConfigProvider) c.newInstance();
                s_configProviders.add(configProvider);
            }
        }
        catch (Throwable t)
        {
            AppLog.L.log(LL_ERR, "Problem when creating instance of config provider: "
                    + p_configProviderClassName, t);
            // Thrown from the static initializer, this makes class initialization fail, and the
            // class stays unusable afterwards.
            throw new Error("Problem when creating instance of config provider: "
                    + p_configProviderClassName, t);
        }
    }

    /**
     * Reads one bundle per context and caches it for the lifetime of the class. Later changes to
     * the files are not seen.
     */
    private static ResourceBundle readConfiguration(String p_configContextName)
    {
        // Successful, empty and fallback bundles are all cached, so a failed read is not retried.
        ResourceBundle r = s_configProperties.get(p_configContextName);
        if (r != null)
        {
            return r;
        }

        try
        {
            String configName = "ccee_config";
            // The default context maps to ccee_config.properties, any other context "X" to
            // ccee_config_X.properties.
            if (!p_configContextName.equals("CCEE_DEFAULTCONTEXT"))
            {
                configName = "ccee_config_" + p_configContextName;
            }
            AppLog.L.log(LL_INF, "Reading configuration: " + configName);
            List<String> contents = ConfigFileReader.readConfigFiles(configName + ".properties", true, false);
            AppLog.L.log(LL_INF, "Reading configuration, number of config files found: "
                    + contents.size());
            // All found files are parsed as one properties text. For a key defined in several
            // files, the later definition overwrites the earlier one.
            String content = concatenateStrings(contents);
            if (ValueManager.isEmpty(content))
            {
                AppLog.L.log(LL_INF,
                        "Reading configuration, no content available when reading: " + configName
                                + ".properties");
                // A missing or empty file still produces an empty bundle, so lookups return null
                // instead of failing.
                content = "";
            }
            StringReader sr = new StringReader(content);
            PropertyResourceBundle prb = new PropertyResourceBundle(sr);
            sr.close();

            s_configProperties.put(p_configContextName, prb);
            return prb;
        }
        catch (Throwable t)
        {
            // we will just return an empty resource bundle
            try
            {
                AppLog.L.log(LL_INF,
                        "Resource file for context name is not available: " + p_configContextName
                                + ", " + t.toString());
                // Loaded with this class's own loader so that a bundle is found even when reading
                // the configuration failed.
                String configName = "org.daltenia.ccee.config.empty";
                ResourceBundle r1 = ResourceBundle.getBundle(configName, Locale.getDefault(),
                        Config.class.getClassLoader());
                // write to context
                s_configProperties.put(p_configContextName, r1);
                return r1;
            }
            catch (Throwable tt)
            {
                // Only reached when the fallback bundle itself cannot be loaded. This surfaces as
                // an Error to every caller.
                throw new Error("Problem accessing default empty resource bundle "
                        + "org.daltenia.ccee.config.empty", tt);
            }
        }
    }

    /**
     * Joins the file contents, each followed by a line break. A null list gives an empty string.
     */
    private static String concatenateStrings(List<String> p_contents)
    {
        StringBuffer sb = new StringBuffer();
        if (p_contents != null)
        {
            for (String content : p_contents)
            {
                sb.append(content);
                sb.append("\n");
            }
        }
        return sb.toString();
    }

}
