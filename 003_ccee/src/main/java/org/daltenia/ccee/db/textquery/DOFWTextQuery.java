package org.daltenia.ccee.db.textquery;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWProperty;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.db.dofw.util.QueryParameterFunction;
import org.daltenia.jsfserver.util.BeanIntrospector;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * DOFW free-text query
 * 
 */
public class DOFWTextQuery implements ICCEEConstants {

    /**
     * Replaceable via initialize, so a subclass can change the protected query-building steps for
     * all callers of instance().
     */
    private static DOFWTextQuery s_instance = new DOFWTextQuery();

    public static DOFWTextQuery instance() {
        return s_instance;
    }

    public static void initialize(DOFWTextQuery instance) {
        s_instance = instance;
    }

    /**
     * queries by a free text - using all string and integral number properties
     * and all words of the text
     */
    public <OBJTYPE> List<OBJTYPE> queryByText(Class<OBJTYPE> clazz, String searchText) {

        List<String> queryPropertyNames = findPropertyNamesForCrossColumnSearch(clazz);

        return queryByText(clazz, queryPropertyNames, searchText);
    }

    /**
     * queries by a free text - using the given properties and all words of the
     * text
     */
    public <OBJTYPE> List<OBJTYPE> queryByText(Class<OBJTYPE> clazz, List<String> queryPropertyNames, String searchText) {

        // if no text is available then we just do a standard query without param
        if (ValueManager.isEmpty(searchText)) {
            // Empty text means no filter: every object of the class is returned.
            List<OBJTYPE> list = DOFWSql.query(clazz);
            return list;
        }

        // Lowercased so that, with lower() applied to string columns below, matching ignores case.
        String likeString = ValueManager.toLowerCaseText(searchText);

        // handle text
        String[] parts = ValueManager.tokenizeStringWithQuotes(likeString, ' ');

        // resulting parts of query
        Object[] colVals = calculateQueryColVals(clazz, queryPropertyNames, parts);

        // do query
        List<OBJTYPE> list = DOFWSql.query(clazz, colVals);
        return list;

    }

    /**
     * queries the top objects by a free text - using all string and integral
     * number properties and all words of the text
     */
    public <OBJTYPE> List<OBJTYPE> queryTopByText(Class<OBJTYPE> clazz, String searchText, int top) {

        List<String> queryPropertyNames = findPropertyNamesForCrossColumnSearch(clazz);

        return queryTopByText(clazz, queryPropertyNames, searchText, top);
    }

    /**
     * queries the top objects by a free text - using the given properties and all
     * words of the text
     */
    public <OBJTYPE> List<OBJTYPE> queryTopByText(Class<OBJTYPE> clazz, List<String> queryPropertyNames, String searchText, int top) {

        // if no text is available then we just do a standard query without param
        if (ValueManager.isEmpty(searchText)) {
            List<OBJTYPE> list = DOFWSql.queryTop(clazz, top);
            return list;
        }

        String likeString = ValueManager.toLowerCaseText(searchText);

        // handle text
        String[] parts = ValueManager.tokenizeStringWithQuotes(likeString, ' ');

        // resulting parts of query
        Object[] colVals = calculateQueryColVals(clazz, queryPropertyNames, parts);

        // do query
        List<OBJTYPE> list = DOFWSql.queryTop(clazz, top, colVals);
        return list;
    }

