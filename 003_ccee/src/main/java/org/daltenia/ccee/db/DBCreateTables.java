/*
 * Reads a SQL script from the classpath, splits it into single statements and runs each one
 * against a database context, so that a schema can be created or brought up to date. The entry
 * points each narrow down to createTablesBySqlSequence: a context name picks the resource file,
 * the file is read, and the text is passed on. Statements run one by one, each through its own
 * DBAction. A failing statement does not stop the ones after it. Errors that only say an object
 * already exists are logged and tolerated.
 */
package org.daltenia.ccee.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWDialect;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Creates DB tables by executing the SQL statements of a resource file
 * (ccee_dbcreatetables.sql or ccee_dbcreatetables_[context].sql).
 */
public class DBCreateTables implements ICCEEConstants {

    /**
     * Runs the script of the default context. The boolean result is dropped, and any throwable is
     * only printed.
     */
    public static void main(String[] args) {
        try {
            new DBCreateTables().execute();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public boolean execute() {
        return createTables();
    }

    public boolean createTables() {
        return createTables("CCEE_DEFAULTCONTEXT");
    }

    /**
     * Any context other than the default one gets its own file name, e.g. "TEST" gives
     * "ccee_dbcreatetables_TEST.sql". contextName must not be null, since equals is called on it.
     */
    public boolean createTables(String contextName) {
        String resourceName = "ccee_dbcreatetables.sql";
        if (!contextName.equals("CCEE_DEFAULTCONTEXT"))
            resourceName = "ccee_dbcreatetables_" + contextName + ".sql";
        return createTablesByExplicitResourceFile(contextName, resourceName);
    }

    public boolean createTablesByExplicitResourceFile(String resourceName) {
        return createTablesByExplicitResourceFile("CCEE_DEFAULTCONTEXT", resourceName);
    }

    @Deprecated
    public boolean creatTablesByExplicitResourceFile(String resourceName) {
        return createTablesByExplicitResourceFile(resourceName);
    }

    public boolean createTablesByExplicitResourceFile(String contextName, String resourceName) {
        // Reads the whole resource through the classloader as one UTF-8 string.
        String allSql = new ClassloaderReader(true).readUTF8File(resourceName, true);

        return createTablesBySqlSequence(contextName, allSql);
    }

    @Deprecated
    public boolean creatTablesByExplicitResourceFile(String contextName, String resourceName) {
        return createTablesByExplicitResourceFile(contextName, resourceName);
    }

    /**
     * Returns true only if every statement either ran or failed with an "already exists" error.
     * Any other failure sets the result to false, but the remaining statements still run.
     */
    public boolean createTablesBySqlSequence(String contextName, String allSql) {
        boolean result = true;

        // Comment lines are dropped before splitting, so a ';' or '/' inside a comment line cannot
        // cut a statement apart.
        allSql = removeComments(allSql);

        // Each '/' is turned into ';', so both characters end a statement when the text is
        // tokenized.
        allSql = allSql.replace("/", ";");

        StringTokenizer st = new StringTokenizer(allSql, ";");

        while (st.hasMoreTokens()) {
            String sql = st.nextToken();
            try {
                sql = sql.trim();
                // Text between two separators, or after the last one, is empty or whitespace, e.g.
                // "A;;B;" yields blank tokens, which are skipped.
                if (sql.length() == 0)
                    continue;
                AppLog.L.log(LL_INF, "");
                AppLog.L.log(LL_INF, "*****************************************************");
                AppLog.L.log(LL_INF, "Execution of SQL: ");

                AppLog.L.log(LL_INF, "*****************************************************");
                executeStatement(contextName, sql);
                AppLog.L.log(LL_INF, "*****************************************************");
                AppLog.L.log(LL_INF, "SUCCESSFULLY EXECUTED.");
                AppLog.L.log(LL_INF, "*****************************************************");

            } catch (Throwable t) {
                // DB specific handling of errors
                SQLException sqlExc = null;
                // Only the direct cause is checked for a SQLException. A throwable without such a
                // cause always counts as a failure.
                if (t.getCause() instanceof SQLException)
                    sqlExc = (SQLException) t.getCause();
                if (sqlExc != null && DOFWDialect.checkIfSQLErrorDueToAlreadyExistingObject(sqlExc)) {
                    AppLog.L.log(LL_INF, "*****************************************************");
                    AppLog.L.log(LL_INF, "ALREADY EXISTS IN DATABASE");
                    AppLog.L.log(LL_INF, "*****************************************************");
                } else {
                    AppLog.L.log(LL_INF, "*****************************************************");
                    AppLog.L.log(LL_INF, "NOT EXECUTED DUE TO ERROR");
                    logThrowableWithCauses(t);
                    AppLog.L.log(LL_INF, "*****************************************************");
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Removes only lines whose first character begins "#" or "--". Indented comments and comments
     * at the end of a line stay. Lines are visited from the end, so removing one does not shift
     * the indexes still to be visited.
     */
    protected String removeComments(String allSql) {
        if (allSql == null)
            return null;

        List<String> lines = ValueManager.getLinesOfText(allSql);
        int linesSizeBefore = lines.size();

        for (int i = lines.size() - 1; i >= 0; i--) {
            String line = lines.get(i);
            if (line.startsWith("#"))
                lines.remove(i);
            else if (line.startsWith("--"))
                lines.remove(i);
        }
        // If nothing was removed, the input is returned unchanged, keeping its original line
        // breaks. Otherwise the remaining lines are joined with "\n".
        if (linesSizeBefore == lines.size())
            return allSql;

        StringBuffer sb = new StringBuffer();
        for (String line : lines) {
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Logs the throwable and then each cause in turn, one line apiece. Recursion stops at a null
     * cause or at a throwable that is its own cause.
     */
    protected void logThrowableWithCauses(Throwable t) {
        String oneLine = t.toString();
        oneLine = oneLine.replace("\n", "");
        oneLine = oneLine.replace("\r", "");
        AppLog.L.log(LL_INF, oneLine);
        if (t.getCause() != null && t.getCause() != t)
            logThrowableWithCauses(t.getCause());
    }

    protected void executeStatement(String contextName, String sql) {
        // adapt the statement to the SQL dialect of the context
        final String sqlExecute = adaptCreateTablesStatement(contextName, sql);

        // The adapted SQL is held in a final local so that the anonymous action can use it inside
        // run().
        new DBAction(contextName) {

            @Override
            protected void run() throws Exception {
                PreparedStatement p = this.createStatement(sqlExecute);
                p.executeUpdate();
            }
        };
    }

    /**
     * If dialect adaption throws, the statement is logged and returned as written, and then
     * executed unchanged.
     */
    protected String adaptCreateTablesStatement(String contextName, String sql) {
        try {
            return DOFWDialect.adaptTableCreationStatement(contextName, sql);
        } catch (Throwable t) {
            AppLog.L.log(LL_INF, "Problem convering create table statement", t);
            return sql;
        }
    }
}
