/*
 * Runs a SELECT against a named table and returns each row as a map from column name to value.
 * query builds the statement inside a DBAction: the condition elements in colVals become a WHERE
 * clause and the orderBy elements become an ORDER BY clause. The array position of each column and
 * of each value behind a ? placeholder is recorded, and the values are bound afterwards in that
 * same order. buildConditionString fills the columnIndices and valueIndices lists and
 * transferConditionValuesIntoResultSet reads them, so the two must stay in step. queryOne reuses
 * query and keeps only the first row.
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

/**
 * Doing SQL queries on arbitrary JDBC structures (=tables). Presents results as
 * Maps of Name/Value pairs for each row
 */
public class JDBCSql implements ICCEEConstants
{
	public static Map<String,Object> queryOne (
			final String tableName,
			final Object[] colVals,
			final Object[] orderBy)
	{
		return queryOne ("CCEE_DEFAULTCONTEXT",tableName, colVals, orderBy);
	}
	
	public static Map<String,Object> queryOne (
			final String contextName,
			final String tableName,
			final Object[] colVals,
			final Object[] orderBy)
	{
		List<Map<String, Object>> ms = query (contextName,tableName, colVals, orderBy);
		// All matching rows are still fetched. Only the first is kept, and null is returned when
		// there is none.
		if (ms.size() >= 1)
		{
			return ms.get(0);
		}
		return null;
	}

	public static List<Map<String, Object>> query(
			final String tableName,
			final Object[] colVals,
			final Object[] oderBy)
	{
		return query ("CCEE_DEFAULTCONTEXT",tableName, colVals, oderBy);
	}
	
	public static List<Map<String, Object>> query(
			final String contextName,
			final String tableName,
			final Object[] colVals,
			final Object[] orderBy)
	{
		final List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		DBAction dbAction = new DBAction(contextName)
		{

			@Override
			protected void run() throws Exception
			{
				StringBuffer sb = new StringBuffer();

				// Bauen des Query Strings
				sb.append("SELECT * FROM " + tableName);

				// These hold the positions in colVals of each column name and of its value. A null
				// in valueIndices marks a NULL literal that has no placeholder to bind.
				List<Integer> columnIndices = new ArrayList<Integer>();
				List<Integer> valueIndices = new ArrayList<Integer>();

				if (colVals != null && colVals.length > 0)
				{
					sb.append(" WHERE ");

					buildConditionString(contextName,sb, tableName, colVals, columnIndices, valueIndices);
				}

				if (orderBy != null && orderBy.length > 0)
				{

					buildOrderByString(contextName,sb, orderBy);
				}

				int counter = 1;
				PreparedStatement ps = createStatement(sb.toString());

				transferConditionValuesIntoResultSet(contextName,tableName, colVals, columnIndices, valueIndices, ps, counter);

				ResultSet rs = ps.executeQuery();
				mapResultSetList(contextName,rs, tableName, result);
			}

		};
		return result;
	}

	/**
	 * Appends one map per remaining row to dms. Any failure while reading is rethrown as an Error.
	 */
	public static void mapResultSetList(String contextName,ResultSet rs, String tableName, List<Map<String, Object>> dms)
	{
		try
		{
			while (rs.next())
			{
				Map<String, Object> dm = mapResultSet(contextName,rs, tableName);
				dms.add(dm);
			}
		} catch (Throwable t)
		{
			throw new Error(t);
		}
	}

	private static Map<String, Object> mapResultSet(String contextName,ResultSet rs, String tableName) throws SQLException
	{
		Map<String, Object> result = new HashMap<String, Object>();
		// JDBC columns are numbered from 1, hence i + 1. Keys are the names from the result-set
		// metadata, so when two columns share a name the later value overwrites the earlier one.
		for (int i = 0; i < rs.getMetaData().getColumnCount(); i++)
		{
			String colName = rs.getMetaData().getColumnName(i + 1);
			Object value = rs.getObject(i + 1);
			result.put(colName, value);
		}
		return result;
	}

