/*
 * Helper routines for building DOFW queries. They split query arrays at an order-by marker, quote
 * table and column names for a context's dialect, and rewrite ?p(...) and ?v(...) placeholders in
 * query text. They also translate operator names into SQL tokens and turn key paths and string
 * queries into the object arrays used for querying. Property and key information comes from
 * DOFWRepository, and string-query parsing is delegated to QueryUtils. Table names may carry
 * tenant, user or language placeholders that are filled from the current access managers.
 */
package org.daltenia.ccee.db.dofw.util;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWDialect;
import org.daltenia.ccee.db.dofw.DOFWProperty;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.ccee.db.util.QueryUtils;
import org.daltenia.jsfserver.managedbean.HotDeployManager;
import org.daltenia.jsfserver.util.useraccess.LanguageAccessMgr;
import org.daltenia.jsfserver.util.useraccess.TenantAccessMgr;
import org.daltenia.jsfserver.util.useraccess.UserAccessMgr;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Some helper methods done with special knowledge about the DOFW
 */
public class DOFWUtils implements ICCEEConstants
{
    /**
     * Result on processing query
     */
    public static class ReplaceResult
    {
        /**
         * Query text after every ?v(...) placeholder became a plain "?"; stays null when the input
         * was null or blank.
         */
        String i_queryString;

        /**
         * One entry per replaced placeholder in order of occurrence, so entry i belongs to the
         * i-th "?" introduced; an empty ?v() adds null.
         */
        List<DOFWProperty> i_properties = new ArrayList<DOFWProperty>();

        public String getQueryString()
        {
            return i_queryString;
        }

        public List<DOFWProperty> getProperties()
        {
            return i_properties;
        }

    }


    /**
     * Special handling: "order_by" is used as special marker to separate the query from the order by in the query array!
     */
    public static class SplitUpColVals
    {
        /**
         * Entries before the marker; null when the marker is the first element.
         */
        Object[] i_colVals;

        /**
         * Entries after the marker; null when the marker is the last element.
         */
        Object[] i_orderBy;

        public SplitUpColVals(Object[] colVals, Object[] orderBy)
        {
            i_colVals = colVals;
            i_orderBy = orderBy;
        }

        public Object[] getColVals()
        {
            return i_colVals;
        }

        public Object[] getOrderBy()
        {
            return i_orderBy;
        }

    }


    /**
     * Split up col vals into "normal" query cols and vals and the "order by" part
     */
    public static SplitUpColVals splitUpQueryColVals(Object... colVals)
    {
        // A null array yields both parts null; an array without the marker is returned whole as
        // the query part with no order-by part.
        if (colVals == null)
            return new SplitUpColVals(null, null);

        // check if there is an "order_by"
        int orderByIndex = -1;
        for (int i = 0; i < colVals.length; i++)
        {
            // Compared by reference, so only the same String instance as the "order_by" literal
            // (interned constants qualify) marks the split; an equal string built at runtime stays
            // part of the query.
            if (colVals[i] == "order_by")
            {
                orderByIndex = i;
                break;
            }
        }

        // if no order by: then query is everything!
        if (orderByIndex < 0)
            return new SplitUpColVals(colVals, null);

        // if order by is available: then create the two blocks
        Object[] p1 = null;
        // Example: {"name","IS","x","order_by","name","ASC"} finds index 3, giving a query part of
        // three entries and an order-by part of two; the marker itself goes into neither part.
        if (orderByIndex > 0)
        {
            // if orderbyindex is "0" then no query is available - only order by!
            p1 = new Object[orderByIndex];
            for (int i = 0; i < orderByIndex; i++)
                p1[i] = colVals[i];
        }

        // if orderbyindex is last position: then no order by is available
        Object[] p2 = null;
        if (orderByIndex < colVals.length - 1)
        {
            p2 = new Object[colVals.length - 1 - orderByIndex];
            for (int i = orderByIndex + 1; i < colVals.length; i++)
            {
                p2[i - orderByIndex - 1] = colVals[i];
            }
        }

        // done: result
        return new SplitUpColVals(p1, p2);

    }


