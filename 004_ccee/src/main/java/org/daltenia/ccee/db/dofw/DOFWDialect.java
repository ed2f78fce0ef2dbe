/*
 * Turns a context name into an SQL dialect name, then derives the SQL variations the framework
 * must emit from that name: how to limit selected rows, how to cast a column to text, which quote
 * characters surround names, how UUIDs and generated keys are represented, and how postgres table
 * DDL is rewritten for hsqldb. Every method taking a context name reaches findSqlDialect directly
 * or indirectly, so each call resolves the dialect again from the connection provider or
 * configuration. Error classification is separate: it inspects a thrown exception to decide
 * whether a statement failed because the object already existed.
 */
package org.daltenia.ccee.db.dofw;

import java.sql.SQLException;
import java.util.Arrays;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.db.IDBConnectionProvider;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.valuemgmt.ValueManager;

public class DOFWDialect implements ICCEEConstants
{
    /**
     * Codes returned by getSelectTopVariant naming the syntax used to cap the row count; only
     * SELECTTOP_LIMIT also counts as supporting range selection.
     */
    static final int SELECTTOP_TOP = 0;

    static final int SELECTTOP_LIMIT = 1;

    static final int SELECTTOP_FETCHFIRST = 2;

    static final int SELECTTOP_ROWNUM = 3;

    public static final String DIALECT_POSTGRES = "postgres";

    public static final String DIALECT_MSSQL = "mssql";

    public static final String DIALECT_ORACLE = "oracle";

    public static final String DIALECT_ORACLE_CASESENSITIVE = "oracle_casesensitive";

    public static final String DIALECT_MYSQL = "mysql";

    public static final String DIALECT_SYBASE = "sybase";

    public static final String DIALECT_HSQLDB = "hsqldb";

    /**
     * Each entry is a ';'-separated list of tokens that must all occur in the lower-cased
     * exception message for the entry to match.
     */
    private static final String[] OBJECT_EXISTS_MESSAGE_PATTERNS = new String[] {
        "already;exists",
        "bereits;vorhanden",
        "existiert;bereits",
        "duplicate",
        "already;used" };

    private static final String[] OBJECT_NOT_EXISTS_MESSAGE_PATTERNS = new String[] {
        "object;not;found" };

    // used to validate the correctness of an input dialect (if provided)
    public static final String[] ALL_DIALECTS = new String[] {
        DIALECT_POSTGRES,
        DIALECT_MSSQL,
        DIALECT_ORACLE,
        DIALECT_ORACLE_CASESENSITIVE,
        DIALECT_MYSQL,
        DIALECT_SYBASE,
        DIALECT_HSQLDB };

    /**
     * Maps the resolved dialect to a SELECTTOP_ code: postgres, mysql and hsqldb give LIMIT, both
     * oracle dialects give ROWNUM, and mssql, sybase and any unknown name give TOP; this method
     * never returns SELECTTOP_FETCHFIRST.
     */
    public static int getSelectTopVariant( String contextName )
    {
        String dialect = findSqlDialect( contextName );
        if ( dialect == null )
            dialect = DIALECT_POSTGRES;
        if ( DIALECT_POSTGRES.equals( dialect ))
        {
            return SELECTTOP_LIMIT;
        } 
        else if ( DIALECT_MSSQL.equals( dialect ) )
        {
            return SELECTTOP_TOP;
        } 
        else if ( DIALECT_ORACLE.equals( dialect ) )
        {
            return SELECTTOP_ROWNUM;
        } 
        else if ( DIALECT_ORACLE_CASESENSITIVE.equals( dialect ) )
        {
            return SELECTTOP_ROWNUM;
        } 
        else if ( DIALECT_MYSQL.equals( dialect ) )
        {
            return SELECTTOP_LIMIT;
        } 
        else if ( DIALECT_SYBASE.equals( dialect ) )
        {
            return SELECTTOP_TOP;
        } 
        else if ( DIALECT_HSQLDB.equals( dialect ) )
        {
            return SELECTTOP_LIMIT;
        } 
        else
        {
            return SELECTTOP_TOP;
        }
    }