	/**
	 * Walks colVals as column and value elements, with an optional comparator between them and
	 * logic words between pairs. Take {"NAME", "x", "AGE", 5}, where QueryUtils classes none of
	 * them as logic or comparator: it yields quc(NAME) =? AND quc(AGE) =?, with columnIndices [0,
	 * 2] and valueIndices [1, 3]. AND is added only when a column follows a value with no logic
	 * element in between.
	 */
	private static void buildConditionString(String contextName, final StringBuffer sb, String tableName, Object[] colVals, final List<Integer> columnIndices, final List<Integer> valueIndices)
	{
		if (colVals == null)
		{
			colVals = new Object[] {};
		}

		// Array element of a condition are processed on a "state machine" basis
		// => build a chain of conditions that are to be combined with logical AND's or OR's
		boolean waitingForColumn = true;
		boolean waitingForValue = false;
		boolean waitingForLogic = false;
		boolean waitingForComparator = false;

		for (int i = 0; i < colVals.length; i++)
		{
			Object colVal = colVals[i];

			if (QueryUtils.checkIfObjectIsQueryLogic(colVal))
			{
				// Logic is appended as is => next element is a column
				sb.append(" " + colVal);
				waitingForColumn = true;
				waitingForComparator = false;
				waitingForValue = false;
				waitingForLogic = false;
			} else if (QueryUtils.checkIfObjectIsSQLComparator(colVal))
			{
				//extended logic for "IS" and "IS NOT"
				try
				{
					// An = or <> comparator whose next element is null or CCEE_NULL becomes IS or
					// IS NOT. A comparator that is the last element has no next element and is
					// kept as given.
					Object nextColVal = colVals[i+1];
					if (colVal == "=" && (nextColVal == "CCEE_NULL" || nextColVal == null))
					{
						colVal = "IS";
					}
					if (colVal == "<>" && (nextColVal == "CCEE_NULL" || nextColVal == null))
					{
						colVal = "IS NOT";
					}
				}
				catch (Throwable e)
				{
					//nop
				}
				sb.append(" " + colVal);
				waitingForColumn = false;
				waitingForComparator = false;
				waitingForValue = true;
				waitingForLogic = false;
			} else if (waitingForColumn)
			{
				if (waitingForLogic)
				{
					sb.append(" AND ");
				}

				String propertyName = null;
				{
					if (!(colVal instanceof String))
					{
						throw new Error("Expecting String or QueryParameterFunction as class, but have: " + colVal.toString());
					}

					propertyName = colVal.toString();
				}

				String colName = propertyName;
				sb.append(" " + quc(contextName,colName));
				columnIndices.add(i);
				waitingForColumn = false;
				waitingForComparator = true;
				waitingForValue = false;
				waitingForLogic = false;
			} else if (waitingForValue)
			{
				// A real value gets a ? placeholder. A null or CCEE_NULL value is written as the
				// NULL literal, which pairs with the IS or IS NOT chosen above.
				if (colVal != "CCEE_NULL" && colVal != null)
				{
					sb.append(" ?");
					valueIndices.add(i);
				}
				else
				{
					sb.append(" NULL");
					valueIndices.add(null);
				}
				waitingForColumn = true;
				waitingForComparator = false;
				waitingForValue = false;
				waitingForLogic = true;
			} else if (waitingForComparator && !QueryUtils.checkIfObjectIsSQLComparator(colVal))
			{
				if (colVal != "CCEE_NULL" && colVal != null)
				{
					sb.append(" =?");
					valueIndices.add(i);
				}
				else
				{
					sb.append(" IS NULL");
					valueIndices.add(null);
				}
				waitingForColumn = true;
				waitingForComparator = false;
				waitingForValue = false;
				waitingForLogic = true;
			}
		}
	}

	/**
	 * Take {"NAME", "DESC", "AGE"}, where only DESC is classed as an order instruction: it gives
	 * ORDER BY quc(NAME) DESC , quc(AGE). An instruction attaches to the column before it, and a
	 * comma goes only before the second and later columns.
	 */
	private static void buildOrderByString(final String contextName, final StringBuffer sb, Object[] orderBy)
	{
		if (orderBy == null)
		{
			return;
		}
		if (orderBy.length == 0)
		{
			return;
		}

		sb.append(" ORDER BY");

		boolean firstColumnApplied = false;

		for (Object order : orderBy)
		{

			if (QueryUtils.checkIfObjectIsOrderByInstrcution(order))
			{
				sb.append(" " + order);
			} else
			{
				if (firstColumnApplied)
				{
					sb.append(" ,");
				}

				sb.append(" " + quc(contextName,order.toString()));
				firstColumnApplied = true;
			}
		}
	}

	private static void transferConditionValuesIntoResultSet(String contextName, String tableName, Object[] colVals, List<Integer> columnIndices, List<Integer> valueIndices, PreparedStatement ps,
			int psParamCounter) throws Exception
	{
		// Pairs are read by list position. Pairs holding a NULL literal are skipped, so
		// psParamCounter advances only for ? placeholders and parameter numbers stay aligned with
		// the statement text.
		for (int i = 0; i < columnIndices.size(); i++)
		{
			
			if (columnIndices.get(i) != null && valueIndices.get(i) != null)
			{
				String colName = "" + colVals[columnIndices.get(i)];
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
		} catch (Throwable t)
		{
			throw new Error("Could not set value into prepared statement: " + colName + ", " + colValue, t);
		}
	}

	private static String quc(String contextName, String columnName)
	{
		return DOFWUtils.quc(contextName,columnName);
	}

}