    /**
     * calculates the query colvals for text query
     */
    protected Object[] calculateQueryColVals(Class clazz, List<String> queryPropertyNames, String[] parts) {

        List<Object> queryObjectList = new ArrayList<Object>();

        // parts are combined with AND, each part checks all properties combined with OR
        int partCounter = 0;
        // Text "Ab c*d" with properties name (String) and id (int) gives: ( ( lower(name) LIKE
        // %ab% OR id LIKE %ab% ) AND ( lower(name) LIKE %c%d% OR id LIKE %c%d% ) ). "*" becomes
        // "%"; a "%" or "_" typed by the user also acts as a LIKE wildcard.
        for (String part : parts) {
            // add % on both sides and translate all * to %
            part = "%" + part.replace("*", "%") + "%";

            // we need "AND" between different parts
            if (partCounter != 0) {
                queryObjectList.add("AND");
            }

            // properties are combined with OR
            int propertyCounter = 0;

            // add start
            queryObjectList.add("(");
            for (String propertyName : queryPropertyNames) {

                // Names unknown to the repository are skipped without error.
                DOFWProperty property = DOFWRepository.getProperty(clazz, propertyName);
                if (property == null) {
                    continue;
                }

                // decide if property is included in cross column filtering
                boolean includePropertyFromBeanInSearch = checkIfPropertyIsIncludedInCrossColumnFiltering(property);

                // Explicitly given names are still filtered by type, so a property of another type
                // is ignored.
                if (!includePropertyFromBeanInSearch) {
                    continue;
                }

                // we need "OR" from property to property
                if (propertyCounter != 0) {
                    // propertyCounter counts only emitted properties, so no OR precedes the first
                    // included one even when earlier names were skipped.
                    queryObjectList.add("OR");
                }

                // add query string
                if (property.getGetter().getReturnType() == String.class) {
                    // Only string columns go through lower(). Integral columns are matched with
                    // LIKE as they are, so e.g. "12" matches id 3120.
                    queryObjectList.add(new QueryParameterFunction("lower", propertyName));
                }
                else {
                    queryObjectList.add(propertyName);
                }
                queryObjectList.add("LIKE");
                queryObjectList.add(part);

                // increase property counter
                propertyCounter++;
            }
            // add end
            queryObjectList.add(")");

            // increase part counter
            partCounter++;
        }

        // standard query part
        queryObjectList.add(0, "(");
        // Together with the "(" inserted at index 0 just before, this wraps the whole text
        // condition in one group.
        queryObjectList.add(")");

        // build query object array
        Object[] colVals = queryObjectList.toArray();

        // return result
        return colVals;
    }

    /**
     * finds the property names to be used for cross column querying. All
     * properties with string or integral number types are included.
     * 
     * 
     */
    protected List<String> findPropertyNamesForCrossColumnSearch(Class clazz) {

        List<String> result = new ArrayList<String>();

        // Only introspected bean properties that the repository also knows become candidates.
        List<BeanIntrospector.PropertyIntrospectionInfo> piis = BeanIntrospector.readPropertiesAsList(clazz);

        for (BeanIntrospector.PropertyIntrospectionInfo pii : piis) {

            // A failure on one property drops just that property, so the rest of the search
            // columns are still collected.
            try {

                String propertyName = pii.getPropertyName();
                DOFWProperty property = DOFWRepository.getProperty(clazz, propertyName);

                if (property == null) {
                    continue;
                }

                // is property type included?
                boolean includePropertyFromBeanInSearch = checkIfPropertyIsIncludedInCrossColumnFiltering(property);

                if (!includePropertyFromBeanInSearch) {
                    continue;
                }

                result.add(propertyName);

            }
            catch (Throwable t) { // NOSONAR
                // shall not happen - but it should not fail if not our responsibility
            }

        }

        return result;
    }

    /**
     * check if property is relevant for cross-column filtering - string and
     * integral number types are included
     */
    protected boolean checkIfPropertyIsIncludedInCrossColumnFiltering(DOFWProperty property) {

        // check on property type
        Class returnType = property.getGetter().getReturnType();
        // Only String, byte, short, int, long (primitive or wrapper) and BigInteger qualify.
        // Decimal, floating point, boolean and date properties are never searched.
        if (returnType != String.class && returnType != Byte.class && returnType != byte.class && returnType != Short.class && returnType != short.class
                && returnType != Integer.class && returnType != int.class && returnType != Long.class && returnType != long.class
                && returnType != BigInteger.class) {
            return false;
        }

        return true;
    }

}
