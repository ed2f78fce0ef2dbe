/*
 * Builds and runs a SELECT * over one table from a flat condition array and an order-by array, and
 * returns each row as a map from column name to value. query writes the SQL text and records which
 * array positions hold columns and bound values. It then prepares the statement inside a DBAction,
 * binds the values in order and maps the rows. The other overloads either use the default context
 * name or reduce the list to its first row.
 */
package org.daltenia.ccee.db.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.DBAction;
import org.daltenia.ccee.db.dofw.util.DOFWUtils;
import org.daltenia.ccee.db.util.QueryUtils;

public class JDBCSql implements ICCEEConstants
{
	

	public static Map<String, Object> queryOne(String tableName, Object[] colVals, Object[] orderBy)
	{
		return queryOne("CCEE_DEFAULTCONTEXT", tableName, colVals, orderBy);
	}
	
	/**
	 * Fetches every matching row and returns the first, or null when none match; no row limit is
	 * added, so pass orderBy when it matters which row comes first.
	 */
	public static Map<String, Object> queryOne(String contextName, String tableName, Object[] colVals, Object[] orderBy)
	{
		List<Map<String, Object>> ms = query(contextName, tableName, colVals, orderBy);
		if(ms.size() >= 1)
			return ms.get(0);
		else
			return null;
	}
	
	public static List<Map<String, Object>> query(String tableName, Object[] colVals, Object[] oderBy)
	{
		return query("CCEE_DEFAULTCONTEXT", tableName, colVals, oderBy);
	}

	public static List<Map<String, Object>> query(String contextName, String tableName, Object[] colVals, Object[] orderBy)
	{
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		
		// run() prepares and executes the statement and appends the rows to result, which this
		// method then returns.
		new DBAction(contextName) {
			
			@Override
			protected void run() throws Exception
			{
				StringBuffer sb = new StringBuffer();
				sb.append("SELECT * FROM "+tableName);
				// buildConditionString fills these two lists in parallel: entry i of each is the
				// array position of condition i's column and of its value, and a null value entry
				// marks a literal NULL that has no placeholder.
				List<Integer> columnIndices = new ArrayList<Integer>();
				List<Integer> valueIndices = new ArrayList<Integer>();
				if(colVals != null && colVals.length > 0)
				{
					sb.append(" WHERE ");
					buildConditionString(contextName, sb, tableName, colVals, columnIndices, valueIndices);
				}
				if(orderBy != null && orderBy.length > 0)
					buildOrderByString(contextName, sb, orderBy);
				int counter = 1;
				PreparedStatement ps = createStatement(sb.toString());
				// Must come after createStatement and before executeQuery so that every ? is
				// bound.
				transferConditionValuesIntoResultSet(contextName, tableName, colVals, columnIndices, valueIndices, ps, counter);
				ResultSet rs = ps.executeQuery();

				mapResultSetList(contextName, rs, tableName, result);
			}
		};
		
		
		return result;
	}
	

	/**
	 * Reads the cursor to its end and adds one map per row to dms; any failure, SQL or otherwise,
	 * is rethrown as an Error that wraps the cause.
	 */
	public static void mapResultSetList(String contextName, ResultSet rs, String tableName, List<Map<String, Object>> dms)
	{
		try
		{
			while(rs.next() == true)
			{
				Map<String, Object> dm = mapResultSet(contextName, rs, tableName);
				dms.add(dm);
			}
		}
		catch(Throwable t)
		{
			throw new Error(t);
		}
	}
	
