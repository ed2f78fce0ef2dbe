package org.daltenia.ccee.svgcharting.templating;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple wrapper of SVGGraphByTemplate to allow dynamic method of value provisioning
 */
public class SVGGraphByTemplateByValueProvider extends SVGGraphByTemplate {

    /**
     * will be called upon every method call to getValue of the graph 
     */

    public interface IValueProvider {
        /**
         * called at the beginning of the rendering - to have the opportunity to do loading of values dynamically 
         */
        public void prepareValues(int width, int height);

        /**
         * will be called whenever a value was not yet provided via addValue
         */
        public Object getValue(int width, int height, String name);

    }

    /**
     * An inner class, so subclasses need an enclosing SVGGraphByTemplateByValueProvider instance.
     */
    public abstract class DefaultValueProvider implements IValueProvider {

        /**
         * called at the beginning of the rendering - to have the opportunity to do loading of values dynamically 
         */
        public void prepareValues(int width, int height) {
        }

        /**
         * will be called whenever a value was not yet provided via addValue
         */
        public Object getValue(int width, int height, String name) {
            return null;
        }

    }

    /**
     * Stored values win; only a missing or null entry is asked from the provider, on every lookup.
     */
    private class ValueMap extends HashMap<String, Object> {

        @Override
        public Object get(Object key) {
            Object result = super.get(key);
            if (result != null) {
                return result;
            }
            // The key is turned into a String with "", so a null key arrives as "null".
            if (m_valueProvider != null) {
                result = m_valueProvider.getValue(getWidth(), getHeight(), key + "");
            }
            return result;
        }

    }

    /**
     * Hides the parent's m_values; the parent sees this map only through setValues.
     */
    Map<String, Object> m_values = new ValueMap();

    IValueProvider m_valueProvider;

    /**
     * Field initializers run after super() returns, so m_values is already a ValueMap when handed
     * to setValues.
     */
    private SVGGraphByTemplateByValueProvider(String svgTemplate) {
        super(svgTemplate);
        setValues(m_values);
    }

    public static SVGGraphByTemplateByValueProvider createInstance(String svgTemplate, IValueProvider valueProvider) {
        SVGGraphByTemplateByValueProvider instance = new SVGGraphByTemplateByValueProvider(svgTemplate);
        // Set after construction; the parent constructor does no value lookups, so the provider is
        // not needed until rendering.
        instance.m_valueProvider = valueProvider;
        return instance;
    }

    public static SVGGraphByTemplateByValueProvider createInstanceFromResource(String resourcePath, IValueProvider valueProvider)
        throws ResourceNotAvailableException {
        SVGGraphByTemplateByValueProvider instance = new SVGGraphByTemplateByValueProvider(
                                                                                           SVGTemplateManager.instance().loadTemplateFromResources(
                                                                                                                                                   resourcePath));
        instance.m_valueProvider = valueProvider;
        return instance;
    }

    /**
     * adding a value will directly store it, not necessarily requiring a new getValue if asked for 
     */
    public boolean addValue(String key, Object value) {
        return super.addValue(key, value);
    }

    /**
     * indicate value change without using hard-coded addValue()
     */
    public void notifyChangeOfValues() {
        // Provider-supplied values never pass through addValue, so callers bump the index here.
        m_changeIndex++;
    }

    @Override
    public String renderSVG() {
        if (m_valueProvider != null)
            m_valueProvider.prepareValues(getWidth(), getHeight());
        return super.renderSVG();
    }

}
