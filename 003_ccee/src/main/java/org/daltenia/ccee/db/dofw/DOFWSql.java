package org.daltenia.ccee.db.dofw;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.DBAction;
import org.daltenia.ccee.db.dofw.trace.Trace;
import org.daltenia.ccee.db.dofw.util.DOFWBuffer;
import org.daltenia.ccee.db.dofw.util.DOFWMapper;
import org.daltenia.ccee.db.dofw.util.DOFWUtils;
import org.daltenia.ccee.db.dofw.util.QueryParameterFunction;
import org.daltenia.ccee.db.dofw.util.ValuesBETWEEN;
import org.daltenia.ccee.db.dofw.util.ValuesIN;
import org.daltenia.ccee.util.ObjectHolder;
import org.daltenia.jsfserver.util.useraccess.TenantAccessMgr;

/**
 * Central access class of the framework.
 * <p>
 * Most of the functions accept Object[] colVals parameters where the order of
 * the objects defines the semantic:
 * <ul>
 * <li>Every odd element is a property name (e.g. myStringProperty)
 * <li>Every even element is a value (e.g. "ANewValue")
 * </ul>
 * Example: { "myStringProperty", "ANewValue", "anotherProperty", new Integer(5)
 * ... }
 * <p>
 * In addition, some simple SQL syntax can be used within colVals (AND, OR,
 * parentheses and comparators such as LIKE, IN or BETWEEN). Differences
 * between databases, e.g. for limiting the number of results, are handled by
 * the framework.
 */
public class DOFWSql implements ICCEEConstants {
	//
	// static logics
	//
	public static final Set<String> s_sqlLogics = new HashSet<String>();
	static {
		// These tokens are written as given and make the condition parser expect a column next.
		s_sqlLogics.add("AND");
		s_sqlLogics.add("OR");
		s_sqlLogics.add("(");
		s_sqlLogics.add(")");
	}

	//
	// static comparators
	//
	public static final Set<String> s_sqlComparators = new HashSet<String>();
	static {
		// Lookups use equals. The null handling in buildConditionString and preparseSql also
		// compares by identity.
		s_sqlComparators.add("=");
		s_sqlComparators.add("<>");
		s_sqlComparators.add("LIKE");
		s_sqlComparators.add(">");
		s_sqlComparators.add(">=");
		s_sqlComparators.add("<");
		s_sqlComparators.add("<=");
		s_sqlComparators.add("IN");
		s_sqlComparators.add("BETWEEN");
	}

	//
	// static order by
	//
	public static final Set<String> s_sqlOrderBys = new HashSet<String>();
	static {
		// These tokens are appended after the column before them.
		s_sqlOrderBys.add("ASC");
		s_sqlOrderBys.add("DESC");
	}

	//
	// public methods
	//

	/**
	 * read one object from table and read first entry Variable part in
	 * colVals: property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> OBJTYPE queryOne(Class<OBJTYPE> clazz, Object... colVals) {
		return queryOne("CCEE_DEFAULTCONTEXT", clazz, colVals);
	}

	/**
	 * read one object from table and read first entry Variable part in
	 * colVals: property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> OBJTYPE queryOne(Class<OBJTYPE> clazz, Object[] colVals, Object[] orderBy) {
		return queryOne("CCEE_DEFAULTCONTEXT", clazz, colVals, orderBy);
	}

	/**
	 * read one object from table and read first entry Variable part in
	 * colVals: property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> OBJTYPE queryOne(String contextName, Class<OBJTYPE> clazz, Object... colVals) {
		return queryOne(contextName, clazz, colVals, null);
	}

	/**
	 * read one object from table and read first entry Variable part in
	 * colVals: property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> OBJTYPE queryOne(String contextName, Class<OBJTYPE> clazz, Object[] colVals, Object[] orderBy) {
		try {
			// The buffer is only consulted without orderBy, since the lookup takes only the class
			// and colVals.
			if ((orderBy == null) && (DOFWBuffer.checkIfBuffered(clazz))) {
				DOFWBuffer.BufferResult buffered = DOFWBuffer.readObjectFromBuffer(clazz, colVals);
				// Only the availability flag decides. The buffered object is returned as is,
				// without a query.
				if (buffered.isBufferedObjectWasAvailable()) {
					return (OBJTYPE) buffered.getBufferedObject();
				}
			}
			// Limiting to 1 also makes processQuery treat this as a single read, so properties
			// only read in single reads are loaded.
			List l = queryTop(contextName, clazz, 1, colVals, orderBy);
			Object result = null;
			if (l.size() > 0) {
				result = l.get(0);
			}
			// The buffer is updated with the result, which may be null.
			if (DOFWBuffer.checkIfBuffered(clazz)) {
				DOFWBuffer.updateObjectBuffer(clazz, result, colVals);
			}
			return (OBJTYPE) result;
		} catch (Throwable t) {
			// Any failure, including one from the buffer, is rethrown as an Error carrying the
			// class name.
			throw new Error("Problem during queryOne: " + clazz.getName(), t);
		}
	}

	/**
	 * Allows to query simple sql statements and retrieve the result follow the
	 * select statement as object list.
	 * 
	 * ATTENTION: THE TABLE NAME IS USED WITHOUT SCHEMA - USE WITH CARE!!! THE
	 * METHOD DOES NOT READ BUFFER-ENABLED INFORMATION!
	 * 
	 * @param clazz
	 * @param colSelections
	 * @param conditionString
	 * @param orderString
	 * @param values
	 */
	public static List<Object[]> queryGuidedSql(Class clazz, String[] colSelections, String conditionString, String orderString,
			Object[] values) {
		return queryGuidedSql("CCEE_DEFAULTCONTEXT", clazz, colSelections, conditionString, orderString, values);
	}