    /**
     * Wraps a column so it compares as text, e.g. "id" becomes "id::text" for postgres,
     * "to_char(id)" for oracle and "CAST(id as VARCHAR)" for mssql, mysql, sybase and unknown
     * dialects.
     */
    public static String updateColumnNameForTextConversion( String contextName, String columnName )
    {
        String dialect = findSqlDialect( contextName );
        if ( dialect == null )
            dialect = DIALECT_POSTGRES;

        if ( DIALECT_POSTGRES.equals( dialect ))
        {
            return columnName + "::text";
        }
        else if ( DIALECT_ORACLE.equals( dialect ) )
        {
            return "to_char(" + columnName + ")";
        } 
        else if ( DIALECT_ORACLE_CASESENSITIVE.equals( dialect ) )
        {
            return "to_char(" + columnName + ")";
        } 
        else if ( DIALECT_HSQLDB.equals( dialect ) )
        {
            return "TO_CHAR(" + columnName + ")";
        } 
        else
        {
            return "CAST(" + columnName + " as VARCHAR)";
        }
    }

    /**
     * Validates a configured dialect name by exact, case-sensitive match against ALL_DIALECTS;
     * null passes, and anything else is logged with the supported list and then aborts with an
     * Error.
     */
    public static void approveDialectIsOK( String dialect )
    {
        if ( dialect == null )
            return;
        for ( String d : ALL_DIALECTS )
        {
            if ( dialect.equals( d ))
            {
                return;
            }
        }
        AppLog.L.log( LL_ERR, "The dialect does not exist: " + dialect );
        AppLog.L.log( LL_ERR, "The dialects supported are: " + Arrays.toString( ALL_DIALECTS ) );
        throw new Error( "The dialect does not exist: " + dialect );
    }
    
