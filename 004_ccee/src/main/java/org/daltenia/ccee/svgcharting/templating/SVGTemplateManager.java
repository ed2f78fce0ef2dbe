/*
 * Caches SVG template strings in a process-wide singleton, keyed either by caller-chosen keys or
 * by a prefixed resource path. Resource templates are read as UTF-8 on first request and served
 * from the map afterwards. A hot-deploy listener registered by each constructed instance clears
 * the whole cache when the class loader is replaced.
 */
package org.daltenia.ccee.svgcharting.templating;

import java.util.Hashtable;
import java.util.Map;

import org.daltenia.jsfserver.managedbean.DefaultHotDeployListener;
import org.daltenia.jsfserver.managedbean.HotDeployNotifier;
import org.daltenia.jsfserver.util.WebResourceClassloaderReader;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Encapsulates management of svg templates...
 */
public class SVGTemplateManager {

    static final String               RESOURCEKEY_PREFIX = "ccresource:";

    /**
     * A Hashtable, so a null key or template passed to addTemplate is rejected with a
     * NullPointerException. Resource entries use the ccresource: prefix to stay apart from other
     * keys.
     */
    Map<String, String>               m_templates        = new Hashtable<String, String>();

    private static SVGTemplateManager s_instance         = new SVGTemplateManager();

    public static SVGTemplateManager instance() {
        return s_instance;
    }

    public static void initialize(SVGTemplateManager instance) {
        s_instance = instance;
    }

    public SVGTemplateManager() {
        /* register hotdeploy events - they require a reset of everything being collected here */
        HotDeployNotifier.addListener(new DefaultHotDeployListener() {
            public void onClassLoaderUpdate(ClassLoader newClassLoader) {
                resetBuffer();
            }
        });
    }

    public boolean checkIfTemplateIsLoaded(String key) {
        return m_templates.containsKey(key);
    }

    public String getTemplate(String key) {
        return m_templates.get(key);
    }

    public void addTemplate(String key, String svg) {
        m_templates.put(key, svg);
    }

    public void removeTemplate(String key) {
        m_templates.remove(key);
    }

    public String loadTemplateFromResources(String resourcePath) throws ResourceNotAvailableException {
        resourcePath = ValueManager.encodeIntoValidClassLoaderPath(resourcePath, false);
        // The path is normalized before the key is built, so spellings that encode to the same
        // path share one cache entry. A missing resource throws and caches nothing, so a later
        // call retries the read.
        String key = RESOURCEKEY_PREFIX + resourcePath;
        String cached = m_templates.get(key);
        if (cached == null) {
            String svg = null;
            WebResourceClassloaderReader resourceReader = new WebResourceClassloaderReader();
            svg = resourceReader.readUTF8File(resourcePath);
            if (svg == null) {
                throw new ResourceNotAvailableException("Resource not available: " + resourcePath);
            }
            m_templates.put(key, svg);
            return svg;
        }
        else {
            return cached;
        }
    }

    public void resetBuffer() {
        m_templates.clear();
    }

}
