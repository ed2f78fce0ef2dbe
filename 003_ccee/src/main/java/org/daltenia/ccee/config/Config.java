/*
 * Resolves configuration values by key and context name from a fixed chain of sources: registered
 * providers, values set at runtime, environment variables, JVM system properties and per-context
 * properties files, with the first non-null hit winning. A lookup first tries the key with each
 * suffix from the registered suffix providers, then the bare key. A found value has tenant
 * placeholders replaced and is decrypted when wrapped as encrypted. Properties files are parsed
 * once per context and cached, and the static initializer loads the default context, may register
 * a provider named in configuration and reads the cascading switch on first use of the class.
 */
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

/**
 * Class for accessing configuration. - Normally CCEE uses the file
 * ccee_config_<contextName>.properties in the classpath. - Configuration can be
 * taken from many places (classes implementing IConfigProvider can register
 * with Config class) - In addition you can set configuration in your JVM using
 * setConfigValue(String p_key, String p_value) at very first step when running
 * in your application server or main program
 * 
 * Configuration entries can be specified for each context (in CCEE each running
 * application have an own context - is therefore always specifically read).
 * This means that you can have two config files ccee_config_app1.properties and
 * ccee_config_app2.properties
 *
 */
public class Config implements ICCEEConstants {

	// STANDARDENTRIES

	public static final String CONFIG_encrypt_key = "encrypt_key";

	public static final String CONFIG_db_connectionproviderclassname = "db_connectionproviderclassname";

	public static final String CONFIG_db_connectionpasswordproviderclassname = "db_connectionpasswordproviderclassname";

	public static final String CONFIG_db_driver = "db_driver";

	public static final String CONFIG_db_url = "db_url";

	public static final String CONFIG_db_username = "db_username";

	public static final String CONFIG_db_password = "db_password";

	public static final String CONFIG_db_schema = "db_schema";

	public static final String CONFIG_db_explicitSchema = "db_explicitSchema";

	public static final String CONFIG_db_withpooling = "db_withpooling";

	public static final String CONFIG_db_sqldialect = "db_sqldialect";

	public static final String CONFIG_db_autotrim = "db_autotrim";

	public static final String CONFIG_db_datasource = "db_datasource";

	public static final String CONFIG_db_traceclassname = "db_traceclassname";

	public static final String CONFIG_db_connectionavailableatthread = "db_connectionavailableatthread";

	public static final String CONFIG_db_changelogwriterclassname = "db_changelogwriterclassname";

	public static final String CONFIG_db_valueloggingactive = "db_valueloggingactive";

	public static final String CONFIG_db_dbstatusproviderclassname = "db_dbstatusproviderclassname";

	public static final String CONFIG_config_configproviderclassname = "config_configproviderclassname";

	public static final String CONFIG_config_cascading = "config_cascading";

	public static final String CONFIG_quartz_active = "quartz_active";

	public static final String CONFIG_quartz_autosetup = "quartz_autosetup";

	public static final String CONFIG_deepl_apikey = "deepl_apikey";

	public static final String CONFIG_openai_projectid = "openai_projectid";
	
	public static final String CONFIG_openai_apikey = "openai_apikey";
	
	public static final String CONFIG_openai_company = "openai_company";
	
	public static final String CONFIG_openai_host = "openai_host";
	
	public static final String CONFIG_openai_model = "openai_model";
	
	public static final String CONFIG_openai_embeddingshost = "openai_embeddingshost";
	
	public static final String CONFIG_openai_embeddingsmodel = "openai_embeddingsmodel";
	
	public static final String CONFIG_openai_embeddingsapikey = "openai_embeddingsapikey";
	
	public static final String CONFIG_openai_responsesapi_parameters = "openai_responsesapi_parameters";
	
	public static final String CONFIG_openai_completionsapi_parameters = "openai_completionsapi_parameters";
	
	public static final String CONFIG_openai_embeddingsapi_parameters = "openai_embeddingsapi_parameters";

	public static final String CONFIG_claude_apikey = "claude_apikey";
	