    /**
     * Add column surrounder
     */
    public static String quc(String contextName, String columnName)
    {
        // A null surrounder from the dialect leaves the name unquoted; otherwise it is put on both
        // sides, e.g. surrounder " turns name into "name".
        String sur = DOFWDialect.getColumnNameSurrounder(contextName);
        if (sur == null)
            return columnName;
        return sur + columnName + sur;
    }

    /**
     * Add table surrounder
     */
    public static String qut(String contextName, String tableName)
    {
        // Placeholders are resolved before quoting so the surrounders enclose the final name.
        tableName = executeSpecialValuesReplacementsOnTableName(tableName);
        String sur = DOFWDialect.getTableNameSurrounder(contextName);
        if (sur == null)
            return tableName;
        // Schema and table are quoted separately at the first dot: with surrounder ` the name
        // app.users becomes `app`.`users`, while a.b.c becomes `a`.`b.c`.
        int dotIndex = tableName.indexOf(".");
        if (dotIndex < 0)
            return sur + tableName + sur;
        String schemaPart = tableName.substring(0, dotIndex);
        String tablePart = tableName.substring(dotIndex + 1);
        return sur + schemaPart + sur + "." + sur + tablePart + sur;
    }

    private static String executeSpecialValuesReplacementsOnTableName(String tableName)
    {
        // short cut
        if (tableName == null)
            return null;

        // Names without "${" skip the lookups of current tenant, user and language; any
        // placeholder other than the three below stays in the name unchanged.
        if (!tableName.contains("${"))
            return tableName;

        // tenant
        if (tableName.indexOf("${ccee.tenant}") >= 0)
        {
            String tenant = TenantAccessMgr.getCurrentTenant();
            tableName = tableName.replace("${ccee.tenant}", tenant);
        }

        // user
        if (tableName.indexOf("${ccee.user}") >= 0)
        {
            String user = UserAccessMgr.getCurrentUser();
            tableName = tableName.replace("${ccee.user}", user);
        }

        // language
        if (tableName.indexOf("${ccee.language}") >= 0)
        {
            String language = LanguageAccessMgr.getCurrentLanguage();
            tableName = tableName.replace("${ccee.language}", language);
        }

        return tableName;
    }

    /**
     * Query String preprocessor: replace variables ?v
     */
    public static ReplaceResult replaceVariables(String contextName, Class clazz, String s)
    {
        ReplaceResult result = new ReplaceResult();
        if (s == null)
            return result;
        if (s.trim().length() == 0)
            return result;
        // Same entity check as in replacePropertyNames, done before any placeholder is resolved.
        DOFWRepository.getEntity(clazz, true);
        while (true)
        {
            // Each pass handles the first remaining ?v(...) and rewrites s; the loop ends when
            // none is left or a "?v(" has no closing parenthesis, in which case the rest of the
            // text is kept as it is.
            int index1 = s.indexOf("?v(");
            if (index1 < 0)
                break;
            int index2 = s.indexOf(")", index1 + 3);
            if (index2 < 0)
                break;
            String propertyName = s.substring(index1 + 3, index2);
            if (propertyName.length() == 0)
            {
                result.i_properties.add(null);
            }
            else
            {
                DOFWProperty p = DOFWRepository.getProperty(clazz, propertyName, true);
                result.i_properties.add(p);
            }
            // Example: "?p(age) > ?v(minAge) AND x = ?v()" becomes "?p(age) > ? AND x = ?" with
            // properties [minAge, null]; ?p placeholders are left for replacePropertyNames.
            s = s.substring(0, index1) + "?" + s.substring(index2 + 1);
        }
        result.i_queryString = s;
        return result;
    }