    /**
     * Quote character for column names: a backtick for mysql, a double quote for
     * oracle_casesensitive, otherwise null, meaning names stay unquoted.
     */
    public static String getColumnNameSurrounder( String contextName )
    {
        String dialect = findSqlDialect( contextName );
        if ( dialect != null && dialect.equals( DIALECT_MYSQL ) )
        {
            return "`";
        } 
        else if ( dialect != null && dialect.equals( DIALECT_ORACLE_CASESENSITIVE ) )
        {
            return "\"";
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Unlike column names, mysql table names get no surrounder; only oracle_casesensitive quotes
     * them with double quotes, and every other dialect returns null.
     */
    public static String getTableNameSurrounder( String contextName )
    {
        String dialect = findSqlDialect( contextName );
        if ( dialect != null && dialect.equals( DIALECT_ORACLE_CASESENSITIVE ))
        {
            return "\"";
        }
        else
        {
            return null;
        }
    }
    
    /**
     * True for both oracle dialects, whose UUID values are handled as strings, and false for every
     * other dialect.
     */
    public static boolean checkIfUUIDIsRepresentedAsString( String contextName )
    {
        String dialect = findSqlDialect( contextName );
        if ( dialect != null && dialect.equals( DIALECT_ORACLE ))
        {
            return true;
        }
        if ( dialect != null && dialect.equals( DIALECT_ORACLE_CASESENSITIVE ))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // fixed column name under which generated keys are reported (mysql), otherwise null
    public static String getFixColumnNameForAutoIncrementedColumns( String contextName )
    {
        String dialect = findSqlDialect( contextName );
        if ( dialect != null && dialect.equals( DIALECT_MYSQL ))
        {
            return "GENERATED_KEY";
        }
        else
        {
            return null;
        }
    }
    
    // reading generated values of auto incremented columns is not enabled for hsqldb
    public static boolean getAutoIncrementGetValueSupported( String contextName )
    {
        String dialect = findSqlDialect( contextName );
        if ( dialect != null && dialect.equals( DIALECT_HSQLDB ))
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    // maps postgres column types of the statement to their hsqldb counterparts
    public static String adaptTableCreationStatement( String contextName, String sql )
    {
        if ( sql == null )
            return null;
        String dialect = findSqlDialect( contextName );
        // Only hsqldb is rewritten; every other dialect gets the statement back unchanged.
        if ( DIALECT_HSQLDB.equals( dialect ))
        {
            // Types inside the statement are matched only when a comma follows them, so the last
            // column, which has no comma, is handled by the endsWith checks below.
            sql = sql.replace(  " text,", " longvarchar," );
            sql = sql.replace(  " bytea,", " longvarbinary,");
            sql = sql.replace(  " serial,", " integer identity,");
            sql = sql.replace(  " bigserial,", " bigint identity,");

            if ( sql.endsWith(  " text" ))
            {
                sql = sql.substring( 0, sql.length() - " text".length() ) + " longvarchar";
            }
            if ( sql.endsWith(  " bytea" ))
            {
                sql = sql.substring( 0, sql.length() - " bytea".length() ) + " longvarbinary";
            }
            if ( sql.endsWith(  " serial" ))
            {
                sql = sql.substring( 0, sql.length() - " serial".length() ) + " integer identity";
            }
            if ( sql.endsWith(  " bigserial" ))
            {
                sql = sql.substring( 0, sql.length() - " bigserial".length() ) + " bigint identity";
            }
            // Dropping " precision" leaves "double", e.g. "... x double precision" ends as "... x
            // double"; this applies only at the end of the statement.
            if ( sql.endsWith(  " double precision" ))
            {
                sql = sql.substring( 0, sql.length() - " precision".length() );
            }
            // remove "TYPE" from "ALTER TABLE xyz ALTER COLUMN z TYPE ..."
            if ( sql.contains( "ALTER TABLE" ) 
              && sql.contains( "ALTER COLUMN" ))
            {
                // Example: "ALTER TABLE t ALTER COLUMN c TYPE text" has already become "... TYPE
                // longvarchar" through the endsWith check and now ends as "ALTER TABLE t ALTER
                // COLUMN c longvarchar".
                sql = sql.replace( " TYPE ", " " );
            }
        }
        return sql;
    }
    
    /**
     * Resolves the dialect in precedence order: the context's connection provider, then the
     * context's db_sqldialect setting, then the global db_driver setting matched by substring, and
     * finally postgres, so the result is never null. Values from the first two sources are
     * returned as given, without checking them against ALL_DIALECTS.
     */
    public static String findSqlDialect( String contextName )
    {
        String dialect = null;
        IDBConnectionProvider connectionProvider = DBConnectionProviderManager.findDBConnectionProvider( contextName );
        if ( connectionProvider != null )
        {
            dialect = connectionProvider.getSQLDialect( contextName );
            if ( dialect != null )
                return dialect;
        }
        dialect = Config.getConfigValue( contextName, "db_sqldialect" );
        if ( dialect != null )
            return dialect;
        // The driver setting is read without the context name and lower-cased, e.g. a driver name
        // containing "Oracle" yields the oracle dialect, never oracle_casesensitive.
        String driverNameLC = ValueManager.toLowerCaseId( Config.getConfigValue( "db_driver" ));
        if ( driverNameLC != null )
        {
            if ( driverNameLC.contains( "sqlserver" ))
            {
                dialect = DIALECT_MSSQL;
            } else if ( driverNameLC.contains( "oracle" ))
            {
                dialect = DIALECT_ORACLE;
            } else if ( driverNameLC.contains( "maria" ))
            {
                dialect = DIALECT_MYSQL;
            } else if ( driverNameLC.contains( "mysql" ))
            {
                dialect = DIALECT_MYSQL;
            } else if ( driverNameLC.contains( "hsql" ))
            {
                dialect = DIALECT_HSQLDB;
            }
        }
        if ( dialect != null )
            return dialect;
        return DIALECT_POSTGRES;
    }

    /**
     * True only for the dialects mapped to LIMIT: postgres, mysql and hsqldb.
     */
    public static boolean checkIfRangeSelectionIsSupported( String contextName )
    {
        int selectOffsetVariant = getSelectTopVariant( contextName );
        if ( selectOffsetVariant == SELECTTOP_LIMIT )
        {
            return true;
        } else
            return false;
    }

    // checks the SQL state / error code first, then the message text
    public static boolean checkIfSQLErrorDueToAlreadyExistingObject( Throwable exc )
    {
        boolean result = checkIfSQLErrorDueToAlreadyExistingObjectBySqlResultInfo( exc );
        if ( result )
            return true;
        
        result = checkIfSQLErrorDueToAlreadyExistingObjectByMessageText( exc );
        return result;
    }

    /**
     * Matches the SQL state against four asterisk patterns; the vendor error code 1050 is
     * consulted only when a SQL state is present, and a throwable that is not an SQLException
     * yields false.
     */
    private static boolean checkIfSQLErrorDueToAlreadyExistingObjectBySqlResultInfo( Throwable exc )
    {
        if ( exc instanceof SQLException )
        {
            SQLException e = (SQLException)exc;
            String sqlState = e.getSQLState();
            if ( sqlState != null )
            {
                if (   ValueManager.checkIfStringMatchesAsteriskExpression(sqlState, "42*01")
                    || ValueManager.checkIfStringMatchesAsteriskExpression(sqlState, "42*07")
                    || ValueManager.checkIfStringMatchesAsteriskExpression(sqlState, "42*10")
                    || ValueManager.checkIfStringMatchesAsteriskExpression(sqlState, "42*21")
                    || e.getErrorCode() == 1050 )
                {
                    return true;
                }
            }
        }
        return false;
    }

    // a pattern matches if the message contains all of its ';'-separated tokens
    private static boolean checkIfSQLErrorDueToAlreadyExistingObjectByMessageText( Throwable exc )
    {
        // A null message lets no pattern match, giving false; e.g. "Table T already exists", once
        // lowered, contains both "already" and "exists" and matches the first pattern.
        String message = ValueManager.toLowerCaseText( exc.getMessage() );
        if ( message != null )
        {
            for ( String pattern : OBJECT_EXISTS_MESSAGE_PATTERNS )
            {
                boolean foundAll = true;
                String[] tokens = ValueManager.decodeCSV( pattern );
                for ( String token : tokens )
                {
                    if ( ! message.contains( token ))
                    {
                        foundAll = false;
                        break;
                    }
                }
                if ( foundAll )
                    return true;
            }
        }
        return false;
    }
    

    // only the "oracle_casesensitive" dialect treats table and column names case sensitive
    public static boolean checkIfTableColumnNamesAreCaseSensitive( String contextName )
    {
        String dialect = findSqlDialect( contextName );
        if (dialect == null)
            dialect = DIALECT_POSTGRES;
        
        if ( DIALECT_ORACLE_CASESENSITIVE.equals( dialect ))
        {
            return true;
        }
        return false;
    }
    
    // table name as known by the database: unchanged if case sensitive, lower case for postgres,
    // upper case for all other dialects
    public static String convertTableNameToDBRepersentationOfTableName( String contextName, String tableName )
    {
        // Example: "Orders" stays "Orders" for oracle_casesensitive, becomes "orders" for postgres
        // and becomes "ORDERS" for mssql or oracle.
        if ( tableName == null )
            return null;
        if ( checkIfTableColumnNamesAreCaseSensitive( contextName ))
        {
            return tableName;
        }
        else
        {
            String dialect = findSqlDialect( contextName );
            if (dialect == null)
                dialect = DIALECT_POSTGRES;
            
            if ( DIALECT_POSTGRES.equals( dialect ))
            {
                return ValueManager.toLowerCaseId(tableName);
            }
            else
            {
                return ValueManager.toUpperCaseId(tableName);
            }
        }
        
    }
}
