/*
 * Reads table and column metadata through JDBC and turns query and sort strings into query-object
 * arrays, taking value types from that metadata. Column lists are loaded once per context and
 * table and cached in s_buffer. findColumnInfo and the type providers read that cache through
 * findColumnsOfTable. resetBuffer clears it so that later calls reload from the database, and
 * calls without a context name use the default context.
 */
package org.daltenia.ccee.db.jdbc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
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

public class JDBCUtils implements ICCEEConstants
{

	//
	// buffer of column information, keyed by "<contextName>/<tableName>"
	//
	public static Map<String, List<JDBCColumnInfo>> s_buffer = new Hashtable<String, List<JDBCColumnInfo>>();
	
	public static List<JDBCTableInfo> findTables()
	{
		return findTables("CCEE_DEFAULTCONTEXT");
	}
	
	/**
	 * Without this, cached column lists are kept for the life of the class.
	 */
	public static void resetBuffer()
	{
		s_buffer.clear();
	}
	
	public static List<JDBCTableInfo> findTables(String contextName)
	{
		// Opens its own connection and closes it, along with the result set, through
		// try-with-resources; only objects of type TABLE are listed, and any failure becomes an
		// Error.
		try (Connection conn = DBAccess.createConnection(contextName))
		{
			DatabaseMetaData dmd = conn.getMetaData();
			try (ResultSet rs = dmd.getTables(null, null, "%", new String[] {"TABLE"}))
			{
				List<JDBCTableInfo> result = new ArrayList<JDBCTableInfo>();
				while(rs.next())
				{
					JDBCTableInfo ti = new JDBCTableInfo();
					ti.setName(rs.getString("TABLE_NAME"));
					result.add(ti);
				}
				return result;
			}
		}
		catch(Throwable t)
		{
			throw new Error("Problem finding result set metadata for "+contextName, t);
		}
	}
	
	public static List<JDBCColumnInfo> findColumnsOfTable(String tableName)
	{
		return findColumnsOfTable("CCEE_DEFAULTCONTEXT", tableName);
	}

	public static List<JDBCColumnInfo> findColumnsOfTable(String tableName, boolean withSorting)
	{
		return findColumnsOfTable("CCEE_DEFAULTCONTEXT", tableName, withSorting);
	}
	
	public static JDBCColumnInfo findColumnInfo(String tableName, String columnName)
	{
		return findColumnInfo("CCEE_DEFAULTCONTEXT", tableName, columnName);
	}
	
	/**
	 * Scans the sorted column list for a name that ValueManager considers equal; any failure,
	 * including a metadata error, returns null instead of throwing.
	 */
	public static JDBCColumnInfo findColumnInfo(String contextName, String tableName, String columnName)
	{
		try
		{
			List<JDBCColumnInfo> cis = findColumnsOfTable(contextName, tableName);
			for(JDBCColumnInfo ci: cis)
			{
				if(ValueManager.checkIfStringsAreEqual(columnName, ci.getName()))
					return ci;
			}
			return null;
		}
		catch(Throwable e)
		{
			return null;
		}
	}

	
	public static List<JDBCColumnInfo> findColumnsOfTable(String contextName, String tableName)
	{
		return findColumnsOfTable(contextName, tableName, true);
	}
	