    /**
     * Find properties in query columns
     */
    public static List<DOFWProperty> findPropertiesInColumns(Class clazz, String[] colSelections)
    {
        List<DOFWProperty> result = new ArrayList<DOFWProperty>();
        if (colSelections == null)
            return result;
        // Results stay aligned with the input: entry i is a property only when selection i is
        // exactly ?p(name) from first to last character, otherwise it is null, so COUNT(?p(id))
        // gives null.
        for (String colSelection : colSelections)
        {
            int index1 = colSelection.indexOf("?p(");
            int index2 = colSelection.indexOf(")");
            if ((index1 == 0) && (index2 == colSelection.length() - 1))
            {
                String propertyName = colSelection.substring(index1 + 3, index2);
                DOFWProperty p = DOFWRepository.getProperty(clazz, propertyName, true);
                result.add(p);
            }
            else
            {
                result.add(null);
            }
        }
        return result;
    }

    /**
     * Query String preprocess: replace properties with corresponding column names
     */
    public static String replacePropertyNames(String contextName, Class clazz, String s)
    {
        // provide short cut for empty strings
        if (s == null)
            return s;
        if (s.trim().length() == 0)
            return s;

        // ensure that clazz is a DOFW
        DOFWRepository.getEntity(clazz, true);

        // find ?p variables and replace - in smart way!
        while (true)
        {
            // Each pass replaces the first ?p(name) with the dialect-quoted column of that
            // property and starts scanning again from the beginning; an unclosed "?p(" ends the
            // loop with the rest left as is.
            int index1 = s.indexOf("?p(");
            if (index1 < 0)
                break;
            int index2 = s.indexOf(")", index1 + 3);
            if (index2 < 0)
                break;
            String propertyName = s.substring(index1 + 3, index2);
            DOFWProperty p = DOFWRepository.getProperty(clazz, propertyName, true);
            // Example: with column LAST_NAME and surrounder ", the text ?p(lastName) LIKE ?
            // becomes "LAST_NAME" LIKE ?.
            s = s.substring(0, index1) + quc(contextName, p.getColumn()) + s.substring(index2 + 1);
        }

        // done
        return s;
    }

    /**
     * Method parses ICCEEConstants
     */
    public static String parseICCEEConstant(String s)
    {

        // Both the symbolic names and the SQL spellings of comparisons and brackets are accepted,
        // compared by value; anything not listed, including lower-case spellings, raises an Error.
        if (s == null)
            throw new Error("No value passed!");
        if ("AND".equals(s))
            return "AND";
        if ("OR".equals(s))
            return "OR";

        if ("IS".equals(s))
            return "=";
        if ("=".equals(s))
            return "=";

        if ("ISNOT".equals(s))
            return "<>";
        if ("<>".equals(s))
            return "<>";

        if ("LIKE".equals(s))
            return "LIKE";

        if ("GREATER".equals(s))
            return ">";
        if (">".equals(s))
            return ">";

        if ("GREATEREQUAL".equals(s))
            return ">=";
        if (">=".equals(s))
            return ">=";

        if ("LOWER".equals(s))
            return "<";
        if ("<".equals(s))
            return "<";

        if ("LOWEREQUAL".equals(s))
            return "<=";
        if ("<=".equals(s))
            return "<=";

        if ("IN".equals(s))
            return "IN";

        if ("BETWEEN".equals(s))
            return "BETWEEN";

        if ("BRO".equals(s))
            return "(";
        if ("(".equals(s))
            return "(";

        if ("BRC".equals(s))
            return ")";
        if (")".equals(s))
            return ")";

        if ("ASC".equals(s))
            return "ASC";
        if ("DESC".equals(s))
            return "DESC";

        if ("COUNT".equals(s))
            return "COUNT";
        if ("AVG".equals(s))
            return "AVG";
        if ("SUM".equals(s))
            return "SUM";
        if ("MIN".equals(s))
            return "MIN";
        if ("MAX".equals(s))
            return "MAX";

        throw new Error("Could not parse ICCEConstant: " + s);
    }