	public static final String CONFIG_claude_anthropicversion = "claude_anthropicversion";
	
	public static final String CONFIG_claude_model = "claude_model";
	
	public static final String CONFIG_claude_maxtokens = "claude_maxtokens";
	
	public static final String CONFIG_claude_host = "claude_host";
	
	public static final String CONFIG_claude_messagesapi_parameters = "claude_messagesapi_parameters";
	
	public static final String CONFIG_claude_promptcaching = "claude_promptcaching";

	public static final String CONFIG_claude_promptcachingttl = "claude_promptcachingttl";

	public static final String CONFIG_agui_endpoint = "agui_endpoint";
	
	public static final String CONFIG_ollama_host = "ollama_host";
	
	public static final String CONFIG_ollama_model = "ollama_model";
	
	public static final String CONFIG_ollama_embeddingshost = "ollama_embeddingshost";
	
	public static final String CONFIG_ollama_embeddingsmodel = "ollama_embeddingsmodel";

	public static final String CONFIG_activemq_borkerURL = "activemq_brokerurl";

	public static final String CONFIG_activemq_username = "activemq_username";

	public static final String CONFIG_activemq_password = "activemq_password";

	public static final String CONFIG_activemq_connectRepsonseTimeout = "activemq_connectRepsonseTimeout";

	public static final String CONFIG_activemq_sendTimeout = "activemq_sendTimeout";

	public static final String CONFIG_activemq_closeTimeout = "activemq_closeTimeout";
	
	public static final String CONFIG_activemq_asynchronous = "activemq_asynchronous";

	public static final String CONFIG_mail_username = "mail_username";

	public static final String CONFIG_mail_password = "mail_password";

	public static final String CONFIG_mail_paramproviderclassname = "mail_paramproviderclassname";

	public static final String CONFIG_mail_param_PREFIX = "mail_param_";

	public static final String CONFIG_http_withprotocol = "http_withprotocol";

	public static final String CONFIG_http_protocoldirectory = "http_protocoldirectory";

	public static final String CONFIG_kbox_datadir = "kbox_datadir";
	
	public static final String CONFIG_kbox_embeddings = "kbox_embeddings";
	
	public static final String CONFIG_kbox_prompting = "kbox_prompting";
	
	public static final String CONFIG_kbox_lucenescore = "kbox_lucenescore";

	public static final String CONFIG_kboxremote_host = "kboxremote_host";

	
	// CONFIGSETUPLOGIC

	static URLClassLoader s_externalClassLoader = null;

	/**
	 * An equal provider already in the list is not added again. Providers are asked in list order,
	 * so one named by config_configproviderclassname, added during class initialization, comes
	 * before those registered through this method.
	 */
	public static void initializeConfigProvider(IConfigProvider p_configProvider) {
		if (!s_configProviders.contains(p_configProvider))
			s_configProviders.add(p_configProvider);
	}

	/**
	 * Duplicates are ignored; registration order decides the order in which suffixes are tried.
	 */
	public static void initializeKeySuffixProvider(IKeySuffixProvider p_keySuffixProvider) {
		if (!s_suffixProviders.contains(p_keySuffixProvider))
			s_suffixProviders.add(p_keySuffixProvider);
	}

	/**
	 * Reflects config_cascading as read once during class initialization.
	 */
	public static boolean isCascading() {
		return s_configCascading;
	}

	public static String getConfigValue(String p_key) {
		return getConfigValue("CCEE_DEFAULTCONTEXT", p_key);
	}

	/**
	 * Example: with a suffix provider returning prod for db_url, the whole source chain is
	 * searched for db_url.prod first, and only if that finds nothing is it searched for db_url. A
	 * suffixed hit in a late source therefore beats a bare-key hit in an earlier one.
	 */
	public static String getConfigValue(String p_contextName, String p_key) {
		// if key providers are specified then the suffixes retrieved must be
		// tried and the first suffix having a result will hit
		List<String> suffixes = findKeySuffixes(p_key);
		if (suffixes != null) {
			for (String suffix : suffixes) {
				String suffixResult = getConfigValueForKey(p_contextName, p_key + "." + suffix);
				if (suffixResult != null) {
					return suffixResult;
				}
			}
		}
		return getConfigValueForKey(p_contextName, p_key);
	}