	public static List<JDBCColumnInfo> findColumnsOfTable(String contextName, String tableName, boolean withSorting)
	{
		// The cache key uses the table name as passed, and a cache hit returns the stored list
		// whatever withSorting is, so the flag matters only on the first load for that key.
		List<JDBCColumnInfo> bufferedResult = s_buffer.get(contextName+"/"+tableName);
		if(bufferedResult != null)
			return bufferedResult;
		
		final List<JDBCColumnInfo> result = new ArrayList<JDBCColumnInfo>();
		try
		{
			new DBAction(contextName)
			 {
				
				@Override
				protected void run() throws Exception
				{
					Connection conn = getConnection();
					DatabaseMetaData dmd = conn.getMetaData();
					
					String tableNameForAnalysis = tableName;
					// When the dialect reports case-insensitive names, the lookup uses the
					// upper-cased form, while the cache key keeps the original spelling.
					if(DOFWDialect.checkIfTableColumnNamesAreCaseSensitive(contextName) == false)
						tableNameForAnalysis = ValueManager.toUpperCaseId(tableName);
					
					// Catalog and schema are null, so tables of the same name in several schemas
					// can repeat column names; processedNames keeps only the first occurrence of
					// each.
					ResultSet rs = dmd.getColumns(null, null, tableNameForAnalysis, null);
					Set<String> processedNames = new HashSet<String>();
					while(rs.next())
					{
						JDBCColumnInfo ci = new JDBCColumnInfo();
						ci.setName(rs.getString("COLUMN_NAME"));
						ci.setDataType(rs.getInt("DATA_TYPE"));
						ci.setTypeName(rs.getString("TYPE_NAME"));
						ci.setColumnSize(rs.getInt("COLUMN_SIZE"));
						if(processedNames.contains(ci.getName()) == false)
						{
							result.add(ci);
							processedNames.add(ci.getName());
						}
					}
				}
			 };
		}
		catch(Throwable t)
		{
			throw new Error("Problem finding result set metadata for "+contextName+", "+tableName, t);
		}
		
		if(withSorting)
		{
			// Sorts with String.compareTo, which is case-sensitive, so "Zeta" sorts before
			// "alpha".
			Collections.sort(
					result,
					new Comparator<JDBCColumnInfo>() {

						public int compare(JDBCColumnInfo o1,
								JDBCColumnInfo o2)
						{
							return o1.getName().compareTo(o2.getName());
						}
					});
		}
		
		// Every later caller gets this same list instance, so changing it changes the cache.
		s_buffer.put(contextName+"/"+tableName, result);
		
		return result;
	}
	
	public static Object[] transferSortStringIntoJDBCQueryObjects(String orderBy)
	{
		return QueryUtils.transferSortStringIntoQueryObjects(orderBy);
	}
	
	public static Object[] transferSortStringIntoJDBCQueryObjects(String[] orderBy)
	{
		return QueryUtils.transferSortStringIntoQueryObjects(orderBy);
	}
	
	/**
	 * Passes parsing to QueryUtils along with a provider that derives each property's Java class
	 * from the column's JDBC type; a missing column or data type falls back to String, and a
	 * provider failure becomes an Error.
	 */
	public static Object[] transferQueryStringIntoJDBCQueryObjects(final String contextName, final String tableName, String query)
	{
		return QueryUtils.transferQueryStringIntoQueryObjects(
				tableName, 
				query,
				new QueryUtils.IValueClassProvider(){
					@Override
					public Class findTypeForProperty(String structureName, String propertyName)
					{
						try
						{
							JDBCColumnInfo ci = findColumnInfo(contextName, structureName, propertyName);
							if(ci != null && ci.getDataType() != null)
								return convertJdbcDataTypeToJavaDataType(ci.getDataType());
							else
								return String.class;
						}
						catch(Throwable t)
						{
							throw new Error("Could not find class for property: "+structureName+", "+propertyName, t);
						}
					}
				});
	}
	/**
	 * Same as the single-string variant, but takes an array of query strings.
	 */
	public static Object[] transferQueryStringIntoJDBCQueryObjects(final String contextName, final String tableName, String[] query)
	{
		return QueryUtils.transferQueryStringIntoQueryObjects(
				tableName, 
				query,
				new QueryUtils.IValueClassProvider(){
					@Override
					public Class findTypeForProperty(String structureName, String propertyName)
					{
						try
						{
							JDBCColumnInfo ci = findColumnInfo(contextName, structureName, propertyName);
							if(ci != null && ci.getDataType() != null)
								return convertJdbcDataTypeToJavaDataType(ci.getDataType());
							else
								return String.class;
						}
						catch(Throwable t)
						{
							throw new Error("Could not find class for property: "+structureName+", "+propertyName, t);
						}
					}
				});
		
	}
	
	/**
	 * Maps five JDBC type codes to Java classes; every other code maps to String.
	 */
	public static Class convertJdbcDataTypeToJavaDataType(int jdbcType)
	{
		switch(jdbcType)
		{
			case -5 : return BigInteger.class;
			case 3 : return BigDecimal.class;
			case 6 : return Float.class;
			case 8 : return Double.class;
			case 4 : return Integer.class;
		}
		return String.class;
	}	
}
