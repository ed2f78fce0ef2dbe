/*
 * Turns free search text into a filter for DOFWSql and runs the query. The text is lowercased and
 * split on spaces into parts. Each part becomes a parenthesised group of "property LIKE %part%"
 * terms joined by OR, and the groups are joined by AND, so a row must match every part in at least
 * one column. Column names come from the caller or from introspecting the class; either way, only
 * properties mapped in DOFWRepository whose getter returns a string or integer type are used.
 * Empty text skips filtering. Subclasses can override the protected steps and install themselves
 * through initialize.
 */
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
 * Implementation of text based query off DOFW mapped data
 *
 */
public class DOFWTextQuery implements ICCEEConstants {

    /**
     * Shared instance returned by instance(); initialize replaces it, so any later instance() call
     * gets the replacement.
     */
    private static DOFWTextQuery s_instance = new DOFWTextQuery();

    public static DOFWTextQuery instance() {
        return s_instance;
    }

    public static void initialize(DOFWTextQuery instance) {
        s_instance = instance;
    }

    /**
     * Searches every qualifying property of the class, as found by
     * findPropertyNamesForCrossColumnSearch.
     */
    public <OBJTYPE> List<OBJTYPE> queryByText(final Class<OBJTYPE> clazz, final String searchText) {
        List<String> queryPropertyNames = findPropertyNamesForCrossColumnSearch(clazz);
        return queryByText(clazz, queryPropertyNames, searchText);
    }

    public <OBJTYPE> List<OBJTYPE> queryByText(final Class<OBJTYPE> clazz, final List<String> queryPropertyNames,
            final String searchText) {
        // No search text means no filter, so every row of the class is returned.
        if (ValueManager.isEmpty(searchText)) {
            return DOFWSql.query(clazz);
        }
        String likeString = ValueManager.toLowerCaseText(searchText);
        // Each space-separated part becomes one AND group in calculateQueryColVals.
        String[] parts = ValueManager.tokenizeStringWithQuotes(likeString, ' ');
        Object[] colVals = calculateQueryColVals(clazz, queryPropertyNames, parts);
        return DOFWSql.query(clazz, colVals);
    }

    public <OBJTYPE> List<OBJTYPE> queryTopByText(final Class<OBJTYPE> clazz, final String searchText, int top) {
        List<String> queryPropertyNames = findPropertyNamesForCrossColumnSearch(clazz);
        return queryTopByText(clazz, queryPropertyNames, searchText, top);
    }

    /**
     * Same filter building as queryByText, but DOFWSql limits the result to top rows, both with
     * and without search text.
     */
    public <OBJTYPE> List<OBJTYPE> queryTopByText(final Class<OBJTYPE> clazz, final List<String> queryPropertyNames,
            final String searchText, int top) {
        if (ValueManager.isEmpty(searchText)) {
            return DOFWSql.queryTop(clazz, top);
        }
        String likeString = ValueManager.toLowerCaseText(searchText);
        String[] parts = ValueManager.tokenizeStringWithQuotes(likeString, ' ');
        Object[] colVals = calculateQueryColVals(clazz, queryPropertyNames, parts);
        return DOFWSql.queryTop(clazz, top, colVals);
    }

    /**
     * the main engine to create the query filter
     */
    protected Object[] calculateQueryColVals(Class clazz, List<String> queryPropertyNames, String[] parts) {
        List<Object> queryObjectList = new ArrayList<Object>();
        int partCounter = 0;
        for (String part : parts) {
            // "*" acts as a user wildcard and the part is wrapped in "%" so it matches anywhere,
            // e.g. "ab*c" becomes "%ab%c%".
            part = "%" + part.replace("*", "%") + "%";
            // AND only goes between groups, never before the first.
            if (partCounter != 0) {
                queryObjectList.add("AND");
            }
            int propertyCounter = 0;
            queryObjectList.add("(");
            for (String propertyName : queryPropertyNames) {
                DOFWProperty property = DOFWRepository.getProperty(clazz, propertyName);
                if (property != null) {
                    // Names supplied by the caller are filtered again here, so unmapped or
                    // non-string, non-integer properties are dropped silently.
                    if (checkIfPropertyIsIncludedInCrossColumnFiltering(property) == false) {
                        continue;
                    }
                    // propertyCounter counts only emitted terms, so skipped properties never leave
                    // a dangling OR.
                    if (propertyCounter != 0) {
                        queryObjectList.add("OR");
                    }
                    // String columns are wrapped in lower() to compare against the already
                    // lowercased part; numeric columns go in as plain names.
                    if (property.getGetter().getReturnType() == String.class) {
                        queryObjectList.add(new QueryParameterFunction("lower", propertyName));
                    } else {
                        queryObjectList.add(propertyName);
                    }
                    queryObjectList.add("LIKE");
                    queryObjectList.add(part);
                    propertyCounter = propertyCounter + 1;
                }
            }
            queryObjectList.add(")");
            partCounter = partCounter + 1;
        }
        // Wraps the whole expression, e.g. parts "ab" and "7" over name (String) and id (int) give
        // ( ( lower(name) LIKE %ab% OR id LIKE %ab% ) AND ( lower(name) LIKE %7% OR id LIKE %7% )
        // ).
        queryObjectList.add(0, "(");
        queryObjectList.add(")");
        Object[] colVals = queryObjectList.toArray();
        return colVals;
    }

    /**
     * helper function: find properties that are applicable for cross column search
     */
    protected List<String> findPropertyNamesForCrossColumnSearch(Class clazz) {
        List<String> result = new ArrayList<String>();
        List<BeanIntrospector.PropertyIntrospectionInfo> piis = BeanIntrospector.readPropertiesAsList(clazz);
        for (BeanIntrospector.PropertyIntrospectionInfo pii : piis) {
            // Any Throwable while checking one property skips just that property, so a single bad
            // getter does not abort the search.
            try {
                String propertyName = pii.getPropertyName();
                DOFWProperty property = DOFWRepository.getProperty(clazz, propertyName);
                if (property == null) {
                    continue;
                }
                if (checkIfPropertyIsIncludedInCrossColumnFiltering(property) == false) {
                    continue;
                }
                result.add(propertyName);
            } catch (Throwable e) {
                // properties that cannot be evaluated are skipped
            }
        }
        return result;
    }

    /**
     * there are certain data types that by default are included in cross column filtering
     */
    protected boolean checkIfPropertyIsIncludedInCrossColumnFiltering(DOFWProperty property) {
        // Only String and the integer types Byte, Short, Integer, Long and BigInteger, boxed or
        // primitive, qualify; Double, Date or boolean getters are excluded.
        Class returnType = property.getGetter().getReturnType();
        if (returnType == String.class || returnType == Byte.class || returnType == byte.class
                || returnType == Short.class || returnType == short.class || returnType == Integer.class
                || returnType == int.class || returnType == Long.class || returnType == long.class
                || returnType == BigInteger.class) {
            return true;
        }
        return false;
    }
}
