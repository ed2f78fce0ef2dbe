/*
 * A hash map of attribute values that interprets a key when no value is stored under it, and
 * formats stored values for display. On a miss, get tries the key as a data expression walked
 * through nested maps, then as a method call run by FunctionExecutor, or else as a colon-separated
 * key with format, mask and timezone. On a hit it turns stored dates and numbers into display
 * strings using the masks of the shared DynDataReaderContext. Maps form a tree through parent
 * links, with child maps and lists of maps stored as values. All maps of one tree share one stack
 * recording on which map an expression is being resolved.
 */
package org.daltenia.ccee.dyndata;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.dyndata.functions.FunctionExecutor;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Entries are stored with plain puts; only get adds the lookup and formatting rules, while
 * getContent returns stored values unformatted.
 */
public class DynDataMap extends HashMap<String, Object> implements ICCEEConstants
{
    public static final String KEY_DATA = "data";

    /**
     * Supplies the masks, the timezone and the context passed to executed methods; get reads it
     * for stored dates and numbers, so it must be set before those are looked up.
     */
    DynDataReaderContext m_ddrContext;

    DynDataMap m_parent;

    String m_dataDefinitionId;

    /**
     * Replaced by the parent's stack in the constructor and in setParent, so all maps below one
     * root push onto and peek at the same stack object.
     */
    Stack<DynDataMap> m_currentDataRequestEntryPointStack = new Stack<DynDataMap>();

    public DynDataMap(DynDataReaderContext ddrContext, String dataDefinitionId, DynDataMap parentDataMap)
    {
        m_ddrContext = ddrContext;
        m_dataDefinitionId = dataDefinitionId;
        m_parent = parentDataMap;
        if (m_parent != null)
        {
            m_currentDataRequestEntryPointStack = m_parent.m_currentDataRequestEntryPointStack;
        }
        // The self entry lets expressions reach the map itself under "data"; code walking the
        // entries must skip this key, as toString and DynDataInstanceToMetaData do, or it recurses
        // forever.
        put(KEY_DATA, this);
    }

    public DynDataMap getParent()
    {
        return m_parent;
    }

    public void setParent(DynDataMap parent)
    {
        m_parent = parent;
        if (m_parent != null)
        {
            m_currentDataRequestEntryPointStack = m_parent.m_currentDataRequestEntryPointStack;
        }
    }

    public String getDataDefinitionId()
    {
        return m_dataDefinitionId;
    }

    /**
     * Returns the map on which the innermost running expression lookup started; outside such a
     * lookup the stack is empty and peek throws EmptyStackException.
     */
    public DynDataMap getCurrentDataRequestEntryPoint()
    {
        return m_currentDataRequestEntryPointStack.peek();
    }

