/*
 * Runs prepared statements through a replaceable singleton that times each execution and logs the
 * duration at info level. Queries also add one to the per-request DOFWSql.queryCount counter.
 */
package org.daltenia.ccee.db.dofw;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.log.PLog;

public class DOFWExecutor
{
    static final String TYPE_UPDATE = "update";

    static final String TYPE_QUERYDURATION = "queryDuration";

    static final String TYPE_QUERYCOUNT = "queryCount";

    static DOFWExecutor s_instance = new DOFWExecutor();

    /**
     * Replaces the instance returned by instance(), so a subclass can take over execution or
     * recordInfo for all later callers.
     */
    public static void initialize( DOFWExecutor instance )
    {
        s_instance = instance;
    }

    public static DOFWExecutor instance()
    {
        return s_instance;
    }

    public int executeUpdate( PreparedStatement ps )
        throws SQLException
    {
        long timeStampExecuteUpdateStart = System.currentTimeMillis();

        int resultCount = ps.executeUpdate();

        recordInfo( TYPE_UPDATE, timeStampExecuteUpdateStart );

        return resultCount;
    }

    public ResultSet executeQuery( PreparedStatement ps )
        throws SQLException
    {
        long timeStampExecuteUpdateStart = System.currentTimeMillis();

        // The measured time covers only executeQuery, not reading rows; if it throws, nothing is
        // logged or counted.
        ResultSet rs = ps.executeQuery();

        recordInfo( TYPE_QUERYDURATION, timeStampExecuteUpdateStart );
        
        PLog.accumulateNumberInCurrentRequest( "DOFWSql.queryCount", 1L );
        
        return rs;
    }

    protected void recordInfo( String type, long timeStampStart )
    {
        long duration = System.currentTimeMillis() - timeStampStart;

        AppLog.L.log( AppLog.LL_INF, "SQL: " + type + ": Execution time (ms): " + duration );
    }
}