    /**
     * Returns if the property has the century column or not
     */
    public static boolean checkIfPropertyHasCenturyColumn(DOFWProperty property)
    {
        // True only when the property is stored as a YYMMDD long (from Date or LocalDate) and also
        // names a century reference; a reference alone is not enough.
        return ((property.getDate2longYYMMDD() || property.getLocalDate2longYYMMDD()) && (property
                .getYYMMDDCenturyReference() != null));
    }

    /**
     * Transfer sort string into query object array
     */
    public static Object[] transferSortStringIntoDOFWQueryObjects(String query)
    {
        // Parsing is left entirely to QueryUtils; this overload and the array overload only
        // forward.
        return QueryUtils.transferSortStringIntoQueryObjects(query);
    }

    /**
     * Transfer sort string into query object array
     */
    public static Object[] transferSortStringIntoDOFWQueryObjects(String[] query)
    {
        return QueryUtils.transferSortStringIntoQueryObjects(query);
    }

    /**
     * Transfer query string into query object array
     */
    public static Object[] transferQueryStringIntoDOFWQueryObjects(String className, String query)
    {
        // The callback lets QueryUtils learn each property's Java type: the structure class is
        // loaded through the hot-deploy class loader, and the property type is read from
        // DOFWRepository; any failure is raised as an Error naming structure and property.
        return QueryUtils.transferQueryStringIntoQueryObjects(className, query, new QueryUtils.IValueClassProvider()
        {
            @Override
            public Class findTypeForProperty(String structureName, String propertyName)
            {
                try
                {
                    Class dddClass = Class.forName(structureName, true, HotDeployManager.currentClassLoader());
                    Class propertyClass = DOFWRepository.getProperty(dddClass, propertyName).getType();
                    return propertyClass;
                }
                catch (Throwable t)
                {
                    throw new Error("Could not find class for property: " + structureName + ", " + propertyName, t);
                }
            }
        });
    }


    /**
     * Transfer query array of strings into query object array
     */
    public static Object[] transferQueryStringIntoDOFWQueryObjects(String className, String[] query)
    {
        // Same type callback as the single-string overload; only the form of the query input
        // differs.
        return QueryUtils.transferQueryStringIntoQueryObjects(className, query, new QueryUtils.IValueClassProvider()
        {
            @Override
            public Class findTypeForProperty(String structureName, String propertyName)
            {
                try
                {
                    Class dddClass = Class.forName(structureName, true, HotDeployManager.currentClassLoader());
                    Class propertyClass = DOFWRepository.getProperty(dddClass, propertyName).getType();
                    return propertyClass;
                }
                catch (Throwable t)
                {
                    throw new Error("Could not find class for property: " + structureName + ", " + propertyName, t);
                }
            }
        });
    }

    /**
     * Creates a query (List of query clauses) based on key path - key path
     * is resolved in the order of the sorted key properties
     */
    public static Object[] transferKeyPathIntoQuery(String keyPath, Class beanClass)
    {
        // check parameters
        if (keyPath == null)
            throw new Error("keyPath must not be null");
        if (beanClass == null)
            throw new Error("beanClass must not be null");

        // work
        try
        {
            // tokenize to get single key items
            String[] values = ValueManager.tokenize(keyPath, "|");

            // create query string list
            List<DOFWProperty> keyProps = DOFWRepository.getKeyPropertiesSorted(beanClass);
            // Builds one "name IS value" triple per key property in sorted key order, joined by
            // AND; e.g. key properties id and version with path "7|2" give id IS 7 AND version IS
            // 2.
            List<String> stringQuery = new ArrayList<String>();
            int counter = 0;
            for (DOFWProperty keyProp : keyProps)
            {
                if (counter > 0)
                    stringQuery.add("AND");
                stringQuery.add(keyProp.getName());
                stringQuery.add("IS");
                // When there are fewer path values than key properties this index fails, and the
                // failure surfaces as an Error from the catch below; extra values are ignored.
                stringQuery.add(values[counter]);
                counter++;
            }
            String[] stringQueryArray = stringQuery.toArray(new String[stringQuery.size()]);

            // create the object query based on that
            return transferQueryStringIntoDOFWQueryObjects(beanClass.getName(), stringQueryArray);
        }
        catch (Throwable t)
        {
            throw new Error("Could not transfer key path into query: " + beanClass.getName() + ", " + keyPath, t);
        }
    }