	private static Map<String, Object> mapResultSet(
			String contextName,
			ResultSet rs, 
			String tableName) throws SQLException
	{
		Map<String, Object> result = new HashMap<String, Object>();
		// Metadata columns are 1-based, hence i+1; if two columns report the same name, the later
		// one overwrites the earlier in the map.
		for(int i=0; i<rs.getMetaData().getColumnCount(); i++)
		{
			String colName = rs.getMetaData().getColumnName(i+1);
			Object value = rs.getObject(i+1);
			result.put(colName, value);
		}
		return result;
		
	}
	
	
	/**
	 * Walks colVals as a token stream, with four flags tracking what comes next. A column token is
	 * quoted and appended, and a comparator token is appended as it stands. A value becomes ? or
	 * NULL, and a value that directly follows a column becomes =? or IS NULL. Conditions with no
	 * logic token between them are joined with AND. Example, if QueryUtils treats these as plain
	 * values: {"NAME","Bob","CITY","Rome"} gives NAME =? AND CITY =?, columnIndices [0,2] and
	 * valueIndices [1,3].
	 */
	private static void buildConditionString(String contextName, StringBuffer sb, String tableName, Object[] colVals, List<Integer> columnIndices, List<Integer> valueIndices)
	{
		if(colVals==null)
			colVals = new Object[0];
		
		boolean waitingForColumn = true;
		boolean waitingForValue = false;
		boolean waitingForLogic = false;
		boolean waitingForComparator = false;
		
		for(int i=0; i<colVals.length; i++)
		{
			Object colVal = colVals[i];
			if(QueryUtils.checkIfObjectIsQueryLogic(colVal))
			{
				sb.append(" "+colVal);
				waitingForColumn = true;
				waitingForComparator = false;
				waitingForValue = false;
				waitingForLogic = false;
			}
			else if(QueryUtils.checkIfObjectIsSQLComparator(colVal))
			{
				try
				{
					// Looks one token ahead so that = NULL and <> NULL become IS NULL and IS NOT
					// NULL; when a comparator is the last token, the index runs past the end and
					// the empty catch ignores it.
					Object nextColVal = colVals[i+1];
					if(colVal == "=" && (nextColVal == "CCEE_NULL" || nextColVal == null))
						colVal = "IS";
					if(colVal == "<>" && (nextColVal == "CCEE_NULL" || nextColVal == null))
						colVal = "IS NOT";
				}
				catch(Throwable t)
				{
				}
				sb.append(" "+colVal);
				waitingForColumn = false;
				waitingForComparator = false;
				waitingForValue = true;
				waitingForLogic = false;
			}
			else if(waitingForColumn) // make sure that we do not come into this when we expect a comparator or value
			{
				// Set after each completed condition, so a further column with no logic token
				// before it gets an implicit AND.
				if(waitingForLogic == true)
					sb.append(" AND ");
				//
				// determine the property name
				//
				String propertyName = null;
				// Only String tokens are accepted in column position; anything else raises an
				// Error.
				if(colVal instanceof String)
				{
					propertyName = colVal.toString();
				}
				else
					throw new Error("Expecting String or QueryParameterFunction as class, but have: " + colVal.toString());
				String colName = propertyName;
				sb.append(" "+quc(contextName, colName));
				columnIndices.add(i);
				waitingForColumn = false;
				waitingForComparator = true;
				waitingForValue = false;
				waitingForLogic = false;
			}
			else if(waitingForValue == true)
			{
				if(colVal == "CCEE_NULL" || colVal == null)
				{
					sb.append(" NULL");
					// The null entry keeps valueIndices aligned with columnIndices and tells the
					// binder there is no placeholder to fill.
					valueIndices.add(null);
				}
				else
				{
					sb.append(" ?");
					valueIndices.add(i);
				}
				waitingForColumn = true;
				waitingForComparator = false;
				waitingForValue = false;
				waitingForLogic = true;
			}
			else if(waitingForComparator == true && QueryUtils.checkIfObjectIsSQLComparator(colVal) == false) // means we got a value without comparator
			{
				// Reached when a value directly follows a column, so the equality operator is
				// supplied here.
				if(colVal == "CCEE_NULL" || colVal == null)
				{
					sb.append(" IS NULL");
					valueIndices.add(null);
				}
				else
				{
					sb.append(" =?");
					valueIndices.add(i);
				}
				waitingForColumn = true;
				waitingForComparator = false;
				waitingForValue = false;
				waitingForLogic = true;
			}
		}
	}

	/**
	 * Appends quoted column names separated by commas; tokens that QueryUtils flags as order-by
	 * instructions are appended unquoted after the preceding column, with no comma.
	 */
	private static void buildOrderByString(String contextName, StringBuffer sb, Object[] orderBy)
	{
		if(orderBy == null)
			return;
		if(orderBy.length == 0)
			return;
		sb.append(" ORDER BY");
		boolean firstColumnApplied = false;
		for(Object order: orderBy)
		{
			if(QueryUtils.checkIfObjectIsOrderByInstrcution(order))
				sb.append(" "+order);
			else
			{
				if(firstColumnApplied)
					sb.append(" ,");
				sb.append(" "+quc(contextName, order.toString()));
				firstColumnApplied = true;
			}			
		}
	}

	
	private static void transferConditionValuesIntoResultSet(
			String contextName,
			String tableName, 
			Object[] colVals, 
			List<Integer> columnIndices, 
			List<Integer> valueIndices, 
			PreparedStatement ps,
			int psParamCounter) throws Exception
	{
		// psParamCounter advances only for bound values, so it follows the ? placeholders in the
		// order they were written; NULL conditions are skipped.
		for(int i=0; i<columnIndices.size(); i++)
		{
			if(columnIndices.get(i) != null && valueIndices.get(i) != null)
			{
				String colName = ""+colVals[columnIndices.get(i)];
				Object colValue = colVals[valueIndices.get(i)];
				psSetValue(contextName, ps, colName, colValue, psParamCounter++);
			}
		}
	}

	private static void psSetValue(String contextName, PreparedStatement ps, String colName, Object colValue, int counter)
	{
		try
		{
			ps.setObject(counter, colValue);
		}
		catch(Throwable t)
		{
			// Rethrows the failure with the column name and value added for context.
			throw new Error("Could not set value into prepared statement: "+colName+", "+colValue, t);
		}
	}

	private static String quc(String contextName, String columnName)
	{
		return DOFWUtils.quc(contextName, columnName);
	}
	
}