	/**
	 * The default replaces only a null result; an empty string found in any source is returned as
	 * it is.
	 */
	public static String getConfigValueWithDefault(String p_key, String p_defaultValue) {
		String result = getConfigValue(p_key);
		if (result == null)
			result = p_defaultValue;
		return result;
	}

	public static String getConfigValueWithDefault(String p_contextName, String p_key, String p_defaultValue) {
		String result = getConfigValue(p_contextName, p_key);
		if (result == null)
			result = p_defaultValue;
		return result;
	}
	
	/**
	 * Returns null when no suffix provider is registered. Otherwise it returns the suffixes of all
	 * providers in registration order, leaving out nulls and later duplicates; an empty list means
	 * only the bare key is tried.
	 */
	private static List<String> findKeySuffixes(String p_key){
		if (s_suffixProviders == null || s_suffixProviders.size() == 0) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		for (IKeySuffixProvider sp : s_suffixProviders) {
			String[] spSuffixes = sp.getSuffixesForKey(p_key);
			if (spSuffixes != null) {
				for (String spSuffix : spSuffixes) {
					if (spSuffix != null && !result.contains(spSuffix)) {
						result.add(spSuffix);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sources are checked in a fixed order, and the first non-null result ends the search. Example
	 * for context app1, web app shop and key db_url: providers, then directly set app1_db_url,
	 * then environment shop.app1_db_url and app1_db_url, then the same two as system properties,
	 * then ccee_config_app1.properties. The default context also tries unprefixed names such as
	 * environment shop.db_url and db_url.
	 */
	private static String getConfigValueForKey(String p_contextName, String p_key) {
		String result = null;

		String webAppName = null;
		// Any Throwable from the name lookup is ignored, which leaves the name null, so every
		// web-app-prefixed lookup below is skipped.
		try {
			webAppName = HttpServletUtil.instance().readCurrentWebAppName();
		} catch (Throwable t) {

		}

		// look in configproviders (given per JVM)
		for (IConfigProvider configProvider : s_configProviders) {
			result = configProvider.getConfigValue(p_contextName, p_key);
			if (result != null)
				break;
		}

		// look at directly set config values
		if (result == null) {
			// Matches the map key built by setConfigValue, for example CCEE_DEFAULTCONTEXT_db_url
			// for the two-argument setter.
			result = s_configValuesDirectlySet.get(p_contextName + "_" + p_key);
		}

		// look in environment variables webappname.key
		if (result == null && ValueManager.isNotEmpty(webAppName) && "CCEE_DEFAULTCONTEXT".equals(p_contextName)) {
			result = System.getenv(webAppName + "." + p_key);
		}

		// look in environment variables webappname.context_key
		if (result == null && ValueManager.isNotEmpty(webAppName)) {
			result = System.getenv(webAppName + "." + p_contextName + "_" + p_key);
		}

		// look in environment variables key
		if (result == null && "CCEE_DEFAULTCONTEXT".equals(p_contextName)) {
			result = System.getenv(p_key);
		}

		// look in environment variables context_key
		if (result == null) {
			result = System.getenv(p_contextName + "_" + p_key);
		}

		// look in properties webappname.key
		if (result == null && ValueManager.isNotEmpty(webAppName) && "CCEE_DEFAULTCONTEXT".equals(p_contextName)) {
			result = System.getProperty(webAppName + "." + p_key);
		}

		// look in properties webappname.context_key
		if (result == null && ValueManager.isNotEmpty(webAppName)) {
			result = System.getProperty(webAppName + "." + p_contextName + "_" + p_key);
		}

		// look in properties key
		if (result == null && "CCEE_DEFAULTCONTEXT".equals(p_contextName)) {
			result = System.getProperty(p_key);
		}

		// look in properties context_key
		if (result == null) {
			result = System.getProperty(p_contextName + "_" + p_key);
		}

		// look in actual file
		if (result == null) {
			// get resource bundle as cached
			ResourceBundle r = readConfiguration(p_contextName);
			// If the context's own file lacks the key and cascading is on for a non-default
			// context, providers are asked again under the default context, then
			// ccee_config.properties is read. Directly set values, environment variables and
			// system properties are not searched again for the default context.
			result = ResourceBundleUtil.readValue(r, p_key);

			// when reading a dedicated context and cascading is on ... then we need to read
			// from the standard context
			if (result == null && !"CCEE_DEFAULTCONTEXT".equals(p_contextName) && s_configCascading) {
				// look in configproviders (given per JVM)
				for (IConfigProvider configProvider : s_configProviders) {
					result = configProvider.getConfigValue("CCEE_DEFAULTCONTEXT", p_key);
					if (result != null)
						break;
				}
				if (result == null) {
					r = readConfiguration("CCEE_DEFAULTCONTEXT");
					result = ResourceBundleUtil.readValue(r, p_key);
				}
			}
		}

		// replace tenant placeholder by the current tenant
		if (result != null) {
			// Replacement runs on the raw value before decryption, so a placeholder inside the
			// decrypted text of an encrypted value is not replaced. For example, db_@TENANT@ with
			// current tenant t1 becomes db_t1, and every occurrence is replaced.
			if (result.contains("@TENANT@")) {
				String tenant = TenantAccessMgr.getCurrentTenant();
				result = result.replace("@TENANT@", tenant);
			}
		}

		// check if config element holds encrypted content
		result = decryptIfRequired(result);

		return result;
	}

	/**
	 * Decryption logic
	 */
	private static String decryptIfRequired(String p_result) {
		if (p_result == null)
			return null;
		// A value counts as encrypted only when it starts with encrypted(AES256, and ends with a
		// closing parenthesis; for example, encrypted(AES256,abc) passes abc to the decryption.
		// The key is looked up through the same full chain, so it may come from a provider, the
		// environment, a property or a file.
		if (p_result.startsWith("encrypted(AES256,") && p_result.endsWith(")")) {
			String key = Config.getConfigValue(CONFIG_encrypt_key);
			// A value in encrypted form fails with an Error when no key is configured, instead of
			// being returned wrapped.
			if (key == null)
				throw new Error("Missing configuration of encryption key");
			p_result = p_result.substring("encrypted(AES256,".length(), p_result.length() - 1);
			p_result = Decrypt.decryptAES256(key, p_result);
			return p_result;
		}
		return p_result;
	}

	public static void setConfigValue(String p_key, String p_value) {
		setConfigValue("CCEE_DEFAULTCONTEXT", p_key, p_value);
	}

	/**
	 * Stored under context name, underscore and key, for example app1_db_url. Values set here come
	 * after the registered providers in lookup order, so a provider that returns a value for the
	 * same key wins.
	 */
	public static void setConfigValue(String p_contextName, String p_key, String p_value) {
		String mapKey = p_contextName + "_" + p_key;
		s_configValuesDirectlySet.put(mapKey, p_value);
	}

	// INTERNALS

	static Map<String, ResourceBundle> s_configProperties = new Hashtable<String, ResourceBundle>();

	static boolean s_configCascading = false;

	static List<IConfigProvider> s_configProviders = new ArrayList<IConfigProvider>();

	static List<IKeySuffixProvider> s_suffixProviders = new ArrayList<IKeySuffixProvider>();

	static Map<String, String> s_configValuesDirectlySet = new Hashtable<String, String>();
	static {
		// initialize all non-JVM specific default properties
		readConfiguration("CCEE_DEFAULTCONTEXT");

		// read config provider class (on default context)
		String configProviderClassName = Config.getConfigValue(CONFIG_config_configproviderclassname);
		// During class initialization no provider, suffix provider or directly set value exists
		// yet, so the class name comes from environment variables, system properties or
		// ccee_config.properties.
		if (configProviderClassName != null) {
			intitializeConfigProvider(configProviderClassName);
		}

		// check if config cascading is on
		String configCascading =  Config.getConfigValue(CONFIG_config_cascading);
		// This lookup runs after the provider is registered, so that provider can supply
		// config_cascading; only the exact lower-case string true turns it on.
		if ("true".equals(configCascading)) {
			s_configCascading = true;
		}
	}

	private static void intitializeConfigProvider(String p_configProviderClassName) {
		try {
			AppLog.L.log(LL_INF, "Initializing config provider: " + p_configProviderClassName);
			if (p_configProviderClassName != null) {
				ClassLoader cl = ClassLoaderBridge.findCurrentClassLoader();
				// The class is loaded through the loader found by ClassLoaderBridge and is created
				// through its no-argument constructor. A failure is logged and rethrown as an
				// Error, which makes initialization of Config fail.
				Class<?> c = Class.forName(p_configProviderClassName, true, cl);
				IConfigProvider configProvider = (IConfigProvider) c.newInstance();
				s_configProviders.add(configProvider);
			}
		} catch (Throwable t) {
			AppLog.L.log(LL_ERR,
					"Problem when creating instance of config provider: " + p_configProviderClassName,
					t);
			throw new Error("Problem when creating instance of config provider: " + p_configProviderClassName, t);
		}
	}

	/**
	 * Each context's bundle is parsed once and cached in s_configProperties, so file changes after
	 * the first read are not seen by this class.
	 */
	private static ResourceBundle readConfiguration(String p_contextName) {
		ResourceBundle r = s_configProperties.get(p_contextName);
		if (r != null)
			return r;
		try {
			String configName = "ccee_config";
			if (!p_contextName.equals("CCEE_DEFAULTCONTEXT"))
				configName = "ccee_config_" + p_contextName;

			// read all config files in the correct order from the (external and internal)
			// classpath
			AppLog.L.log(LL_INF, "Reading configuration: " + configName);
			List<String> contents = ConfigFileReader.readConfigFiles(configName + ".properties", true, false);
			AppLog.L.log(LL_INF, "Reading configuration, number of config files found: " + contents.size());
			// Each file is followed by a newline so the last line of one file cannot run into the
			// first line of the next. When a key appears in several files, the parsed value is the
			// one from the file later in the returned list.
			String content = concatenateStrings(contents);

			// When no file is found, the result is an empty bundle instead of an error, so lookups
			// for this context return null.
			if (ValueManager.isEmpty(content)) {
				AppLog.L.log(LL_INF, "Reading configuration, no content available when reading: " + configName + ".properties");
				content = "";
			}

			// use this content as properties file
			StringReader sr = new StringReader(content);
			PropertyResourceBundle prb = new PropertyResourceBundle(sr);
			sr.close();
			s_configProperties.put(p_contextName, prb);

			// return property resource
			return prb;
		} catch (Throwable t) {
			// A read or parse failure falls back to the empty bundle
			// org.daltenia.ccee.config.empty, which is also cached, so the failing context is not
			// read again on later lookups.
			try {
				AppLog.L.log(LL_INF,
						"Resource file for context name is not available: " + p_contextName + ", " + t.toString());

				ResourceBundle r1 = ResourceBundle.getBundle("org.daltenia.ccee.config.empty", Locale.getDefault(),
						Config.class.getClassLoader());
				s_configProperties.put(p_contextName, r1);
				return r1;
			} catch (Throwable tt) {
				throw new Error("Problem accessing default empty resource bundle org.daltenia.ccee.config.empty", tt);
			}
		}
	}

	private static String concatenateStrings(List<String> p_contents) {
		StringBuffer sb = new StringBuffer();
		// A null list yields an empty string.
		if (p_contents != null) {
			for (String content : p_contents) {
				sb.append(content);
				sb.append("\n");
			}
		}
		return sb.toString();
	}

}