    /**
     * Check if key of objects is same
     */
    public static boolean checkIfKeyOfObjectsIsSame(Object bean1, Object bean2)
    {
        // Both beans are reduced to their "|"-joined key paths, so only the key values' string
        // forms are compared, not the classes; a null bean gives a null path, which is handed to
        // ValueManager as is.
        String key1 = resolveKeyPathForBean(bean1);
        String key2 = resolveKeyPathForBean(bean2);
        return ValueManager.checkIfStringsAreEqual(key1, key2);
    }

    /**
     * Resolve a keypath for the bean: keypath is the list properties of the
     * bean's key (in order of the sorted key properties) separated by "|"
     */
    public static String resolveKeyPathForBean(Object bean)
    {
        return resolveKeyPathForBean(bean, "|");
    }

    /**
     * Resolve a keypath for the bean: keypath is the list properties of the
     * bean's key (in order of the sorted key properties) separated by the given
     * delimiter
     */
    public static String resolveKeyPathForBean(Object bean, String delimiter)
    {
        // A null bean yields null rather than an empty path; a null delimiter is rejected with an
        // Error.
        if (bean == null)
            return null;
        if (delimiter == null)
            throw new Error("Delimiter passed as null");
        try
        {
            List<DOFWProperty> keyProps = DOFWRepository.getKeyPropertiesSorted(bean.getClass());
            StringBuffer sb = new StringBuffer();
            int counter = 0;
            for (DOFWProperty prop : keyProps)
            {
                Object v = PojoManager.getPropertyValue(bean, prop.getName());
                String vs = ValueManager.convertObject2ValueString(v);
                // A null value keeps its position through the "@@null@@" marker, e.g. id 7 and
                // version null give "7|@@null@@".
                if (vs == null)
                    vs = "@@null@@";
                if (counter > 0)
                    sb.append(delimiter);
                sb.append(vs);
                counter++;
            }
            return sb.toString();
        }
        catch (Throwable t)
        {
            throw new Error("Could not resolve key path for bean: " + bean.getClass().getName(), t);
        }
    }

    /**
     * Merge two order bys
     */
    public static Object[] mergeOrderBys(Object[] sort1, Object[] sort2)
    {
        // When either side is null or empty, the other array is returned as it is, not copied.
        if ((sort1 == null) || (sort1.length == 0))
            return sort2;
        if ((sort2 == null) || (sort2.length == 0))
            return sort1;
        List<Object> result = new ArrayList<Object>();
        // All of sort1 is kept; sort2 only adds columns not already present, each followed by its
        // ASC or DESC when one comes next.
        for (Object s1 : sort1)
            result.add(s1);
        for (int i = 0; i < sort2.length; i++)
        {
            Object s2 = sort2[i];
            // ASC and DESC are matched by reference, and a direction whose column was skipped is
            // skipped here too; e.g. sort1 {"a","ASC"} and sort2 {"b","DESC","a","DESC"} give
            // {"a","ASC","b","DESC"}.
            if ((s2 != "ASC") && (s2 != "DESC") && (!result.contains(s2)))
            {
                result.add(s2);
                // When the added column is the last element, reading i + 1 throws and is
                // swallowed, so a trailing column without a direction is kept alone.
                try
                {
                    Object s2p1 = sort2[i + 1];
                    if ((s2p1 == "ASC") || (s2p1 == "DESC"))
                    {
                        result.add(s2p1);
                        i++;
                    }
                }
                catch (Throwable t)
                {
                    // nothing to be done
                }
            }
        }
        return result.toArray(new Object[result.size()]);
    }

}