    @Override
    public Object get(Object key)
    {
        // Only a missing or null stored value leads to key interpretation; a stored non-null value
        // is never reinterpreted, only formatted below.
        Object result = super.get(key);
        if (result == null)
        {
            String keyString = (String) key;
            // An expression key is split into a key chain resolved from this map, and that result,
            // even null, is returned directly without the formatting applied to stored values.
            if (DynDataUtil.checkIfDataExpression(key.toString()))
            {
                String[] keys = DynDataUtil.getKeysOfDataExpression(keyString);

                try
                {
                    // The push comes before the walk and the pop sits in finally, so the shared
                    // stack stays balanced even when the walk throws; nested expression lookups
                    // push further maps on top.
                    m_currentDataRequestEntryPointStack.push(this);
                    return getAttributeValueForChainOfKeys(keys);
                }
                catch (Throwable t)
                {
                    // A failure is only logged; control then falls through to the method and colon
                    // checks with result still null.
                    AppLog.L.log(AppLog.LL_INF, "Problem processing expression key: " + keyString, t);
                }
                finally
                {
                    m_currentDataRequestEntryPointStack.pop();
                }
            }
            // A key containing "(" and ending in ")" is decoded into a method name and parameters
            // and run against this map; its result is returned without display formatting.
            if (keyString.contains("(") && keyString.endsWith(")"))
            {
                try
                {
                    String methodName = ValueManager.decodeMethodName(keyString);
                    String[] methodParams = ValueManager.decodeMethodParams(keyString);

                    result = executeMethod(m_ddrContext, this, methodName, methodParams);
                }
                catch (Throwable t)
                {
                    AppLog.L.log(LL_INF, "Problem executing method: " + key, t);
                }
            }
            else if (keyString.contains(":"))
            {
                String realKey = null;
                String format = null;
                String formatmask = null;
                String timezone = null;

                // Empty parts stay null. For example "birth:date" gives realKey "birth", format
                // "date", and no mask or timezone.
                String[] parts = ValueManager.tokenizeStringWithQuotes(keyString, ':');
                if (parts.length > 0)
                {
                    if (parts[0].length() > 0)
                    {
                        realKey = parts[0];
                    }
                }
                if (parts.length > 1)
                {
                    if (parts[1].length() > 0)
                    {
                        format = parts[1];
                    }
                }
                if (parts.length > 2)
                {
                    if (parts[2].length() > 0)
                    {
                        formatmask = parts[2];
                    }
                }
                if (parts.length > 3)
                {
                    if (parts[3].length() > 0)
                    {
                        timezone = parts[3];
                    }
                }

                if (realKey != null)
                {
                    // getContent rather than get, so the converter receives the raw stored value
                    // and not a string formatted already; the real key may itself be a method
                    // call.
                    Object realValue = getContent(realKey);
                    if (realValue != null)
                    {
                        if (ValueManager.isNotEmpty(format))
                        {
                            // Missing masks come from the context by format: date, time and
                            // datetime use their own masks, numeric formats the int or decimal
                            // mask. For "birth:date" the mask becomes the context date mask,
                            // "medium" by default, and the timezone the context's. Without a
                            // format, neither mask nor timezone is defaulted.
                            if (ValueManager.isEmpty(formatmask))
                            {
                                if ("date".equals(format))
                                {
                                    formatmask = m_ddrContext.getFormatmaskDate();
                                }
                                else if ("time".equals(format))
                                {
                                    formatmask = m_ddrContext.getFormatmaskTime();
                                }
                                else if ("datetime".equals(format))
                                {
                                    formatmask = m_ddrContext.getFormatmaskDateTime();
                                }
                                else if (ValueManager.checkIfFormatIsNumericNoDecimals(format))
                                {
                                    formatmask = m_ddrContext.getFormatmaskInt();
                                }
                                else if (ValueManager.checkIfFormatIsNumericWithDecimals(format))
                                {
                                    formatmask = m_ddrContext.getFormatmaskDecimal();
                                }
                            }
                            if (ValueManager.isEmpty(timezone))
                            {
                                timezone = m_ddrContext.getTimezone();
                            }
                        }
                        result = ValueManager.convertObject2DisplayString(realValue, format, formatmask, timezone, true);
                    }
                }
            }
        }
        else if (result instanceof LocalDate || result instanceof Date)
        {
            // Dates and times found directly use the context masks but the JVM default timezone,
            // not the context timezone; numbers get no timezone. Float and Double are formatted as
            // bigdecimal, the listed integer types as int, and other values are returned
            // unchanged.
            result = ValueManager.convertObject2ClientDisplayString(result, "date", m_ddrContext.getFormatmaskDate(),
                    TimeZone.getDefault().getID(), false, false);
        }
        else if (result instanceof LocalTime)
        {
            result = ValueManager.convertObject2ClientDisplayString(result, "time", m_ddrContext.getFormatmaskTime(),
                    TimeZone.getDefault().getID(), false, false);
        }
        else if (result instanceof LocalDateTime)
        {
            result = ValueManager.convertObject2ClientDisplayString(result, "datetime", m_ddrContext.getFormatmaskDateTime(),
                    TimeZone.getDefault().getID(), false, false);
        }
        else if (result instanceof BigDecimal || result instanceof Float || result instanceof Double)
        {
            result = ValueManager.convertObject2ClientDisplayString(result, "bigdecimal", m_ddrContext.getFormatmaskDecimal(), null,
                    false, false);
        }
        else if (result instanceof BigInteger || result instanceof Integer || result instanceof Long || result instanceof Byte)
        {
            result = ValueManager.convertObject2ClientDisplayString(result, "int", m_ddrContext.getFormatmaskInt(), null, false,
                    false);
        }
        return result;
    }

    /**
     * Returns the stored value without display formatting, except that a key ending in a
     * parenthesized argument list runs as a method. Unlike get it tries neither expressions nor
     * colon formats; if the method fails, the failure is logged and the entry stored under the
     * same key is returned.
     */
    public Object getContent(Object key)
    {
        String keyString = "" + key;
        if (keyString.contains("(") && keyString.endsWith(")"))
        {
            try
            {
                String methodName = ValueManager.decodeMethodName(keyString);
                String[] methodParams = ValueManager.decodeMethodParams(keyString);

                Object result = executeMethod(m_ddrContext, this, methodName, methodParams);

                return result;
            }
            catch (Throwable t)
            {
                AppLog.L.log(LL_INF, "Problem executing method: " + key, t);
            }
        }

        return super.get(key);
    }

