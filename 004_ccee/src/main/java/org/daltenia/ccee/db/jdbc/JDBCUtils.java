/*
 * Reads table and column metadata over JDBC and uses it to give values a type when query strings
 * become query objects. Column lists are cached in s_buffer under the key context/table.
 * findColumnInfo and the query-string converters read through that cache, and resetBuffer empties
 * it so that the next lookups read the metadata again. The sort and query-string methods delegate
 * to QueryUtils, and the query-string ones add a provider that maps each column's JDBC type to a
 * Java class.
 */
package org.daltenia.ccee.db.jdbc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.DBAccess;
import org.daltenia.ccee.db.DBAction;
import org.daltenia.ccee.db.dofw.DOFWDialect;
import org.daltenia.ccee.db.util.QueryUtils;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * This class gives access to the table/column structure that is present in
 * arbitrary JDBC databases.
 */
public class JDBCUtils implements ICCEEConstants
{
	/**
	 * A synchronized Hashtable keyed by context/table. The stored lists are handed to callers
	 * directly, so any change a caller makes to a returned list shows up in later lookups.
	 */
	public static Map<String, List<JDBCColumnInfo>> s_buffer = new Hashtable<String, List<JDBCColumnInfo>>();

	public static List<JDBCTableInfo> findTables()
	{
		return findTables("CCEE_DEFAULTCONTEXT");
	}

	public static void resetBuffer()
	{
		s_buffer.clear();
	}