	/**
	 * Allows to query simple sql statements and retrieve the result follow the
	 * select statement as object list.
	 * 
	 * ATTENTION: THE TABLE NAME IS USED WITHOUT SCHEMA - USE WITH CARE!!! THE
	 * METHOD DOES NOT READ BUFFER-ENABLED INFORMATION!
	 * 
	 * @param contextName
	 * @param clazz
	 * @param colSelections
	 * @param conditionString
	 * @param orderString
	 * @param values
	 */
	public static List<Object[]> queryGuidedSql(String contextName, Class clazz, String[] colSelections, String conditionString,
			String orderString, Object[] values) {
		if (colSelections == null) {
			throw new Error("colSelections must not be null");
		}
		if (colSelections.length == 0) {
			throw new Error("colSelections must contain at least one item");
		}

		final List<Object[]> result = new ArrayList<Object[]>();
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				DOFWEntity e = DOFWRepository.getEntity(clazz, true);

				//
				// query string
				//
				StringBuffer queryCol = new StringBuffer();
				for (String colSelection : colSelections) {
					if (queryCol.length() > 0) {
						queryCol.append(",");
					}
					// Each selection is an expression in which property names are replaced with
					// column names. The selections are joined with commas.
					queryCol.append(DOFWUtils.replacePropertyNames(contextName, clazz, colSelection));
				}
				String queryCondition = conditionString;
				queryCondition = DOFWUtils.replacePropertyNames(contextName, clazz, queryCondition);
				// Variables in the condition become parameters. rr.getProperties() holds one entry
				// per variable, in order, and is used below to type each value.
				DOFWUtils.ReplaceResult rr = DOFWUtils.replaceVariables(contextName, clazz, queryCondition);
				queryCondition = rr.getQueryString();
				// The tenant restriction comes first and the user condition goes in parentheses,
				// matching the tenant bound as parameter 1.
				if (e.getTenantColumn() != null) {
					if ((queryCondition == null) || (queryCondition.length() == 0)) {
						queryCondition = e.getTenantColumn() + "=?";
					} else {
						queryCondition = e.getTenantColumn() + "=? AND (" + queryCondition + ")";
					}
				}
				String queryOrderBy = orderString;
				queryOrderBy = DOFWUtils.replacePropertyNames(contextName, clazz, queryOrderBy);
				// The table name is used without withSchema.
				String query = "SELECT " + queryCol.toString() + " FROM " + e.getTable();
				if ((queryCondition != null) && (queryCondition.length() > 0)) {
					query = query + " WHERE " + queryCondition;
				}
				// The test uses the original orderString; the replaced text is what gets appended.
				if ((orderString != null) && (orderString.length() > 0)) {
					query = query + " ORDER BY " + queryOrderBy;
				}

				//
				// statement
				//
				PreparedStatement ps = createStatement(query);

				//
				// read and set parameter
				//
				int counter = 1;
				if (e.getTenantColumn() != null) {
					String tenant = org.daltenia.jsfserver.util.useraccess.TenantAccessMgr.getCurrentTenant();
					ps.setString(counter++, tenant);
				}

				// values must match the variables one to one. A null values array binds nothing.
				if (values != null) {
					if (rr.getProperties().size() != values.length) {
						throw new Error("Number of ?v(...) definitions does not match number of passed values: "
								+ rr.getProperties().size() + " <==> " + values.length);
					}

					for (int i = 0; i < values.length; i++) {
						DOFWProperty property = rr.getProperties().get(i);
						Object colValue = values[i];
						// Where a variable has no property, the value goes to setObject without
						// type mapping.
						if (property != null) {
							DOFWSql.psSetValue(contextName, ps, colValue, property, counter++);
						} else {
							ps.setObject(counter++, colValue);
						}
					}
				}

				//
				// read and map result
				//
				ResultSet rs = ps.executeQuery();
				// colProperties is aligned with colSelections. Entries without a property are read
				// with getObject.
				List<DOFWProperty> colProperties = DOFWUtils.findPropertiesInColumns(clazz, colSelections);
				while (rs.next()) {
					Object[] line = new Object[colSelections.length];
					result.add(line);
					for (int i = 0; i < colSelections.length; i++) {
						DOFWProperty property = colProperties.get(i);
						Object value = null;
						if (property != null) {
							value = DOFWMapper.readAndMapDBValue(contextName, rs, i + 1, property);
						} else {
							value = rs.getObject(i + 1);
						}
						line[i] = value;
					}
				}

			}

		};
		return result;
	}

	/**
	 * Query list with the complete result Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> query(Class<OBJTYPE> clazz, Object... colVals) {
		return query("CCEE_DEFAULTCONTEXT", clazz, colVals);
	}

	/**
	 * Query list with the complete result Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> query(String contextName, Class<OBJTYPE> clazz, Object... colVals) {
		DOFWUtils.SplitUpColVals split = DOFWUtils.splitUpQueryColVals(colVals);
		return query(contextName, clazz, split.getColVals(), split.getOrderBy());
	}

	/**
	 * Query list limited to the top number of results Variable part in
	 * colVals: property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param top
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryTop(Class<OBJTYPE> clazz, int top, Object... colVals) {
		// top == 1 marks a single read. An empty orderBy produces no ORDER BY.
		return processQuery("CCEE_DEFAULTCONTEXT", clazz, false, null, top, colVals, new Object[0], false, top == 1);
	}

	/**
	 * Query list limited to the top number of results Variable part in
	 * colVals: property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param top
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryTop(String contextName, Class<OBJTYPE> clazz, int top, Object... colVals) {
		return processQuery(contextName, clazz, false, null, top, colVals, new Object[0], false, top == 1);
	}

	/**
	 * Query list limited to the top number of results Variable part in
	 * colVals: property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param top
	 * @param colVals
	 * @param orderBy
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryTop(Class<OBJTYPE> clazz, int top, Object[] colVals, Object[] orderBy) {
		return processQuery("CCEE_DEFAULTCONTEXT", clazz, false, null, top, colVals, orderBy, false, top == 1);
	}

	/**
	 * Query list limited to the top number of results Variable part in
	 * colVals: property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param top
	 * @param colVals
	 * @param orderBy
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryTop(String contextName, Class<OBJTYPE> clazz, int top, Object[] colVals,
			Object[] orderBy) {
		return processQuery(contextName, clazz, false, null, top, colVals, orderBy, false, top == 1);
	}

	/**
	 * Query list with the complete result Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colVals
	 * @param orderBy
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> query(Class<OBJTYPE> clazz, Object[] colVals, Object[] orderBy) {
		return query("CCEE_DEFAULTCONTEXT", clazz, colVals, orderBy);
	}

	/**
	 * Query list with the complete result Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colVals
	 * @param orderBy
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> query(String contextName, Class<OBJTYPE> clazz, Object[] colVals, Object[] orderBy) {
		// -1 means no row limit.
		return processQuery(contextName, clazz, false, null, -1, colVals, orderBy, false, false);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnData(Class<OBJTYPE> clazz, Object[] colSelection, Object[] colVals) {
		return queryColumnData("CCEE_DEFAULTCONTEXT", clazz, colSelection, colVals, null);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnData(String contextName, Class<OBJTYPE> clazz, Object[] colSelection,
			Object[] colVals) {
		return queryColumnData(contextName, clazz, colSelection, colVals, null);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnData(Class<OBJTYPE> clazz, Object[] colSelection, Object[] colVals,
			Object[] orderBy) {
		return queryColumnData("CCEE_DEFAULTCONTEXT", clazz, colSelection, colVals, orderBy);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnData(String contextName, Class<OBJTYPE> clazz, Object[] colSelection,
			Object[] colVals, Object[] orderBy) {
		return processQuery(contextName, clazz, false, colSelection, -1, colVals, orderBy, false, false);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnDataDistinct(Class<OBJTYPE> clazz, Object[] colSelection, Object[] colVals,
			Object[] orderBy) {
		return queryColumnDataDistinct("CCEE_DEFAULTCONTEXT", clazz, colSelection, colVals, orderBy);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnDataDistinct(String contextName, Class<OBJTYPE> clazz, Object[] colSelection,
			Object[] colVals, Object[] orderBy) {
		// true adds DISTINCT to the select.
		return processQuery(contextName, clazz, true, colSelection, -1, colVals, orderBy, false, false);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnDataTop(Class<OBJTYPE> clazz, Object[] colSelection, int top, Object[] colVals) {
		return processQuery("CCEE_DEFAULTCONTEXT", clazz, false, colSelection, top, colVals, new Object[0], false, top == 1);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnDataTop(String contextName, Class<OBJTYPE> clazz, Object[] colSelection, int top,
			Object[] colVals) {
		return processQuery(contextName, clazz, false, colSelection, top, colVals, new Object[0], false, top == 1);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnDataTop(Class<OBJTYPE> clazz, Object[] colSelection, int top, Object[] colVals,
			Object[] orderBy) {
		return processQuery("CCEE_DEFAULTCONTEXT", clazz, false, colSelection, top, colVals, orderBy, false, top == 1);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnDataTop(String contextName, Class<OBJTYPE> clazz, Object[] colSelection, int top,
			Object[] colVals, Object[] orderBy) {
		return processQuery(contextName, clazz, false, colSelection, top, colVals, orderBy, false, top == 1);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnDataDistinctTop(Class<OBJTYPE> clazz, Object[] colSelection, int top,
			Object[] colVals, Object[] orderBy) {
		return queryColumnDataDistinctTop("CCEE_DEFAULTCONTEXT", clazz, colSelection, top, colVals, orderBy);
	}

	/**
	 * Query list with only reading some columns from data - all other columns
	 * are 'null' in the result object Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colSelection
	 * @param colVals
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryColumnDataDistinctTop(String contextName, Class<OBJTYPE> clazz, Object[] colSelection,
			int top, Object[] colVals, Object[] orderBy) {
		return processQuery(contextName, clazz, true, colSelection, top, colVals, orderBy, false, top == 1);
	}

	/**
	 * Query that is executed 'multi-tenant' - does not take the tenant column
	 * into account
	 * 
	 * Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param clazz
	 * @param colVals
	 * @param orderBy
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryCrossTenant(Class<OBJTYPE> clazz, Object[] colVals, Object[] orderBy) {
		return queryCrossTenant("CCEE_DEFAULTCONTEXT", clazz, colVals, orderBy);
	}

	/**
	 * Query that is executed 'multi-tenant' - does not take the tenant column
	 * into account
	 * 
	 * Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param clazz
	 * @param colVals
	 * @param orderBy
	 * @return
	 */
	public static <OBJTYPE> List<OBJTYPE> queryCrossTenant(String contextName, Class<OBJTYPE> clazz, Object[] colVals, Object[] orderBy) {
		// crossTenant true drops the tenant clause. mapResultSet still sets the tenant value when
		// a matching setter exists.
		return processQuery(contextName, clazz, false, null, -1, colVals, orderBy, true, false);
	}

	//
	// private methods
	//
	private static List processQuery(String contextName, Class clazz, final boolean distinct, final Object[] colSelection,
			final int top, final Object[] colVals, final Object[] orderBy, final boolean crossTenant, final boolean asSingleRead) {

		//
		// the parsed column values are used both for building the condition
		// and for setting the statement parameters via the collected indices
		//
		final Object[] parsedColVals = preparseSql(colVals);

		// The list is filled inside run() and returned right after the action is constructed, so
		// this relies on DBAction having executed run() by then.
		final List result = new ArrayList();
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				DOFWEntity entity = DOFWRepository.getEntity(clazz);
				boolean withTenantQuery = true;
				if (crossTenant) {
					withTenantQuery = false;
				}
				if (entity.getTenantColumn() == null) {
					// without tenant column there is nothing to restrict to
					withTenantQuery = false;
				}

				//
				// find out how to deal with top
				//
				int selectTopVariant = -1;
				// selectTopVariant stays -1 when top is 0 or less (query passes -1), so none of
				// the dialect branches below apply.
				if (top > 0) {
					selectTopVariant = DOFWDialect.getSelectTopVariant(contextName);
				}

				StringBuffer sb = new StringBuffer();
				sb.append("SELECT");
				if (distinct) {
					sb.append(" DISTINCT");
				}
				// Variant 0 places "TOP n" right after SELECT or DISTINCT, before the column list.
				if (selectTopVariant == DOFWDialect.SELECTTOP_TOP) {
					sb.append(" TOP " + top + " ");
				}
				Object[] myColSelection = colSelection;
				// List reads, which are not top-1 reads, leave out properties flagged as only read
				// with single read operations. An explicit column selection is used unchanged.
				// Top-1 reads keep SELECT * so those properties are filled.
				if (!asSingleRead) {
					if (myColSelection == null || myColSelection.length == 0) {
						if (DOFWRepository.checkIfClassContainsPropertiesWithOnlyReadWithSingleReadOperations(clazz)) {
							// properties that are only read within single
							// read operations are left out of the selection
							List<DOFWProperty> allProperties = DOFWRepository.getProperties(clazz);
							List<Object> propNames = new ArrayList<Object>();
							for (DOFWProperty property : allProperties) {
								if (property.getOnlyReadWithSingleReadOperations()) {
									continue;
								}
								propNames.add(property.getName());
							}
							myColSelection = new Object[propNames.size()];
							propNames.toArray(myColSelection);
						}
					}
				}
				// With no selection every column is read. With a selection only those property
				// columns are read, and mapResultSetList maps only those properties.
				if (myColSelection == null || myColSelection.length == 0) {
					sb.append(" * FROM ");
				} else {
					sb.append(" ");
					int counter = -1;
					for (Object col : myColSelection) {
						if (++counter > 0) {
							sb.append(",");
						}
						DOFWProperty p = DOFWRepository.getProperty(clazz, col + "");
						if (p == null) {
							throw new Error("Could not find property for name: " + col + ", class: " + clazz.getName());
						}
						sb.append(p.getColumn());
					}
					sb.append(" FROM ");
				}
				sb.append(withSchema(entity.getTable()));
				// WHERE is needed for conditions, for the tenant clause, or for the ROWNUM limit
				// of variant 3.
				if (((parsedColVals != null) && (parsedColVals.length > 0)) || withTenantQuery || selectTopVariant == DOFWDialect.SELECTTOP_ROWNUM) {
					sb.append(" WHERE ");
				}
				// Variant 3 limits rows inside the WHERE clause. The remaining conditions are
				// wrapped so the ROWNUM test stands beside all of them. Example with top 5: "
				// WHERE  ROWNUM <= 5  AND (  TENANT=? ... ) ".
				if (selectTopVariant == DOFWDialect.SELECTTOP_ROWNUM) {

					//
					// Oracle variant
					//
					sb.append(" ROWNUM <= " + top + " ");
					if (((parsedColVals != null) && (parsedColVals.length > 0)) || withTenantQuery) {
						sb.append(" AND ( ");
					}
				}
				List<Integer> columnIndices = new ArrayList<Integer>();
				List<Integer> valueIndices = new ArrayList<Integer>();
				DOFWSql.buildConditionString(contextName, sb, clazz, entity, parsedColVals, columnIndices, valueIndices, withTenantQuery);
				if (selectTopVariant == DOFWDialect.SELECTTOP_ROWNUM) {

					//
					// Oracle variant: close parantheses
					//
					if (((parsedColVals != null) && (parsedColVals.length > 0)) || withTenantQuery) {
						sb.append(" ) ");
					}
				}
				DOFWSql.buildOrderByString(contextName, sb, clazz, entity, orderBy);
				// Variants 1 and 2 append the limit after ORDER BY, at the very end of the
				// statement.
				if (selectTopVariant == DOFWDialect.SELECTTOP_LIMIT) {

					//
					// MySql variant
					//
					sb.append(" LIMIT " + top);
				}

				if (selectTopVariant == DOFWDialect.SELECTTOP_FETCHFIRST) {

					//
					// DERBY variant
					//
					sb.append(" FETCH FIRST " + top + " ROWS ONLY");
				}

				PreparedStatement ps = createStatement(sb.toString());
				int counter = 1;
				// Binding order follows the WHERE text: the tenant first, then the values in the
				// order of their conditions. Conditions written as NULL are skipped and use no
				// parameter index.
				if (withTenantQuery) {
					ps.setString(counter++, TenantAccessMgr.getCurrentTenant());
				}
				for (int i = 0; i < columnIndices.size(); i++) {
					if ((columnIndices.get(i) != null) && (valueIndices.get(i) != null)) {
						String colName = "" + parsedColVals[columnIndices.get(i)];
						Object colValue = parsedColVals[valueIndices.get(i)];
						DOFWProperty property = DOFWRepository.getProperty(clazz, colName);
						if (property == null) {
							throw new Error("Could not find property: " + clazz.getName() + ", " + colName);
						}
						DOFWSql.psSetValue(contextName, ps, colValue, property, counter++);
					}
				}
				ResultSet rs = ps.executeQuery();
				DOFWSql.mapResultSetList(contextName, rs, clazz, myColSelection, result);
			}

		};
		return result;
	}

	/**
	 * Update named properties by specific value in all matching rows. Setting
	 * values are provided by the colVals parameters.
	 * 
	 * @param clazz
	 * @param queryColVals
	 * @param updateColVals
	 * @return
	 */
	public static int updateColumnsByQuery(Class clazz, Object[] queryColVals, final Object[] updateColVals) {
		return updateColumnsByQuery("CCEE_DEFAULTCONTEXT", clazz, queryColVals, updateColVals);
	}

	/**
	 * Update named properties by specific value in all matching rows. Setting
	 * values are provided by the colVals parameters.
	 * 
	 * @param contextName
	 * @param clazz
	 * @param queryColVals
	 * @param updateColVals
	 * @return
	 */
	public static int updateColumnsByQuery(String contextName, Class clazz, Object[] queryColVals, final Object[] updateColVals) {
		{
			if (updateColVals == null) {
				throw new Error("Parameter updateColVals must be passed!");
			}
			if (updateColVals.length == 0) {
				throw new Error("Parameter updateColVals must contain values");
			}
			// Pairs of property name and value are required. Example:
			// {"status","DONE","changed",now} updates two columns.
			if ((updateColVals.length % 2) != 0) {
				throw new Error("Parameter updateColVals must contain pairs of <propertyName> and <propertyValue>. Length of updateColVals is: "
						+ updateColVals.length);
			}
			final Object[] parsedColVals = preparseSql(queryColVals);
			final ObjectHolder<Integer> result = new ObjectHolder<Integer>();
			result.setInstance(0);
			new DBAction(contextName) {

				@Override
				protected void run() throws Exception {
					DOFWEntity entity = DOFWRepository.getEntity(clazz, true);
					boolean withTenantQuery = true;
					if (entity.getTenantColumn() == null) {
						// without tenant column there is nothing to restrict to
						withTenantQuery = false;
					}
					StringBuffer sb = new StringBuffer();
					sb.append("UPDATE ");
					sb.append(withSchema(entity.getTable()));
					sb.append(" SET ");
					List<String> colqms = new ArrayList<String>();
					// The tenant column is also written in SET, setting it to the current tenant
					// on every matched row. The same tenant is required in the WHERE clause.
					if (withTenantQuery) {
						String tenantCol = entity.getTenantColumn();
						sb.append(tenantCol);
						sb.append("=?");
						// Always true here, since empty updateColVals are rejected above.
						if (updateColVals.length != 0) {
							sb.append(",");
						}
					}
					for (int i = 0; i < updateColVals.length; i += 2) {
						// Even positions must hold property names as Strings.
						String propertyName = (String) updateColVals[i];
						DOFWProperty property = DOFWRepository.getProperty(clazz, propertyName);
						if (property == null) {
							throw new Error("Could not find property: " + clazz.getName() + ", " + propertyName);
						}
						colqms.add(DOFWSql.quc(contextName, property.getColumn()) + "=?");
					}
					sb.append(DOFWSql.concatenateStrings(colqms));
					sb.append(" WHERE ");
					List<Integer> columnIndices = new ArrayList<Integer>();
					List<Integer> valueIndices = new ArrayList<Integer>();
					DOFWSql.buildConditionString(contextName, sb, clazz, entity, parsedColVals, columnIndices, valueIndices, withTenantQuery);
					PreparedStatement ps = createStatement(sb.toString());
					// Parameters must be bound in statement order: SET tenant, SET values in pair
					// order, WHERE tenant, WHERE values. Example: updateColVals {"status","DONE"}
					// and queryColVals {"id",7} bind the tenant, "DONE", the tenant, 7.
					int counter = 1;
					if (withTenantQuery) {
						ps.setString(counter++, TenantAccessMgr.getCurrentTenant());
					}
					for (int i = 0; i < updateColVals.length; i += 2) {
						String propertyName = (String) updateColVals[i];
						DOFWProperty property = DOFWRepository.getProperty(clazz, propertyName);
						Object propertyValue = updateColVals[i + 1];
						DOFWSql.psSetValue(contextName, ps, propertyValue, property, counter++);
					}
					if (withTenantQuery) {
						ps.setString(counter++, TenantAccessMgr.getCurrentTenant());
					}
					for (int i = 0; i < columnIndices.size(); i++) {
						if ((columnIndices.get(i) != null) && (valueIndices.get(i) != null)) {
							String colName = "" + parsedColVals[columnIndices.get(i)];
							Object colValue = parsedColVals[valueIndices.get(i)];
							DOFWProperty property = DOFWRepository.getProperty(clazz, colName);
							if (property == null) {
								throw new Error("Could not find property: " + clazz.getName() + ", " + colName);
							}
							DOFWSql.psSetValue(contextName, ps, colValue, property, counter++);
						}
					}
					// Returns the row count reported by executeUpdate.
					int n = ps.executeUpdate();
					result.setInstance(n);
				}

			};
			return result.getInstance();
		}
	}

	/**
	 * Method returns a distinct list of the values in the selected properties.
	 * Example:
	 * <p>
	 * queryDistinct( MyDO.class, new String[] { "customerNumber",
	 * "customerName" }, new Object[] { "orderDate", ">", "20110501", ...} )
	 * </p>
	 * 
	 * @param clazz
	 * @param propertyNames
	 * @param colVals
	 * @return
	 */
	public static List<Map<String, Object>> queryDistinct(Class clazz, String[] propertyNames, Object[] colVals) {
		return queryDistinct("CCEE_DEFAULTCONTEXT", clazz, propertyNames, colVals);
	}

	/**
	 * Method returns a distinct list of the values in the selected properties.
	 * Example:
	 * <p>
	 * queryDistinct( MyDO.class, new String[] { "customerNumber",
	 * "customerName" }, new Object[] { "orderDate", ">", "20110501", ...} )
	 * </p>
	 * 
	 * @param contextName
	 * @param clazz
	 * @param propertyNames
	 * @param colVals
	 * @return
	 */
	public static List<Map<String, Object>> queryDistinct(String contextName, Class clazz, final String[] propertyNames,
			Object[] colVals) {
		final Object[] parsedColVals = preparseSql(colVals);
		final List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				DOFWEntity entity = DOFWRepository.getEntity(clazz);
				DOFWProperty[] properties = new DOFWProperty[propertyNames.length];
				for (int i = 0; i < propertyNames.length; i++) {
					properties[i] = DOFWRepository.getProperty(clazz, propertyNames[i]);
					if (properties[i] == null) {
						throw new Error("Could not find property: " + clazz.getName() + ", " + propertyNames[i]);
					}
				}
				StringBuffer sb = new StringBuffer();
				sb.append("SELECT DISTINCT ");
				for (int i = 0; i < properties.length; i++) {
					if (i != 0) {
						sb.append(",");
					}
					sb.append(DOFWSql.quc(contextName, properties[i].getColumn()));
				}
				sb.append(" FROM " + withSchema(entity.getTable()));
				// WHERE is written if there are conditions or a tenant column.
				// buildConditionString adds the tenant clause only when the entity has one.
				if (((parsedColVals != null) && (parsedColVals.length > 0)) || entity.getTenantColumn() != null) {
					sb.append(" WHERE ");
				}
				List<Integer> columnIndices = new ArrayList<Integer>();
				List<Integer> valueIndices = new ArrayList<Integer>();
				DOFWSql.buildConditionString(contextName, sb, clazz, entity, parsedColVals, columnIndices, valueIndices, true);
				PreparedStatement ps = createStatement(sb.toString());
				int counter = 1;
				if (entity.getTenantColumn() != null) {
					ps.setString(counter++, TenantAccessMgr.getCurrentTenant());
				}
				for (int i = 0; i < columnIndices.size(); i++) {
					if ((columnIndices.get(i) != null) && (valueIndices.get(i) != null)) {
						String colName = "" + parsedColVals[columnIndices.get(i)];
						Object colValue = parsedColVals[valueIndices.get(i)];
						DOFWProperty property = DOFWRepository.getProperty(clazz, colName);
						if (property == null) {
							throw new Error("Could not find property: " + clazz.getName() + ", " + colName);
						}
						DOFWSql.psSetValue(contextName, ps, colValue, property, counter++);
					}
				}
				ResultSet rs = ps.executeQuery();
				// One map per row, keyed by property name. Columns are read by position in
				// propertyNames order.
				while (rs.next()) {
					Map<String, Object> map = new HashMap<String, Object>();
					result.add(map);
					for (int i = 0; i < properties.length; i++) {
						Object value = DOFWMapper.readAndMapDBValue(contextName, rs, i + 1, properties[i]);
						map.put(properties[i].getName(), value);
					}
				}
			}

		};
		return result;
	}

	/**
	 * Returning result of the function execution Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param clazz
	 * @param functionName
	 * @param property
	 * @param colVals
	 * @return
	 */
	public static Object queryFunction(Class clazz, String functionName, String property, Object[] colVals) {
		return queryFunction("CCEE_DEFAULTCONTEXT", clazz, functionName, property, colVals);
	}

	/**
	 * Returning result of the function execution Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param contextName
	 * @param clazz
	 * @param functionName
	 * @param functionPropertyName
	 * @param colVals
	 * @return
	 */
	public static Object queryFunction(String contextName, Class clazz, final String functionName, final String functionPropertyName,
			Object[] colVals) {
		final Object[] parsedColVals = preparseSql(colVals);
		final ObjectHolder<Object> result = new ObjectHolder<Object>();
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				DOFWEntity entity = DOFWRepository.getEntity(clazz);
				DOFWProperty functionProperty = null;
				String functionColName = null;
				functionProperty = DOFWRepository.getProperty(clazz, functionPropertyName);
				if (functionProperty == null) {
					// Only COUNT may name something that is not a property; the name is then used
					// as column text. The test uses !=, so functionName must be the same String
					// instance as the literal "COUNT" for this path.
					if (functionName != "COUNT") {
						throw new Error("Could not find property: " + clazz.getName() + ", " + functionPropertyName);
					}
					functionColName = functionPropertyName;
				} else {
					functionColName = functionProperty.getColumn();
				}

				StringBuffer sb = new StringBuffer();
				sb.append("SELECT ");
				sb.append(functionName);
				sb.append("(");
				sb.append(DOFWSql.quc(contextName, functionColName));
				sb.append(")");
				sb.append(" FROM " + withSchema(entity.getTable()));
				if (((parsedColVals != null) && (parsedColVals.length > 0)) || entity.getTenantColumn() != null) {
					sb.append(" WHERE ");
				}
				List<Integer> columnIndices = new ArrayList<Integer>();
				List<Integer> valueIndices = new ArrayList<Integer>();
				DOFWSql.buildConditionString(contextName, sb, clazz, entity, parsedColVals, columnIndices, valueIndices, true);
				PreparedStatement ps = createStatement(sb.toString());
				int counter = 1;
				if (entity.getTenantColumn() != null) {
					ps.setString(counter++, TenantAccessMgr.getCurrentTenant());
				}
				for (int i = 0; i < columnIndices.size(); i++) {
					if ((columnIndices.get(i) != null) && (valueIndices.get(i) != null)) {
						String colName = "" + parsedColVals[columnIndices.get(i)];
						Object colValue = parsedColVals[valueIndices.get(i)];
						DOFWProperty property = DOFWRepository.getProperty(clazz, colName);
						if (property == null) {
							throw new Error("Could not find property: " + clazz.getName() + ", " + colName);
						}
						DOFWSql.psSetValue(contextName, ps, colValue, property, counter++);
					}
				}
				ResultSet rs = ps.executeQuery();
				// When no row is returned, the result stays null.
				if (rs.next()) {
					Object value = rs.getObject(1);
					// A COUNT result is kept raw from getObject. Other results are mapped with the
					// property's type.
					if (functionName != "COUNT") {
						value = DOFWMapper.readAndMapDBValue(contextName, rs, 1, functionProperty);
					}
					result.setInstance(value);
				}
			}

		};
		return result.getInstance();
	}

	/**
	 * Returning result function list execution with group by columns (please
	 * keep order of the result!) Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param clazz
	 * @param functionName
	 * @param functionPropertyName
	 * @param groupPropertyNames
	 * @param colVals
	 * @return
	 */
	public static List<Object[]> queryFunctionGrouped(Class clazz, String functionName, String functionPropertyName,
			String[] groupPropertyNames, Object[] colVals, Object[] orderBy) {
		return queryFunctionGrouped("CCEE_DEFAULTCONTEXT", clazz, functionName, functionPropertyName, groupPropertyNames, colVals,
				orderBy);
	}

	/**
	 * Returning result function list execution with group by columns (please
	 * keep order of the result!) Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param clazz
	 * @param functionName
	 * @param functionPropertyName
	 * @param groupPropertyNames
	 * @param colVals
	 * @return
	 */
	public static List<Object[]> queryFunctionGrouped(Class clazz, int top, String functionName, String functionPropertyName,
			String[] groupPropertyNames, Object[] colVals, Object[] orderBy) {
		return queryFunctionGrouped("CCEE_DEFAULTCONTEXT", clazz, top, functionName, functionPropertyName, groupPropertyNames, colVals,
				orderBy);
	}

	/**
	 * Returning result function list execution with group by columns (please
	 * keep order of the result!) Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param contextName
	 * @param clazz
	 * @param functionName
	 * @param functionPropertyName
	 * @param groupPropertyNames
	 * @param colVals
	 * @return
	 */
	public static List<Object[]> queryFunctionGrouped(String contextName, Class clazz, String functionName,
			String functionPropertyName, String[] groupPropertyNames, Object[] colVals, Object[] orderBy) {
		return queryFunctionGrouped(contextName, clazz, -1, functionName, functionPropertyName, groupPropertyNames, colVals, orderBy);
	}

	/**
	 * Returning result function list execution with group by columns (please
	 * keep order of the result!) Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param contextName
	 * @param clazz
	 * @param functionName
	 * @param functionPropertyName
	 * @param groupPropertyNames
	 * @param colVals
	 * @return
	 */
	public static List<Object[]> queryFunctionGrouped(String contextName, Class clazz, final int top, final String functionName,
			final String functionPropertyName, final String[] groupPropertyNames, Object[] colVals, Object[] orderBy) {
		final List<Object[]> result = new ArrayList<Object[]>();
		final Object[] parsedColVals = preparseSql(colVals);
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				DOFWEntity entity = DOFWRepository.getEntity(clazz);

				//
				// find out how to deal with top
				//
				int selectTopVariant = -1;
				if (top > 0) {
					selectTopVariant = DOFWDialect.getSelectTopVariant(contextName);
				}

				DOFWProperty functionProperty = null;
				String functionColName = null;
				functionProperty = DOFWRepository.getProperty(clazz, functionPropertyName);
				if (functionProperty == null) {
					if (functionName != "COUNT") {
						throw new Error("Could not find property: " + clazz.getName() + ", " + functionPropertyName);
					}
					functionColName = functionPropertyName;
				} else {
					functionColName = functionProperty.getColumn();
				}
				StringBuffer sb = new StringBuffer();
				sb.append("SELECT ");
				if (selectTopVariant == DOFWDialect.SELECTTOP_TOP) {
					sb.append(" TOP " + top + " ");
				}
				sb.append(functionName);
				sb.append("(");
				sb.append(DOFWSql.quc(contextName, functionColName));
				sb.append(")");
				// The columns of the group properties are appended to the select list. Their values
				// are read back from result column 2 onward.
				if (groupPropertyNames != null) {
					for (String groupPropertyName : groupPropertyNames) {
						sb.append("," + DOFWRepository.getProperty(clazz, groupPropertyName).getColumn());
					}
				}
				sb.append(" FROM " + withSchema(entity.getTable()));
				if (((parsedColVals != null) && (parsedColVals.length > 0)) || entity.getTenantColumn() != null || selectTopVariant == DOFWDialect.SELECTTOP_ROWNUM) {
					sb.append(" WHERE ");
				}
				if (selectTopVariant == DOFWDialect.SELECTTOP_ROWNUM) {

					//
					// Oracle variant
					//
					sb.append(" ROWNUM <= " + top + " ");
					if (((parsedColVals != null) && (parsedColVals.length > 0)) || entity.getTenantColumn() != null) {
						sb.append(" AND ( ");
					}
				}
				List<Integer> columnIndices = new ArrayList<Integer>();
				List<Integer> valueIndices = new ArrayList<Integer>();
				DOFWSql.buildConditionString(contextName, sb, clazz, entity, parsedColVals, columnIndices, valueIndices, true);
				if (selectTopVariant == DOFWDialect.SELECTTOP_ROWNUM) {

					//
					// Oracle variant: close parantheses
					//
					if (((parsedColVals != null) && (parsedColVals.length > 0)) || entity.getTenantColumn() != null) {
						sb.append(" ) ");
					}
				}
				// GROUP BY uses the property columns in groupPropertyNames order.
				if ((groupPropertyNames != null) && (groupPropertyNames.length > 0)) {
					sb.append(" GROUP BY ");
					int counter = -1;
					for (String name : groupPropertyNames) {
						if (++counter != 0) {
							sb.append(",");
						}
						DOFWProperty property = DOFWRepository.getProperty(clazz, name);
						if (property == null) {
							throw new Error("Could not find property: " + clazz.getName() + ", " + name);
						}
						sb.append(property.getColumn());
					}
				}
				// orderBy may contain CCEE_FUNCTIONRESULT to order by the function expression.
				DOFWSql.buildOrderByString(contextName, sb, clazz, entity, orderBy, functionName, functionColName);

				if (selectTopVariant == DOFWDialect.SELECTTOP_LIMIT) {

					//
					// MySql variant
					//
					sb.append(" LIMIT " + top);
				}

				if (selectTopVariant == DOFWDialect.SELECTTOP_FETCHFIRST) {

					//
					// DERBY variant
					//
					sb.append(" FETCH FIRST " + top + " ROWS ONLY");
				}

				PreparedStatement ps = createStatement(sb.toString());
				int counter = 1;
				if (entity.getTenantColumn() != null) {
					ps.setString(counter++, TenantAccessMgr.getCurrentTenant());
				}
				for (int i = 0; i < columnIndices.size(); i++) {
					if ((columnIndices.get(i) != null) && (valueIndices.get(i) != null)) {
						String colName = "" + parsedColVals[columnIndices.get(i)];
						Object colValue = parsedColVals[valueIndices.get(i)];
						DOFWProperty property = DOFWRepository.getProperty(clazz, colName);
						if (property == null) {
							throw new Error("Could not find property: " + clazz.getName() + ", " + colName);
						}
						DOFWSql.psSetValue(contextName, ps, colValue, property, counter++);
					}
				}
				ResultSet rs = ps.executeQuery();
				// Each line holds the function result at index 0 and the group values at index
				// 1..n, in groupPropertyNames order.
				while (rs.next()) {
					Object[] line = null;
					if (groupPropertyNames != null) {
						line = new Object[groupPropertyNames.length + 1];
					} else {
						line = new Object[1];
					}
					result.add(line);
					line[0] = rs.getObject(1);
					if (functionName != "COUNT") {
						line[0] = DOFWMapper.readAndMapDBValue(contextName, rs, 1, functionProperty);
					}
					if (groupPropertyNames != null) {
						for (int i = 0; i < groupPropertyNames.length; i++) {
							DOFWProperty property = DOFWRepository.getProperty(clazz, groupPropertyNames[i]);
							line[i + 1] = DOFWMapper.readAndMapDBValue(contextName, rs, 2 + i, property);
						}
					}
				}
			}

		};
		return result;
	}

	/**
	 * Reread object from database (based on the key values of the object) -
	 * all value properties are updated in the existing object.
	 * 
	 * @param dob
	 * @return
	 */
	public static boolean rereadObject(Object dob) {
		return rereadObject("CCEE_DEFAULTCONTEXT", dob);
	}

	/**
	 * Reread object from database (based on the key values of the object) -
	 * all value properties are updated in the existing object.
	 * 
	 * @param contextName
	 * @param dob
	 * @return
	 */
	public static boolean rereadObject(String contextName, final Object dob) {
		final ObjectHolder<Boolean> result = new ObjectHolder<Boolean>();
		result.setInstance(true);
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				DOFWEntity entity = DOFWRepository.getEntity(dob.getClass());
				List<DOFWProperty> keyProperties = DOFWRepository.getKeyProperties(dob.getClass());
				// Key name/value pairs form the condition, in the same shape as colVals.
				List<Object> colValList = new ArrayList<Object>();
				for (DOFWProperty property : keyProperties) {
					colValList.add(property.getName());
					Object val = property.getGetter().invoke(dob, (Object[]) null);
					colValList.add(val);
				}
				Object[] colVals = new Object[colValList.size()];
				colValList.toArray(colVals);
				// Goes through queryOne, so for buffered classes the fresh values may come from
				// DOFWBuffer instead of the database.
				Object freshDob = DOFWSql.queryOne(contextName, dob.getClass(), colVals);
				// When no row matches, the object is left unchanged and false is returned.
				if (freshDob == null) {
					result.setInstance(false);
				} else {
					result.setInstance(true);

					List<DOFWProperty> valueProperties = DOFWRepository.getValueProperties(dob.getClass());
					// Only value properties are copied; the key properties stay as they were.
					for (DOFWProperty property : valueProperties) {
						Object val = property.getGetter().invoke(freshDob, (Object[]) null);
						property.getSetter().invoke(dob, val);
					}
				}
			}

		};
		return result.getInstance();
	}

	/**
	 * Delete within one batch
	 * 
	 * @param dobs
	 */
	public static void deleteObjectsInBatch(Object[] dobs) {
		deleteObjectsInBatch("CCEE_DEFAULTCONTEXT", dobs);
	}

	/**
	 * Delete within one batch
	 * 
	 * @param contextName
	 * @param dobs
	 */
	public static void deleteObjectsInBatch(String contextName, final Object[] dobs) {
		// Returns early because the first element defines the class and the statement.
		if (dobs.length == 0) {
			return;
		}
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				Object dob0 = dobs[0];
				DOFWEntity entity = DOFWRepository.getEntity(dob0.getClass());
				List<DOFWProperty> keyProperties = DOFWRepository.getKeyProperties(dob0.getClass());
				// Without key properties the condition would not identify single rows, so the
				// delete is refused.
				if (keyProperties.size() == 0) {
					throw new Error("No key properties are defined for class " + dob0.getClass() + ". Delete not possible.");
				}

				PreparedStatement ps = null;
				for (Object dob : dobs) {
					List<Object> colValList = new ArrayList<Object>();
					for (DOFWProperty property : keyProperties) {
						colValList.add(property.getName());
						Object val = property.getGetter().invoke(dob, (Object[]) null);
						colValList.add(val);
					}
					Object[] colVals = new Object[colValList.size()];
					colValList.toArray(colVals);

					//
					// the batch statement of the last object is executed - all
					// objects are expected to share the same statement
					//
					ps = DOFWSql.processDeleteObjectInDBAction(this, contextName, dob0.getClass(), colVals, false).batchPreparedStatement;
				}

				if (ps != null) {
					ps.executeBatch();
				}

			}
		};
	}

	/**
	 * Delete single object
	 * 
	 * @param dob
	 * @return
	 */
	public static boolean deleteObject(Object dob) {
		return deleteObject("CCEE_DEFAULTCONTEXT", dob);
	}

	/**
	 * Delete single object
	 * 
	 * @param contextName
	 * @param dob
	 * @return
	 */
	public static boolean deleteObject(String contextName, final Object dob) {
		final ObjectHolder<Integer> result = new ObjectHolder<Integer>();
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				DOFWEntity entity = DOFWRepository.getEntity(dob.getClass());
				List<DOFWProperty> keyProperties = DOFWRepository.getKeyProperties(dob.getClass());
				if (keyProperties.size() == 0) {
					throw new Error("No key properties are defined for class " + dob.getClass() + ". Delete not possible.");
				}
				List<Object> colValList = new ArrayList<Object>();
				for (DOFWProperty property : keyProperties) {
					colValList.add(property.getName());
					Object val = property.getGetter().invoke(dob, (Object[]) null);
					colValList.add(val);
				}
				Object[] colVals = new Object[colValList.size()];
				colValList.toArray(colVals);
				int r = DOFWSql.delete(contextName, dob.getClass(), colVals);
				result.setInstance(r);
				if (r > 0 && Trace.instance() != null)
					Trace.instance().traceObjectDelete(contextName, dob);
			}

		};
		// True when at least one row was removed.
		if (result.getInstance() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Delete all matching objects Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param clazz
	 * @param colVals
	 * @return
	 */
	public static int delete(Class clazz, Object[] colVals) {
		return delete("CCEE_DEFAULTCONTEXT", clazz, colVals);
	}

	/**
	 * Delete all matching objects Variable part in colVals:
	 * property, value[, property, value ...]
	 * 
	 * @param contextName
	 * @param clazz
	 * @param colVals
	 * @return
	 */
	public static int delete(String contextName, final Class clazz, final Object[] colVals) {
		final ObjectHolder<Integer> result = new ObjectHolder<Integer>();
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				// With empty colVals and a tenant column, every row of the current tenant matches.
				int resi = DOFWSql.processDeleteObjectInDBAction(this, contextName, clazz, colVals, true).resultDelete;
				result.setInstance(resi);
			}

		};
		return result.getInstance();
	}

	/**
	 * Truncate, i.e. delete complete content of the table. ONLY FOR TABLES THAT
	 * ARE NOT USED BY SEVERAL TENANTS
	 * 
	 * @param clazz
	 */
	public static void truncate(Class clazz) {
		truncate("CCEE_DEFAULTCONTEXT", clazz);
	}

	/**
	 * Truncate, i.e. delete complete content of the table. ONLY FOR TABLES THAT
	 * ARE NOT USED BY SEVERAL TENANTS
	 * 
	 * @param contextName
	 * @param clazz
	 */
	public static void truncate(String contextName, final Class clazz) {
		// The class buffer is cleared before the check below, even when the truncation is then
		// refused.
		if (org.daltenia.ccee.db.dofw.util.DOFWBuffer.checkIfBuffered(clazz)) {
			org.daltenia.ccee.db.dofw.util.DOFWBuffer.clearObjectCache(clazz);
		}
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				DOFWEntity entity = DOFWRepository.getEntity(clazz);
				// TRUNCATE removes every row with no condition, so it is refused for tables with a
				// tenant column.
				if (entity.getTenantColumn() != null) {
					throw new Error("Truncation of data is only allowed if the table below is NOT used by several tenants. Current entity is: "
							+ clazz.getName() + ", tenant column is: " + entity.getTenantColumn());
				}
				StringBuffer sb = new StringBuffer();
				sb.append("TRUNCATE TABLE " + withSchema(entity.getTable()));
				PreparedStatement ps = createStatement(sb.toString());
				ps.executeUpdate();
			}

		};
	}

	/**
	 * Save object with try of update and if not successful performs insert.
	 * 
	 * @param dob
	 */
	public static void saveObject(Object dob) {
		saveObject("CCEE_DEFAULTCONTEXT", dob);
	}

	/**
	 * Save object with try of update and if not successful performs insert.
	 * 
	 * @param contextName
	 * @param dob
	 */
	public static void saveObject(String contextName, Object dob) {
		// Updates first and inserts only when no row matched. For classes without value properties
		// the update is an existence check, so an existing row is not written.
		boolean success = updateObject(contextName, dob);
		if (!success) {
			insertObject(contextName, dob);
		}
	}

	/**
	 * Insert as one batch statement - PreparedStatement must be the same for
	 * all objects to be inserted!
	 * 
	 * @param dobs
	 */
	public static void insertObjectsInBatch(Object[] dobs) {
		insertObjectsInBatch("CCEE_DEFAULTCONTEXT", dobs);
	}

	/**
	 * Insert as one batch statement - PreparedStatement must be the same for
	 * all objects to be inserted!
	 * 
	 * @param contextName
	 * @param dobs
	 */
	public static void insertObjectsInBatch(String contextName, final Object[] dobs) {
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				PreparedStatement ps = null;
				// Each call adds one batch entry. All objects must yield the same statement
				// instance, compared by identity, or the batch is refused before execution.
				for (Object dob : dobs) {
					PreparedStatement newPs = DOFWSql.processInsertObjectInDBAction(this, contextName, dob, false).batchPreparedStatement;
					if (ps == null) {
						ps = newPs;
					} else if (ps != newPs) {
						throw new Error(
								"Batch update not possible - differente PreparedStatements are used. Most likely: inhomogenous array of objects.");
					}
				}
				// ps stays null for an empty array, and nothing is executed.
				if (ps != null) {
					ps.executeBatch();
				}
			}

		};
	}

	/**
	 * Insert a single object.
	 * 
	 * @param dob
	 * @return
	 */
	public static boolean insertObject(Object dob) {
		return insertObject("CCEE_DEFAULTCONTEXT", dob);
	}

	/**
	 * Insert a single object.
	 * 
	 * @param contextName
	 * @param dob
	 * @return
	 */
	public static boolean insertObject(String contextName, final Object dob) {
		final ObjectHolder<Integer> result = new ObjectHolder<Integer>();
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				int resi = DOFWSql.processInsertObjectInDBAction(this, contextName, dob, true).resultInsert;
				result.setInstance(resi);
				if (resi > 0 && Trace.instance() != null)
					Trace.instance().traceObjectInsert(contextName, dob);
			}

		};
		if (result.getInstance() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Update as one batch statement - PreparedStatement must be the same for
	 * all objects to be updated!
	 * 
	 * @param dobs
	 */
	public static void updateObjectsInBatch(Object[] dobs) {
		updateObjectsInBatch("CCEE_DEFAULTCONTEXT", dobs);
	}

	/**
	 * Update as one batch statement - PreparedStatement must be the same for
	 * all objects to be updated!
	 * 
	 * @param contextName
	 * @param dobs
	 */
	public static void updateObjectsInBatch(String contextName, final Object[] dobs) {
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				PreparedStatement ps = null;
				for (Object dob : dobs) {
					// Each call adds one batch entry, and the statements are compared by identity.
					// Classes without value properties return no statement, so nothing is executed
					// for them.
					PreparedStatement newPs = DOFWSql.processUpdateObjectInDBAction(this, contextName, dob, false).batchPreparedStatement;
					if (ps == null) {
						ps = newPs;
					} else if (ps != newPs) {
						throw new Error(
								"Batch update not possible - differente PreparedStatements are used. Most likely: inhomogenous array of objects.");
					}
				}
				if (ps != null) {
					ps.executeBatch();
				}
			}

		};
	}

	/**
	 * Update object. Update is done by key values.
	 * 
	 * @param dob
	 * @return
	 */
	public static boolean updateObject(Object dob) {
		return updateObject("CCEE_DEFAULTCONTEXT", dob);
	}

	/**
	 * Update object. Update is done by key values.
	 * 
	 * @param contextName
	 * @param dob
	 * @return
	 */
	public static boolean updateObject(String contextName, final Object dob) {
		final ObjectHolder<Boolean> result = new ObjectHolder<Boolean>();
		// Starts as true; run() replaces it with the result of the update.
		result.setInstance(true);
		new DBAction(contextName) {

			@Override
			protected void run() throws Exception {
				Object from = Trace.instance() == null ? null
						: queryOne(contextName, dob.getClass(), DOFWUtils.transferKeyPathIntoQuery(DOFWUtils.resolveKeyPathForBean(dob), dob.getClass()));
				boolean res = DOFWSql.processUpdateObjectInDBAction(this, contextName, dob, true).resultUpdate;
				result.setInstance(res);
				if (res && from != null)
					Trace.instance().traceObjectUpdate(contextName, from, dob);
			}

		};
		return result.getInstance();
	}

	/**
	 * Map the complete resultset to the DOs in the list
	 * 
	 * @param <OBJTYPE>
	 * @param rs
	 * @param dobClass
	 * @param dos
	 */
	public static <OBJTYPE> void mapResultSetList(ResultSet rs, Class<OBJTYPE> dobClass, List<OBJTYPE> dos) {
		mapResultSetList("CCEE_DEFAULTCONTEXT", rs, dobClass, null, dos);
	}

	/**
	 * Map the complete resultset to the objects in the list
	 * 
	 * @param <OBJTYPE>
	 * @param rs
	 * @param dobClass
	 * @param dos
	 */
	public static <OBJTYPE> void mapResultSetList(ResultSet rs, Class<OBJTYPE> dobClass, Object[] colSelection, List<OBJTYPE> dos) {
		mapResultSetList("CCEE_DEFAULTCONTEXT", rs, dobClass, colSelection, dos);
	}

	/**
	 * Map the complete resultset to the DOs in the list
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param rs
	 * @param dobClass
	 * @param dos
	 */
	public static <OBJTYPE> void mapResultSetList(String contextName, ResultSet rs, Class<OBJTYPE> dobClass, List<OBJTYPE> dos) {
		mapResultSetList(contextName, rs, dobClass, null, dos);
	}

	/**
	 * Map the complete resultset to the DOs in the list
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param rs
	 * @param dobClass
	 * @param dos
	 */
	public static <OBJTYPE> void mapResultSetList(String contextName, ResultSet rs, Class<OBJTYPE> dobClass, Object[] colSelection,
			List<OBJTYPE> dos) {
		try {
			while (rs.next()) {
				OBJTYPE dob = mapResultSet(contextName, rs, dobClass, colSelection);
				dos.add(dob);
			}
		} catch (Throwable t) {
			throw new Error(t);
		}
	}

	/**
	 * Maps current DB line to the instance of DO
	 * 
	 * @param <OBJTYPE>
	 * @param rs
	 * @param dobClass
	 * @return
	 */
	public static <OBJTYPE> OBJTYPE mapResultSet(ResultSet rs, Class<OBJTYPE> dobClass, Object[] colSelection) {
		return mapResultSet("CCEE_DEFAULTCONTEXT", rs, dobClass, colSelection);
	}

	/**
	 * Maps current DB line to the instance of DO
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param rs
	 * @param dobClass
	 * @return
	 */
	public static <OBJTYPE> OBJTYPE mapResultSet(String contextName, ResultSet rs, Class<OBJTYPE> dobClass, Object[] colSelection) {
		try {
			// Requires an accessible no-argument constructor on dobClass.
			Object dob = dobClass.newInstance();
			return (OBJTYPE) mapResultSet(contextName, rs, colSelection, dob);
		} catch (Throwable t) {
			throw new Error(t);
		}
	}

	/**
	 * Maps current DB line to the instance of DO
	 * 
	 * @param <OBJTYPE>
	 * @param contextName
	 * @param rs
	 * @param colSelection
	 * @param dob
	 * @return
	 */
	public static <OBJTYPE> OBJTYPE mapResultSet(String contextName, ResultSet rs, Object[] colSelection, OBJTYPE dob) {
		Set<Object> colSelectionSet = null;
		// A null selection maps every property. Otherwise only properties named in the selection
		// are mapped, and the others keep their values from the new instance.
		if (colSelection != null) {
			colSelectionSet = new HashSet<Object>();
			for (Object colName : colSelection) {
				colSelectionSet.add(colName);
			}
		}
		Class doClass = dob.getClass();
		DOFWEntity entity = DOFWRepository.getEntity(doClass);
		for (DOFWProperty property : DOFWRepository.getProperties(doClass)) {
			if (colSelectionSet != null) {
				if (!colSelectionSet.contains(property.getName())) {
					continue;
				}
			}
			DOFWMapper.mapDBValue2PropertyValue(contextName, rs, dob, property);
		}
		// The tenant value is set through a setter derived from the column name. Example: column
		// "tenant" gives setTenant(String).
		if (entity.getTenantColumn() != null) {
			try {
				String tenantColumn = entity.getTenantColumn();
				// Read by column name. If the column was not selected, the read fails and the
				// catch below leaves the value unset.
				String value = rs.getString(tenantColumn);
				String tenantSetterName = "set" + tenantColumn.substring(0, 1).toUpperCase() + tenantColumn.substring(1);
				Method m = dob.getClass().getMethod(tenantSetterName, String.class);
				m.invoke(dob, value);
			} catch (Throwable e) {
				// the tenant value is only set if a matching setter exists
			}
		}
		return dob;
	}

	/**
	 * Build the order by portion from the inserted Object[] stream
	 * 
	 * @param sb
	 * @param clazz
	 * @param entity
	 * @param orderBy
	 */
	private static void buildOrderByString(String contextName, StringBuffer sb, Class clazz, DOFWEntity entity, Object[] orderBy) {
		buildOrderByString(contextName, sb, clazz, entity, orderBy, null, null);
	}

	/**
	 * Build the order by portion from the inserted Object[] stream
	 * 
	 * @param sb
	 * @param clazz
	 * @param entity
	 * @param orderBy
	 * @param functionName
	 *            (name of function or null if no function in use)
	 * @param functionColName
	 *            (column name of property for function or null if no function
	 *            in use)
	 */
	private static void buildOrderByString(String contextName, StringBuffer sb, Class clazz, DOFWEntity entity, Object[] orderBy,
			String functionName, String functionColName) {
		if (orderBy == null) {
			return;
		}
		if (orderBy.length == 0) {
			return;
		}
		// Example: {"name","DESC","age"} gives " ORDER BY NAME DESC , AGE", with columns passed
		// through quc. ASC or DESC applies to the column before it.
		sb.append(" ORDER BY");
		boolean firstColumnApplied = false;
		for (Object order : orderBy) {
			// The set lookup uses equals, so any equal string is recognised.
			if (s_sqlOrderBys.contains(order)) {
				sb.append(" " + order);
			} else if ("CCEE_FUNCTIONRESULT" == order) {
				if (firstColumnApplied) {
					sb.append(" ,");
				}
				if (functionName == null) {
					throw new Error("Ordering by FUNCTIONRESULT is only possible if functionName is defined");
				}
				if (functionColName == null) {
					throw new Error("Ordering by FUNCTIONRESULT is only possible if functionColName is defined");
				}
				sb.append(" " + functionName + "(" + quc(contextName, functionColName) + ")");
				firstColumnApplied = true;
			} else {
				if (firstColumnApplied) {
					sb.append(" ,");
				}
				DOFWProperty property = DOFWRepository.getProperty(clazz, order + "");
				if (property == null) {
					throw new Error("Could not find property: " + clazz.getName() + ", " + order);
				}
				String colName = property.getColumn();
				sb.append(" " + quc(contextName, colName));
				firstColumnApplied = true;
			}
		}
	}

	/**
	 * Builds the where clause condition
	 * 
	 * @param sb
	 *            (string builder to write sql statement to)
	 * @param clazz
	 *            (class to retrieve column names from)
	 * @param entity
	 *            (to retrieve tenant column name from)
	 * @param colVals
	 *            (where clause specification)
	 * @param columnIndices
	 *            (return list - stores the mapping from where clause items to
	 *            column values in colVals)
	 * @param valueIndices
	 *            (return list - stores the mapping from where clause items to
	 *            column values in colVals)
	 * @param withTenantQuery
	 *            will have tenant query built at the first part of where clause
	 */
	private static void buildConditionString(String contextName, StringBuffer sb, Class clazz, DOFWEntity entity, Object[] colVals,
			List<Integer> columnIndices, List<Integer> valueIndices, boolean withTenantQuery) {
		// null is treated like an empty condition list. With no conditions and no tenant clause,
		// nothing is appended here.
		if (colVals == null) {
			colVals = new Object[0];
		}
		if (withTenantQuery) {
			if (entity.getTenantColumn() != null) {
				// The tenant condition comes first, so callers can bind the tenant as parameter 1
				// before the collected values. The user conditions are wrapped in parentheses so
				// an OR among them stays inside the tenant restriction. Example: " TENANT=? AND (
				// NAME =? OR NAME =? )".
				sb.append(" " + entity.getTenantColumn() + "=?");
				if (colVals.length > 0) {
					sb.append(" AND (");
				}
			}
		}
		boolean waitingForColumn = true;
		boolean waitingForValue = false;
		boolean waitingForLogic = false;
		boolean waitingForComparator = false;
		// Walks colVals as a small state machine: column, comparator, value, and optional logic
		// tokens. If a value follows a column with no comparator, "=" is assumed. If a column
		// follows a value with no AND/OR, an AND is added. Example:
		// {"name","LIKE","A%","OR","age",5,"city","X"} gives " NAME LIKE ? OR AGE =? AND CITY =?",
		// with column names passed through quc.
		for (int i = 0; i < colVals.length; i++) {
			Object colVal = colVals[i];
			// AND, OR and parentheses are written as given and reset the parser to expect a
			// column. An explicit logic token therefore suppresses the implicit AND.
			if (s_sqlLogics.contains(colVal)) {
				sb.append(" " + colVal);
				waitingForColumn = true;
				waitingForComparator = false;
				waitingForValue = false;
				waitingForLogic = false;
			} else if (s_sqlComparators.contains(colVal)) {
				try {
					Object nextColVal = colVals[i + 1];
					// A null or CCEE_NULL value is not bound as a parameter, so "= null" is
					// written as "IS NULL" and "<> null" as "IS NOT NULL". The comparators are
					// tested with ==, so only the same String instances as these literals are
					// converted.
					if ((colVal == "=") && (nextColVal == "CCEE_NULL" || nextColVal == null)) {
						colVal = "IS";
					}
					if ((colVal == "<>") && (nextColVal == "CCEE_NULL" || nextColVal == null)) {
						colVal = "IS NOT";
					}
				} catch (Throwable t) {
				}
				sb.append(" " + colVal);
				waitingForColumn = false;
				waitingForComparator = false;
				waitingForValue = true;
				waitingForLogic = false;
			} else if (waitingForColumn) {
				if (waitingForLogic) {
					sb.append(" AND ");
				}
				String propertyName = null;
				if (colVal instanceof String) {
					propertyName = colVal.toString();
				} else if (colVal instanceof QueryParameterFunction) {
					propertyName = ((QueryParameterFunction) colVal).getParam();
					// The function wrapper is replaced by its plain property name inside colVals.
					// The binding loops look the property up by name through columnIndices and
					// need that name. This writes into the array that was passed in.
					colVals[i] = propertyName;
				} else {
					throw new Error("Expecting String or QueryParameterFunction as class, but have: " + colVal.toString());
				}
				DOFWProperty property = DOFWRepository.getProperty(clazz, propertyName);
				if (property == null) {
					throw new Error("Could not find property for name: " + propertyName);
				}
				String colName = property.getColumn();

				if (colVal instanceof String) {

					sb.append(" " + quc(contextName, colName));
				} else {
					sb.append(" " + ((QueryParameterFunction) colVal).getFunction() + "(" + quc(contextName, colName) + ")");
				}
				// columnIndices and valueIndices are filled in step, one entry per condition, and
				// the binding loops read them by the same position. So every column in colVals
				// must be followed by exactly one value. A null entry in valueIndices marks a
				// condition written as NULL, which takes no parameter.
				columnIndices.add(i);
				waitingForColumn = false;
				waitingForComparator = true;
				waitingForValue = false;
				waitingForLogic = false;
			} else if (waitingForValue) {
				// null or CCEE_NULL after an explicit comparator is written as a literal NULL and
				// gets no parameter.
				if ((colVal == "CCEE_NULL") || (colVal == null)) {
					sb.append(" NULL");
					valueIndices.add(null);
				} else {
					sb.append(" ?");
					valueIndices.add(i);
				}
				waitingForColumn = true;
				waitingForComparator = false;
				waitingForValue = false;
				waitingForLogic = true;
			} else if (waitingForComparator) {
				if (!s_sqlComparators.contains(colVal)) {
					// A value with an implied comparator that is null or CCEE_NULL becomes "IS
					// NULL" and takes no parameter.
					if ((colVal == "CCEE_NULL") || (colVal == null)) {
						sb.append(" IS NULL");
						valueIndices.add(null);
					} else {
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
		if (withTenantQuery) {
			if (entity.getTenantColumn() != null) {
				if (colVals.length > 0) {
					sb.append(" )");
				}
			}
		}
	}

	/**
	 * Sets value on the prepared statement
	 * 
	 * @param ps
	 * @param dob
	 * @param property
	 * @param counter
	 * @throws Exception
	 */
	private static void psSet(String contextName, PreparedStatement ps, Object dob, DOFWProperty property, int counter) throws Exception {
		// Reads the property value through its getter before binding.
		Object value = property.getGetter().invoke(dob, (Object[]) null);
		psSetValue(contextName, ps, value, property, counter);
	}

	private static void psSetValue(String contextName, PreparedStatement ps, Object value, DOFWProperty property, int counter) throws Exception {
		DOFWMapper.mapPropertyValue2PreparedStatement(contextName, value, ps, property, counter);
	}

	/**
	 * Concatenate strings - use ',' as concatenation string
	 * 
	 * @param strings
	 * @return
	 */
	private static String concatenateStrings(List<String> strings) {
		return concatenateStrings(strings, ",");
	}

	/**
	 * Concatenate strings
	 * 
	 * @param strings
	 * @param separator
	 * @return
	 */
	private static String concatenateStrings(List<String> strings, String separator) {
		StringBuffer sb = new StringBuffer();
		for (String s : strings) {
			// The separator check uses the buffer length, so an empty first entry gets no
			// separator after it.
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Quoting characters
	 * 
	 * @param contextName
	 * @param columnName
	 * @return
	 */
	private static String quc(String contextName, String columnName) {
		return DOFWUtils.quc(contextName, columnName);
	}

	/**
	 * converts the sql-command-attached to the sql parameters into a parsed
	 * object array that can be used by buildConditionString(...) method
	 * 
	 * NOTE: IN and BETWEEN are resolved into simple comparisons - only what
	 * the framework needs is parsed.
	 * 
	 * @param sql
	 * @return
	 */
	public static Object[] preparseSql(Object[] sql) {
		// A null input yields null, which buildConditionString treats like an empty array.
		if (sql == null) {
			return null;
		}
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < sql.length; i++) {
			// IN and BETWEEN need the column before them and the value object after them. They are
			// only recognised while two more elements follow; the last two elements are copied
			// unchanged. The comparator is tested with ==, so it must be the same String instance
			// as the literal.
			if (i < sql.length - 2) {
				Object comparator = sql[i + 1];
				if (comparator == "IN") {
					Object columnName = sql[i];
					Object values = sql[i + 2];
					if (!(columnName instanceof String)) {
						throw new Error(
								"Error when preparsing sql statement, there must be a column name in front of the IN operator!");
					}
					if (!(values instanceof ValuesIN)) {
						throw new Error(
								"Error when preparsing sql statement, there must be a value object of type ValueIN behind the IN comparator!");
					}
					ValuesIN valuesIn = (ValuesIN) values;
					// An empty IN list would leave nothing between the parentheses, so it is
					// rejected.
					if (valuesIn.size() == 0) {
						throw new Error("Error when preparsing sql statement, the ValuesIN object does not contain any value for column: "
								+ columnName);
					}
					// IN is expanded into equality tests joined by OR inside parentheses, so it
					// stays one unit next to surrounding AND/OR. Example: {"id","IN",ValuesIN of
					// 1,2,3} becomes {"(","id","=",1,"OR","id","=",2,"OR","id","=",3,")"}.
					result.add("(");
					int counter = 0;
					for (Object value : valuesIn) {
						if (counter > 0) {
							result.add("OR");
						}
						result.add(columnName);
						result.add("=");
						result.add(value);
						counter++;
					}
					result.add(")");
					// Skips the comparator and value object already consumed; the loop's i++ then
					// moves past them.
					i = i + 2;
				} else if (comparator == "BETWEEN") {
					Object columnName = sql[i];
					Object values = sql[i + 2];
					if (!(columnName instanceof String)) {
						throw new Error(
								"Error when preparsing sql statement, there must be a column name in front of the IN operator!");
					}
					if (!(values instanceof ValuesBETWEEN)) {
						throw new Error(
								"Error when preparsing sql statement, there must be a value object of type ValueBETWEEN behind the BETWEEN comparator!");
					}
					ValuesBETWEEN valuesBetween = (ValuesBETWEEN) values;
					if (valuesBetween.getFrom() == null) {
						throw new Error(
								"Error when preparsing sql statement, the ValuesBETWEEN object does not contain any from value for column: "
										+ columnName);
					}
					if (valuesBetween.getTo() == null) {
						throw new Error("Error when preparsing sql statement, the ValuesBETWEEN object does not contain any from value for column: "
								+ columnName);
					}
					int counter = 0;
					// BETWEEN becomes two inclusive comparisons. Example:
					// {"age","BETWEEN",ValuesBETWEEN 18..65} becomes
					// {"age",">=",18,"AND","age","<=",65}. No parentheses are added around the
					// pair, so callers combining it with OR add their own.
					result.add(columnName);
					result.add(">=");
					result.add(valuesBetween.getFrom());
					result.add("AND");
					result.add(columnName);
					result.add("<=");
					result.add(valuesBetween.getTo());
					i = i + 2;
				} else {
					result.add(sql[i]);
				}
			} else {
				result.add(sql[i]);
			}
		}
		Object[] resultArray = new Object[result.size()];
		result.toArray(resultArray);
		return resultArray;
	}

	/**
	 * Result class that returns the batch prepared statement in case the direct
	 * execute parameter was set to false.
	 * 
	 * The prepared statement is returned in this case so that the calling
	 * routine can collect all statements from all processUpdateObjectInDBAction
	 * calls and execute them as one batch in the end.
	 *
	 */
	private static class ProcessUpdateObjectInDBActionResult {
		boolean resultUpdate;
		PreparedStatement batchPreparedStatement;

		private ProcessUpdateObjectInDBActionResult(boolean resultUpdate, PreparedStatement batchPreparedStatement) {
			super();
			this.resultUpdate = resultUpdate;
			this.batchPreparedStatement = batchPreparedStatement;
		}
	}

	/**
	 * Process updateObject in already built action - in this way calling
	 * methods can use the same database context for their processing
	 * 
	 * @return (1) true if the update was made, false otherwise (2) prepared
	 *         statement in case of direct execute set to false
	 */
	private static ProcessUpdateObjectInDBActionResult processUpdateObjectInDBAction(DBAction action, String contextName, Object dob,
			boolean directExecute) throws Exception {
		// The whole buffer of the class is cleared before writing, so later queryOne calls read
		// from the database again.
		if (org.daltenia.ccee.db.dofw.util.DOFWBuffer.checkIfBuffered(dob.getClass())) {
			org.daltenia.ccee.db.dofw.util.DOFWBuffer.clearObjectCache(dob.getClass());
		}
		DOFWEntity entity = DOFWRepository.getEntity(dob.getClass());
		List<DOFWProperty> keyProperties = DOFWRepository.getKeyProperties(dob.getClass());
		if (keyProperties.size() == 0) {
			throw new Error("No key properties are defined for class " + dob.getClass() + ". Update not possible.");
		}

		List<DOFWProperty> valueProperties = DOFWRepository.getValueProperties(dob.getClass());
		// Without value properties the update is only an existence check by key. It returns no
		// statement, so batch callers execute nothing.
		if (valueProperties.size() == 0) {

			//
			// in this case (no value properties), the only functionality is the
			// check for existence of record
			//

			List<Object> qos = new ArrayList<Object>();
			for (DOFWProperty keyProperty : keyProperties) {
				qos.add(keyProperty.getName());
				qos.add(keyProperty.getGetter().invoke(dob, (Object[]) null));
			}
			Object[] qosArray = new Object[qos.size()];
			qos.toArray(qosArray);
			Object qo = queryOne(contextName, dob.getClass(), qosArray);
			if (qo != null) {
				return new ProcessUpdateObjectInDBActionResult(true, null);
			} else {
				return new ProcessUpdateObjectInDBActionResult(false, null);
			}
		}

		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE ");
		sb.append(action.withSchema(entity.getTable()));
		sb.append(" SET ");
		List<String> colqms = new ArrayList<String>();
		for (DOFWProperty property : valueProperties) {
			colqms.add(quc(contextName, property.getColumn()) + "=?");
		}
		sb.append(concatenateStrings(colqms));
		sb.append(" WHERE ");
		List<String> colqms1 = new ArrayList<String>();
		if (entity.getTenantColumn() != null) {
			colqms1.add(quc(contextName, entity.getTenantColumn()) + "=?");
		}
		for (DOFWProperty property : keyProperties) {
			colqms1.add(quc(contextName, property.getColumn()) + "=?");
		}
		sb.append(concatenateStrings(colqms1, " AND "));
		PreparedStatement ps = null;
		if (directExecute) {
			ps = action.createStatement(sb.toString());
		} else {
			ps = action.createBatchStatement(sb.toString());
		}
		// Binding order matches the text: value properties, tenant, key properties. Example:
		// "UPDATE T SET A=?,B=? WHERE TENANT=? AND ID=?" binds A, B, the tenant, ID.
		int counter = 1;
		for (DOFWProperty property : valueProperties) {
			psSet(contextName, ps, dob, property, counter++);
		}
		if (entity.getTenantColumn() != null) {
			ps.setString(counter++, TenantAccessMgr.getCurrentTenant());
		}
		for (DOFWProperty property : keyProperties) {
			psSet(contextName, ps, dob, property, counter++);
		}
		if (directExecute) {
			int n = ps.executeUpdate();
			if (n == 0) {
				return new ProcessUpdateObjectInDBActionResult(false, ps);
			} else {
				return new ProcessUpdateObjectInDBActionResult(true, ps);
			}
		} else {
			// In batch mode the row count is not known yet, so true is reported.
			ps.addBatch();
			return new ProcessUpdateObjectInDBActionResult(true, ps);
		}
	}

	/**
	 * Result class that returns the batch prepared statement in case the direct
	 * execute parameter was set to false.
	 * 
	 * The prepared statement is returned in this case so that the calling
	 * routine can collect all statements from all
	 * processDeleteObjectInDBAction calls and execute them as one batch in the
	 * end.
	 *
	 */
	private static class ProcessDeleteObjectInDBActionResult {
		int resultDelete;
		PreparedStatement batchPreparedStatement;

		private ProcessDeleteObjectInDBActionResult(int resultDelete, PreparedStatement batchPreparedStatement) {
			super();
			this.resultDelete = resultDelete;
			this.batchPreparedStatement = batchPreparedStatement;
		}
	}

	/**
	 * Process deleteObject in already built action - in this way calling
	 * methods can use the same database context for their processing
	 * 
	 * @return (1) deleted record count, (2) prepared statement in case of
	 *         direct execute set to false
	 */
	private static ProcessDeleteObjectInDBActionResult processDeleteObjectInDBAction(DBAction action, String contextName,
			Class clazz, Object[] colVals, boolean directExecute) throws Exception {
		// Clears the class buffer before the delete so buffered objects are not returned
		// afterwards.
		if (org.daltenia.ccee.db.dofw.util.DOFWBuffer.checkIfBuffered(clazz)) {
			org.daltenia.ccee.db.dofw.util.DOFWBuffer.clearObjectCache(clazz);
		}
		Object[] parsedColVals = preparseSql(colVals);
		DOFWEntity entity = DOFWRepository.getEntity(clazz);
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM " + action.withSchema(entity.getTable()));
		// WHERE is always written. The condition comes from buildConditionString, with the tenant
		// clause when the entity has a tenant column.
		sb.append(" WHERE ");
		List<Integer> columnIndices = new ArrayList<Integer>();
		List<Integer> valueIndices = new ArrayList<Integer>();
		buildConditionString(contextName, sb, clazz, entity, parsedColVals, columnIndices, valueIndices, true);
		PreparedStatement ps = null;
		if (directExecute) {
			ps = action.createStatement(sb.toString());
		} else {
			ps = action.createBatchStatement(sb.toString());
		}
		int counter = 1;
		if (entity.getTenantColumn() != null) {
			ps.setString(counter++, TenantAccessMgr.getCurrentTenant());
		}
		for (int i = 0; i < columnIndices.size(); i++) {
			if ((columnIndices.get(i) != null) && (valueIndices.get(i) != null)) {
				String colName = "" + parsedColVals[columnIndices.get(i)];
				Object colValue = parsedColVals[valueIndices.get(i)];
				DOFWProperty property = DOFWRepository.getProperty(clazz, colName);
				if (property == null) {
					throw new Error("Could not find property: " + clazz.getName() + ", " + colName);
				}
				psSetValue(contextName, ps, colValue, property, counter++);
			}
		}
		if (directExecute) {
			int resi = ps.executeUpdate();
			return new ProcessDeleteObjectInDBActionResult(resi, ps);
		} else {
			ps.addBatch();
			// 1 stands in for the count because the batch has not run yet.
			return new ProcessDeleteObjectInDBActionResult(1, ps);
		}
	}

	/**
	 * Result class that returns the batch prepared statement in case the direct
	 * execute parameter was set to false.
	 * 
	 * The prepared statement is returned in this case so that the calling
	 * routine can collect all statements from all processInsertObjectInDBAction
	 * calls and execute them as one batch in the end.
	 *
	 */
	private static class ProcessInsertObjectInDBActionResult {
		int resultInsert;
		PreparedStatement batchPreparedStatement;

		private ProcessInsertObjectInDBActionResult(int resultInsert, PreparedStatement batchPreparedStatement) {
			super();
			this.resultInsert = resultInsert;
			this.batchPreparedStatement = batchPreparedStatement;
		}
	}

	/**
	 * Process insertObject in already built action - in this way calling
	 * methods can use the same database context for their processing
	 * 
	 * @return (1) number of inserted records, (2) prepared statement in case of
	 *         direct execute set to false
	 */
	private static ProcessInsertObjectInDBActionResult processInsertObjectInDBAction(DBAction action, String contextName, Object dob,
			boolean directExecute) throws Exception {
		if (org.daltenia.ccee.db.dofw.util.DOFWBuffer.checkIfBuffered(dob.getClass())) {
			org.daltenia.ccee.db.dofw.util.DOFWBuffer.clearObjectCache(dob.getClass());
		}
		DOFWEntity entity = DOFWRepository.getEntity(dob.getClass());
		List<DOFWProperty> properties = DOFWRepository.getProperties(dob.getClass());

		//
		// remove all auto-increment properties from the insert statement
		//
		properties = new ArrayList<DOFWProperty>(properties);
		int maxi = properties.size();
		// Iterating backwards keeps the indices of entries not yet visited valid while removing.
		for (int i = maxi - 1; i >= 0; i--) {
			if (properties.get(i).getAutoIncrement()) {
				properties.remove(i);
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(action.withSchema(entity.getTable()));
		sb.append(" (");
		List<String> columns = new ArrayList<String>();
		// The tenant column comes first in the column list, the placeholders and the binding, so
		// the positions stay aligned.
		if (entity.getTenantColumn() != null) {
			columns.add(quc(contextName, entity.getTenantColumn()));
		}
		for (DOFWProperty property : properties) {
			columns.add(quc(contextName, property.getColumn()));
		}
		sb.append(concatenateStrings(columns));
		sb.append(") VALUES (");
		List<String> qms = new ArrayList<String>();
		if (entity.getTenantColumn() != null) {
			qms.add("?");
		}
		for (DOFWProperty property : properties) {
			qms.add("?");
		}
		sb.append(concatenateStrings(qms));
		sb.append(")");
		PreparedStatement ps = null;
		if (directExecute) {
			ps = action.createStatement(sb.toString());
		} else {
			ps = action.createBatchStatement(sb.toString());
		}
		int counter = 1;
		if (entity.getTenantColumn() != null) {
			ps.setString(counter++, TenantAccessMgr.getCurrentTenant());
		}
		for (DOFWProperty property : properties) {
			psSet(contextName, ps, dob, property, counter++);
		}
		if (directExecute) {
			try {
				int resi = ps.executeUpdate();
				return new ProcessInsertObjectInDBActionResult(resi, ps);
			} catch (Throwable t) {
				// Errors pass through unchanged; other exceptions are wrapped with context name
				// and class.
				if (t instanceof Error) {
					throw (Error) t;
				}
				throw new Error("Problem during insert. Context name " + contextName + ", object class " + dob.getClass(), t);
			}
		} else {
			ps.addBatch();
			// 1 stands in for the count because the batch has not run yet.
			return new ProcessInsertObjectInDBActionResult(1, ps);
		}
	}
}