    public Object getAttributeValue(String name)
    {
        return get(name);
    }

    public DynDataMap getObjectMap(String dataDefinitionId)
    {
        return (DynDataMap) get(dataDefinitionId);
    }

    public List<DynDataMap> getObjectMapList(String dataDefinitionId)
    {
        return (List<DynDataMap>) get(dataDefinitionId);
    }

    /**
     * Walks the keys from this map, each step through get, and stops at the first value that is
     * not a DynDataMap, ignoring the remaining keys: for keys a, b, c where a holds a string, that
     * string is returned. A null array, a null key or a null value yields null.
     */
    public Object getAttributeValueForChainOfKeys(String[] keys)
    {
        if (keys == null)
        {
            return null;
        }
        Object result = this;
        for (String key : keys)
        {
            if (key == null)
            {
                return null;
            }

            if (result instanceof DynDataMap)
            {
                result = ((DynDataMap) result).get(key);
            }
            if (result == null)
            {
                return null;
            }
            if (!(result instanceof DynDataMap))
            {
                break;
            }

        }
        return result;
    }

    /**
     * Only maps and simple-typed values are accepted along the path; reaching a list or another
     * object yields null, and a path ending on a map returns that map.
     */
    public Object getExpressionValue(String expression)
    {
        if (expression == null)
        {
            return null;
        }
        if (DynDataUtil.checkIfDataExpression(expression))
        {
            // Strips the first two characters and the last one around the expression, then splits
            // the rest on dots; each token is read through get, so a stored date or number comes
            // back already formatted.
            String inner = expression.substring(2, expression.length() - 1);
            StringTokenizer tokenizer = new StringTokenizer(inner, ".");
            DynDataMap current = this;

            Object val = null;

            while (tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken();
                val = current.get(token);

                if (val == null)
                {
                    return null;
                }
                else if (val instanceof DynDataMap)
                {
                    current = (DynDataMap) val;
                }
                else
                {
                    if (ValueManager.checkIfSimpleDataType(val.getClass()))
                    {
                        return val;
                    }
                    return null;
                }
            }
            return val;
        }
        return null;
    }

    /**
     * Builds an indented dump, four spaces per level: this map's simple attributes in sorted key
     * order on one line, then each nested map, then each item of each list, one level deeper.
     * Values are read through get, so dates and numbers print formatted.
     */
    public String toString(int level)
    {
        String prefix = "";
        for (int i = 0; i < level; i++)
        {
            prefix = prefix + "    ";
        }

        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        sb.append(m_dataDefinitionId + ": ");

        List<String> keyList = new ArrayList<String>();
        for (String key : keySet())
        {
            // Skipping the self entry under "data" keeps the nested-map pass from recursing into
            // this map forever.
            if (KEY_DATA.equals(key))
            {
                continue;
            }
            keyList.add(key);
        }

        Collections.sort(keyList);

        for (String key : keyList)
        {
            Object value = get(key);
            if (value == null)
            {
                continue;
            }

            if (ValueManager.checkIfSimpleDataType(value.getClass()))
            {
                sb.append(key);
                sb.append("=");
                sb.append(get(key) + " ");
            }
        }

        sb.append("\n");

        for (String key : keyList)
        {
            Object value = get(key);
            if (value == null)
            {
                continue;
            }
            if (value instanceof DynDataMap)
            {
                sb.append(((DynDataMap) value).toString(level + 1));
            }
        }

        for (String key : keyList)
        {
            Object value = get(key);
            if (value == null)
            {
                continue;
            }
            if (value instanceof List)
            {
                for (Object item : (List) value)
                {
                    // Every list item is expected to be a DynDataMap; any other item makes the
                    // cast throw ClassCastException.
                    sb.append(((DynDataMap) item).toString(level + 1));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Delegates to FunctionExecutor, passing the context and the map on which the method key was
     * read.
     */
    private Object executeMethod(DynDataReaderContext ddrContext, DynDataMap dynDataMap, String methodName,
            String[] methodParams)
    {
        return FunctionExecutor.executeMethod(ddrContext, dynDataMap, methodName, methodParams);

    }

}