	/**
	 * Opens its own connection rather than using a DBAction and closes it in finally, ignoring any
	 * failure to close. Only objects of type TABLE are listed, with the name pattern %, and any
	 * failure becomes an Error naming the context.
	 */
	public static List<JDBCTableInfo> findTables(String contextName)
	{
		Connection conn = null;
		try
		{
			conn = DBAccess.createConnection(contextName);

			DatabaseMetaData dmd = conn.getMetaData();
			ResultSet rs = dmd.getTables(null, null, "%", new String[] { "TABLE" });

			List<JDBCTableInfo> result = new ArrayList<JDBCTableInfo>();

			while (rs.next())
			{
				JDBCTableInfo ti = new JDBCTableInfo();
				ti.setName(rs.getString("TABLE_NAME"));
				result.add(ti);
			}

			rs.close();
			return result;
		} catch (Throwable t)
		{
			throw new Error("Problem finding result set metadata for " + contextName, t);
		} finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
				} catch (Throwable t)
				{
				}
			}
		}
	}

	public static List<JDBCColumnInfo> findColumnsOfTable(String tableName)
	{
		return findColumnsOfTable("CCEE_DEFAULTCONTEXT",tableName);
	}

	public static List<JDBCColumnInfo> findColumnsOfTable(String tableName, boolean withSorting)
	{
		return findColumnsOfTable("CCEE_DEFAULTCONTEXT",tableName,withSorting);
	}
	
    public static JDBCColumnInfo findColumnInfo(String tableName, String columnName)
    {
        return findColumnInfo("CCEE_DEFAULTCONTEXT",tableName,columnName);
    }
	
    /**
     * Scans the table's column list for a matching name. Any failure, including one while loading
     * the columns, yields null, the same result as an unknown column.
     */
    public static JDBCColumnInfo findColumnInfo(String contextName, String tableName, String columnName)
    {
        try
        {
            List<JDBCColumnInfo> cis = findColumnsOfTable(contextName,tableName);
            for (JDBCColumnInfo ci : cis)
            {
                if (ValueManager.checkIfStringsAreEqual(columnName, ci.getName()))
                {
                    return ci;    
                }
            }
            return null;
        }
        catch (Throwable e)
        {
            return null;            
        }
    }
    

	public static List<JDBCColumnInfo> findColumnsOfTable(final String contextName, final String tableName)
	{
		return findColumnsOfTable(contextName,tableName,true);
	}
	
	/**
	 * The cache is checked first, and its key holds no sort flag. A later call therefore receives
	 * the list in whatever order the first call for that table stored.
	 */
	public static List<JDBCColumnInfo> findColumnsOfTable(final String contextName, final String tableName, boolean withSorting)
    {
        List<JDBCColumnInfo> bufferedResult = s_buffer.get(contextName + "/" + tableName);
        if (bufferedResult != null)
        {
            return bufferedResult;
        }
        final List<JDBCColumnInfo> result = new ArrayList<JDBCColumnInfo>();
        try
        {
            DBAction dbAction = new DBAction(contextName)
            {

                @Override
                protected void run() throws Exception
                {
                    Connection conn = getConnection();

                    DatabaseMetaData dmd = conn.getMetaData();
                    String tableNameForAnalysis = tableName;
                    // The table name is converted to the form the database uses in its metadata
                    // before getColumns is called.
                    tableNameForAnalysis = DOFWDialect.convertTableNameToDBRepersentationOfTableName(contextName, tableName);
                    ResultSet rs = dmd.getColumns(null, null, tableNameForAnalysis, null);

                    // getColumns is called with no catalog or schema, so the same column name can
                    // come back more than once. Only the first row for each name is kept.
                    Set<String> processedNames = new HashSet<String>();
                    while (rs.next())
                    {
                        JDBCColumnInfo ci = new JDBCColumnInfo();
                        ci.setName(rs.getString("COLUMN_NAME"));
                        ci.setDataType(rs.getInt("DATA_TYPE"));
                        ci.setTypeName(rs.getString("TYPE_NAME"));
                        ci.setColumnSize(rs.getInt("COLUMN_SIZE"));

                        if (!processedNames.contains(ci.getName()))
                        {
                            result.add(ci);
                            processedNames.add(ci.getName());
                        }
                    }
                }
            };
        } catch (Throwable t)
        {
            throw new Error("Problem finding result set metadata for " + contextName + ", " + tableName, t);
        }
        if (withSorting)
        {
            // Sorting uses String.compareTo, so upper-case names sort before lower-case ones:
            // "Zip" comes before "age".
            Collections.sort(result, new Comparator<JDBCColumnInfo>()
            {
                @Override
                public int compare(JDBCColumnInfo o1, JDBCColumnInfo o2)
                {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        }
        // An Error thrown above skips this step, so no entry is cached for that call.
        s_buffer.put(contextName + "/" + tableName, result);
        return result;
    }

	// ******************************************************************************
	// ******************************************************************************
	// Query Objects handling in JDBC. The respective methods are fully
	// delegated
	// to QueryUtils. The overloaded methods with "String[]" and "String" come here,
	// but will
	// internally call the corresponding methods in QueryUtils.
	// ******************************************************************************
	// ******************************************************************************
	public static Object[] transferSortStringIntoJDBCQueryObjects(String orderBy)
	{
		// Both sort overloads pass straight to QueryUtils with no JDBC-specific handling.
		return QueryUtils.transferSortStringIntoQueryObjects(orderBy);
	}

	public static Object[] transferSortStringIntoJDBCQueryObjects(String[] orderBy)
	{
		return QueryUtils.transferSortStringIntoQueryObjects(orderBy);
	}

	// The value class of a property is derived from the JDBC type of its column;
	// String is used if no column info is found
	public static Object[] transferQueryStringIntoJDBCQueryObjects(final String contextName, final String tableName, final String query)
	{

		// QueryUtils receives the table name and calls back findTypeForProperty with a structure
		// name and a property name. The type comes from the cached column list for contextName.
		return QueryUtils.transferQueryStringIntoQueryObjects(tableName, query, new QueryUtils.IValueClassProvider()
		{
			public Class findTypeForProperty(String structureName, String propertyName)
			{
				try
				{
					JDBCColumnInfo ci = findColumnInfo(contextName,structureName, propertyName);
					if (ci != null && ci.getDataType() != null)
					{
						return convertJdbcDataTypeToJavaDataType(ci.getDataType());
					}
					// in case of no info found the value is treated as String
					return String.class;
				} catch (Throwable t)
				{
					throw new Error("Could not find class for property: " + structureName + ", " + propertyName, t);
				}
			}

		});
	}

	/**
	 * Same as the single-string overload, but for a query given as an array of strings.
	 */
	public static Object[] transferQueryStringIntoJDBCQueryObjects(final String contextName, final String tableName, final String[] query)
	{

		return QueryUtils.transferQueryStringIntoQueryObjects(tableName, query, new QueryUtils.IValueClassProvider()
		{
			public Class findTypeForProperty(String structureName, String propertyName)
			{
				try
				{
					JDBCColumnInfo ci = findColumnInfo(contextName,structureName, propertyName);
					if (ci != null && ci.getDataType() != null)
					{
						return convertJdbcDataTypeToJavaDataType(ci.getDataType());
					}
					// in case of no info found the value is treated as String
					return String.class;
				} catch (Throwable t)
				{
					throw new Error("Could not find class for property: " + structureName + ", " + propertyName, t);
				}
			}

		});
	}

	/**
	 * Types.BIGINT gives BigInteger and Types.DECIMAL gives BigDecimal. Types.NUMERIC, dates,
	 * booleans and every other code not listed fall through to String.
	 */
	public static Class convertJdbcDataTypeToJavaDataType(int jdbcType)
	{
		switch (jdbcType)
		{
			case Types.VARCHAR:
			case Types.NVARCHAR:
			case Types.CHAR:
			case Types.NCHAR: {
				return String.class;
			}
			// values are only typed for commonly used types
			case Types.INTEGER: {
				return Integer.class;
			}
			case Types.FLOAT: {
				return Float.class;
			}
			case Types.DOUBLE: {
				return Double.class;
			}
			case Types.BIGINT: {
				return BigInteger.class;
			}
			case Types.DECIMAL: {
				return BigDecimal.class;
			}
		}
		// in any other case return a string
		return String.class;
	}

}
